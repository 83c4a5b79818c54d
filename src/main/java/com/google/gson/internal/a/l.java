package com.google.gson.internal.a;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.JsonSerializationContext;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.Streams;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 借助JSON树进行序列化与反序列化的适配器.
 * @param <T> 用于处理针对的类型。
 */
public final class l<T> extends TypeAdapter<T> {
    /** 序列化器.*/
    private final JsonSerializer<T> b;
    /** 反序列化器.*/
    private final JsonDeserializer<T> c;
    /** Gson实例.*/
    final Gson a;
    /** 目标类型.*/
    private final TypeToken<T> d;
    /** 获取代理适配器时要跳过的工厂.*/
    private final TypeAdapterFactory e;
    /** 序列化与反序列化的上下文.*/
    private final a f = new a();
    /** 代理适配器, 首次使用时创建.*/
    private TypeAdapter<T> g_3;

    /**
     * 构造函数.
     * @param serializer  序列化器.
     * @param deserializer  反序列化器.
     * @param gson Gson实例.
     * @param typeToken 目标类型.
     * @param factory  获取代理适配器时要跳过的工厂.
     */
    public l(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer, Gson gson,
             TypeToken<T> typeToken, TypeAdapterFactory factory) {
        this.b = serializer;
        this.c = deserializer;
        this.a = gson;
        this.d = typeToken;
        this.e = factory;
    }

    @Override public T read(JsonReader reader) throws IOException {
        // With no deserializer, reading falls back to the delegate adapter.
        if (c == null) {
            return b().read(reader);
        }
        // The whole value is parsed into a tree before the deserializer sees it. When value.isJsonNull()
        // holds, null is returned without calling the deserializer.
        JsonElement value = Streams.parse(reader);
        if (value.isJsonNull()) {
            return null;
        }
        return c.deserialize(value, d.getType(), f);
    }

    @Override public void write(JsonWriter out, T value) throws IOException {
        // With no serializer, writing goes through the delegate. A null value is written as JSON
        // null, and the serializer is never called with it.
        if (b == null) {
            b().write(out, value);
        } else if (value == null) {
            out.nullValue();
        } else {
            JsonElement tree = b.serialize(value, d.getType(), f);
            Streams.write(tree, out);
        }
    }

    /**
     * The delegate is looked up on first use and cached in g_3. Passing e makes Gson skip that
     * factory, so the lookup does not return an adapter from this same factory.
     */
    private TypeAdapter<T> b() {
        TypeAdapter<T> delegate = g_3;
        return delegate != null
                ? delegate
                : (g_3 = a.getDelegateAdapter(e, d));
    }

    /**
     * 为给定类型创建使用该类型适配器的工厂.
     * @param typeToken 用于查找适配器的类型令牌。
     * @param typeAdapter 要注册的类型适配器。
     * @return TypeAdapterFactory 适配器工厂
     */
    public static TypeAdapterFactory a(TypeToken<?> typeToken, Object typeAdapter) {
        // exactType compares typeToken.getType() and typeToken.getRawType() by identity. hostType is null, so
        // matching always goes through the type token.
        return new b(typeAdapter, typeToken, typeToken.getType() == typeToken.getRawType(), null);
    }

    /** 序列化与反序列化的上下文.*/
    private final class a implements JsonSerializationContext, JsonDeserializationContext {
        @Override public JsonElement serialize(Object src) {
            return l.this.a.toJsonTree(src);
        }

        @Override public JsonElement serialize(Object src, Type typeOfSrc) {
            return l.this.a.toJsonTree(src, typeOfSrc);
        }

        @Override public <R> R deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
            return l.this.a.fromJson(json, typeOfT);
        }
    }

    /**
     * 只为匹配目标类型的请求创建适配器的工厂.
     */
    private static final class b implements TypeAdapterFactory {
        private final TypeToken<?> a;
        private final boolean b;
        private final Class<?> c;
        private final JsonSerializer<?> d;
        private final JsonDeserializer<?> e;

        b(Object typeAdapter, TypeToken<?> typeToken,
          boolean exactType, Class<?> hostType) {
            d = typeAdapter instanceof JsonSerializer
                    ? (JsonSerializer<?>) typeAdapter
                    : null;
            e = typeAdapter instanceof JsonDeserializer
                    ? (JsonDeserializer<?>) typeAdapter
                    : null;
            // Rejects an object that is neither a serializer nor a deserializer. An object that is
            // both fills both fields.
            $Gson$Preconditions.checkArgument(d != null || e != null);
            this.a = typeToken;
            this.b = exactType;
            this.c = hostType;
        }

        @SuppressWarnings("unchecked")
        @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // With a type token, match on equality or, only when exactType is set, on a.getType() being
            // identical to type.getRawType(); && binds tighter than ||. Without a token, match when c is a
            // supertype of type.getRawType().
            boolean matches = a != null
                    ? a.equals(type) || b && a.getType() == type.getRawType()
                    : c.isAssignableFrom(type.getRawType());
            // Returning null lets Gson try the next factory. Passing this as the skip factory
            // keeps the delegate lookup away from this factory.
            return matches
                    ? new l<T>((JsonSerializer<T>) d, (JsonDeserializer<T>) e, gson, type, this)
                    : null;
        }
    }
}
