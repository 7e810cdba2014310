/*
 * Enum of three scenes, each with a fixed int code. The static block builds scenesByValue from
 * code to constant, and valueOf(int) returns null for any other code.
 */
package com.qihoo.qme.biz;

import java.util.HashMap;
import java.util.Map;

public enum Scene {

    SKETCH(0),
    EDITING(1),
    EXPORT(2);

    public final int value;

    private Scene(int value) {
        this.value = value;
    }

    public int intValue() {

        return value;
    }

    public static Map scenesByValue = new HashMap();

    static {
        for (Scene type : Scene.values()) {
            // The int key is autoboxed to Integer, and valueOf's get boxes its argument the same
            // way, so the lookups match.
            scenesByValue.put(type.value, type);
        }
    }

    public static Scene valueOf(int value) {
        return (Scene) scenesByValue.get(value);
    }
}
