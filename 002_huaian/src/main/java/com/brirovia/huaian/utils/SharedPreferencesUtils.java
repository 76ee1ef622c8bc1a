/*
 * Wraps Android SharedPreferences so that values can be stored, read, removed and checked by key
 * in a named preferences file. Every call opens the file through a static Context that is taken
 * from MainApplication when the class loads. Writes pick the typed putter from each value's
 * runtime type, and reads pick the typed getter from the type of the default value. The nested
 * SharedPreferencesCompat class saves each edit with apply, found by reflection, and falls back to
 * the synchronous commit when apply cannot be used.
 */
package com.brirovia.huaian.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.brirovia.huaian.controller.application.MainApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Only static members; the files it touches are named by each spname or spName argument and opened
 * in MODE_PRIVATE.
 */
public class SharedPreferencesUtils {
    /**
     * 系统的上下文
     */
    private static Context mContext = MainApplication.getContext();


    /**
     * put shared key-values
     *
     * @param key    键
     * @param object 值
     */
    public static void put(String key, Object object, String spname) {
        // The single-key form wraps the pair in a map so that both put methods share one typing
        // and saving path.
        Map<String, Object> map = new HashMap<>();
        map.put(key, object);
        put(map, spname);
    }

    /**
     * 向SharedPreferences存入指定的键值对
     *
     * @param map  需要存入的s键值对
     * @param spname sp的文件名
     */
    public static void put(Map<String, Object> map, String spname) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(spname, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sharedPreferences.edit();
        for (Map.Entry<String, Object> stringObjectEntry : map.entrySet()) {
            Object o = stringObjectEntry.getValue();
            String key = stringObjectEntry.getKey();
            // Short is widened and stored as an int, so it must be read back with an Integer
            // default. Values of any other type, such as Double or null, match no branch and are
            // skipped without an error.
            if (o instanceof Integer) {
                spe.putInt(key, (Integer) o);
            } else if (o instanceof Short) {
                spe.putInt(key, (Short) o);
            } else if (o instanceof Float) {
                spe.putFloat(key, (Float) o);
            } else if (o instanceof Long) {
                spe.putLong(key, (Long) o);
            } else if (o instanceof String) {
                spe.putString(key, (String) o);
            } else if (o instanceof Boolean) {
                spe.putBoolean(key, (Boolean) o);
            }
        }
        // One save call covers all the entries, so a map is written as a single edit and not once
        // per key.
        SharedPreferencesCompat.apply(spe);
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param keyArgs       键
     * @param defaultObject 默认值
     * @param spName        sp文件名 - 文件路径
     * @return 返回值
     */
    public static Object get(String keyArgs, Object defaultObject, String spName) {
        // The type of the default decides which getter runs. Example: a default of 0 reads an int.
        // A null or Short default matches no branch, so the key is absent from the result map and
        // this returns null.
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put(keyArgs, defaultObject);
        return get(stringObjectMap, spName).get(keyArgs);
    }

    /**
     * 得到保存数据的方法
     *
     * @param keyArgs sp key
     * @return sp value
     */
    public static Map<String, Object> get(Map<String, Object> keyArgs, String spName) {
        Map<String, Object> map = new HashMap<>();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        for (Map.Entry<String, Object> stringObjectEntry : keyArgs.entrySet()) {
            Object o = stringObjectEntry.getValue();
            String key = stringObjectEntry.getKey();
            // If the key holds a value of another type, for example a string read with an Integer
            // default, SharedPreferences throws ClassCastException; nothing here catches it.
            if (o instanceof String) {
                map.put(key, sharedPreferences.getString(key, (String) o));
            } else if (o instanceof Integer) {
                map.put(key, sharedPreferences.getInt(key, (Integer) o));
            } else if (o instanceof Boolean) {
                map.put(key, sharedPreferences.getBoolean(key, (Boolean) o));
            } else if (o instanceof Float) {
                map.put(key, sharedPreferences.getFloat(key, (Float) o));
            } else if (o instanceof Long) {
                map.put(key, sharedPreferences.getLong(key, (Long) o));
            }
        }
        return map;
    }

    /**
     * 移除某个key值已经对应的值
     *
     * @param key    键
     * @param spName sp文件名
     */
    public static void remove(String key, String spName) {
        SharedPreferences sp = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removing a key that is not there leaves the file as it is.
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear(String spName) {
        SharedPreferences sp = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clears only the named file; other preferences files are untouched.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     *
     * @param key    键
     * @param spName sp文件名
     */
    public static boolean contains(String key, String spName) {
        SharedPreferences sp = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Reports whether the key exists whatever its type, unlike get, which falls back to the
        // default.
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(String spName) {
        SharedPreferences sp = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Returns the map that SharedPreferences builds, with every stored type mixed together and
        // no typed filtering.
        return sp.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     * apply 是异步处理
     */

    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class loads, and null when the method cannot be found.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         * @return apply方法，找不到时为null
         */
        private static Method findApplyMethod() {
            Method method = null;
            try {
                Class<Editor> cls = Editor.class;
                // Looks up the public no-argument apply on the Editor interface;
                // NoSuchMethodException leaves the result null.
                method = cls.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }
            return method;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */

        public static void apply(Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // apply writes to memory at once and to disk in the background, so a later
                    // read in this process sees the new value.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException |
                    InvocationTargetException ignored) {
            }
            // Reached when no apply was found or when invoking it threw; commit writes
            // synchronously on the calling thread.
            editor.commit();
        }
    }
}
