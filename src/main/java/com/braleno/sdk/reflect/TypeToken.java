/*
 * Recovers the type argument a subclass gives to TypeToken, as in new TypeToken<List<String>>()
 * {}, from that subclass's generic superclass, then flattens it to its raw class.
 */
package com.braleno.sdk.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    public Type getType() {
        Type superclass = getClass().getGenericSuperclass();
        // only a subclass that supplies a type argument carries it
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        Type type = parameterized.getActualTypeArguments()[0];
        return resolveRawType(type);
    }

    /**
     * Reduces a parameterized type to its raw type, so List<String> becomes List; plain classes
     * come back unchanged.
     */
    public static Type resolveRawType(Type type) {
        if (type instanceof Class) {
            return type;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            return parameterizedType.getRawType();
        }
        // TypeVariables and WildcardTypes are returned as they are
        return type;
    }
}
