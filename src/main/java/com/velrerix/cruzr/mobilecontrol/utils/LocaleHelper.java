package com.velrerix.cruzr.mobilecontrol.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.R;

import java.util.Locale;

/**
 * The chosen language is kept in MY_PREFERENCES under SpUtils.KEY_LANGUAGE as a "language_COUNTRY"
 * tag such as "zh_CN".
 */
public class LocaleHelper {
    private static final String TAG = "LocaleHelper";

    /**
     * The stored tag, or the system locale as "language_COUNTRY" when none is stored.
     */
    public static String getLanguage(Context context) {
        String language = SpUtils.getSpUtils(context).getValueFromSP(SpUtils.KEY_LANGUAGE, null);
        if (TextUtils.isEmpty(language)) {
            Locale locale = Locale.getDefault();
            language = locale.getLanguage() + "_" + locale.getCountry();
        }
        return language;
    }

    /**
     * Stores the tag and applies it to the configuration of the given context and of the
     * application.
     */
    public static Context setLocale(Context context, String language) {
        Log.d(TAG, "setLocale " + language);
        SpUtils.getSpUtils(context).setValueToSP(SpUtils.KEY_LANGUAGE, language);
        return applyLocale(context, language);
    }

    /**
     * Applies the tag to the configuration of the given context and of the application, without
     * storing it.
     */
    public static Context applyLocale(Context context, String language) {
        Locale locale = toLocale(language);
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        Context appContext = context.getApplicationContext();
        if (appContext != null && appContext != context) {
            updateResources(appContext.getResources(), locale);
        }
        return context;
    }

    /**
     * Display name of the current language, from the simplified_chinese, chinese_traditional and
     * english strings. Any language other than the two Chinese ones is shown as English.
     */
    public static String getCurrentLanguageName(Context context) {
        String language = getLanguage(context);
        if (Constant.chinese.equals(language)) {
            return context.getString(R.string.simplified_chinese);
        } else if (Constant.chTW.equals(language)) {
            return context.getString(R.string.chinese_traditional);
        }
        return context.getString(R.string.english);
    }

    private static Locale toLocale(String language) {
        int index = language.indexOf("_");
        if (index < 0) {
            return new Locale(language);
        }
        return new Locale(language.substring(0, index), language.substring(index + 1));
    }

    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
