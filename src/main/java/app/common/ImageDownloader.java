/*
 * Loads images by URL into ImageViews and callbacks, with at most one fetch in flight per URL and
 * a soft memory cache of small decoded bitmaps. doDisplay must run on the UI thread. It answers
 * from the cache, or queues the view and callback under the URL; only the first request for a URL
 * starts a ResourceLoader fetch. onFetched then gives the bitmap to each queued view that is still
 * bound to that URL and to each queued callback, and clears the queues. A failed load caches a
 * shared placeholder, so later requests for that URL fail at once while the entry stays cached.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * utility class to manage downloading images with a common cache for duplicate requests
 *
 */

@SuppressWarnings({"UseOfObsoleteCollectionType"})
public final class ImageDownloader
{
	private static String TAG = "ImageDownloader";
	private static ImageDownloader instance;
	// Holds the views and callbacks waiting on an in-flight fetch, keyed by URL. If a key is
	// present in imageViewsByUrl, the fetch has started, even when its list is empty because the
	// first request passed no view.
	private final Map<String, List<ImageView>> imageViewsByUrl = new HashMap<String, List<ImageView>>();
	private final Map<String, List<Callback<Bitmap>>> callbacksByUrl = new HashMap<String, List<Callback<Bitmap>>>();
	// Records the latest URL requested for each view. A view reused for another URL is rebound
	// here, so a late result for its old URL skips it. Weak keys keep this map from holding views
	// in memory.
	private final Map<ImageView, String> urlByView = new WeakHashMap<ImageView, String>();
	// A 1×1 marker cached for URLs that failed to load. It is recognised by identity, never by its
	// contents.
	private final Bitmap placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
	private Caches2.Cache<String, Bitmap> memoryCache = new Caches2.SoftCache<String, Bitmap>();
	private final ResourceLoader fetcher;
	// The largest bitmap area that gets cached, computed on first use in onFetched; 0 means not
	// computed yet. If dpToPx(160) returned 480, the limit would be 480 × 480 = 230400 pixels.
	private int maxPixels;

	private ImageDownloader()
	{
		this.fetcher = new ResourceLoader();
	}

	public static synchronized ImageDownloader getInstance()
	{
		if(instance == null)
			instance = new ImageDownloader();
		return instance;
	}

	public synchronized void display(final ImageView image, final String url)
	{
		doDisplay(image, url, 0, false, null);
	}

	public synchronized void display(final ImageView image, final String url, final int placeholder)
	{
		doDisplay(image, url, placeholder, false, null);
	}

	public synchronized void displayOrHide(final ImageView image, final String url)
	{
		doDisplay(image, url, 0, true, null);
	}

	public synchronized void display(final ImageView image, final String url, final Callback<Bitmap> callback)
	{
		doDisplay(image, url, 0, false, callback);
	}

	public synchronized void displayOrHide(final ImageView image, final String url, final Callback<Bitmap> callback)
	{
		doDisplay(image, url, 0, true, callback);
	}

