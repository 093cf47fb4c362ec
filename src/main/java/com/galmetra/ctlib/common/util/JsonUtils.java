package com.galmetra.ctlib.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON that pages hand to the bridge handlers. Text that is not the JSON asked for gives null.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T getObject(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The members of a JSON object as text: strings and numbers as their value, arrays and objects
     * as their JSON (e.g. {"urls":["a"]} gives urls -> ["a"]), null as null.
     */
    public static Map<String, String> getResponseParams(String json) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                params.put(entry.getKey(), value.isJsonNull() ? null
                        : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            return params;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> ArrayList<T> toList(String json, Class<T> type) {
        try {
            return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
