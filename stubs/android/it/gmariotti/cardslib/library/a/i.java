package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the card library's card header (no registry serves it): its inner layout, its title
 * in A, and a(View), which sets up the inflated inner layout.
 */
public class i {
	public String A;
	public final int innerLayout;

	public i(Context context, int innerLayout) {
		this.innerLayout = innerLayout;
	}

	public void a(View view) {
	}
}
