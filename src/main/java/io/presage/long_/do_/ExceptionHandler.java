/*
 * Records uncaught exceptions as text files in the app-private "stacktraces" directory, and on a
 * later registration parses those files into StackReport chains, hands them to a ReportSender and
 * deletes them. register must run first: on the calling thread it lists and transmits leftover
 * files, then on a new thread it installs an ExceptionHandler as the default uncaught handler
 * unless one already is. uncaughtException writes exactly the line layout that transmitStacks
 * reads back (marker, model, release, type, thread, message, frames, cause sections), then passes
 * the exception to the handler it replaced. register and transmitStacks share the static
 * stackFiles listing.
 */
package io.presage.long_.do_;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import io.presage.long_.SdkLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * The Class ExceptionHandler.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * The Constant TAG.
     */
    private static final String TAG = "ExceptionHandler";

    /**
     * The Constant STACK_PATH.
     */
    private static final String STACK_PATH = "stacktraces";

    /**
     * The Constant MAX_FILE.
     */
    private static final int MAX_FILE = 20;

    /**
     * The Constant VERSION1.
     */
    private static final String VERSION1 = "VERSION1";

    /**
     * The Constant CHAR_SEPARATOR.
     */
    private static final String CHAR_SEPARATOR = ",";

    /**
     * The Constant CHAR_RETOUR.
     */
    private static final String CHAR_RETOUR = "\n";

    /**
     * The Constant CAUSED_BY.
     */
    private static final String CAUSED_BY = "===CAUSED_BY===";

    /**
     * The Constant STACKTRACE_SUFFIXE.
     */
    private static final String STACKTRACE_SUFFIXE = ".stacktrace";

    /**
     * STACKFILES of EXCEPTION.
     */
    private static String[] stackFiles;

    /**
     * The Default handler.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * prefix stacktrace.
     */
    private final String stackPrefix;

    /**
     * Stackfile path.
     */
    private final String stackDir;

    /**
     * debug.
     */
    private final boolean debug;

    /**
     * Install.
     *
     * @param context the context
     *
     * @return true, if successful
     */
    public static boolean install(final Context context)
    {
        // Uses CrashReportSender with debug off and returns whatever register returns.
        return register(context, new CrashReportSender(context), false);
    }

    /**
     * Register.
     *
     * @param context  the context
     * @param reporter the reporter
     * @param debug    the debug
     *
     * @return true, if successful
     */
    public static boolean register(final Context context, final ReportSender reporter, final boolean debug)
    {
        try
        {
            // getDir creates the private directory when it is missing, so the listing below has a
            // directory to read.
            final String stacktracePath = context.getDir(STACK_PATH, Context.MODE_PRIVATE).getAbsolutePath();

            PackageInfo packageInfo = null;
            try
            {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }
            catch (final PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
                // A missing package ends registration before any transmitting or handler
                // installation, returning false.
                return false;
            }

            final String versionName = packageInfo.versionName;

            // Clearing the cache forces a fresh directory listing; the transmitStacks call right
            // after reuses that same array.
            stackFiles = null;
            // True when crash files from an earlier run exist; it is computed before
            // transmitStacks deletes them.
            boolean rt = listStackFiles(stacktracePath).length > 0;

            // File reading and parsing happen synchronously on the caller's thread; only the
            // sending is left to the reporter.
            transmitStacks(stacktracePath, reporter, context, debug, packageInfo.packageName);

            // start the new Thread
            new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();

                        if (debug && currentHandler != null)
                        {
                            String.format("current handler class=%s", currentHandler.getClass().getName());
                        }

                        // Skipping an existing ExceptionHandler keeps repeated register calls from
                        // chaining handlers; the replaced handler is kept so crashes still reach
                        // it.
                        if (!(currentHandler instanceof ExceptionHandler))
                        {
                            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(currentHandler, versionName, stacktracePath, debug));
                        }
                    }
                    catch (final OutOfMemoryError e)
                    {
                        SdkLogger.logError(TAG, "register", e);
                    }
                    catch (final Exception e)
                    {
                        SdkLogger.logError(TAG, "register", e);
                    }
                }
            }.start();

            return rt;
        }
        catch (final OutOfMemoryError e)
        {
            SdkLogger.logError(TAG, "register", e);
        }
        catch (final Exception e)
        {
            SdkLogger.logError(TAG, "register", e);
        }

        return false;
    }

    /**
     * List stack files.
     *
     * @param path the path
     *
     * @return the string[]
     */
    private static String[] listStackFiles(final String path)
    {
        // The listing is stored statically and returned on later calls until register clears it.
        if (stackFiles != null)
        {
            return stackFiles;
        }

        // mkdirs lets the listing succeed on a first run; list() returns null when the path cannot
        // be listed, and that is replaced by an empty array so callers can read length.
        final File dir = new File(path + "/");
        dir.mkdirs();
        stackFiles = dir.list();

        if (stackFiles == null)
        {
            stackFiles = new String[0];
        }

        return stackFiles;
    }

    /**
     * Transmit stacks.
     *
     * @param path        the path
     * @param reporter    the reporter
     * @param context     the context
     * @param debug       the debug
     * @param packageName the package name
     */
    private static void transmitStacks(final String path, final ReportSender reporter, final Context context, final boolean debug, final String packageName)
    {

        BufferedReader reader = null;
        ArrayList<StackReport> stackReports;

        try
        {
            final String[] list = listStackFiles(path);

            // Each file yields at most one root StackReport, with its causes linked through
            // setCause.
            if (list != null && list.length > 0)
            {
                final int listLength = list.length;

                if (debug)
                {
                    String.format("Found %d stacktrace(s)", listLength);
                }

                stackReports = new ArrayList<StackReport>(listLength);

                for (int i = 0; i < listLength; i++)
                {

                    final String filePath = path + "/" + list[i];

                    // File names follow <prefix>-<index>.stacktrace, so the version is everything
                    // before the last '-'. For example, "1.2-3.stacktrace" gives "1.2", and in
                    // debug "DEBUG-1.2-0.stacktrace" gives "DEBUG-1.2".
                    String version = list[i].substring(0, list[i].lastIndexOf('-'));

                    if (debug)
                    {
                        String.format("Stacktrace in file '%s' belongs to version %s", filePath, version);
                    }

                    reader = new BufferedReader(new FileReader(filePath));

                    String line = null;

                    StackReport stackReport = null;
                    StackReport curStackReport = null;
                    boolean isStackTraceLine = false;
                    boolean isCausedByLine = false;
                    String phoneModel = null;
                    String androidVersion = null;
                    String stackTraceType = null;
                    String threadName = null;
                    String reason = null;

                    try
                    {
                        while ((line = reader.readLine()) != null)
                        {
                            // Lines before the VERSION1 marker are skipped. After it, each line
                            // fills the first header field still null, in the order model,
                            // release, type, thread, message. Later lines are cause markers or
                            // frames.
                            if (!isStackTraceLine)
                            {
                                isStackTraceLine = VERSION1.equals(line);
                            }
                            else if (isStackTraceLine)
                            {
                                if (phoneModel == null)
                                {
                                    phoneModel = line;
                                }
                                else if (androidVersion == null)
                                {
                                    androidVersion = line;
                                }
                                else if (stackTraceType == null)
                                {
                                    stackTraceType = line;
                                }
                                else if (threadName == null)
                                {
                                    threadName = line;
                                }
                                else if (reason == null)
                                {
                                    reason = line;
                                }
                                else if (TextUtils.equals(CAUSED_BY, line))
                                {
                                    // the cause brings its own exception type and message lines
                                    stackTraceType = null;
                                    reason = null;
                                    // The cause report is not created here but at its first frame,
                                    // so the type and message lines that follow the marker fill
                                    // the reset fields first.
                                    isCausedByLine = true;
                                }
                                else
                                {
                                    // The first frame creates the root report from the header
                                    // fields; stackReport keeps the root while curStackReport
                                    // moves down the cause chain.
                                    if (curStackReport == null)
                                    {
                                        stackReport = new StackReport(version, phoneModel, androidVersion, stackTraceType, threadName, reason, new ArrayList<StackTraceElement>());
                                        curStackReport = stackReport;
                                    }

                                    if (isCausedByLine)
                                    {
                                        StackReport cbStackReport = new StackReport(version, phoneModel, androidVersion, stackTraceType, threadName, reason, new ArrayList<StackTraceElement>());
                                        curStackReport.setCause(cbStackReport);
                                        isCausedByLine = false;
                                        curStackReport = cbStackReport;
                                    }
                                    // Frame lines are class,method,file,line. Fewer than four
                                    // fields or a non-numeric line throws to the outer catches,
                                    // which abandon every file: nothing is sent, but the files are
                                    // still deleted.
                                    final String[] values = line.split(CHAR_SEPARATOR);

                                    final String declaringClass = values[0];
                                    final String methodName = values[1];
                                    final String fileName = values[2];
                                    final int lineNumber = Integer.valueOf(values[3]);

                                    final StackTraceElement stackTrace = new StackTraceElement(declaringClass, methodName, fileName, lineNumber);
                                    curStackReport.getStackTrace().add(stackTrace);
                                }
                            }
                        }

                        // stackReport stays null for a file with no frame lines and is added as
                        // is; CrashReportSender skips null entries.
                        stackReports.add(stackReport);
                    }
                    finally
                    {
                        reader.close();
                    }

                    if (debug && stackReport != null)
                    {
                        String.format("Transmitting stack trace: %s", TextUtils.join(CHAR_RETOUR, stackReport.getStackTrace()));
                    }
                }

                // The reports from all files go to the reporter in a single call, after every file
                // has been parsed.
                reporter.sendReports(stackReports, packageName, context);
            }
        }
        catch (final FileNotFoundException e)
        {
            // ignored, the stack files are deleted in any case
        }
        catch (final IOException e)
        {
            // ignored, the stack files are deleted in any case
        }
        catch (final Exception e)
        {
            // ignored, the stack files are deleted in any case
        }
        finally
        {
            try
            {
                // Runs whether parsing succeeded or not, so each crash file is offered at most
                // once; a null listing makes the loop throw, and that is caught below.
                for (final File file : new File(path + "/").listFiles())
                {
                    if (debug)
                    {
                        String.format("Deleting stack at: %s", file.getAbsolutePath());
                    }

                    file.delete();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Instantiates a new exception handler.
     *
     * @param defaultHandler the default handler
     * @param stackPrefix    the stack prefix
     * @param stackDir       the stack dir
     * @param debug          the debug
     */
    public ExceptionHandler(final Thread.UncaughtExceptionHandler defaultHandler, final String stackPrefix, final String stackDir, final boolean debug)
    {
        super();

        this.defaultHandler = defaultHandler;
        this.stackDir = stackDir;
        this.debug = debug;
        // The debug prefix makes debug files carry the version "DEBUG-<version>" when they are
        // read back.
        if (this.debug)
        {
            this.stackPrefix = "" + "DEBUG" + "-" + stackPrefix;
        }
        else
        {
            this.stackPrefix = stackPrefix;
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
     */
    @Override
    public void uncaughtException(final Thread thread, final Throwable exception)
    {
        PrintWriter logWriter = null;
        try
        {
            // If the directory cannot be listed, list is null; the resulting exception is
            // swallowed by the catch, and only the delegation at the end runs.
            final File stackDir = new File(this.stackDir);
            final String list[] = stackDir.list();
            final int count = list.length;

            // Writing stops once more than MAX_FILE files exist. For example, with 20 files a 21st
            // is still written, but with 21 files the exception goes straight to the previous
            // handler.
            if (count > MAX_FILE)
            {
                if (defaultHandler != null)
                {
                    defaultHandler.uncaughtException(thread, exception);
                }

                return;
            }

            // Looking for a filename
            int index = 0;
            String filename;
            String suffix;
            File reportFile;

            // Probes indices 0, 1, 2 and so on until a name is free; for example, with
            // "1.2-0.stacktrace" and "1.2-1.stacktrace" present it writes "1.2-2.stacktrace".
            do
            {
                suffix = "" + "-" + Integer.toString(index++);
                filename = this.stackPrefix + suffix;
                reportFile = new File(this.stackDir + "/" + filename + STACKTRACE_SUFFIXE);
            }
            while (reportFile.exists());

            if (debug)
            {
                String.format("Writing unhandled exception to: %s", reportFile.getAbsolutePath());
            }

            final FileOutputStream fos = new FileOutputStream(reportFile);

            logWriter = new PrintWriter(new OutputStreamWriter(fos));
            // The order of these header lines must match the null-field filling in transmitStacks:
            // marker, model, release, type, thread name.
            logWriter.println(VERSION1);

            logWriter.print(Build.MODEL);
            logWriter.print(CHAR_RETOUR);

            logWriter.print(Build.VERSION.RELEASE);
            logWriter.print(CHAR_RETOUR);

            logWriter.print(exception.getClass().getCanonicalName());
            logWriter.print(CHAR_RETOUR);

            logWriter.println(thread.getName());

            Throwable cause = exception;

            do
            {
                if (Runtime.getRuntime() == null)
                {
                    // Carriage returns and newlines become spaces so the message takes exactly one
                    // line, which the parser stores as the reason; String.valueOf writes a null
                    // message as "null".
                    logWriter.println("" + cause.getClass().getName() + " : " + String.valueOf(cause.getMessage()).replace('\r', ' ').replace('\n', ' '));
                }
                else
                {
                    logWriter.println("" + cause.getClass().getName() + " : " + String.valueOf(cause.getMessage()).replace('\r', ' ').replace('\n', ' ') + " : Free[" + Runtime.getRuntime().freeMemory() + "] Total[" + Runtime.getRuntime().totalMemory() + "] Max[" + Runtime.getRuntime().maxMemory() + "]");
                }

                // Print stacktrace
                for (final StackTraceElement element : cause.getStackTrace())
                {
                    // Frames are comma-joined in the class, method, file, line order that
                    // transmitStacks splits and indexes.
                    final String line = TextUtils.join(CHAR_SEPARATOR,
                            new String[] { element.getClassName(), element.getMethodName(), element.getFileName(), String.valueOf(element.getLineNumber()) });

                    logWriter.println(line);
                }

                cause = cause.getCause();

                if (cause != null)
                {
                    // Each cause section starts with the marker and the cause type, then the next
                    // loop pass writes its message and frames; this matches the parser resetting
                    // type and reason at the marker.
                    logWriter.println(CAUSED_BY);

                    logWriter.println(cause.getClass().getCanonicalName());
                }

                logWriter.flush();
            }
            while (cause != null);

            // The flushes inside the loop have pushed the text into the stream, so sync can force
            // it to storage before the process goes down.
            fos.getFD().sync();
            logWriter.close();
        }
        catch (final Exception e)
        {
            // ignore
        }
        finally
        {
            // Closing again covers writes that threw midway.
            if (logWriter != null)
            {
                try
                {
                    logWriter.close();
                }
                catch (final Exception e)
                {
                }
            }
        }

        // Delegation runs on every path except the early return, which has already delegated; with
        // no previous handler nothing further happens.
        if (defaultHandler != null)
        {
            defaultHandler.uncaughtException(thread, exception);
        }
    }
}
