/*
 * Runs the two file services the way the system would and checks their effects on disk and in each
 * call's stored file path. The `encrypt` helper starts `EncryptService` with `path` and `callid`
 * extras. The `path` helper reads back the file path of a call's first edit-note entry. The
 * decrypt test uses `encrypt` to produce its input, so it depends on `EncryptService` working.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.Intent;

import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.CallType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * JUnit makes a new instance for each test, so `now` is fixed once per test.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    /** Job 17: EncryptService writes the .dat beside the recording, removes the original and points that call at it. */
    @Test
    public void encryptServiceReplacesRecordingWithDat() throws Exception {
        byte[] sound = AppFixture.sound(2500);
        File plain = AppFixture.recording("ann.mp3", sound);
        // Ann's call is the one encrypted. Bob's call and file act as a control that must come out
        // unchanged.
        long ann = AppFixture.addCall("5801", "Ann", now, 60, CallType.INCOMING, false, plain);
        File other = AppFixture.recording("bob.mp3", AppFixture.sound(10));
        long bob = AppFixture.addCall("5802", "Bob", now - 1, 60, CallType.INCOMING, true, other);

        encrypt(plain, ann);
        File dat = new File(plain.getParentFile(), "ann.dat");
        assertFalse(plain.exists());
        // The `.dat` is expected to be 4 bytes longer than the 2500-byte input.
        assertEquals(2504, dat.length());
        // The first 2500 bytes of the `.dat` must differ from the input, so a copy with bytes
        // merely appended would fail.
        assertFalse(Arrays.equals(sound, Arrays.copyOf(Files.readAllBytes(dat.toPath()), sound.length)));
        assertEquals(dat.getAbsolutePath(), path(ann));
        assertEquals(other.getAbsolutePath(), path(bob));
        assertTrue(other.exists());
    }

    /** Job 18: InappDecryptService turns every .dat in the app folder and its sub-folders back into the original .mp3. */
    @Test
    public void decryptServiceRestoresEveryRecording() throws Exception {
        // The two inputs have different sizes, one at the top of the folder and one nested, so
        // both are checked byte for byte.
        byte[] first = AppFixture.sound(1029);
        byte[] second = AppFixture.sound(4096);
        File top = AppFixture.recording("ann.mp3", first);
        // The `old` sub-folder is created beside the top recording before the nested recording is
        // placed in it.
        new File(top.getParentFile(), "old").mkdir();
        File nested = AppFixture.recording("old/bob.mp3", second);
        long ann = AppFixture.addCall("5811", "Ann", now, 60, CallType.INCOMING, false, top);
        long bob = AppFixture.addCall("5812", "Bob", now - 1, 60, CallType.OUTGOING, true, nested);
        encrypt(top, ann);
        encrypt(nested, bob);

        // The intent carries no extras, since the service is expected to find the `.dat` files
        // itself. The assertions follow with no looper idling, so the work must be done by the
        // time `startCommand` returns.
        Robolectric.buildService(InappDecryptService.class, new Intent()).create().startCommand(0, 1);
        assertArrayEquals(first, Files.readAllBytes(top.toPath()));
        assertArrayEquals(second, Files.readAllBytes(nested.toPath()));
        assertFalse(new File(top.getParentFile(), "ann.dat").exists());
        assertFalse(new File(nested.getParentFile(), "bob.dat").exists());
        assertEquals(top.getAbsolutePath(), path(ann));
        assertEquals(nested.getAbsolutePath(), path(bob));
    }

    private static void encrypt(File recording, long id) {
        Intent intent = new Intent(AppFixture.app(), EncryptService.class)
                .putExtra("path", recording.getAbsolutePath()).putExtra("callid", "" + id);
        Robolectric.buildService(EncryptService.class, intent).create().startCommand(0, 1);
    }

    private static String path(long id) {
        // `get(0)` takes the first entry returned for the call id.
        return DBManager.getInstance().getEditNote(id).get(0).getFilePath();
    }
}
