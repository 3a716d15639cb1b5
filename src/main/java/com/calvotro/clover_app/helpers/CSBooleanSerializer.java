/*
 * A Gson adapter that writes Boolean values as the numbers 1 or 0 and reads them back from either
 * numbers or JSON booleans.
 */
package com.calvotro.clover_app.helpers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class CSBooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {

    @Override
    public JsonElement serialize(Boolean boo, Type typeOfSrc, JsonSerializationContext context) {
        // Both null and false become 0.
        return new JsonPrimitive(Boolean.TRUE.equals(boo) ? 1 : 0);
    }

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Only a value that reads as the integer 1 counts as true, so 2 gives false. A value that
        // is not a number falls back to the JSON boolean, and anything else, such as a text
        // string, gives false.
        try {
            return json.getAsInt() == 1;
        } catch (Exception e) {
            return json.getAsJsonPrimitive().isBoolean() ?
                    json.getAsBoolean() : false;
        }
    }
}
