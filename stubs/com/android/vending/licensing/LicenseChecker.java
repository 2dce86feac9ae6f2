// Stand-in for the licence checker of the app store's licensing library. The licence server
// can't be had here, so every check is refused.
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    /**
     * The server can't be asked, so the answer is always a refusal.
     */
    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow();
    }
}
