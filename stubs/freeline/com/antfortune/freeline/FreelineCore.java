// Stand-in for Freeline's runtime (com.antfortune.freeline.FreelineCore): Freeline pushes code changes from a
// developer's build machine into a running debug app; no such build server exists here, so init only notes the app.
package com.antfortune.freeline;

import android.app.Application;

public class FreelineCore {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
