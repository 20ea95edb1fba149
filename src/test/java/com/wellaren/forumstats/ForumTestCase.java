/*
 * Base of the screen tests: before each test it starts a forum server from forum.txt and points
 * the app's session store at its port, and after each test it stops the server. The static helpers
 * pump Robolectric's main looper while background loads finish. They read cards by position, with
 * child 0 as the header and each later child as a row.
 */
package com.wellaren.forumstats;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mondo.inter.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.context.ApplicationContext;

import forum.ForumServer;
import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the forum stand-in for each test and points the app's forum client at it. */
public abstract class ForumTestCase {
	protected HttpServer forum;
	protected ApplicationContext app;

	@Before
	public void startForum() throws Exception {
		// The port is read back from the server's address rather than fixed.
		forum = ForumServer.start(0, Paths.get("stubs/server/forum.txt"));
		// This is the same Application object the screens use, so its stores are the ones they
		// read.
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		app.forumSessionStore.serverUrl = "http://localhost:" + forum.getAddress().getPort();
	}

	@After
	public void stopForum() {
		forum.stop(0);
	}

	/** Runs the main looper until condition holds, for ten seconds at most. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Sleeping lets the background thread progress, and idling the looper runs what it posted;
		// 1000 rounds of 10 ms make the ten-second cap.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Waits until the screen's spinner has faded out, which ends a load. */
	static void waitForLoad(Activity activity) throws InterruptedException {
		waitUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
	}

	static List<String> rowLabels(CardViewNative card) {
		List<String> labels = new ArrayList<>();
		for (int i = 1; i < card.getChildCount(); i++) {
			labels.add(((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText().toString());
		}
		return labels;
	}

	static View row(CardViewNative card, String label) {
		// indexOf gives -1 for an unknown label, which lands on child 0, the header.
		return card.getChildAt(1 + rowLabels(card).indexOf(label));
	}

	/**
	 * Waits until the card's header shows an image that the image pipeline has decoded from uri.
	 * Robolectric's window never turns visible, so the header is told what a shown window tells it.
	 */
	static void waitForAvatar(CardViewNative card, Uri uri) throws InterruptedException {
		SimpleDraweeView avatar = (SimpleDraweeView) card.getChildAt(0).findViewById(R.id.card_header_ico);
		avatar.onVisibilityAggregated(true);
		waitUntil(() -> avatar.getHierarchy().hasImage() && Fresco.getImagePipeline().isInBitmapMemoryCache(uri));
	}

	static TextView headerTitle(CardViewNative card) {
		return (TextView) card.getChildAt(0).findViewById(R.id.card_header_title);
	}
}
