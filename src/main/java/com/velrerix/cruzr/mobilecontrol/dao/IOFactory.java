package com.velrerix.cruzr.mobilecontrol.dao;

import android.util.Log;

/**
 * Builds the handler of the given class with its public no-argument constructor. A new one is
 * built on each call, because each handler takes the app language when it is built.
 */
public class IOFactory {
    private static final String TAG = "IOFactory";

    @SuppressWarnings("unchecked")
    public static <T extends IOHandler<?>> T getIOHandler(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            Log.e(TAG, "cannot create " + clazz.getName(), e);
            throw new IllegalArgumentException(e);
        }
    }
}
