// Replacement for the expansion-file reader that the game was built with (its own code is not to
// be had): finds the main expansion file of the app under external storage and opens it as a zip.
package com.a.a.a.a;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class a {
    /**
     * Opens Android/obb/<package>/main.<mainVersion>.<package>.obb; null when it is absent, and
     * IOException when it can't be read as a zip. The patch file's version is not used.
     */
    public static b a(Context context, int mainVersion, int patchVersion) throws IOException {
        String packageName = context.getPackageName();
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName + "/main." + mainVersion + "." + packageName + ".obb");
        if (!obb.exists()) {
            return null;
        }
        return new b(context, obb);
    }
}
