// Stand-in for the Heyzap check-in service: the check-in goes to the log.
package com.heyzap.sdk;

import android.content.Context;
import android.util.Log;

public class HeyzapLib {

    public static void checkin(Context context, String message) {
        Log.i("HeyzapLib", "checkin: " + message);
    }
}
