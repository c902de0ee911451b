// Stands in for the missing dao.IOFactory of the first commit; written from its callers, which ask
// it for ActionBeanDao, FaceBeanDao and QuickChatDao.
package com.velrerix.cruzr.mobilecontrol.dao;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one handler per class. Each handler is built once, with its public no-argument
 * constructor, and then reused.
 */
public class IOFactory {
    private static final String TAG = "IOFactory";

    private static final Map<Class<?>, IOHandler<?>> sHandlers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T extends IOHandler<?>> T getIOHandler(Class<T> clazz) {
        IOHandler<?> handler = sHandlers.get(clazz);
        if (handler == null) {
            try {
                handler = clazz.newInstance();
                sHandlers.put(clazz, handler);
            } catch (InstantiationException | IllegalAccessException e) {
                Log.e(TAG, "cannot create " + clazz.getName(), e);
                throw new IllegalArgumentException(e);
            }
        }
        return (T) handler;
    }
}
