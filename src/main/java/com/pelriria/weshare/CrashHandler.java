/*
 * Installs itself as the process-wide default handler for uncaught exceptions. On a crash it
 * gathers the app version and every field of Build into a Properties table, adds the stack trace,
 * and writes one key:value line per entry to a file under external storage. It then hands the
 * exception to the handler that was installed before it. init must run with a context before any
 * crash, since it captures both that previous handler and the context that collectDeviceInfo
 * reads.
 */
package com.pelriria.weshare;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.pelriria.utils.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.Set;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Lives in the singleton, so entries from an earlier report stay and same-named keys are
     * overwritten.
     */
    private Properties reportProperties = new Properties();
    private static String crashMessage = null;

    private CrashHandler() {
    }

    /**
     * Creates the single instance on first call; later calls return the same object.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Collects the device info and writes the crash report to local storage.
     *
     * @param ex the uncaught exception
     * @return true only when there is no exception to handle
     */
    private boolean handleException(Throwable ex) {
        // A false return tells uncaughtException that a report was attempted, so the previous
        // handler should still run.
        if (ex == null) {
            return true;
        }

        collectDeviceInfo(context);
        writeCrashReport(ex);
        return false;
    }

    private String writeCrashReport(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // printStackTrace writes into the StringWriter, and each cause's trace is then appended in
        // turn until getCause returns null.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String stackTrace = writer.toString();
        printWriter.close();
        reportProperties.put("STACK_TRACE", stackTrace);
        AppLogger.logInfo("CrashHandler", "write trace file:" + reportProperties);
        try {
            String reportDir = Environment.getExternalStorageDirectory().getPath();
            File dir = new File(reportDir + "/weshare");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(reportDir + "/weshare/crash.txt");
            // Deleting first makes the file hold only the latest crash; if createNewFile still
            // returns false, nothing is written and the method returns null.
            if (file.exists()) {
                file.delete();
            }
            if (file.createNewFile()) {
                FileOutputStream os = new FileOutputStream(file);
                Set<Object> keys = reportProperties.keySet();
                for (Object key : keys) {
                    os.write((key + ":").getBytes());
                    // Values are all strings, because every put here stores a String, so the cast
                    // and getProperty lookup return the stored text.
                    os.write(reportProperties.getProperty((String) key).getBytes());
                    os.write("\n".getBytes());
                }
                os.flush();
                os.close();
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            // Any I/O or storage failure is logged and the method returns null rather than
            // throwing inside the crash path.
            AppLogger.e("CrashHandler", "an error occured while writing report file..." + e);
        }
        return null;
    }

    /**
     * Saves the handler currently installed before replacing it, so crashes can be chained to it
     * later.
     */
    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

	/*
     * collect the device's information and store them
	 */

    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is recorded as "not set", so the key is present either way.
                String versionName = pi.versionName == null ? "not set"
                        : pi.versionName;
                reportProperties.put("versionName", versionName);
                reportProperties.put("versionCode", "" + pi.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.e("CrashHandler", "Error while collect package info" + e);
        }
		/*
		 * to get device properties, use reflection to read all declared fields'
		 * names and values
		 */
        Field[] fields = Build.class.getDeclaredFields();
        // get(null) reads static fields; a field that cannot be read is logged and skipped, and
        // the loop continues with the rest.
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                reportProperties.put(field.getName(), "" + field.get(null));

            } catch (Exception e) {
                AppLogger.e("CrashHandler", "Error while collect crash info" + e);
            }
        }
    }


	/* 
     * 如果有未知的crash则使用本方法处理
	 */

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        AppLogger.logInfo("CrashHandler", "catch uncaughtException:" + ex);
        ex.printStackTrace();
        // The previous handler is invoked only when a report was attempted and one was saved by
        // init.
        if (!handleException(ex) && defaultHandler != null) {
            AppLogger.logInfo("CrashHandler", "user didn't handle exception");
            // 如果自定义错误处理没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        }
    }

}
