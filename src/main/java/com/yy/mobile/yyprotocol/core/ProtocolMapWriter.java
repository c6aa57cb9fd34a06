/*
 * Writes maps and collections as a 32-bit count followed by their elements, with writeValue
 * choosing the push method from each element's runtime type and recursing into nested maps and
 * collections, which get their own counts. The layout is the one ProtocolMapReader pops. The named
 * variants all forward to writeMap or writeList.
 */
package com.yy.mobile.yyprotocol.core;

import com.yy.common.yyp.Uint32;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Writes containers: a 32-bit count, then each element (for a map, each key then its value).
 * Elements are written by their own type, as ProtocolWriter writes single fields.
 */
public class ProtocolMapWriter {

    public static void writeMap(ProtocolWriter writer, Map<?, ?> map) {
        if (map == null) {
            // A null map writes count 0, the same bytes as an empty map, so the reader sees an
            // empty map.
            writer.pushInt(0);
            return;
        }
        writer.pushInt(map.size());
        // Entries go out in the map's iteration order; ProtocolMapReader does not depend on that
        // order.
        for (Map.Entry<?, ?> e : map.entrySet()) {
            writeValue(writer, e.getKey());
            writeValue(writer, e.getValue());
        }
    }

    public static void writeStringMap(ProtocolWriter writer, Map<String, String> map) {
        writeMap(writer, map);
    }

    public static void pushStringMap(ProtocolWriter writer, Map<?, String> map) {
        writeMap(writer, map);
    }

    public static void marshallStringMap(ProtocolWriter writer, Map<String, String> map) {
        writeMap(writer, map);
    }

    public static void write(ProtocolWriter writer, Map<?, ?> map) {
        writeMap(writer, map);
    }

    public static void writeList(ProtocolWriter writer, Collection<?> list) {
        if (list == null) {
            // A null list also writes count 0, read back as an empty list.
            writer.pushInt(0);
            return;
        }
        writer.pushInt(list.size());
        for (Object o : list) {
            writeValue(writer, o);
        }
    }

    public static void pushMarshallableList(ProtocolWriter writer, List<? extends Marshallable> list) {
        writeList(writer, list);
    }

    public static void pushUint64List(ProtocolWriter writer, List<Uint64> list) {
        writeList(writer, list);
    }

    private static void writeValue(ProtocolWriter writer, Object v) {
        // Checks run in this order, so a Marshallable that is also a Map or Collection is written
        // through marshall; Integer goes through pushInt and Long through pushInt64.
        if (v instanceof String) {
            writer.pushString((String) v);
        } else if (v instanceof Uint8) {
            writer.pushUint8((Uint8) v);
        } else if (v instanceof Uint16) {
            writer.pushUint16((Uint16) v);
        } else if (v instanceof Uint32) {
            writer.pushUint32((Uint32) v);
        } else if (v instanceof Uint64) {
            writer.pushUint64((Uint64) v);
        } else if (v instanceof Int64) {
            writer.pushInt64((Int64) v);
        } else if (v instanceof Integer) {
            writer.pushInt((Integer) v);
        } else if (v instanceof Long) {
            writer.pushInt64((Long) v);
        } else if (v instanceof Boolean) {
            writer.pushBool((Boolean) v);
        } else if (v instanceof byte[]) {
            writer.pushBytes((byte[]) v);
        } else if (v instanceof Marshallable) {
            ((Marshallable) v).marshall(writer);
        } else if (v instanceof Map) {
            writeMap(writer, (Map<?, ?>) v);
        } else if (v instanceof Collection) {
            writeList(writer, (Collection<?>) v);
        } else if (v == null) {
            // A null element is written as an empty string: a map {"a"=null} becomes count 1, "a",
            // "" and reads back as "a" mapped to "".
            writer.pushString("");
        } else {
            // Thrown after the count and any earlier elements are already pushed, and those stay
            // in the writer.
            throw new IllegalArgumentException("cannot write " + v.getClass().getName());
        }
    }
}
