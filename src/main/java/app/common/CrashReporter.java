/*
 * Records, stores and uploads crash reports. installHandler starts a background upload of any
 * saved .trace files, then puts a CrashHandler in front of the current default handler unless one
 * is already there. On an uncaught exception the handler writes a report built by buildReport to a
 * new .trace file, and a later installHandler call uploads it. report sends a report straight away
 * on its own thread. Every upload goes to the string form of config, and both paths flip each
 * character with XOR 0xFF before it is stored or sent.
 */
package app.common;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Reports on application crashes.
 *
 */
public class CrashReporter {
  private static final String TAG = CrashReporter.class.getSimpleName();
  
  /**
   * Server settings shared by report and uploadTraces; derived once, when the class loads.
   */
  private static final ServerConfig config;

  static {
    // Copies UpdateChecker's server config into a builder and sets fallbackUrl to /trace.xml
    // before building this class's own config.
    ServerConfig.Builder builder = UpdateChecker.config.toBuilder();
    builder.fallbackUrl = "/trace.xml";
    config = builder.build();
  }
  
  /**
   * The instanceof check means a second call neither wraps the handler twice nor starts a second
   * upload of the same trace files.
   */
  static void installHandler() {
    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    if (!(handler instanceof CrashHandler)) {
      Thread upload = new Thread(new Runnable() {
        @Override
        public void run() {
          // Upload failures are swallowed so that a bad network or unreadable file never becomes a
          // crash of its own; files that were not sent stay on disk for the next attempt.
          try {
            uploadTraces();
          } catch (Exception e) {
            // Ignore
          }
        }
      });
      upload.start();
      // The previous default handler is kept so CrashHandler can pass crashes on to it.
      Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(handler));
    }
  }
  
  /**
   * Reports the given Throwable and any additional info to the server.  The network task is
   * performed in a background thread.
   */
  public static void report(final Throwable t, final String info) {
    Thread reportThread = new Thread(new Runnable() {
      @Override public void run() {
        String body = buildReport(t, info);
        try {
          // Each char becomes one byte, XORed with 0xFF and cast to byte, so the array length
          // equals body.length(); this matches how CrashHandler writes trace files.
          byte[] crypt = new byte[body.length()];
          for (int i = 0; i < body.length(); ++i) {
            char c = body.charAt(i);
            crypt[i] = (byte) (c ^ 0xFF);
          }
          HttpClient.getInstance().request(config.toString(), crypt, false);
        } catch (Exception e) {
          // Ignore
        }
      }
    });
    reportThread.start();
  }
  
  /**
   * Builds the report text: the timestamp line, an "app: " line, one "key: value" line per entry
   * of ParamsBuilder.buildParams(), an "info: " line only when info is non-null, and then the
   * stack trace only when t is non-null.
   */
  private static String buildReport(Throwable t, String info) {
    AppProperties props = AppProperties.get();
    long timestamp = System.currentTimeMillis();
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    pw.println(timestamp);
    pw.println("app: " + props.shortPackageName);
    Map<String, String> params = ParamsBuilder.buildParams();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      pw.println(entry.getKey() + ": " + entry.getValue());
    }
    if (info != null) {
      pw.println("info: " + info);
    }
    if (t != null) {
      t.printStackTrace(pw);
    }
    pw.flush();
    return sw.toString();
  }
  
  /**
   * Files are sent exactly as stored, because CrashHandler has already applied the XOR. An
   * IOException from reading or from the request ends the loop, and installHandler's thread
   * ignores it.
   */
  private static void uploadTraces() throws IOException {
    Context context = AppContext.get();
    File dir = context.getFilesDir();
    File[] tracefiles = dir.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String filename) {
        return filename.endsWith(".trace");
      }
    });
    if (tracefiles == null) {
      new StringBuilder("Couldn't read trace files from ").append(dir);
      return;
    }
    if (tracefiles.length == 0) {
      return;
    }
    
    BuildInfo.isDebug();
    for (File f : tracefiles) {
      int len = (int) f.length();
      byte[] body = new byte[len];
      FileInputStream in = new FileInputStream(f);
      int pos = 0;
      // read may return fewer bytes than asked, so this loop keeps reading until len bytes are in
      // or EOF is reached.
      while (pos < len) {
        int n = in.read(body, pos, len - pos);
        if (n == -1) {
          break;
        }
        pos += n;
      }
      in.close();
      HttpClient.HttpResponse response = HttpClient.getInstance().request(config.toString(),
          body, false);
      // Any reply body other than exactly "Ok" keeps the file, so it is sent again on a later
      // upload.
      if (!new String(response.body, "UTF-8").equals("Ok")) {
        continue;
      }
      if (!f.delete()) {
        new StringBuilder("Couldn't delete ").append(f);
      }
    }
  }
  
  private static final class CrashHandler
      implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;
    
    private CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
      this.defaultHandler = defaultHandler;
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
      // Only the exception itself and its direct cause are checked for OutOfMemoryError; a deeper
      // cause is not seen.
      boolean oom = (exception instanceof OutOfMemoryError)
          || (exception.getCause() instanceof OutOfMemoryError);
      String info = oom ? "oom" : null;
      String errorMessage = buildReport(exception, info);
      FileOutputStream stream;
      try {
        Context context = AppContext.get();
        AppProperties props = AppProperties.get();
        // The file name is "<shortPackageName>-<current millis>.trace", so every crash gets its
        // own file, and the name matches the ".trace" filter in uploadTraces.
        String path = context.getFilesDir().getAbsolutePath() + "/"
            + props.shortPackageName + "-" + System.currentTimeMillis() + ".trace";
        stream = new FileOutputStream(path);
        BufferedOutputStream buffered = new BufferedOutputStream(stream, 1024);
        for (int i = 0; i < errorMessage.length(); ++i) {
          char c = errorMessage.charAt(i);
          // write(int) keeps only the low 8 bits, giving the same one-byte-per-char XOR encoding
          // that report uses.
          buffered.write(c ^ 0xFF);
        }
        buffered.flush();
        buffered.close();
      } catch (Exception e) {
        // There's absolutely nothing we can do
      }
      // An out-of-memory crash off the main thread is not passed on: a toast is posted to the main
      // thread and the process exits 2500 ms later. Every other crash goes to the previous
      // handler.
      if (oom && !UiThread.isMainThread()) {
        UiThread.postToMain(new Runnable() {
          @Override public void run() {
              Toast.makeText(AppContext.get(),
                  "Your device ran out of memory. Please try again.", Toast.LENGTH_LONG).show();
          }
        });
        UiThread.postToMainDelayed(new Runnable() {
          @Override public void run() {
            System.exit(0);
          }
        }, 2500);
      } else {
        defaultHandler.uncaughtException(thread, exception);
      }
    }
  }
}
