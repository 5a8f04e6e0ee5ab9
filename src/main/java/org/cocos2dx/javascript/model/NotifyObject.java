/*
 * Holds one scheduled notification and turns it into a single Base64 string of Java serialization
 * and back, so AlarmReceiver can rebuild it from a string extra.
 */
package org.cocos2dx.javascript.model;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class NotifyObject implements Serializable {
    public int notifyId;
    public int type;
    public String title;
    public String subText;
    public String content;
    public String param;
    public long firstTime;
    public int icon;
    /**
     * Serialized as a class reference, so decoding needs that class to be loadable.
     */
    public Class<?> activityClass;

    public static String to(NotifyObject notifyObject) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(notifyObject);
        out.close();
        // NO_WRAP gives one line without breaks; from decodes with the same flag.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static NotifyObject from(String value) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
        try {
            // Throws ClassCastException if the bytes hold some other serialized type.
            return (NotifyObject) in.readObject();
        } finally {
            in.close();
        }
    }
}
