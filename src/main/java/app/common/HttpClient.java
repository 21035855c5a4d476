/*
 * Sends one HTTP request and returns its status code and whole response body. With no body the
 * request is a GET; with a body it is a fixed-length POST whose Content-Type follows the binary
 * flag.
 */
package app.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests: a GET without a body, a POST with one.
 */
public final class HttpClient
{
	public static final class HttpResponse
	{
		public final int statusCode;
		public final byte[] body;

		HttpResponse(final int statusCode, final byte[] body)
		{
			this.statusCode = statusCode;
			this.body = body;
		}
	}

	private static final HttpClient instance = new HttpClient();

	public static HttpClient getInstance()
	{
		return instance;
	}

	/**
	 * @param binary true when the body is a protobuf message rather than text
	 */
	public final HttpResponse request(final String url, final byte[] body, final boolean binary) throws IOException
	{
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(30000);
			// A null body keeps the default GET, while an empty array still sends a POST of length
			// 0.
			if(body != null)
			{
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", binary ? "application/x-protobuf" : "text/plain");
				connection.setFixedLengthStreamingMode(body.length);
				final OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			final int status = connection.getResponseCode();
			// For status 400 and above the error stream is read, so the caller gets the server's
			// error body instead of an IOException. When there is no stream, the body is empty.
			final InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			if(in == null)
				return new HttpResponse(status, new byte[0]);
			try
			{
				return new HttpResponse(status, IoUtils.readBytes(in));
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			// The connection is disconnected on every path, including when an IOException
			// propagates to the caller.
			connection.disconnect();
		}
	}
}
