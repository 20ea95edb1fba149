package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.a.a.c_2;
import com.facebook.imagepipeline.l.b_2;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the image pipeline's image view (no registry serves it): shows the drawable
 * resource or the URI's image that its controller's request names; a URI's image is fetched off
 * the UI thread.
 */
public class SimpleDraweeView extends ImageView {
	private c_2 controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public c_2 getController() {
		return controller;
	}

	public void setController(c_2 controller) {
		this.controller = controller;
		final b_2 request = controller.request;
		if (request.uri == null) {
			setImageResource(request.resId);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(request.uri.toString()).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					post(new Runnable() {
						@Override
						public void run() {
							setImageBitmap(bitmap);
						}
					});
				} catch (Exception ex) {
					Log.w("SimpleDraweeView", ex);
				}
			}
		}).start();
	}
}
