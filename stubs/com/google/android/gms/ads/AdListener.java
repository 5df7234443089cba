// Stand-in for the ad SDK's AdListener: no ad network can be reached here, so no ad is fetched.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
