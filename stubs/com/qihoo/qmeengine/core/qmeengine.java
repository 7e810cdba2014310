// Stand-in for the qmeengine SWIG module class (libqmeengine is not served): the engine-wide options
// (data path, log level, ...) kept by name.
package com.qihoo.qmeengine.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class qmeengine {

    public static class options_t {
        private final Map<String, String> values = new ConcurrentHashMap<String, String>();

        public void set(String name, String value) {
            values.put(name, value == null ? "" : value);
        }

        public void set(String name, int value) {
            set(name, String.valueOf(value));
        }

        public void set(String name, boolean value) {
            set(name, value ? "1" : "0");
        }

        public String get(String name) {
            String value = values.get(name);
            return value == null ? "" : value;
        }
    }

    private static final options_t options = new options_t();

    public static options_t options() {
        return options;
    }
}
