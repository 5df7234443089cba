// Stand-in for the ad SDK's AdRequest: no ad network can be reached here, so the request is only
// handed on and sent nowhere.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Arguments are ignored here, unlike the SDK.
         */
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
