/*
 * Reads back what ProtocolMapWriter writes: string maps, Uint16- and Uint32-keyed maps, string
 * lists, lists of such maps and lists of Marshallable objects. Every container starts with a count
 * that popCount reads and checks, then its elements are popped in written order, key before value.
 * Results go into the caller's collections entry by entry, so an exception midway leaves the
 * entries read so far in place. Several methods only forward to readMap, readListOfStringMaps or
 * popMarshallableList.
 */
package com.yy.mobile.yyprotocol.core;

import com.yy.common.yyp.Uint32;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the containers ProtocolMapWriter writes: a 32-bit count, then the elements. Each method
 * fills the given map or list in place, appending to what it already holds.
 */
public class ProtocolMapReader {

    private static int popCount(ProtocolReader reader) {
        int n = reader.popInt();
        // every element takes at least one byte, so a larger count is a broken packet
        if (n < 0 || n > reader.remaining()) {
            throw new UnpackException("bad count " + n);
        }
        return n;
    }

    public static void readMap(ProtocolReader reader, Map<String, String> out) {
        int n = popCount(reader);
        for (int i = 0; i < n; i++) {
            // The key is popped into a local first so it is read before its value; a repeated key
            // keeps the later value.
            String key = reader.popString();
            out.put(key, reader.popString());
        }
    }

    /**
     * A map keyed by Uint16 (packet head extends).
     */
    public static void readUint16Map(ProtocolReader reader, Map<Uint16, String> out) {
        int n = popCount(reader);
        for (int i = 0; i < n; i++) {
            Uint16 key = reader.popUint16();
            out.put(key, reader.popString());
        }
    }

    public static void readStringMap(ProtocolReader reader, Map<String, String> out) {
        readMap(reader, out);
    }

    public static void popStringMap(ProtocolReader reader, Map<String, String> out) {
        readMap(reader, out);
    }

    public static void unmarshallStringMap(ProtocolReader reader, Map<String, String> out) {
        readMap(reader, out);
    }

    public static void read(ProtocolReader reader, Map<String, String> out) {
        readMap(reader, out);
    }

    public static void readList(ProtocolReader reader, List<String> out) {
        int n = popCount(reader);
        for (int i = 0; i < n; i++) {
            out.add(reader.popString());
        }
    }

    public static void readListOfStringMaps(ProtocolReader reader, List<Map<String, String>> out) {
        int n = popCount(reader);
        for (int i = 0; i < n; i++) {
            Map<String, String> m = new HashMap<String, String>();
            readMap(reader, m);
            out.add(m);
        }
    }

    public static void popStringMapList(ProtocolReader reader, List<Map<String, String>> out) {
        readListOfStringMaps(reader, out);
    }

    public static void readMapList(ProtocolReader reader, List<Map<Uint32, String>> out) {
        int n = popCount(reader);
        for (int i = 0; i < n; i++) {
            Map<Uint32, String> m = new HashMap<Uint32, String>();
            // Inner maps are read here rather than through readMap because their keys are Uint32;
            // each still gets its own checked count.
            int k = popCount(reader);
            for (int j = 0; j < k; j++) {
                Uint32 key = reader.popUint32();
                m.put(key, reader.popString());
            }
            out.add(m);
        }
    }

    public static void readListOfMaps(ProtocolReader reader, List<Map<Uint32, Map<String, String>>> out) {
        int n = popCount(reader);
        for (int i = 0; i < n; i++) {
            Map<Uint32, Map<String, String>> m = new HashMap<Uint32, Map<String, String>>();
            int k = popCount(reader);
            for (int j = 0; j < k; j++) {
                Uint32 key = reader.popUint32();
                Map<String, String> value = new HashMap<String, String>();
                // Each value is a nested string map with its own count.
                readMap(reader, value);
                m.put(key, value);
            }
            out.add(m);
        }
    }

    public static <T extends Marshallable> void popMarshallableList(ProtocolReader reader, List<T> out, Class<T> clazz) {
        int n = popCount(reader);
        for (int i = 0; i < n; i++) {
            T item;
            try {
                // Needs an accessible no-argument constructor; any reflection failure is rethrown
                // as UnpackException.
                item = clazz.newInstance();
            } catch (Exception e) {
                throw new UnpackException(e);
            }
            // Each item pops its own fields, leaving the reader at the start of the next item.
            item.unmarshall(reader);
            out.add(item);
        }
    }

    public static <T extends Marshallable> void unmarshallList(ProtocolReader reader, List<T> out, Class<T> clazz) {
        popMarshallableList(reader, out, clazz);
    }
}
