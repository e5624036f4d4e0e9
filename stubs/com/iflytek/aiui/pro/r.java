// Stand-in for the speech SDK's internal resource-path helper, with just what g.java calls: the
// kinds of resource path, and the path of a resource of a kind.
package com.iflytek.aiui.pro;

import android.content.Context;

import java.io.File;

public class r {
    public enum a {
        assets, path, res
    }

    /** assets: a file of the app's assets; path: a file path; res: a file in the app's files. */
    public static String a(Context context, a type, String path) {
        switch (type) {
            case assets:
                return "file:///android_asset/" + path;
            case res:
                return new File(context.getFilesDir(), path).getAbsolutePath();
            default:
                return new File(path).getAbsolutePath();
        }
    }
}
