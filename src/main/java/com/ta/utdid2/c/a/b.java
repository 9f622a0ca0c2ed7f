/*
 * Keeps typed key-value pairs in memory, loaded once from a Properties file when constructed and
 * written back whole on each commit. Loading strips the type letter and colon from each stored
 * text and parses the rest by that letter. An editor gathers puts and removals in its own map;
 * only commit touches the shared map, applying a pending clear, then the changes, then rewriting
 * the file, so getters see committed values only.
 */
package com.ta.utdid2.c.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 存放在一个文件中的键值对，类似SharedPreferences。
 * 文件为Properties格式，每个值前带类型字母：s、i、l、f、b。
 */
public class b {
    private final File file;
    private final Map<String, Object> map = new HashMap<String, Object>();

    public b(File file) {
        this.file = file;
        // A missing file leaves the map empty, so getLong and getString return their defaults.
        if (file.exists()) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (Exception e) {
                // A read failure is only printed; parsing still runs over whatever properties
                // holds.
                e.printStackTrace();
            }
            for (String key : properties.stringPropertyNames()) {
                String value = properties.getProperty(key);
                // Skips the letter and colon, e.g. "l:42" gives "42"; a value shorter than two
                // characters, or text that i, l or f cannot parse, throws out of the constructor.
                String text = value.substring(2);
                switch (value.charAt(0)) {
                    case 'i': map.put(key, Integer.valueOf(text)); break;
                    case 'l': map.put(key, Long.valueOf(text)); break;
                    case 'f': map.put(key, Float.valueOf(text)); break;
                    case 'b': map.put(key, Boolean.valueOf(text)); break;
                    // Letter s and any unknown letter keep the text as a String.
                    default: map.put(key, text);
                }
            }
        }
    }

    public long getLong(String key, long defValue) {
        Object value = map.get(key);
        // No widening: an Integer stored under the key still yields defValue.
        return value instanceof Long ? (Long) value : defValue;
    }

    public String getString(String key, String defValue) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public Map<String, ?> getAll() {
        // A copy, so callers cannot change the stored map through it.
        return new HashMap<String, Object>(map);
    }

    public a edit() {
        return new a();
    }

    /**
     * 文件是否还在
     */
    public boolean exists() {
        return file.exists();
    }

    private boolean write() {
        Properties properties = new Properties();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // The letter mirrors the loader's switch, and the value goes through its toString,
            // e.g. Float 1.5 becomes "f:1.5".
            String type = value instanceof Integer ? "i" : value instanceof Long ? "l"
                    : value instanceof Float ? "f" : value instanceof Boolean ? "b" : "s";
            properties.setProperty(entry.getKey(), type + ":" + value);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 编辑器：修改在commit时写入，commit后可继续使用
     */
    public class a {
        private final Map<String, Object> changes = new HashMap<String, Object>();
        private boolean clear = false;

        public a put(String key, String value) {
            changes.put(key, value);
            return this;
        }

        public a put(String key, int value) {
            changes.put(key, value);
            return this;
        }

        public a put(String key, long value) {
            changes.put(key, value);
            return this;
        }

        public a put(String key, float value) {
            changes.put(key, value);
            return this;
        }

        public a put(String key, boolean value) {
            changes.put(key, value);
            return this;
        }

        /**
         * 删除
         */
        public a remove(String key) {
            // Null is the removal marker for commit, so put with a null String also removes the
            // key.
            changes.put(key, null);
            return this;
        }

        /**
         * 清空
         */
        public a clear() {
            clear = true;
            // Changes queued before clear are dropped, but puts made after it still apply.
            changes.clear();
            return this;
        }

        public boolean commit() {
            // The clear runs before the changes, so entries put after clear() survive the commit.
            if (clear) {
                map.clear();
                clear = false;
            }
            for (Map.Entry<String, Object> entry : changes.entrySet()) {
                if (entry.getValue() == null) {
                    map.remove(entry.getKey());
                } else {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            changes.clear();
            // The map is already updated when write runs, so a false result still leaves the new
            // values readable.
            return write();
        }
    }
}
