/*
 * Installs itself as the process-wide default uncaught exception handler, remembering the one
 * installed before it. init must run with a context before any crash, since uncaughtException
 * reads mContext for the package name. getInstance creates the single instance lazily, with no
 * locking.
 */
package com.fenvolio.myzs.app;

import android.content.Context;

import com.fenvolio.myzs.content.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地异常捕获：未捕获的异常写到 Constants.PIC_CRASH 下的 crash-时间.log，再交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        // Application.onCreate may run again in the same process: never pass on to this handler itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The name has one-second resolution, so two crashes in the same second share a file name,
        // and FileWriter then replaces the earlier log.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        try {
            File dir = new File(Constants.PIC_CRASH);
            // The result of mkdirs is not checked; if the folder is missing, opening the file
            // throws and the catch below only prints it.
            dir.mkdirs();
            PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            pw.println(time + " " + mContext.getPackageName() + " thread " + thread.getName());
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no earlier handler, processing ends here after the log is written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
