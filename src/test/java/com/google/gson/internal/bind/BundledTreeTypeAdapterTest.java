/*
 * Registers a serializer-deserializer pair for Span through the bundled tree adapter factory, then
 * checks a round trip through the custom range form and that JSON null yields null.
 */
package com.google.gson.internal.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.junit.Test;

public class BundledTreeTypeAdapterTest {

    /**
     * Boxed Integers, so the fields can hold null and pass through the context as objects.
     */
    static class Span {
        Integer from;
        Integer to;
    }

    /** 把Span写成 {"range": [from, to]}, 数字经由上下文读写 */
    static class SpanAdapter implements JsonSerializer<Span>, JsonDeserializer<Span> {
        @Override
        public JsonElement serialize(Span src, Type type, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            // The context turns the Integer array into a JSON array, giving {"range":[3,7]} for 3
            // and 7.
            object.add("range", context.serialize(new Integer[]{src.from, src.to}));
            return object;
        }

        @Override
        public Span deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // Reads the range array back through the context and expects at least two entries in
            // it.
            Integer[] range = context.deserialize(json.getAsJsonObject().get("range"), Integer[].class);
            Span span = new Span();
            span.from = range[0];
            span.to = range[1];
            return span;
        }
    }

    @Test
    public void typeRegisteredThroughFactorySerialisesAndDeserialises() {
        // newFactoryWithMatchRawType matches Span by raw class, so this adapter is used whenever
        // Gson meets a Span.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(BundledTreeTypeAdapter.newFactoryWithMatchRawType(
                        TypeToken.get(Span.class), new SpanAdapter()))
                .create();
        Span span = new Span();
        span.from = 3;
        span.to = 7;

        String json = gson.toJson(span);
        assertEquals("{\"range\":[3,7]}", json);

        Span back = gson.fromJson(json, Span.class);
        assertEquals(Integer.valueOf(3), back.from);
        assertEquals(Integer.valueOf(7), back.to);
        // JSON null never reaches deserialize, where getAsJsonObject would throw; the tree adapter
        // returns null for it first.
        assertNull(gson.fromJson("null", Span.class));
    }
}
