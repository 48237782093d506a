package com.vison.baselibrary.utils;

import com.vison.baselibrary.base.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): the app's record of what it did.
 * Each line gets the time, is kept in memory for LogListActivity and is appended to
 * files/log_record.txt of the app. Callable from any thread once the application has started.
 */
public class LogRecordUtils {

    private static final List<String> lines = new ArrayList<>();
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public static synchronized void addLog(String line) {
        String entry = TIME.format(new Date()) + " " + line;
        lines.add(entry);
        File file = new File(BaseApplication.getInstance().getFilesDir(), "log_record.txt");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(entry + "\n");
        } catch (IOException e) {
            LogUtils.e("log record", e);
        }
    }

    /** The lines of this run, oldest first. */
    public static synchronized List<String> getLogs() {
        return new ArrayList<>(lines);
    }
}