	private synchronized void doDisplay(final ImageView image, final String url, final int resourceId,
		final boolean hideImageOnLoadFailed, final Callback<Bitmap> callback)
	{
		if(UiThread.isMainThread() == false)
			throw new IllegalStateException("Call imagedownloader on the UI thread only.");

		// The placeholder resource is shown at once, so the view has content while the fetch runs.
		if(resourceId != 0 && image != null)
		{
			image.setImageResource(resourceId);
			image.setVisibility(View.VISIBLE);
		}
		// The view is bound before the empty-URL check, so even an empty URL detaches the view
		// from any earlier pending fetch.
		if(image != null)
			urlByView.put(image, url);

		// For an empty URL the callback gets null, and the view keeps whatever it showed.
		if(TextUtils.isEmpty(url) == true)
		{
			if(callback != null)
				callback.onResult(null);
			return;
		}

		final Bitmap cachedBitmap = memoryCache.get(url);
		if(cachedBitmap != null)
		{
			if(cachedBitmap != placeholder)
			{
				if(image != null)
				{
					image.setVisibility(View.VISIBLE);
					image.setImageBitmap(cachedBitmap);
				}
				if(callback != null)
					callback.onResult(cachedBitmap);
			}
			else
			{
				if(hideImageOnLoadFailed && image != null)
					image.setVisibility(View.GONE);
				if(callback != null)
					callback.onResult(null);
			}
			// A cache hit finishes the request, so the binding is dropped and no queued fetch will
			// touch this view.
			if(image != null)
				urlByView.remove(image);
			return;
		}

		// Callbacks are queued even when a fetch for this URL is already running, so every caller
		// gets the result.
		if(callback != null)
		{
			List<Callback<Bitmap>> cbl = callbacksByUrl.get(url);
			if(cbl == null)
			{
				cbl = new ArrayList<Callback<Bitmap>>();
				callbacksByUrl.put(url, cbl);
			}
			cbl.add(callback);
		}

		List<ImageView> imageViews = imageViewsByUrl.get(url);
		// A fetch is already in flight: the view joins its queue and no second fetch starts.
		if(imageViews != null)
		{
			if(image != null)
				imageViews.add(image);
			return;
		}

		imageViews = new ArrayList<ImageView>();
		if(image != null)
			imageViews.add(image);
		imageViewsByUrl.put(url, imageViews);


		fetcher.fetch(url, new Callback<ResourceLoader.FetchResult>()
		{
			public final void onResult(final ResourceLoader.FetchResult result)
			{
				// An OutOfMemoryError or any exception while decoding leaves bitmap null, so it
				// takes the same failure path as a missing result.
				Bitmap bitmap = null;
				if(result != null && result.data != null)
				{
					try
					{
						bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(result.data));
					}
					catch(final OutOfMemoryError oom)
					{
						System.gc();
					}
					catch(final Exception e)
					{
						new StringBuilder("Exception fetching ").append(url).append(": ").append(e);
					}
				}
				else
				{
					new StringBuilder("Couldn't fetch ").append(url).append(", null result");
				}

				onFetched(bitmap, url, hideImageOnLoadFailed);
			}
		});
	}

	@SuppressWarnings({"BoxedValueEquality"})
	private synchronized void onFetched(final Bitmap bitmap, final String url, final boolean hideImageOnLoadFailed)
	{
		// On failure the placeholder is cached. Bound views are hidden only if this fetch's first
		// request asked for that, and every callback gets null.
		if(bitmap == null)
		{
			memoryCache.put(url, placeholder);

			final List<ImageView> imageViews = imageViewsByUrl.get(url);
			if(imageViews != null)
			{
				for(ImageView imageView : imageViews)
				{
					//make sure this image is the image we want
					if(imageView != null && url.equals(urlByView.get(imageView)))
					{
						if(hideImageOnLoadFailed)
							imageView.setVisibility(View.GONE);
						urlByView.remove(imageView);
					}
				}
			}

			final List<Callback<Bitmap>> callbacks = callbacksByUrl.get(url);
			if(callbacks != null)
			{
				for(Callback<Bitmap> callback : callbacks)
				{
					// Each callback is guarded, so one that throws does not stop the others or
					// leave the queues uncleared.
					try
					{
						callback.onResult(null);
					}
					catch(final Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			// Removing the queues lets a later request start a new fetch once the cache entry is
			// gone.
			imageViewsByUrl.remove(url);
			callbacksByUrl.remove(url);
			return;
		}

		if(maxPixels == 0)
			maxPixels = DensityUtils.dpToPx(160.0F) * DensityUtils.dpToPx(160.0F);
		// Larger bitmaps are still delivered but not cached, so a later request for the same URL
		// fetches it again.
		if(bitmap.getWidth() * bitmap.getHeight() <= maxPixels)
			memoryCache.put(url, bitmap);

		final List<ImageView> imageViews = imageViewsByUrl.get(url);
		if(imageViews != null)
		{
			for(ImageView imageView : imageViews)
			{
				//make sure this image is the image we want
				if(imageView != null && url.equals(urlByView.get(imageView)) == true)
				{
					urlByView.remove(imageView);
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageBitmap(bitmap);
				}
			}
		}

		final List<Callback<Bitmap>> callbacks = callbacksByUrl.get(url);
		if(callbacks != null)
		{
			for(Callback<Bitmap> callback : callbacks)
			{
				try
				{
					callback.onResult(bitmap);
				}
				catch(final Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		imageViewsByUrl.remove(url);
		callbacksByUrl.remove(url);
	}
}
