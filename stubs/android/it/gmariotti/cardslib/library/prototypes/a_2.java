package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * Stand-in for the card library's card with a list of rows (no registry serves it): w() builds it
 * from its header a(), its set-up b() and its rows c(); d() is the row layout and a(row, view)
 * binds a row.
 */
public abstract class a_2 extends b_2 {
	protected Context v;
	public i header;
	public List<c_2> rows;

	public a_2(Context context) {
		v = context;
	}

	public void w() {
		header = a();
		b();
		rows = c();
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<c_2> c();

	public abstract int d();

	public abstract View a(c_2 row, View convertView);

	/** Whether an empty card shows an empty view: the stand-in has none to show. */
	protected void a(boolean useEmptyView) {
	}

	/** A row; a(listener) sets what a tap on it runs. */
	public abstract static class c_2 {
		public d_2 listener;

		public void a(d_2 listener) {
			this.listener = listener;
		}
	}

	/** A plain row of a card. */
	public static class a_3 extends c_2 {
		public a_3(b_2 card) {
		}
	}

	/** Runs when a row is tapped. */
	public interface d_2 {
		void a(c_2 row);
	}
}
