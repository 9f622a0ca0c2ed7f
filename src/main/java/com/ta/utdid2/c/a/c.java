/*
 * Keeps one key/value set in two copies: app-private SharedPreferences named by namespace, and a
 * second store opened from a folder under external storage named by domain. The constructor
 * compares stored timestamps, copies the winning copy over the other and may stamp a new "t2".
 * Callers stage changes with putString or remove, which queue the change in both editors, and
 * persist them with commit, which stamps "t", commits and reopens the stores. getString reads the
 * internal copy first and falls back to the external one. Mount state is sampled in the
 * constructor and sampled again in commit.
 */
package com.ta.utdid2.c.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.b.a.i;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * 双备份存储模块
 */
public class c {
    /**
     * The editor fields start null, are created on demand by openEditors and are reused across
     * commits.
     */
    private SharedPreferences internalPrefs = null;
    private b externalPrefs = null;
    private SharedPreferences.Editor internalPrefsEditor = null;
    private b.a externalPrefsEditor = null;
    private String namespace = "";
    private String domain = "";
    private boolean enabled = false;
    /**
     * These reflect the mount state at construction only; commit queries the state again for
     * itself.
     */
    private boolean externalReadable = false;
    private boolean externalWritable = false;
    private Context mContext = null;
    private d externalFolder = null;
    /**
     * false makes "t", which is stamped on every commit, decide the sync direction; true uses "t2"
     * instead.
     */
    private boolean secondaryTimestamp = false;

