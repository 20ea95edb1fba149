package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

/**
 * Stand-in for the image pipeline's controller builder (no registry serves it): c() gives the
 * controller, which names the request that a SimpleDraweeView shows.
 */
public final class c_2 {
	public b_2 request;

	public c_2 a(b_2 request) {
		this.request = request;
		return this;
	}

	/** Whether animations play: the stand-in shows still images only. */
	public c_2 a(boolean autoPlayAnimations) {
		return this;
	}

	/** The controller this one replaces: the stand-in keeps nothing of it. */
	public c_2 a(c_2 oldController) {
		return this;
	}

	public c_2 c() {
		return this;
	}
}
