/*
 * Robolectric tests that drive a c instance and then read its two copies directly: the app
 * preferences named "settings" and the file mivadex/settings under external storage, opened
 * through d and b. External storage is reported mounted before each test, and one test switches it
 * to unmounted before building its store.
 */
package com.ta.utdid2.c.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class cTest {
    private Context context;

    @Before
    public void mountExternalStorage() {
        context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private SharedPreferences internal() {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private b external() {
        // Each call builds a fresh b, so it reads the file as it is now; a missing file gives an
        // empty map and the default "" back.
        return new d(new File(Environment.getExternalStorageDirectory(), "mivadex").getAbsolutePath()).open("settings", Context.MODE_PRIVATE);
    }

    @Test
    public void putAndCommitWritesBothCopies() {
        c store = new c(context, "mivadex", "settings", false, false);
        store.putString("player", "p1");
        assertTrue(store.commit());

        assertEquals("p1", store.getString("player"));
        assertEquals("p1", internal().getString("player", ""));
        assertEquals("p1", external().getString("player", ""));
        // Expects a positive long stored under "t" beside the player value.
        assertTrue(internal().getLong("t", 0) > 0);
    }

    @Test
    public void externalCopyThatWasDeletedIsWrittenBack() {
        c store = new c(context, "mivadex", "settings", false, false);
        store.putString("player", "p1");
        store.commit();
        File file = new File(Environment.getExternalStorageDirectory(), "mivadex/settings");
        // delete returning true also proves that commit had created the file.
        assertTrue(file.delete());

        // Only a read happens between the delete and the check of the file.
        store.getString("player");

        assertEquals("p1", external().getString("player", ""));
    }

    @Test
    public void lostInternalCopyIsBroughtBackByNextStartWithSecondaryTimestamps() {
        c store = new c(context, "mivadex", "settings", false, true);
        store.putString("player", "p1");
        store.commit();
        // Clears the preferences copy directly, past the store.
        internal().edit().clear().commit();

        // The instance is discarded; only what its constructor does matters here.
        new c(context, "mivadex", "settings", false, true);

        assertEquals("p1", internal().getString("player", ""));
        assertTrue(internal().getLong("t2", 0) > 0);
    }

    @Test
    public void removeTakesKeyOutOfBothCopies() {
        c store = new c(context, "mivadex", "settings", false, false);
        store.putString("player", "p1");
        store.commit();

        store.remove("player");
        store.commit();

        assertEquals("", store.getString("player"));
        assertFalse(internal().contains("player"));
        assertEquals("", external().getString("player", ""));
    }

    @Test
    public void internalCopyAloneWorksWithoutExternalStorage() {
        // Set before the store is built, overriding the mounted state from mountExternalStorage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        c store = new c(context, "mivadex", "settings", false, false);
        store.putString("player", "p1");
        assertTrue(store.commit());

        assertEquals("p1", store.getString("player"));
        // The mivadex folder is never created.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "mivadex").exists());
    }

    @Test
    public void emptyKeyAndTimestampKeyAreIgnored() {
        c store = new c(context, "mivadex", "settings", false, true);
        // The empty key and "t" are both put here; the checks below expect neither in the
        // preferences and no "t" in the file.
        store.putString("", "x");
        store.putString("t", "x");
        store.commit();

        assertFalse(internal().contains(""));
        assertFalse(internal().contains("t"));
        assertFalse(external().getAll().containsKey("t"));
    }
}
