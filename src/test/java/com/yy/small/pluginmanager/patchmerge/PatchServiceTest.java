/*
 * Builds a bsdiff patch between two small files and runs it through PatchService and then
 * ResultService, each started by hand from the started-service queue. The callback's answer is
 * stored in patched, and the merged file must equal the new file byte for byte.
 */
package com.yy.small.pluginmanager.patchmerge;

import android.app.Application;
import android.content.Intent;

import io.sigpipe.jbsdiff.ui.FileUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * A plugin patch made by bsdiff from the old plugin file: the patch service merges it into the new
 * file and the result service hands the outcome to the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PatchServiceTest {

    /**
     * Stays null until the callback runs; volatile, so the polling thread sees the callback's
     * write.
     */
    private volatile Boolean patched;

    /** The next service the app started, checked to be of type. */
    private static Intent nextStarted(Application app, Class<?> type) {
        Intent intent;
        // Takes intents off the started-service queue and drops those of other services along the
        // way. It returns null once the queue is empty.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void patchFromTheOldFileGivesTheNewFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File oldFile = new File(app.getFilesDir(), "plugin29-1.apk");
        File newFile = new File(app.getFilesDir(), "plugin29-2.apk");
        File patch = new File(app.getFilesDir(), "plugin29.patch");
        File merged = new File(app.getFilesDir(), "plugin29-merged.apk");
        Files.write(oldFile.toPath(), "plugin 29, version 1: rooms, orders and chat".getBytes(StandardCharsets.UTF_8));
        Files.write(newFile.toPath(), "plugin 29, version 2: rooms, speed orders, chat and gifts".getBytes(StandardCharsets.UTF_8));
        // Builds a binary patch that turns the old file's bytes into the new file's bytes.
        FileUI.diff(oldFile, newFile, patch);

        // Returns true when the patch job is queued, and the callback records whether the merge
        // worked.
        assertTrue(PatchService.startPatch(app, "plugin29", patch.getPath(), oldFile.getPath(), merged.getPath(),
                (ok, id, file) -> patched = ok));
        // Robolectric does not run started services on its own, so the service is built from its
        // intent and given one start command.
        Robolectric.buildService(PatchService.class, nextStarted(app, PatchService.class)).create().startCommand(0, 1);
        Intent[] result = new Intent[1];
        // The result service is started once the merge ends, so the test polls for it. The
        // one-element array carries the intent out of the lambda.
        assertTrue(waitFor(() -> (result[0] = nextStarted(app, ResultService.class)) != null));
        Robolectric.buildService(ResultService.class, result[0]).create().startCommand(0, 1);

        assertTrue(waitFor(() -> patched != null));
        assertEquals(Boolean.TRUE, patched);
        // The merged file must equal the new file byte for byte.
        assertArrayEquals(Files.readAllBytes(newFile.toPath()), Files.readAllBytes(merged.toPath()));
        // The patch file is deleted once it has been applied.
        assertFalse(patch.exists());
    }
}
