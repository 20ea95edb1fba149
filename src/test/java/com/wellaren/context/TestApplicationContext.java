/*
 * Sets the image pipeline up for Robolectric tests; the app's own setup still runs first, so every
 * other field is built as usual.
 */
package com.wellaren.context;

import android.graphics.BitmapFactory;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

/**
 * Robolectric runs this in place of the app's Application. The JVM has no native library folder
 * and can't load the image pipeline's Android libraries, and Robolectric's bitmaps can't be decoded
 * into a reused bitmap, so the pipeline is started again with its native code off and a plain
 * decoder.
 */
public class TestApplicationContext extends ApplicationContext {
	@Override
	public void onCreate() {
		// This has to come before super.onCreate, whose first Fresco.initialize already needs the
		// folder.
		getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
		super.onCreate();
		// The second initialize replaces the first one: every image is decoded by BitmapFactory
		// into a new bitmap, with rotation 0.
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
				.setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(
						BitmapFactory.decodeStream(image.getInputStream()), SimpleBitmapReleaser.getInstance(), quality, 0))
				.experiment().setNativeCodeDisabled(true).build());
	}
}
