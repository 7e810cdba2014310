package com.qihoo.vue.internal.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class ObjectUtil {

    /**
     * 自定义对象克隆（返回值类型为传入值类型）
     */
    public static <T> T clone(T t) {
        // Needs an accessible no-argument constructor on the runtime class of t; if instantiation
        // fails this returns null instead of throwing. A null input also gives null.
        if (t != null) {
            try {
                @SuppressWarnings("unchecked")
                T newInstance = (T) t.getClass().newInstance();
                deepCopy(newInstance, t);
                return newInstance;
            } catch (InstantiationException | IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Copies every non-final, non-static field declared on srcT's class and on each superclass, so desT must
     * be of that class or a subclass. List fields get a new list of cloned elements; every other
     * field, arrays and maps included, is shared by reference. Returns null for a null srcT or an
     * access failure.
     */
    public static <T> T deepCopy(T desT, T srcT) {
        try {
            if (srcT == null) {
                return null;
            }
            Class cla = srcT.getClass();
            Field[] fields = cla.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                field.setAccessible(true);
                if (!Modifier.isFinal(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {//去掉 final 修饰的
                    if(field.get(srcT) instanceof List){
                        field.set(desT, deepCopyList((List)field.get(srcT)));
                    }else {
                        field.set(desT, field.get(srcT));
                    }
                }
            }
            while (!Object.class.equals(cla)) {
                cla = cla.getSuperclass();
                fields = cla.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    Field field = fields[i];
                    field.setAccessible(true);
                    if (!Modifier.isFinal(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {//去掉 final 修饰的
                        //如果是集合类型，就实现深拷贝
                        if(field.get(srcT) instanceof List){
                            field.set(desT, deepCopyList((List)field.get(srcT)));
                        }else {
                            field.set(desT, field.get(srcT));
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            return null;
        }
        return desT;
    }

    /**
     * Always builds an ArrayList whatever the source list type. Elements whose class cannot be
     * instantiated become null.
     */
    public static <T> List<T> deepCopyList(List<T> list) {
        if (list == null) return null;
        List<T> newList=new ArrayList<T>();
        for(T t:list){
            newList.add(clone(t));
        }
        return newList;
    }
}
