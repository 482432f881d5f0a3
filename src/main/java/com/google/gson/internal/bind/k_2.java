package com.google.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Wraps a delegate adapter and, when writing, may switch to the adapter for the value's runtime
 * class instead of the declared type.
 */
final class k_2<T> extends TypeAdapter<T> {
    private final Gson a;
    private final TypeAdapter<T> b;
    private final Type c;

    k_2(Gson gson, TypeAdapter<T> delegate, Type declaredType) {
        this.a = gson;
        this.b = delegate;
        this.c = declaredType;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return this.b.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter<T> chosen = this.b;
        Type runtimeType = e(this.c, value);
        if (runtimeType != this.c) {
            chosen = (TypeAdapter<T>) this.a.getAdapter(TypeToken.get(runtimeType));
            // A runtime adapter of type ReflectiveTypeAdapterFactory.Adapter is replaced by the declared delegate, unless that
            // delegate (after unwrapping SerializationDelegatingTypeAdapter) is also one.
            if ((chosen instanceof ReflectiveTypeAdapterFactory.Adapter) && !f(this.b)) {
                chosen = this.b;
            }
        }
        chosen.write(out, value);
    }

    private static Type e(Type declaredType, Object value) {
        // Only a Class or TypeVariable declared type gives way to the runtime class; null values
        // and other types keep the declared type.
        if (value != null && ((declaredType instanceof Class) || (declaredType instanceof TypeVariable))) {
            return value.getClass();
        }
        return declaredType;
    }

    private static boolean f(TypeAdapter<?> typeAdapter) {
        while (typeAdapter instanceof SerializationDelegatingTypeAdapter) {
            TypeAdapter<?> next = ((SerializationDelegatingTypeAdapter<?>) typeAdapter).getSerializationDelegate();
            // Stops when getSerializationDelegate() returns the same adapter, so a self-referencing delegate cannot loop
            // forever.
            if (next == typeAdapter) {
                break;
            }
            typeAdapter = next;
        }
        return typeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter;
    }
}
