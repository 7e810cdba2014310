package app.util;

import java.lang.reflect.Method;

/**
 * Calls to platform methods that are hidden from the SDK.
 */
public class ReflectUtils {

    public static Object callStaticMethod(String className, String methodName, Class<?>[] types, Object[] args)
            throws Exception {
        Method method = Class.forName(className).getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
