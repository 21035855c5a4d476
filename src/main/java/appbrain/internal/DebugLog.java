package appbrain.internal;

import android.os.SystemClock;

import app.common.AppContext;
import app.common.CrashReporter;
import app.common.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Date;

import scm.proto.PromotedAppsProto;

/**
 * Logs to a file, which gets sent to the server later.
 */
public final class DebugLog {
  /**
   * The log file in the cache directory, created on first use.
   */
  private static File logFile;
  private static volatile boolean logOpened;
  private static volatile boolean logInitialized;
  /**
   * If this is more than 3600000 ms (one hour) in the past, then we should send the log.
   */
  private static volatile long lastOpenTime;

  /**
   * Opens a log file.
   */
  private static void openLog(boolean onlyIfNeeded) {
    if (onlyIfNeeded && logInitialized) {
      return;
    }
    logInitialized = true;
    // If the log file exists, then we reuse it. Otherwise we create it, and write the start time
    // into it.
    if (logFile == null) {
      logFile = new File(AppContext.get().getCacheDir(), "ab_debuglog");
    }
    if (logFile.exists()) {
      try {
        BufferedReader reader =
            new BufferedReader(new InputStreamReader(new FileInputStream(logFile),
                Charset.forName("UTF-8")));
        String timeString;
        try {
          timeString = reader.readLine();
        } finally {
          reader.close();
        }
        lastOpenTime = Long.parseLong(timeString);
        logOpened = true;
        log("Had to reopen (old) output file.");
      } catch (Exception e) {
        CrashReporter.report(e, "Exception opening log file");
        logFile.delete();
      }
    }
    if (!logOpened && !onlyIfNeeded) {
      // We need to create a new log file.
      lastOpenTime = System.currentTimeMillis();
      try {
        appendToFile(Long.toString(lastOpenTime) + "\n");
        logOpened = true;
      } catch (IOException e) {
        CrashReporter.report(e, "Exception writing start timestamp");
        logFile.delete();
        logOpened = false;
      }
    }
  }

  /**
   * Opens the log file, if not already opened.
   */
  public static synchronized void ensureOpen() {
    if (!logOpened) {
      openLog(false);
    }
  }

  /**
   * Logs a string to the file.
   */
  public static synchronized void log(String text) {
    openLog(true);
    if (!logOpened) {
      // Log file could not be opened.
      return;
    }
    try {
      // First the date, then the elapsed realtime in ms, then the text.
      long elapsedRealtime = SystemClock.elapsedRealtime();
      appendToFile(String.format("%s %d -- %s\n", new Date().toString(), elapsedRealtime, text));
      if (System.currentTimeMillis() - lastOpenTime > 3600000L || logFile.length() > 40000) {
        // We should send the app log file.
        uploadLog();
      }
    } catch (Exception e) {
      CrashReporter.report(e, "Exception during logging");
      logFile.delete();
      logOpened = false;
    }
  }

  private static void appendToFile(String content) throws IOException {
    FileOutputStream outputStream = new FileOutputStream(logFile, true);
    try {
      outputStream.write(content.getBytes("UTF-8"));
      outputStream.flush();
    } finally {
      outputStream.close();
    }
  }

  /**
   * Reads out any leftover bytes in the log and uploads them. Deletes file, and closes logging.
   */
  private static synchronized void uploadLog() {
    if (logFile != null) {
      try {
        FileInputStream fileInputStream = new FileInputStream(logFile);
        byte[] bytes;
        try {
          bytes = IoUtils.readBytes(fileInputStream);
        } finally {
          fileInputStream.close();
        }
        AppEventTracker2.getInstance().addEvent("---",
            PromotedAppsProto.AppEventType.INTERNAL_LOG, new String(bytes, "UTF-8"), "", false);
      } catch (Exception e) {
        CrashReporter.report(e, "Exception sending log file");
      }
      logFile.delete();
      logOpened = false;
    }
  }
}
