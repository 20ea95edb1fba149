package com.facebook.imagepipeline.l;

import android.net.Uri;

/**
 * Stand-in for the image pipeline's request builder (no registry serves it): a request for a
 * drawable resource by id or for a URI's image; a() builds it.
 */
public final class b_2 {
	public Uri uri;
	public int resId;

	public static b_2 a(Uri uri) {
		b_2 request = new b_2();
		request.uri = uri;
		return request;
	}

	public static b_2 a(int resId) {
		b_2 request = new b_2();
		request.resId = resId;
		return request;
	}

	public b_2 a() {
		return this;
	}
}
