/*
 * Adapts a JsonSerializer, a JsonDeserializer or both to Gson's streaming TypeAdapter.
 * SingleTypeFactory decides which requested types it serves and builds one adapter for each match.
 * read parses the stream into a JsonElement tree for the deserializer, and write streams out the
 * tree that the serializer returns. A side with no handler goes to a delegate adapter, which is
 * fetched from Gson on first use while skipping the creating factory. GsonContextImpl routes
 * nested values back through the same Gson, so custom code can convert child objects of other
 * types.
 */
package com.google.gson.internal.bind;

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
public final class BundledTreeTypeAdapter<T> extends TypeAdapter<T> {
    /** 序列化器.*/
    private final JsonSerializer<T> serializer;
    /** 反序列化器.*/
    private final JsonDeserializer<T> deserializer;
    /** Gson实例.*/
    final Gson gson;
    /** 目标类型.*/
    private final TypeToken<T> typeToken;
    /** 获取代理适配器时要跳过的工厂.*/
    private final TypeAdapterFactory skipPast;
    /** 序列化与反序列化的上下文.*/
    private final GsonContextImpl context = new GsonContextImpl();
    /** 代理适配器, 首次使用时创建.*/
    private TypeAdapter<T> delegate;

    /**
     * 构造函数.
     * @param serializer  序列化器.
     * @param deserializer  反序列化器.
     * @param gson Gson实例.
     * @param typeToken 目标类型.
     * @param factory  获取代理适配器时要跳过的工厂.
     */
    public BundledTreeTypeAdapter(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer,
             Gson gson, TypeToken<T> typeToken, TypeAdapterFactory factory) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        // create passes its own factory here, so skipPast is the factory that built this adapter.
        this.skipPast = factory;
    }

    @Override public T read(JsonReader reader) throws IOException {
        // With no deserializer, reading falls back to the delegate adapter.
        if (deserializer == null) {
            // The delegate is fetched only when needed, so an adapter that has a deserializer
            // never looks one up for reading.
            return delegate().read(reader);
        }
        // The whole value is parsed into a tree before the deserializer sees it. When value.isJsonNull()
        // holds, null is returned without calling the deserializer.
        JsonElement value = Streams.parse(reader);
        if (value.isJsonNull()) {
            return null;
        }
        // The full generic type is passed, for example List<String> rather than List, together
        // with the shared context so the deserializer can convert child elements through Gson.
        return deserializer.deserialize(value, typeToken.getType(), context);
    }

    @Override public void write(JsonWriter out, T value) throws IOException {
        // With no serializer, writing goes through the delegate. A null value is written as JSON
        // null, and the serializer is never called with it.
        if (serializer == null) {
            // A null value also goes to the delegate here, and the delegate decides how to write
            // it.
            delegate().write(out, value);
        } else if (value == null) {
            out.nullValue();
        } else {
            JsonElement tree = serializer.serialize(value, typeToken.getType(), context);
            // Streams.write copies the returned tree onto the writer, so the serializer never
            // touches the stream itself.
            Streams.write(tree, out);
        }
    }

    /**
     * The delegate is looked up on first use and cached. Passing skipPast makes Gson skip that
     * factory, so the lookup does not return an adapter from this same factory.
     */
    private TypeAdapter<T> delegate() {
        // Copies the cached field into a local, so the null test and the return use the same
        // value.
        TypeAdapter<T> delegate = this.delegate;
        return delegate != null
                ? delegate
                : (this.delegate = gson.getDelegateAdapter(skipPast, typeToken));
    }

    /**
     * 为给定类型创建使用该类型适配器的工厂.
     * @param typeToken 用于查找适配器的类型令牌。
     * @param typeAdapter 要注册的类型适配器。
     * @return TypeAdapterFactory 适配器工厂
     */
    public static TypeAdapterFactory newFactoryWithMatchRawType(TypeToken<?> typeToken, Object typeAdapter) {
        // exactType compares typeToken.getType() and typeToken.getRawType() by identity. hostType is null, so
        // matching always goes through the type token.
        return new SingleTypeFactory(typeAdapter, typeToken,
                typeToken.getType() == typeToken.getRawType(), null);
    }

    /** 序列化与反序列化的上下文.*/
    private final class GsonContextImpl implements JsonSerializationContext, JsonDeserializationContext {
        /**
         * With no type given, Gson uses the runtime class of src, and a null src yields JsonNull.
         */
        @Override public JsonElement serialize(Object src) {
            return BundledTreeTypeAdapter.this.gson.toJsonTree(src);
        }

        /**
         * The explicit type keeps generic information that the runtime class loses, such as the
         * element type of a List<Integer>.
         */
        @Override public JsonElement serialize(Object src, Type typeOfSrc) {
            return BundledTreeTypeAdapter.this.gson.toJsonTree(src, typeOfSrc);
        }

        @Override public <R> R deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
            // Goes back through the same Gson, so its registered adapters, including the ones this
            // factory makes, apply to nested values.
            return BundledTreeTypeAdapter.this.gson.fromJson(json, typeOfT);
        }
    }

    /**
     * 只为匹配目标类型的请求创建适配器的工厂.
     */
    private static final class SingleTypeFactory implements TypeAdapterFactory {
        private final TypeToken<?> typeToken;
        /**
         * When set, a request for a parameterized form of the token's class also matches; for
         * example, a token of Foo then serves Foo<String>.
         */
        private final boolean exactType;
        /**
         * Read only when typeToken is null; newFactoryWithMatchRawType always passes null here.
         */
        private final Class<?> hostType;
        private final JsonSerializer<?> serializer;
        private final JsonDeserializer<?> deserializer;

        SingleTypeFactory(Object typeAdapter, TypeToken<?> typeToken,
          boolean exactType, Class<?> hostType) {
            // instanceof is false for null, so a null typeAdapter leaves both fields null and
            // fails the check below.
            serializer = typeAdapter instanceof JsonSerializer
                    ? (JsonSerializer<?>) typeAdapter
                    : null;
            deserializer = typeAdapter instanceof JsonDeserializer
                    ? (JsonDeserializer<?>) typeAdapter
                    : null;
            // Rejects an object that is neither a serializer nor a deserializer. An object that is
            // both fills both fields.
            $Gson$Preconditions.checkArgument(serializer != null || deserializer != null);
            this.typeToken = typeToken;
            this.exactType = exactType;
            this.hostType = hostType;
        }

        /**
         * Example: for a token of Foo with exactType true, a request for Foo matches by equality
         * and Foo<String> matches by raw type, while a subclass Bar does not match. The unchecked
         * casts rely on that match.
         */
        @SuppressWarnings("unchecked")
        @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // With a type token, match on equality or, only when exactType is set, on typeToken.getType()
            // being identical to type.getRawType(); && binds tighter than ||. Without a token, match when
            // hostType is a supertype of type.getRawType().
            boolean matches = typeToken != null
                    ? typeToken.equals(type) || exactType && typeToken.getType() == type.getRawType()
                    : hostType.isAssignableFrom(type.getRawType());
            // Returning null lets Gson try the next factory. Passing this as the skip factory
            // keeps the delegate lookup away from this factory.
            return matches
                    ? new BundledTreeTypeAdapter<T>((JsonSerializer<T>) serializer,
                            (JsonDeserializer<T>) deserializer, gson, type, this)
                    : null;
        }
    }
}
