/*
 * Catches uncaught exceptions, writes package and Build details plus the stack trace to a text
 * file on external storage, then hands the exception to the handler installed before. init must
 * run first: it stores the context and the previous default handler and installs this instance.
 * uncaughtException starts a CrashThread running CrashRunnable, which calls collectDeviceInfo and
 * writeCrashLog and then the previous handler; they share the package-private fields context,
 * defaultHandler and errorFilePath.
 */
package com.bw.jwkj.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.ipc.jsj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private CharSequence appName;
    /**
     * Filled by collectDeviceInfo and written first by writeCrashLog, one key=value per line.
     */
    private HashMap<String, String> deviceInfo = new HashMap<>();

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    private String prefix = "";
    private String suffix = "";

    Context context;

    Thread.UncaughtExceptionHandler defaultHandler;

    String errorFilePath;

    private CrashHandler() {

    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Builds the report from device-info lines, then the printed stack trace of the throwable and
     * of each cause in turn. The file is named from a yyyyMMdd_HHmmss stamp plus epoch
     * milliseconds under bwCrashLog; returns its path, or null without writing when storage isn't
     * mounted. IOExceptions propagate.
     */
    String writeCrashLog(Throwable e) throws IOException {
        StringBuffer sb = new StringBuffer();

        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);

        for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        String result = writer.toString();
        Log.e("CrashHandler", "result: " + result);
        sb.append(result);


        long timestamp = System.currentTimeMillis();
        String fileName = ("crash_" + dateFormat.format(new Date()) + "_" + timestamp + ".txt").trim();

        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String rootFilePath = Environment.getExternalStorageDirectory() + "/bwCrashLog";

            File dir = new File(rootFilePath);
            if (!dir.exists()) {
                dir.mkdirs();

            }
            File crashFile = new File(rootFilePath + "/" + fileName);
            if (!crashFile.exists()) {
                crashFile.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(crashFile);
            try {
                fos.write(sb.toString().getBytes());
            } finally {
                fos.close();
            }

            path = rootFilePath + "/" + fileName;
        }

        return path;
    }

    public void init(Context context) {
        this.context = context;
        // Captured before being replaced, so CrashRunnable can pass the crash on to it.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.appName = this.context.getString(R.string.app_name);
    }

    public void collectDeviceInfo(Context context) throws PackageManager.NameNotFoundException,
            IllegalAccessException {
        PackageManager pm = context.getPackageManager();
        // 此处获取异常所发生的packageName的包信息
        PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES);

        if (packageInfo != null) {
            String versionName = packageInfo.versionName == null ? "null"
                    : packageInfo.versionName;

            String versionCode = packageInfo.versionCode + "";

            deviceInfo.put("versionName", versionName);
            deviceInfo.put("versionCode", versionCode);
        }

        // Reads each static field declared by Build via reflection, hence get(null); an exception
        // on any field stops the loop and propagates, leaving later fields out.
        Field[] fields = Build.class.getDeclaredFields();

        for (Field field : fields) {
            field.setAccessible(true);
            deviceInfo.put(field.getName(), field.get(null).toString());
            Log.e("CrashHandler", field.getName() + " : " + field.get(null));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The report is written on a new thread, and the previous handler is called from there
        // afterwards.
        new CrashThread(this, new CrashRunnable(this, thread, throwable)).start();
    }
}
