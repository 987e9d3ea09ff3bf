/*
 * Part of the Firebase Realtime Database stand-in: turns objects into the maps and leaves it keeps
 * (whole numbers as Long, others as Double, nulls left out) and back.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

final class Values {
    private Values() {
    }

    static Object toTree(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Double || o instanceof Float) return ((Number) o).doubleValue();
        if (o instanceof Number) return ((Number) o).longValue();
        Map<String, Object> node = new TreeMap<>();
        try {
            if (o instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) put(node, e.getKey().toString(), e.getValue());
                return node;
            }
            for (Field f : o.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) put(node, f.getName(), f.get(o));
            }
            // Lists get no special case here, so a List is stored by its getters (isEmpty as
            // "empty"), not as its elements the way Firebase stores them.
            for (Method m : o.getClass().getMethods()) {
                String name = m.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix == 0 || name.length() == prefix || m.getParameterCount() > 0
                        || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) continue;
                // Firebase's @Exclude and @PropertyName are not honoured here: every public getter
                // and is-method is stored under its own name.
                put(node, Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), m.invoke(o));
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't store " + o.getClass().getName() + ": " + e);
        }
        return node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        if (value != null) node.put(key, toTree(value));
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object value, Class<T> type) {
        if (value == null) return null;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == Integer.class || type == int.class) return (T) Integer.valueOf(n.intValue());
            if (type == Long.class || type == long.class) return (T) Long.valueOf(n.longValue());
            if (type == Double.class || type == double.class) return (T) Double.valueOf(n.doubleValue());
            if (type == Float.class || type == float.class) return (T) Float.valueOf(n.floatValue());
        }
        // A Map-typed target gets the stored map as it is; Firebase's mapper also turns its values
        // into the declared element type.
        if (type.isInstance(value) || (type == boolean.class && value instanceof Boolean)) return (T) value;
        if (!(value instanceof Map)) throw new DatabaseException("Can't convert " + value + " to " + type.getName());
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                String name = (String) e.getKey();
                Field field = null;
                try {
                    field = type.getField(name);
                } catch (NoSuchFieldException noField) {
                    // then a setter
                }
                if (field != null) {
                    field.set(object, fromTree(e.getValue(), field.getType()));
                    continue;
                }
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                        m.invoke(object, fromTree(e.getValue(), m.getParameterTypes()[0]));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't convert to " + type.getName() + ": " + e);
        }
    }
}
