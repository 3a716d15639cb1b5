/*
 * Streams Boolean values through Gson. On read it accepts booleans, numbers, strings and null; on
 * write it produces 1, 0 or null. read picks a branch from the type of the next token, and string
 * tokens go through toBoolean.
 */
package com.calvotro.clover_cloud.helpers;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class CSBooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public Boolean read(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        switch (peek) {
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            case NUMBER:
                int asInt = reader.nextInt();
                // Any nonzero integer reads as true, so 2 gives true here, while
                // CSBooleanSerializer reads it as false. A fractional number makes nextInt throw.
                return asInt == 0? false: true;
            // A string "1" falls through all of toBoolean's checks and reads as true, while "0"
            // reads as false.
            case STRING:
                String s = reader.nextString();
                return toBoolean(s);
            default:
                // Arrays and objects end up here and stop the parse.
                throw new JsonParseException("Expected BOOLEAN or NUMBER but was " + peek);
        }
    }

    @Override
    public void write(JsonWriter writer, Boolean value) throws IOException {
        // Null stays JSON null instead of becoming 0.
        if (value == null) {
            writer.nullValue();
        } else if (value) {
            writer.value(1);
        } else {
            writer.value(0);
        }
    }

    /**
     * Null or empty gives false, "true" in any case gives true, and "0" or "false" in any case
     * gives false. Anything else gives true.
     */
    public static boolean toBoolean(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        } else if (value.equalsIgnoreCase("true")) {
            return true;
        } else if (value.equals("0") || value.equalsIgnoreCase("false")) {
            return false;
        } else {
            return true;
        }
    }
}
