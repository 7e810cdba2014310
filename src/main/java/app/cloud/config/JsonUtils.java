/*
 * Converts between JSON text and Java objects with fastjson. parseList prints a parse error and
 * returns null, while parseObject and toJson let exceptions propagate.
 */
package app.cloud.config;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonUtils {

    public static <T> List<T> parseList(String jsonString, Class<T> beanClass) {
        try {
            return JSON.parseArray(jsonString, beanClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T parseObject(String jsonString, Class<T> beanClass) {
        return JSON.parseObject(jsonString, beanClass);
    }

    public static String toJson(Object data) {
        return JSON.toJSONString(data);
    }
}
