/*
 * POSTs a request body to one of several configured hosts, retrying up to three times and moving
 * to the next host after each retryable failure. It also URL-encodes strings as UTF-8, with a
 * small cache.
 */
package app.common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class RequestSender
{

	/**
	 * Keeps entries in insertion order and drops the oldest once more than 100 are held. Access is
	 * guarded by urlEncode's class lock.
	 */
	private static final Map<String, String> urlEncodeCache = new LinkedHashMap<String, String>()
	{
        @Override
        protected final boolean removeEldestEntry(final Map.Entry<String, String> eldest)
        {
            return size() > 100;
        }
    };

	public static synchronized String urlEncode(final String string)
	{
		// A null input encodes to the literal text "null".
		if(string == null)
			return "null";
		String val = urlEncodeCache.get(string);
		if(val == null)
		{
			try
			{
				val = URLEncoder.encode(string, "UTF-8");
			}
			catch(UnsupportedEncodingException ex)
			{
				throw new RuntimeException(ex);
			}
			urlEncodeCache.put(string, val);
		}
		return val;
	}

	/**
	 * -1 means no host has been chosen yet. The first request picks a random host, and later
	 * requests keep using it until a failure rotates it.
	 */
	private int hostIndex = -1;
	private final ServerConfig hostProvider;

	public RequestSender(final ServerConfig hostProvider)
	{
		this.hostProvider = hostProvider;
	}

	private synchronized String pickHost(final List<String> hosts, final String requestPath)
	{
		// A new random pick also happens when the host list has shrunk below the stored index. An
		// empty host list makes nextInt throw IllegalArgumentException.
		if(hostIndex < 0 || hostIndex >= hosts.size())
			hostIndex = new Random().nextInt(hosts.size());
		return hosts.get(hostIndex) + requestPath;
	}

	private synchronized void rotateHost(final int hostCount)
	{
		// With 3 hosts, index 2 wraps to 0.
		hostIndex = (hostIndex + 1) % hostCount;
	}

	public final byte[] post(final String requestPath, final byte[] body)
		throws IOException
	{
		final List<String> hosts = hostProvider.getUrls();
		IOException lastException = null;

		// 200 returns the body and 204 returns null. Any other status below 500 stops retrying
		// without rotating. A 5xx status or an IOException rotates to the next host and tries
		// again. After three failures the last exception is thrown.
		for(int tries = 0; tries < 3; tries++)
		{
			final String url = pickHost(hosts, requestPath);
			try
			{
				final HttpClient client = HttpClient.getInstance();
				if(body == null)
					throw new IOException("Body can't be null for POST request.");
				HttpClient.HttpResponse response = client.request(url, body, true);

				if(response.statusCode == 200)
					return response.body;

				if(response.statusCode == 204)
					return null;

				lastException = new IOException("bad response " + response.statusCode);
				if(response.statusCode < 500)
					break;
			}
			catch(final IOException e)
			{
				lastException = e;
			}
			rotateHost(hosts.size());
		}

		throw lastException;
	}

}
