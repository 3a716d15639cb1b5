/*
 * Maps Gson booleans to 0/1 numbers. Writing gives 1 for true and 0 for false or null; reading
 * gives true only for 1.
 */
package com.calvotro.clover_cloud.helpers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Description : Boolean类型转换器
 */
public class CSBooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {
    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            // getAsInt also parses numeric strings, so "1" reads as true, while 2 or "0" read as
            // false.
            return json.getAsInt() == 1;
        } catch (Exception e) {
            // A JSON true or false makes getAsInt throw and is read here. Any other string gives
            // false.
            if (json.getAsJsonPrimitive().isBoolean()) {
                return json.getAsBoolean();
            }
            return false;
        }
    }

    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(Boolean.TRUE.equals(src) ? 1 : 0);
    }
}
