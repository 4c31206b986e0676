/*
 * Builds an instance of a class named at runtime through its public constructor whose single
 * parameter type is exactly the argument's runtime class.
 */
package com.braleno.sdk.reflect;

import java.lang.reflect.InvocationTargetException;

public class Instantiator {
    public static <T> T instantiate(String className, Object param) throws ClassNotFoundException,
            NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Class<?> rawClass = Class.forName(className);
        //noinspection unchecked
        return (T) rawClass.getConstructor(param.getClass()).newInstance(param);
    }
}
