package com.fenvolio.myzs.app;

import static org.junit.Assert.assertSame;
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

    @Test
    public void crashIsWrittenToTheCrashFolderThenPassedOn() throws Exception {
        final Throwable[] passed = new Throwable[1];
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passed[0] = e;
            }
        });
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
        RuntimeException crash = new RuntimeException("boom-in-test");
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, passed[0]);
        boolean written = false;
        for (File f : new File(Constants.PIC_CRASH).listFiles()) {
            written |= new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("boom-in-test");
        }
        assertTrue(written);
    }
}
