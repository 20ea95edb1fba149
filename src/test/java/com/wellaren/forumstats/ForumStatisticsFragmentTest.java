/*
 * Drives the statistics screen for module 2 against the local forum server. The forum gives counts
 * only to a signed-in session and refuses a guest with a message, while a stopped server makes the
 * load fail outright. Each case waits for the load, then checks whether the card or the empty view
 * is shown.
 */
package com.wellaren.forumstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.mondo.inter.R;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.ForumAccount;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest extends ForumTestCase {

	private Activity start() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(ForumStatisticsActivity.class,
				new Intent().putExtra("ARG_MODULE_ID", 2L)).setup().get();
		waitForLoad(activity);
		return activity;
	}

	@Test
	public void memberSeesTheForumsCountsInTheDarkLayoutAndATapToastsTheValue() throws Exception {
		app.configManager.config.PrimaryBgColor = "DARK";
		// Logs in directly on the session store, so the screen starts in a signed-in session
		// without stored credentials.
		app.forumSessionStore.login("alice", "wonderland");
		Activity activity = start();
		CardViewNative card = (CardViewNative) activity.findViewById(R.id.card_statistics_stats);
		assertEquals(Arrays.asList("Threads", "Posts", "Members", "Active members", "Online", "Guests online"), rowLabels(card));
		String[] values = {"2", "4", "3", "2", "1", "0"};
		for (int i = 0; i < values.length; i++) {
			// i + 1 skips the header child; the expected values follow the same order as the
			// labels.
			assertEquals(values[i], ((TextView) card.getChildAt(i + 1).findViewById(R.id.row_value)).getText().toString());
		}
		assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
		assertEquals(app.getResources().getColor(R.color.theme_dark_title), headerTitle(card).getCurrentTextColor());
		ForumAccount account = app.forumSessionStore.getAccount(2);
		// The load also keeps the counts on module 2's account.
		assertEquals(Integer.valueOf(4), account.statsData.totalPosts);

		row(card, "Posts").performClick();
		assertEquals("4", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_refresh_white_24dp,
				shadowOf(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
	}

	@Test
	public void aGuestRefusedByTheForumSeesTheEmptyViewAndItsMessage() throws Exception {
		Activity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
		// The forum's own refusal message reaches the toast unchanged.
		assertEquals("Only members may see the statistics.", ShadowToast.getTextOfLatestToast());
		assertEquals(0xFF212121, ((TextView) activity.findViewById(R.id.empty)).getCurrentTextColor());
	}

	@Test
	public void refreshAndResult111Reload() throws Exception {
		Activity activity = start();
		// Signing in after the first load shows that refresh asks the forum again instead of
		// reusing the guest answer.
		app.forumSessionStore.login("alice", "wonderland");
		shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.menu_refresh, 0);
		waitForLoad(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.card_statistics_stats).getVisibility());

		// With the server stopped the reload fails, so a visible empty view proves that code 111
		// started a new load.
		forum.stop(0);
		((AppCompatActivity) activity).getSupportFragmentManager().getFragments().get(0).onActivityResult(111, Activity.RESULT_OK, null);
		waitForLoad(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void aStoppedForumShowsTheEmptyViewWithoutAToast() throws Exception {
		// A failed connection brings no forum message, so unlike the refusal case no toast
		// appears.
		forum.stop(0);
		Activity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		assertNull(ShadowToast.getLatestToast());
	}
}
