/*
 * Describes List<cls> as a java.lang.reflect.ParameterizedType, so a parser can be given the
 * element class at run time. For example, new GenericListType(Photo.class) reports raw type List
 * and the single type argument Photo.
 */
package com.example.threelibrary.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The type List&lt;cls&gt;, for Gson.
 */
public class GenericListType implements ParameterizedType {
    private final Class cls;

    public GenericListType(Class cls) {
        this.cls = cls;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{cls};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        // Null because List is a top-level type with no enclosing owner.
        return null;
    }
}