    public c(Context context, String domain, String namespace, boolean enabled, boolean secondaryTimestamp) {
        long localTimestamp = 0;
        long extTimestamp = 0;
        this.enabled = enabled;
        this.secondaryTimestamp = secondaryTimestamp;
        this.namespace = namespace;
        this.domain = domain;
        mContext = context;

        // 获取内部时间戳
        if (context != null) {
            internalPrefs = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
            // A missing key reads as 0, so a store that was never stamped counts as the oldest.
            localTimestamp = internalPrefs.getLong("t", 0);
        }

        String status = null;

        try {
            status = Environment.getExternalStorageState();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (i.isEmpty(status)) {
            externalWritable = false;
            externalReadable = false;
        } else if (status.equals(Environment.MEDIA_MOUNTED)) {
            // MEDIA_MOUNTED allows reading and writing, read-only media allows reading, and any
            // other state turns external use off.
            externalReadable = externalWritable = true;
        } else if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            externalReadable = true;
            externalWritable = false;
        } else {
            externalReadable = externalWritable = false;
        }

        // 获取外部时间戳
        if ((externalReadable || externalWritable) && context != null && !i.isEmpty(domain)) {
            externalFolder = openExternalFolder(domain);
            if (externalFolder != null) {
                try {
                    externalPrefs = externalFolder.open(namespace, Context.MODE_PRIVATE);
                    extTimestamp = externalPrefs.getLong("t", 0);

                    // Example: internal t=500 against external t=300 copies internal over
                    // external, 300 against 500 copies the other way, and a tie copies internal
                    // over external. After each copy the target is reopened so the field reads
                    // what was just written.
                    if (!secondaryTimestamp) {
                        if (localTimestamp > extTimestamp) {
                            copy(internalPrefs, externalPrefs);
                            externalPrefs = externalFolder.open(namespace, Context.MODE_PRIVATE);
                        } else if (localTimestamp < extTimestamp) {
                            copy(externalPrefs, internalPrefs);
                            internalPrefs = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
                        } else if (localTimestamp == extTimestamp) {
                            copy(internalPrefs, externalPrefs);
                            externalPrefs = externalFolder.open(namespace, Context.MODE_PRIVATE);
                        }
                    } else {
                        localTimestamp = internalPrefs.getLong("t2", 0);
                        extTimestamp = externalPrefs.getLong("t2", 0);
                        if (localTimestamp < extTimestamp && localTimestamp > 0) {
                            copy(internalPrefs, externalPrefs);
                            externalPrefs = externalFolder.open(namespace, Context.MODE_PRIVATE);
                        } else if (localTimestamp > extTimestamp && extTimestamp > 0) {
                            copy(externalPrefs, internalPrefs);
                            internalPrefs = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
                        } else if (localTimestamp == 0 && extTimestamp > 0) {
                            copy(externalPrefs, internalPrefs);
                            internalPrefs = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
                        } else if (extTimestamp == 0 && localTimestamp > 0) {
                            copy(internalPrefs, externalPrefs);
                            externalPrefs = externalFolder.open(namespace, Context.MODE_PRIVATE);
                        } else if (localTimestamp == extTimestamp) {
                            copy(internalPrefs, externalPrefs);
                            externalPrefs = externalFolder.open(namespace, Context.MODE_PRIVATE);
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        // Runs when the two timestamps differ or when both are 0, as on a first run with no stamp
        // on either side. It writes the current time as "t2" into both stores; in secondary mode
        // it does this only when both are 0.
        if (localTimestamp != extTimestamp || (localTimestamp == 0 && extTimestamp == 0)) {
            long newTimestamp = System.currentTimeMillis();
            if (!secondaryTimestamp ||
                    (secondaryTimestamp && localTimestamp == 0 && extTimestamp == 0)) {
                if (internalPrefs != null) {
                    final SharedPreferences.Editor editor = internalPrefs.edit();
                    editor.putLong("t2", newTimestamp);
                    editor.commit();
                }

                // A failure here is swallowed, so the internal write above still stands.
                try {
                    if (externalPrefs != null) {
                        final b.a externalEditor = externalPrefs.edit();
                        externalEditor.put("t2", newTimestamp);
                        externalEditor.commit();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * The folder is cached in externalFolder, which commit reuses later to reopen the external
     * store.
     */
    private d openExternalFolder(String domain) {
        File dir = externalDir(domain);
        if (dir != null) {
            externalFolder = new d(dir.getAbsolutePath());
            return externalFolder;
        }
        return null;
    }

    private File externalDir(String domain) {
        File dir = Environment.getExternalStorageDirectory();
        if (dir != null) {
            // Example: a storage root of "/sdcard" and a domain of "x" give "/sdcard/x". Any
            // missing directories are created before the folder is returned.
            dir = new File(String.format("%s%s%s", dir.getAbsolutePath(), File.separator, domain));
            if (!dir.exists()) {
            	dir.mkdirs();
            }
            return dir;
        }
        return null;
    }

    /**
     * Replaces the destination as a whole, because clear() is queued before the puts: keys absent
     * from src are deleted. Values that are not String, Integer, Long, Float or Boolean are
     * dropped. Nothing happens if either side is null or the editor is null.
     */
    private void copy(SharedPreferences src, b dst) {
        if (src != null && dst != null) {
            final b.a editor = dst.edit();
            if (editor != null) {

            	editor.clear();
                Map<String, ?> all = src.getAll();
                Iterator<String> it = all.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    Object val = all.get(key);
                    if (val instanceof String) {
                    	editor.put(key, (String) val);
                    } else if (val instanceof Integer) {
                    	editor.put(key, ((Integer) val).intValue());
                    } else if (val instanceof Long) {
                    	editor.put(key, ((Long) val).longValue());
                    } else if (val instanceof Float) {
                    	editor.put(key, ((Float) val).floatValue());
                    } else if (val instanceof Boolean) {
                    	editor.put(key, ((Boolean) val).booleanValue());
                    }
                }
                editor.commit();
            }
        }
    }

    /**
     * Performs the same whole replacement in the opposite direction, from the external store into
     * SharedPreferences, with a single commit.
     */
    private void copy(b src, SharedPreferences dst) {
        if (src != null && dst != null) {
            SharedPreferences.Editor editor = dst.edit();
            if (editor != null) {
                editor.clear();
                Map<String, ?> all = src.getAll();
                Iterator<String> it = all.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    Object val = all.get(key);
                    if (val instanceof String) {
                        editor.putString(key, (String) val);
                    } else if (val instanceof Integer) {
                        editor.putInt(key, (Integer) val);
                    } else if (val instanceof Long) {
                        editor.putLong(key, (Long) val);
                    } else if (val instanceof Float) {
                        editor.putFloat(key, (Float) val);
                    } else if (val instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) val);
                    }
                }
                editor.commit();
            }
        }
    }

    /**
     * Returns whether the external file exists. When the file is missing it runs a full commit(),
     * which writes any pending edits and reopens the external store.
     */
    private boolean checkExternalFile() {
        if (externalPrefs != null) {
            boolean checkExternal = externalPrefs.exists();
            if (!checkExternal) {
                commit();
            }
            return checkExternal;
        }
        return false;
    }

    /**
     * The external editor is made only if the medium was writable at construction, so on read-only
     * media changes reach the internal copy alone.
     */
    private void openEditors() {
        if (internalPrefsEditor == null && internalPrefs != null) {
            internalPrefsEditor = internalPrefs.edit();
        }
        if (externalWritable && externalPrefsEditor == null && externalPrefs != null) {
            externalPrefsEditor = externalPrefs.edit();
        }

        // Because this runs on every put and remove, a vanished external file triggers a commit
        // before the new change is queued.
        checkExternalFile();
    }

    public void putString(String key, String value) {
        // Key "t" is reserved for the timestamp that commit writes, so callers can't overwrite or
        // remove it. The change stays queued until commit.
        if (!i.isEmpty(key) && !key.equals("t")) {
            openEditors();

            if (internalPrefsEditor != null) {
                internalPrefsEditor.putString(key, value);
            }

            if (externalPrefsEditor != null) {
            	externalPrefsEditor.put(key, value);
            }
        }
    }

    /**
     * Follows the same reserved-key rule as putString; the removal stays queued in both editors
     * until commit.
     */
    public void remove(String key) {
        if (!i.isEmpty(key) && !key.equals("t")) {
            openEditors();

            if (internalPrefsEditor != null) {
                internalPrefsEditor.remove(key);
            }

            if (externalPrefsEditor != null) {
                externalPrefsEditor.remove(key);
            }
        }
    }

    /**
     * Returns false if any editor commit reports failure, and true otherwise, including when there
     * was nothing to commit.
     */
    public boolean commit() {
        long currentTime = System.currentTimeMillis();
        boolean result = true;
        if (internalPrefsEditor != null) {
            // In the default mode every commit stamps "t" with the current time, and the
            // constructor later compares these stamps to pick the newer copy.
            if (!secondaryTimestamp && internalPrefs != null) {
                internalPrefsEditor.putLong("t", currentTime);
            }
            if (!internalPrefsEditor.commit()) {
                result = false;
            }
        }

        if (internalPrefs != null && mContext != null) {
            internalPrefs = mContext.getSharedPreferences(this.namespace, Context.MODE_PRIVATE);
        }

        String status = null;

        try {
            status = Environment.getExternalStorageState();
        } catch (Exception e) {
        	e.printStackTrace();
        }

        // Reading the mount state again lets a medium that was mounted after construction be
        // picked up here.
        if (!i.isEmpty(status)) {
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                // If no external store was opened yet, one is opened now, synced with the internal
                // copy, and given a fresh editor for later commits.
                if (externalPrefs == null) {
                    d store = openExternalFolder(this.domain);
                    if (store != null) {
                        externalPrefs = store.open(this.namespace, Context.MODE_PRIVATE);

                        if (!secondaryTimestamp) {
                            copy(internalPrefs, externalPrefs);
                        } else {
                            copy(externalPrefs, internalPrefs);
                        }

                        externalPrefsEditor = externalPrefs.edit();
                    }
                } else {
                    if (externalPrefsEditor != null) {
                        if (!externalPrefsEditor.commit()) {
                            result = false;
                        }
                    }
                }
            }

            // Reopening from the cached folder lets later reads see the committed data; errors are
            // ignored.
            if (status.equals(Environment.MEDIA_MOUNTED)
                    || (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && externalPrefs != null)) {
                try {
                    if (externalFolder != null) {
                        externalPrefs = externalFolder.open(this.namespace, Context.MODE_PRIVATE);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        return result;
    }

    /**
     * A non-empty internal value wins; otherwise the external copy is read, so a key missing from
     * one copy can still be found in the other. A key missing from both gives "".
     */
    public String getString(String key) {
        checkExternalFile();

        String ret = "";

        if (internalPrefs != null) {
            ret = internalPrefs.getString(key, "");
            if (!i.isEmpty(ret)) {
                return ret;
            }
        }

        if (externalPrefs != null) {
            ret = externalPrefs.getString(key, "");
        }

        return ret;
    }
}
