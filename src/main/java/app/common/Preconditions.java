package app.common;

import android.util.Log;

/**
 * preconditions related helper functions
 *
 */

public final class Preconditions
{
	private static final String TAG = "ae";

	private Preconditions()
	{}

	/**
	 * Ensures the truth of an expression involving one or more parameters to
	 * the calling method.
	 *
	 * @param expression a boolean expression
	 * @param errorMessage the exception message to use if the check fails
	 */
	public static boolean checkArgument(final boolean expression, final String errorMessage)
	{
		// Never throws. The failure is reported and the expression is returned so the caller can
		// branch on it.
		if(expression == false)
			fail(errorMessage);
		return expression;
	}

	/**
	 * Ensures the truth of an expression involving one or more parameters to
	 * the calling method.
	 *
	 * @param expression a boolean expression
	 * @param messageFormat a printf-style message template that will be used to
	 * format the error message.
	 * @param args arguments for <code>messageFormat</code>
	 */
	public static boolean checkArgumentFormat(
		final boolean expression, final String messageFormat, final Object... args)
	{
		if(expression == false)
			fail(format(messageFormat, args));
		return expression;
	}

	/**
	 * Reports that a state is not allowed
	 *
	 * @param errorMessage an error message
	 */
	public static void fail(final String errorMessage)
	{
		// Reports through the log and CrashReporter instead of throwing.
		Preconditions.report(new IllegalStateException(errorMessage));
	}

	/**
	 * @param throwable the exception to report
	 */
	public static void report(final Throwable throwable)
	{
		BuildInfo.isDebug();
		Log.println(Log.WARN, "precondition", throwable.getMessage());
		CrashReporter.report(throwable, "Preconditions warning");
	}

	/**
	 * Warns if the given {@code condition} is not true.
	 */
	public static boolean checkWarn(final boolean condition)
	{
		return checkWarn(condition, null);
	}

	/**
	 * Warns if the given {@code condition} is not true.
	 */
	public static boolean checkWarn(final boolean condition, final String message)
	{
		if(condition == false)
			warn(message);
		return condition;
	}

	public static void warn(final String message)
	{
		new IllegalStateException(message);
		BuildInfo.isDebug();
	}

	public static void warnNow()
	{
		BuildInfo.isDebug();
	}

	/**
	 * A template that does not match its arguments falls back to the raw template, so reporting
	 * itself never throws.
	 */
	private static String format(final String messageFormat, final Object... args)
	{
		try
		{
			return String.format(messageFormat, args);
		}
		catch(RuntimeException ex)
		{
			return messageFormat;
		}
	}

	/**
	 * Unlike the other checks, this one throws on failure.
	 */
	@Deprecated
	public static void check(final boolean expression)
	{
		if(expression == false)
			throw new IllegalStateException((String)null);
	}

}
