package com.selvivo.guangdianhuiyijia;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The app's language: the locale stored under "language" in the "locale" preferences (a language
 * tag such as "zh-CN"), or the phone's when none is stored.
 */
public class LocalManageUtil {

    /** The context, its resources set to the stored locale. */
    public static Context setLocal(Context context) {
        String tag = context.getSharedPreferences("locale", Context.MODE_PRIVATE).getString("language", null);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag));
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return context;
    }
}
