/*
 * Stores and loads Serializable objects with Java serialization, one file per key in a cache_store
 * folder under the app's files dir. Every instance points at the same folder, so getInstance can
 * build a new one per call.
 */
package app.weather.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable objects kept by key as files under the app's files folder, so they last across
 * restarts.
 */
public class CacheStore {

    public final File dir;

    public CacheStore(Context context) {
        dir = new File(context.getFilesDir(), "cache_store");
        // Creates the folder if it is missing; an existing one is left as is.
        dir.mkdirs();
    }

    public static CacheStore getInstance(Context context) {
        return new CacheStore(context);
    }

    public void putObject(String key, Serializable value) {
        // The key is the file name, so a new put overwrites the file; errors are only logged.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            Logger.d("CacheStore", "putObject-->" + key + ": " + e);
        }
    }

    public Object getObject(String key) {
        File file = new File(dir, key);
        // A missing key gives null without logging.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            Logger.d("CacheStore", "getObject-->" + key + ": " + e);
            // An unreadable file also gives null, so callers cannot tell it from a missing key.
            return null;
        }
    }
}
