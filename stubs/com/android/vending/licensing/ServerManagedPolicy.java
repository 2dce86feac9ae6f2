// Stand-in for the licensing library's policy; the stand-in checker refuses whatever it holds.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
