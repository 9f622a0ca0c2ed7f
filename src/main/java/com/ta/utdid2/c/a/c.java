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
    private SharedPreferences a = null;
    private b a_3 = null;
    private SharedPreferences.Editor a_4 = null;
    private b.a a_6 = null;
    private String e = "";
    private String f = "";
    private boolean g = false;
    private boolean h = false;
    private boolean i_2 = false;
    private Context mContext = null;
    private d a_7 = null;
    private boolean j = false;

    public c(Context context, String domain, String namespace, boolean enabled, boolean secondaryTimestamp) {
        long localTimestamp = 0;
        long extTimestamp = 0;
        this.g = enabled;
        this.j = secondaryTimestamp;
        this.e = namespace;
        this.f = domain;
        mContext = context;

        // 获取内部时间戳
        if (context != null) {
            a = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
            localTimestamp = a.getLong("t", 0);
        }

        String status = null;

        try {
            status = Environment.getExternalStorageState();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (i.a(status)) {
            i_2 = false;
            h = false;
        } else if (status.equals(Environment.MEDIA_MOUNTED)) {
            h = i_2 = true;
        } else if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            h = true;
            i_2 = false;
        } else {
            h = i_2 = false;
        }

        // 获取外部时间戳
        if ((h || i_2) && context != null && !i.a(domain)) {
            a_7 = a(domain);
            if (a_7 != null) {
                try {
                    a_3 = a_7.a(namespace, Context.MODE_PRIVATE);
                    extTimestamp = a_3.getLong("t", 0);

                    if (!secondaryTimestamp) {
                        if (localTimestamp > extTimestamp) {
                            a(a, a_3);
                            a_3 = a_7.a(namespace, Context.MODE_PRIVATE);
                        } else if (localTimestamp < extTimestamp) {
                            a(a_3, a);
                            a = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
                        } else if (localTimestamp == extTimestamp) {
                            a(a, a_3);
                            a_3 = a_7.a(namespace, Context.MODE_PRIVATE);
                        }
                    } else {
                        localTimestamp = a.getLong("t2", 0);
                        extTimestamp = a_3.getLong("t2", 0);
                        if (localTimestamp < extTimestamp && localTimestamp > 0) {
                            a(a, a_3);
                            a_3 = a_7.a(namespace, Context.MODE_PRIVATE);
                        } else if (localTimestamp > extTimestamp && extTimestamp > 0) {
                            a(a_3, a);
                            a = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
                        } else if (localTimestamp == 0 && extTimestamp > 0) {
                            a(a_3, a);
                            a = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
                        } else if (extTimestamp == 0 && localTimestamp > 0) {
                            a(a, a_3);
                            a_3 = a_7.a(namespace, Context.MODE_PRIVATE);
                        } else if (localTimestamp == extTimestamp) {
                            a(a, a_3);
                            a_3 = a_7.a(namespace, Context.MODE_PRIVATE);
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        if (localTimestamp != extTimestamp || (localTimestamp == 0 && extTimestamp == 0)) {
            long newTimestamp = System.currentTimeMillis();
            if (!secondaryTimestamp ||
                    (secondaryTimestamp && localTimestamp == 0 && extTimestamp == 0)) {
                if (a != null) {
                    final SharedPreferences.Editor editor = a.edit();
                    editor.putLong("t2", newTimestamp);
                    editor.commit();
                }

                try {
                    if (a_3 != null) {
                        final b.a externalEditor = a_3.a();
                        externalEditor.a("t2", newTimestamp);
                        externalEditor.commit();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    private d a(String domain) {
        File dir = a_3(domain);
        if (dir != null) {
            a_7 = new d(dir.getAbsolutePath());
            return a_7;
        }
        return null;
    }

    private File a_3(String domain) {
        File dir = Environment.getExternalStorageDirectory();
        if (dir != null) {
            dir = new File(String.format("%s%s%s", dir.getAbsolutePath(), File.separator, domain));
            if (!dir.exists()) {
            	dir.mkdirs();
            }
            return dir;
        }
        return null;
    }

    private void a(SharedPreferences src, b dst) {
        if (src != null && dst != null) {
            final b.a editor = dst.a();
            if (editor != null) {

            	editor.b();
                Map<String, ?> all = src.getAll();
                Iterator<String> it = all.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    Object val = all.get(key);
                    if (val instanceof String) {
                    	editor.a(key, (String) val);
                    } else if (val instanceof Integer) {
                    	editor.a(key, ((Integer) val).intValue());
                    } else if (val instanceof Long) {
                    	editor.a(key, ((Long) val).longValue());
                    } else if (val instanceof Float) {
                    	editor.a(key, ((Float) val).floatValue());
                    } else if (val instanceof Boolean) {
                    	editor.a(key, ((Boolean) val).booleanValue());
                    }
                }
                editor.commit();
            }
        }
    }

    private void a(b src, SharedPreferences dst) {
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

    private boolean b() {
        if (a_3 != null) {
            boolean checkExternal = a_3.a_3();
            if (!checkExternal) {
                commit();
            }
            return checkExternal;
        }
        return false;
    }

    private void c() {
        if (a_4 == null && a != null) {
            a_4 = a.edit();
        }
        if (i_2 && a_6 == null && a_3 != null) {
            a_6 = a_3.a();
        }

        b();
    }

    public void putString(String key, String value) {
        if (!i.a(key) && !key.equals("t")) {
            c();

            if (a_4 != null) {
                a_4.putString(key, value);
            }

            if (a_6 != null) {
            	a_6.a(key, value);
            }
        }
    }

    public void remove(String key) {
        if (!i.a(key) && !key.equals("t")) {
            c();

            if (a_4 != null) {
                a_4.remove(key);
            }

            if (a_6 != null) {
                a_6.a(key);
            }
        }
    }

    public boolean commit() {
        long currentTime = System.currentTimeMillis();
        boolean result = true;
        if (a_4 != null) {
            if (!j && a != null) {
                a_4.putLong("t", currentTime);
            }
            if (!a_4.commit()) {
                result = false;
            }
        }

        if (a != null && mContext != null) {
            a = mContext.getSharedPreferences(this.e, Context.MODE_PRIVATE);
        }

        String status = null;

        try {
            status = Environment.getExternalStorageState();
        } catch (Exception e) {
        	e.printStackTrace();
        }

        if (!i.a(status)) {
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                if (a_3 == null) {
                    d store = a(this.f);
                    if (store != null) {
                        a_3 = store.a(this.e, Context.MODE_PRIVATE);

                        if (!j) {
                            a(a, a_3);
                        } else {
                            a(a_3, a);
                        }

                        a_6 = a_3.a();
                    }
                } else {
                    if (a_6 != null) {
                        if (!a_6.commit()) {
                            result = false;
                        }
                    }
                }
            }

            if (status.equals(Environment.MEDIA_MOUNTED)
                    || (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && a_3 != null)) {
                try {
                    if (a_7 != null) {
                        a_3 = a_7.a(this.e, Context.MODE_PRIVATE);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        return result;
    }

    public String getString(String key) {
        b();

        String ret = "";

        if (a != null) {
            ret = a.getString(key, "");
            if (!i.a(ret)) {
                return ret;
            }
        }

        if (a_3 != null) {
            ret = a_3.getString(key, "");
        }

        return ret;
    }
}
