// Stand-in for the vendor licence maker com.ifoer.expedition.ndk.MakeLicense, which works through a native library
// that is not shipped: it makes no licence and always refuses.
package com.ifoer.expedition.ndk;

public class MakeLicense {
    /** Would write the licence for the package at zipPath to licensePath; always refuses (false). */
    public boolean autoMakeLicense(String zipPath, String licensePath) {
        return false;
    }
}
