package com.Sylafen.devonlian;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does, under Robolectric, and prints the titles its list shows.
 * Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    // Asks the package manager for the app's launch intent and starts the activity it names
    static Activity start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // A package with no launcher activity gives a null intent here, and the next line then
        // throws a NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its list is filled when
        // this returns.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    // The titles that the list shows, one a row
    static String[] titles(Activity activity) {
        ListView ls = (ListView) activity.findViewById(R.id.listView);
        String[] titles = new String[ls.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            // A null convertView makes the adapter build a fresh row for each index.
            TextView row = (TextView) ls.getAdapter().getView(i, null, ls).findViewById(R.id.textView);
            titles[i] = row.getText().toString();
        }
        return titles;
    }

    @Test
    public void launch() throws Exception {
        for (String title : titles(start())) {
            System.out.println(title);
        }
    }
}
