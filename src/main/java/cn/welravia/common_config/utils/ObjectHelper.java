/*
 * Reads the generic type arguments declared on an object's direct superclass, and can create an
 * instance of one of them through its no-argument constructor.
 */
package cn.welravia.common_config.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 对象的创建帮助类
 *
 */
public class ObjectHelper {

    /**
     * This works only when obj's class directly extends a parameterized type. For example, with
     * class A extends Base<String, Foo>, index 1 gives Foo. It returns null for a raw superclass
     * or for an index past the argument count.
     */
    public static Type getType(Object obj, int index) {
        Type cla = obj.getClass().getGenericSuperclass();
        if (cla != null && cla instanceof ParameterizedType) {
            Type[] tClass = ((ParameterizedType) cla).getActualTypeArguments();
            if (tClass != null && tClass.length > index) {
                return tClass[index];
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T newClassType(Object o, int index) {
        // Returns null when getType finds nothing, when the argument is not a plain Class (such as
        // a nested generic type), or when construction throws; the exception is only printed.
        T t = null;
        try {
            Type type = getType(o, index);
            if (type != null) {
                t = ((Class<T>) type).newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
