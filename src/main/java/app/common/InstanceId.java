/*
 * Provides a per-installation id that is computed once per process and kept in preferences under a
 * fixed key. On first use it prefers an id from the Google Play services instance-id client,
 * prefixed "1:". Otherwise it uses 9 random bytes in URL-safe Base64 without padding, prefixed
 * "2:". Nine bytes encode to exactly 12 characters.
 */
package app.common;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * instanceId is the unique identifier for this app installation.
 *
 */

public final class InstanceId
{
	private static final String logTag = "ab";
	private static final String key = "prefixed_instance_id_key";

	private static final LazyValue<String> instanceId = new LazyValue<String>(new Provider<String>()
	{
		public final String get()
		{
			String id = AppBrainPrefs.getInstance().preferences.get().getString(key, null);

			if(id == null)
			{
				final String gmsId = fetchGmsId();
				if(gmsId != null)
				{
					id = "1:" + gmsId;
				}
				else
				{
					final byte[] bytes = new byte[9];
					new SecureRandom().nextBytes(bytes);
					id = "2:" + Base64.encodeToString(bytes, Base64.URL_SAFE + Base64.NO_PADDING + Base64.NO_WRAP);
				}
				// apply writes in the background. The LazyValue keeps the id in memory, so later
				// calls in this process do not read preferences again.
				AppBrainPrefs.getInstance().preferences.get().edit().putString(key, id).apply();
			}
			return id;
		}
	});

	/**
	 * @return a short string that uniquely identifies this app-installation
	 */
	public static String get()
	{
		return instanceId.get();
	}

	/**
	 * Any Throwable, including a missing Play services library, returns null, which leads to the
	 * random fallback.
	 */
	private static String fetchGmsId()
	{
		try
		{
			final com.google.android.gms.a.a instanceIdClient = com.google.android.gms.a.a.a(AppContext.get());
			if(instanceIdClient.b == null)
				instanceIdClient.b = com.google.android.gms.a.a.a.b(instanceIdClient.c);
			if(instanceIdClient.b == null)
			{
				instanceIdClient.d = System.currentTimeMillis();
				instanceIdClient.b = com.google.android.gms.a.a.a.a(instanceIdClient.c, instanceIdClient.d);
			}
			return com.google.android.gms.a.a.a(instanceIdClient.b);
		}
		catch(final Throwable ignore)
		{
			return null;
		}
	}
}
