/*
 * Shows a remote image in an ImageView. A bitmap fetched before is set at once from a process-wide
 * cache. Otherwise a new thread downloads and decodes it, caches it and posts it to the main
 * thread.
 */
package sdei.Taxi.Tracker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads an image off the main thread and shows it in an ImageView; images already fetched are kept in memory.
 */
public class ImageLoader {
	/**
	 * Static, so every loader shares it; keys are the exact URL strings and nothing here removes
	 * entries.
	 */
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					final Bitmap bitmap;
					try {
						InputStream in = conn.getInputStream();
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					} finally {
						conn.disconnect();
					}
					// decodeStream gives null for data it cannot decode; then nothing is cached
					// and the view keeps its current image.
					if (bitmap != null) {
						cache.put(url, bitmap);
						// Views may only be touched on the main thread, hence the post through the
						// main-looper handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					Log.e("ImageLoader", "image not loaded: " + e.getMessage());
				}
			}
		}).start();
	}
}
