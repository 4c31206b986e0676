/*
 * Downloads an image from a URL on a background thread and hands the decoded Bitmap back to the
 * thread that started the loader, where ImageViewLoader sets it on an ImageView. downloadBitmap
 * does the blocking fetch and decode and returns null on any failure. BitmapLoader wraps it in a
 * Thread and delivers through a Handler captured in start().
 */
package com.braleno.sdk.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.braleno.sdk.util.Logger;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class ImageLoader {

	private static final String TAG = "e";

	public static class ImageViewLoader extends BitmapLoader {

		/**
		 * Held weakly so a pending download does not keep the view alive; if the view is collected
		 * before delivery, the bitmap is dropped.
		 */
		private WeakReference<ImageView> imageRef;
		private Runnable onLoaded;

		public ImageViewLoader(final String url, final ImageView imageView, final Runnable onLoaded) {
			super(url);
			this.imageRef = new WeakReference<>(imageView);
			this.onLoaded = onLoaded;
		}

		@Override
		protected void onBitmapLoaded(final Bitmap bitmap) {
			if (bitmap == null) {
				Logger.warn(TAG, "Error assigning bitmap to ImageView: Bitmap is null");
				return;
			}
			final ImageView view = imageRef.get();
			if (view == null) {
				Logger.warn(TAG, "Error assigning bitmap to ImageView: ImageView is null");
				return;
			}
			view.setImageBitmap(bitmap);
			if (onLoaded != null) {
				onLoaded.run();
			}
			// Cleared so the callback runs at most once, even if onBitmapLoaded is called again.
			onLoaded = null;
		}
	}

	public static abstract class BitmapLoader extends Thread {
		private String url;
		private Handler handler;

		public BitmapLoader(final String url) {
			this.url = url;
		}

		@Override
		public synchronized void start() {
			// new Handler() binds to the calling thread's Looper, so start must be called from a
			// thread that has one, such as the main thread; onBitmapLoaded runs there later.
			handler = new Handler();
			super.start();
		}

		@Override
		public void run() {
			// An interrupt before or during the download drops the result, because deliver checks
			// the flag again.
			if (isInterrupted()) return;
			final Bitmap bitmap = downloadBitmap(url);
			deliver(bitmap);
		}

		private void deliver(final Bitmap bitmap) {
			if (isInterrupted()) return;
			// handler is null only when run() is invoked directly rather than through start();
			// delivery then happens synchronously on the caller's thread.
			if (handler == null) {
				onBitmapLoaded(bitmap);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						onBitmapLoaded(bitmap);
					}
				});
			}
		}

		protected abstract void onBitmapLoaded(final Bitmap bitmap);
	}

	public static Bitmap downloadBitmap(final String url) {
		if (url == null || url.length() == 0) {
			Logger.error(TAG, "Image url is empty");
			return null;
		}
		InputStream input = null;
		try {
			input = new URL(url).openStream();
			// decodeStream returns null for data it cannot decode, so callers get null both for
			// bad data and for a failed fetch.
			return BitmapFactory.decodeStream(input);
		} catch (final Exception e) {
			Logger.error(TAG, null, e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (final Exception e) {
				}
			}
		}
		return null;
	}
}
