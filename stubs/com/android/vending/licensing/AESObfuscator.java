// Stand-in for the licensing library's obfuscator of the stored licence answer.
package com.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
