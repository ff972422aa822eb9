/*
 * Sets a decoded resource bitmap on an ImageView and later releases it.
 */
package com.quadalor.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ViewUtil {
	public static void setBigImage(Context context, ImageView view, int resId) {
		view.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), resId));
	}

	public static void destroyBigImage(ImageView view) {
		Drawable drawable = view.getDrawable();
		// The view is cleared before recycling, so it never draws a recycled bitmap; other
		// drawables are just detached.
		view.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			((BitmapDrawable) drawable).getBitmap().recycle();
		}
	}
}
