// Stand-in for com.sd.lib.imsdk (IM model library): the registered item classes by type, and the rebuilding of an
// item from its serialised JSON (each key sets the item's field of the same name).
package com.sd.lib.imsdk;

import com.sd.lib.imsdk.exception.IMSDKException;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class IMMessageItemSerializer
{
    private final Map<String, Class<? extends IMMessageItem>> mMapItemClass = new ConcurrentHashMap<>();

    IMMessageItemSerializer()
    {
    }

    void register(Class<? extends IMMessageItem> clazz)
    {
        final String type = IMMessageItem.getItemType(clazz);
        if (type == null || type.isEmpty())
            throw new IllegalArgumentException(clazz.getName() + " has no @AIMMessageItem type");

        mMapItemClass.put(type, clazz);
    }

    public IMMessageItem deserialize(String type, String content) throws Exception
    {
        final Class<? extends IMMessageItem> clazz = type == null ? null : mMapItemClass.get(type);
        if (clazz == null)
            throw new IMSDKException("message item type is not registered:" + type);

        final Constructor<? extends IMMessageItem> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        final IMMessageItem item = constructor.newInstance();

        final JSONObject json = new JSONObject(content == null || content.isEmpty() ? "{}" : content);
        final Set<String> done = new HashSet<>();
        for (Class<?> cls = clazz; cls != null && cls != IMMessageItem.class; cls = cls.getSuperclass())
        {
            for (Field field : cls.getDeclaredFields())
            {
                final int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic())
                    continue;

                final String name = field.getName();
                if (!json.has(name) || json.isNull(name) || !done.add(name))
                    continue;

                final Class<?> fieldType = field.getType();
                final Object value;
                if (fieldType == String.class)
                    value = json.getString(name);
                else if (fieldType == int.class || fieldType == Integer.class)
                    value = json.getInt(name);
                else if (fieldType == long.class || fieldType == Long.class)
                    value = json.getLong(name);
                else if (fieldType == boolean.class || fieldType == Boolean.class)
                    value = json.getBoolean(name);
                else if (fieldType == double.class || fieldType == Double.class)
                    value = json.getDouble(name);
                else if (fieldType == float.class || fieldType == Float.class)
                    value = (float) json.getDouble(name);
                else
                    continue;

                field.setAccessible(true);
                field.set(item, value);
            }
        }
        return item;
    }
}
