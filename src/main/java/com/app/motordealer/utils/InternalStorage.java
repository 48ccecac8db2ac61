package com.app.motordealer.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one serialized object per key, in a file named by the key in the app's files folder.
 */
public class InternalStorage {

    public static void writeObject(Context context, String key, Object object) throws IOException {
        // Replaces any file already under the key. The key must be a plain file name, since it is
        // used as one. A non-Serializable object throws NotSerializableException.
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), key)));
        try {
            oos.writeObject(object);
        } finally {
            // Closed in finally, so a failed write still releases the file.
            oos.close();
        }
    }

    /**
     * Throws FileNotFoundException when nothing was written under the key.
     */
    public static Object readObject(Context context, String key) throws IOException, ClassNotFoundException {
        // Also throws InvalidClassException when the stored class has changed since it was
        // written.
        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), key)));
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }
}
