package com.fm.openinstall;

import android.content.Context;

/**
 * Stand-in for the OpenInstall install-attribution SDK (com.fm.openinstall, not served on Maven
 * Central). Attribution reports installs to OpenInstall's service, which is not reached here,
 * so starting it does nothing.
 */
public class OpenInstall {

    private OpenInstall() {
    }

    public static void init(Context context) {
    }
}
