// Stand-in for the maker's session SDK (com.bratevik.outlet): what travels as bytes (svc data,
// media signals, query results) is packed with Java serialization here.
package com.bratevik.outlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class Marshallable implements Serializable {

    public byte[] marshall() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("marshall " + getClass().getName(), e);
        }
    }

    /**
     * Fills this event from bytes made by marshall() of an event of the same class; bytes of
     * another class leave it unchanged.
     */
    public void unmarshall(byte[] data) {
        if (data == null) {
            return;
        }
        Object other;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            other = in.readObject();
            in.close();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("unmarshall " + getClass().getName(), e);
        }
        if (other == null || other.getClass() != getClass()) {
            return;
        }
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                    continue;
                }
                f.setAccessible(true);
                try {
                    f.set(this, f.get(other));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void unmarshal(byte[] data) {
        unmarshall(data);
    }
}
