package c.g0.login;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * SharedPreferences whose values are stored AES-encrypted with the device key (DeviceKeyCipher).
 */
public class EncodedPreferences {
    private final SharedPreferences prefs;
    private final DeviceKeyCipher cipher;

    public EncodedPreferences(Context context, String name, int mode) {
        this.prefs = context.getSharedPreferences(name, mode);
        this.cipher = DeviceKeyCipher.getInstance(context);
    }

    public String getString(String key, String defValue) {
        String stored = prefs.getString(key, null);
        if (stored == null) {
            return defValue;
        }
        String value = cipher.aesDecryptBase64(stored);
        return value == null ? defValue : value;
    }

    public int getInt(String key, int defValue) {
        try {
            return Integer.parseInt(getString(key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public SharedPreferences.Editor edit() {
        return new Editor(prefs.edit());
    }

    private class Editor implements SharedPreferences.Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        private SharedPreferences.Editor putEncoded(String key, String value) {
            if (value == null) {
                editor.remove(key);
            } else {
                editor.putString(key, cipher.aesEncryptBase64(value));
            }
            return this;
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            return putEncoded(key, value);
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            return putEncoded(key, String.valueOf(value));
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            return putEncoded(key, String.valueOf(value));
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            return putEncoded(key, String.valueOf(value));
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            return putEncoded(key, String.valueOf(value));
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            editor.remove(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
