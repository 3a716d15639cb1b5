/*
 * Gson adapter for Integer values that accepts loose JSON. Numbers, numeric strings and booleans
 * all become ints, and anything unreadable becomes 0 instead of failing the parse; writing turns
 * null into 0.
 */
package com.calvotro.clover_app.helpers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The Int counterpart of CSBooleanSerializer: reads 1, 1.0, "1" and true/false (as 1/0) alike.
 */
public class CSIntSerializer implements JsonSerializer<Integer>, JsonDeserializer<Integer> {

    @Override
    public JsonElement serialize(Integer value, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(value == null ? 0 : value);
    }

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            // Numbers and integer text such as "12" succeed here; "2.7" as text or a true boolean
            // throws and falls through to the second try.
            return json.getAsInt();
        } catch (Exception e) {
            try {
                JsonPrimitive primitive = json.getAsJsonPrimitive();
                if (primitive.isBoolean()) {
                    return primitive.getAsBoolean() ? 1 : 0;
                }
                // Numeric text is cut toward zero: "2.7" gives 2 and "-2.7" gives -2.
                return (int) Double.parseDouble(primitive.getAsString());
            } catch (Exception e2) {
                // Objects, arrays, JSON null and non-numeric text all end here as 0.
                return 0;
            }
        }
    }
}
