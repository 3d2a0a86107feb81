package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Realtime Database's DataSnapshot (see FirebaseDatabase). getValue(Class) maps a
 * node back through the class's setters, narrowing numbers to the setter's type and reading
 * children 0..n-1 as lists of the setter's element type; getValue() gives maps, lists and values.
 */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    public Object getValue() {
        return plain(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> type) {
        return (T) plain(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        try {
            return (T) convert(value, type);
        } catch (ReflectiveOperationException e) {
            // Firebase reports a failed conversion as DatabaseException. Here, reflective failures
            // become IllegalArgumentException, and a non-number where a number is expected gives
            // ClassCastException.
            throw new IllegalArgumentException(e);
        }
    }

    private static Object plain(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<?, ?> node = (Map<?, ?>) value;
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> child : node.entrySet()) {
            if (String.valueOf(list.size()).equals(child.getKey())) {
                list.add(plain(child.getValue()));
            }
            map.put((String) child.getKey(), plain(child.getValue()));
        }
        // Only children keyed exactly 0..n-1 become a list. Firebase also returns a list, with
        // null gaps, when more than half the indices up to the largest key are present.
        return list.size() == node.size() ? list : map;
    }

    private static Object convert(Object value, Type type) throws ReflectiveOperationException {
        Class<?> cls = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (value == null || cls == Object.class) {
            return plain(value);
        }
        if (cls == int.class || cls == Integer.class) {
            return ((Number) value).intValue();
        }
        if (cls == long.class || cls == Long.class) {
            return ((Number) value).longValue();
        }
        if (cls == double.class || cls == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (cls == float.class || cls == Float.class) {
            return ((Number) value).floatValue();
        }
        if (Date.class.isAssignableFrom(cls)) {
            return new Date(((Number) value).longValue());
        }
        if (!(value instanceof Map)) {
            return value;
        }
        Map<?, ?> node = (Map<?, ?>) value;
        if (List.class.isAssignableFrom(cls)) {
            List<Object> list = new ArrayList<>();
            for (Object child : node.values()) {
                list.add(convert(child, ((ParameterizedType) type).getActualTypeArguments()[0]));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(cls)) {
            Map<Object, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> child : node.entrySet()) {
                map.put(child.getKey(), convert(child.getValue(), ((ParameterizedType) type).getActualTypeArguments()[1]));
            }
            return map;
        }
        Object bean = cls.getConstructor().newInstance();
        for (Method setter : cls.getMethods()) {
            String name = setter.getName();
            if (name.startsWith("set") && name.length() > 3 && setter.getParameterTypes().length == 1) {
                String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                if (node.containsKey(property)) {
                    setter.invoke(bean, convert(node.get(property), setter.getGenericParameterTypes()[0]));
                }
            }
        }
        return bean;
    }
}
