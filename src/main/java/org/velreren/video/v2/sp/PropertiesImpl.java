/*
 * Stores typed key/value pairs as text, one properties file per store name under the app's files
 * directory, behind the ISharedPreference interface. Every put loads the file into a per-name
 * in-memory Properties, sets the value as a string and rewrites the whole file. Every get reloads
 * the file the same way and parses the string back to the requested type. The cached Properties
 * objects are shared across calls, so each load merges the file into what is already held rather
 * than replacing it.
 */
package org.velreren.video.v2.sp;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.util.FileUtil;
import org.velreren.video.util.reporter.DeviceIdErrorReporter;

public class PropertiesImpl implements ISharedPreference {

    /**
     * One Properties per store name, reused by every read and write of that name; keys once loaded
     * stay in it even if the file later lacks them.
     */
    private Map<String, Properties> mProperties = new ConcurrentHashMap<>();

    @Override
    public void putString(Context context, String name, String key, String value) {
        putValue(context, name, key, value);
    }

    @Override
    public void putInt(Context context, String name, String key, int value) {
        putValue(context, name, key, value);
    }

    @Override
    public void putLong(Context context, String name, String key, long value) {
        putValue(context, name, key, value);
    }

    @Override
    public void putBoolean(Context context, String name, String key, boolean value) {
        putValue(context, name, key, value);
    }

    @Override
    public void putFloat(Context context, String name, String key, float value) {
        putValue(context, name, key, value);
    }

    @Override
    public String getString(Context context, String name, String key, String defaultValue) {
        return readProperties(context, name).getProperty(key, defaultValue);
    }

    @Override
    public int getInt(Context context, String name, String key, int defaultValue) {
        // A missing key yields the default's own text, which parses back to the default; stored
        // text such as "abc" throws, is printed, and also falls back to the default.
        String value = readProperties(context, name).getProperty(key,
                String.valueOf(defaultValue));
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    @Override
    public long getLong(Context context, String name, String key, long defaultValue) {
        String value = readProperties(context, name).getProperty(key,
                String.valueOf(defaultValue));
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    @Override
    public boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        String value = readProperties(context, name).getProperty(key,
                String.valueOf(defaultValue));
        try {
            // Boolean.parseBoolean never throws: any stored text other than "true" in any letter
            // case reads as false, not as the default.
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    @Override
    public Float getFloat(Context context, String name, String key, float defaultValue) {
        String value = readProperties(context, name).getProperty(key,
                String.valueOf(defaultValue));
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Every type is kept as its String.valueOf text, e.g. 3.5f as "3.5", which the getters parse
     * back; loading first keeps earlier keys in the rewritten file.
     */
    private void putValue(Context context, String name, String key, Object value) {
        Properties properties = readProperties(context, name);
        properties.put(key, String.valueOf(value));
        writeProperties(context, name, properties);
    }

    /**
     * Returns the cached Properties for a name, creating and caching an empty one on first use.
     */
    private Properties getProperties(String name) {
        Properties properties = mProperties.get(name);
        if (properties == null) {
            properties = new Properties();
            mProperties.put(name, properties);
        }
        return properties;
    }

    private Properties readProperties(Context context, String name) {
        Properties properties = getProperties(name);
        // Path is <filesDir>/.config/<name>.properties; writeProperties builds the same path, so
        // the two must stay in step.
        File file = new File(context.getFilesDir(), ".config" + "/" + name + ".properties");
        if (file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                properties.load(in);
            } catch (IOException | IllegalArgumentException e) {
                DeviceIdErrorReporter.reportError(e, "xx");
            } finally {
                FileUtil.closeQuietly(in);
            }
        }
        return properties;
    }

    private void writeProperties(Context context, String name, Properties properties) {
        File file = new File(context.getFilesDir(), ".config" + "/" + name + ".properties");

        FileOutputStream out = null;
        try {
            // The .config directory may not exist on the first write, so it is created before the
            // file.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            out = new FileOutputStream(file);

            // Writes the full set, replacing the old file; I/O errors are only printed, leaving
            // the cache updated but the file unchanged.
            properties.store(out, "");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            FileUtil.closeQuietly(out);
        }
    }
}
