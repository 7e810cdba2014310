/*
 * Converts objects to and from JSON through one shared Gson instance, and toJson returns null for
 * a null object.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 使用 GSON 做为编码工具
 */
public class JsonUtils {
    public static Gson gson = new Gson();

    public static String toJson(Object obj) {
        return obj == null ? null : gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
       // Unlike the Type overload below, malformed JSON here is not caught, so JsonSyntaxException
       // reaches the caller.
       return gson.fromJson(json, clazz);
    }

    /**
     * Malformed JSON is printed to the error stream and turned into null, so null can mean either
     * bad input or a JSON null.
     */
    public static Object fromJson(String json, Type typeOfT) {
        Object o;
        try {
            o=gson.fromJson(json,typeOfT);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }
        return o;
    }
}
