/*
 * Runs MYZSApplication.onCreate a second time and takes the default uncaught-exception handler it
 * leaves installed. It empties the crash folder and passes that handler a RuntimeException. It
 * then expects exactly one file in Constants.PIC_CRASH whose UTF-8 text contains the exception
 * message.
 */
package com.fenvolio.myzs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvolio.myzs.content.Constants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** The handler that MYZSApplication.onCreate installed, after a second start in the same process, writes one crash log. */
    @Test
    public void crashThroughTheAppsHandlerWritesOneLog() throws Exception {
        ((MYZSApplication) RuntimeEnvironment.getApplication()).onCreate();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);
        // Files left by earlier runs are deleted first, which is what lets the count below be
        // exactly 1. listFiles returns null when the folder does not exist, hence the null check
        // inside the loop condition.
        File dir = new File(Constants.PIC_CRASH);
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // The handler is called directly on the test thread, so the checks below are only reached
        // if it returns after writing the log.
        installed.uncaughtException(Thread.currentThread(), new RuntimeException("boom-in-test"));

        File[] logs = dir.listFiles();
        // If the handler never created the folder, logs is null and this line fails with a
        // NullPointerException rather than an assertion error.
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("boom-in-test"));
    }
}
