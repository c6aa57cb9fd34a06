/*
 * Wraps one shared Gson instance, so that JSON parsing and serialization go through a single
 * configuration and failures are logged instead of thrown. Every parse method catches any
 * Exception, logs it and returns null. toJson returns "{}" instead. The only custom configuration
 * is a serializer for the protocol integer wrapper types. It affects output only, and parsing of
 * those types uses Gson's default handling.
 */
package com.yy.mobile.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.common.yyp.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.Uint8;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@DontProguardClass
public class JsonParser {
    private static final String TAG = JsonParser.class.getSimpleName();

    /**
     * Public and static, so other code can call it directly and skip the error handling here.
     * registerTypeAdapter binds each serializer to that exact class, so subclasses of these
     * wrapper types are not covered.
     */
    public static Gson gson = new GsonBuilder().
            registerTypeAdapter(Int64.class, new NumberSerializer()).
            registerTypeAdapter(Uint8.class, new NumberSerializer()).
            registerTypeAdapter(Uint16.class, new NumberSerializer()).
            registerTypeAdapter(Uint32.class, new NumberSerializer()).
            registerTypeAdapter(Uint64.class, new NumberSerializer()).
            create();

    public static <T> T parseJsonObject(String json,
                                        Class<T> classOfT) {
        T t;
        try {
            t = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            t = null;
            // Logs the raw input string with the exception, so a bad payload can be seen in the
            // log.
            Logger2.error(TAG, "parseJsonObject:%s", e, json);
        }
        return t;
    }

    /**
     * Same as parseJsonObject(String, Class).
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return parseJsonObject(json, classOfT);
    }

    public static <T> T parseJsonObject(JsonElement jsonElement, Class<T> aClass) {
        T t;
        try {
            t = gson.fromJson(jsonElement, aClass);
        } catch (Exception e) {
            t = null;
            // This overload logs only the exception and not the element that failed.
            Logger2.error(TAG, e);
        }
        return t;
    }

    public static <T> T[] parseJsonArray(String json,
                                         Class<T> classOfT) {
        // Starts as null, so a failure returns null without resetting it in the catch block.
        T[] t = null;
        try {
            // TypeToken.getArray builds the array type from classOfT at runtime. Gson can then
            // create a real T[] with the right component type, which a plain generic T[] could not
            // give it.
            t = gson.fromJson(json, TypeToken.getArray(classOfT).getType());
        } catch (Exception e) {
            Logger2.error(TAG, "parseJsonArray:%s", e, json);
        }
        return t;
    }

    public static <K, V> Map<K, V> parseJsonMap(String json, Class<K> keyClassOfT, Class<V> valueClassOfT) {
        Map<K, V> tMap = null;
        try {
            // The classes given make the type: an anonymous TypeToken<Map<K, V>> would erase them
            // and leave numbers as Double behind a Map<String, String>.
            tMap = gson.fromJson(json, TypeToken.getParameterized(Map.class, keyClassOfT, valueClassOfT).getType());
        } catch (Exception e) {
            Logger2.error(TAG, "parseJsonMap json:%s", e, json);
        }
        return tMap;
    }

    public static String toJson(Object obj) {
        // The fallback is always an empty-object string, even when obj would have serialized to an
        // array or a primitive.
        String json = "{}";
        try {
            json = gson.toJson(obj);
        } catch (Exception e) {
            // Concatenating obj calls its toString, so a failing toString here would throw out of
            // the catch block.
            Logger2.error("JsonParser", "toJson obj:" + obj, e);
        }
        return json;
    }

    public static <T> List<T> parseJsonList(String json, Class<T> classOfT) {
        List<T> result = null;
        try {
            // Parses into a tree first so that each element can be converted on its own with
            // classOfT. Input whose top level is not an array throws at getAsJsonArray and returns
            // null.
            JsonArray jsonArray = new com.google.gson.JsonParser().parse(json).getAsJsonArray();
            result = new ArrayList<T>();
            for (JsonElement jsonElement : jsonArray) {
                T t = gson.fromJson(jsonElement, classOfT);
                result.add(t);
            }
        } catch (Exception e) {
            // Throws away any list already filled. If one element fails, nothing is returned
            // rather than a partial list.
            result = null;
            Logger2.error(TAG, "parseJsonList json:%s", e, json);
        }
        return result;
    }

    /**
     * Writes each registered wrapper value as a bare JSON primitive built from the Number, instead
     * of as an object with fields.
     */
    private static class NumberSerializer implements JsonSerializer<Number> {

        @Override
        public JsonElement serialize(Number src, Type typeOfSrc, JsonSerializationContext context) {
            return toJsonPrimitive(src, typeOfSrc, context);
        }

        /**
         * serialize delegates here. typeOfSrc and context are not used.
         */
        public JsonElement toJsonPrimitive(Number src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }
}
