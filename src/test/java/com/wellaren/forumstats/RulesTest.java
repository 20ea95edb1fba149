/*
 * Runs under Robolectric so Color and Looper work on the JVM, and checks three rules: ColorUtils
 * picks white or black to stand out against a background, ForumAccount's flags stay false until a
 * config is set and then read true only for the string "1", and BackgroundTask works off the main
 * thread, delivers its result on it, and only then reports FINISHED.
 */
package com.wellaren.forumstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Looper;

import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumConfig;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the screens rest on: icon contrast, the account's flags and the task's status. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void contrastIsWhiteOnDarkAndBlackOnLight() {
		// Two dark inputs must give white and two light ones must give black, so each side is
		// checked at its extreme and with one ordinary color.
		assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.parseColor("#3F51B5")));
		assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.BLACK));
		assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.parseColor("#FFEB3B")));
		assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.WHITE));
	}

	@Test
	public void accountFlagsHoldOnlyForALoadedConfigsOnes() {
		ForumAccount account = new ForumAccount(0);
		assertFalse(account.isGuestSearchAllowed() || account.isMessageSupported() || account.isConversationSupported()
				|| account.isPeopleHidden() || account.isSignedIn());
		account.config = new ForumConfig();
		account.config.guestSearchAllowed = "1";
		account.config.messageSupported = "0";
		account.config.conversationSupported = "1";
		// A value other than "1", even "yes", is expected to read false.
		account.config.peopleHidden = "yes";
		assertTrue(account.isGuestSearchAllowed());
		assertFalse(account.isMessageSupported());
		assertTrue(account.isConversationSupported());
		assertFalse(account.isPeopleHidden());
	}

	@Test
	public void taskRunsOffTheUiThreadAndFinishesAfterItsResultIsDelivered() throws Exception {
		// One-element arrays let the anonymous task's callbacks record their thread and result,
		// since they cannot assign the test's locals.
		final Thread[] threads = new Thread[2];
		final Object[] delivered = new Object[1];
		BackgroundTask task = new BackgroundTask() {
			protected void onPreExecute() {
			}

			protected Object doInBackground() {
				threads[0] = Thread.currentThread();
				return "done";
			}

			protected void onPostExecute(Object result) {
				threads[1] = Thread.currentThread();
				delivered[0] = result;
			}

			protected void onCancelled() {
			}
		};
		task.execute();
		// execute() must set RUNNING before it returns.
		assertEquals(BackgroundTask.Status.RUNNING, task.status);
		ForumTestCase.waitUntil(() -> task.status == BackgroundTask.Status.FINISHED);
		assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
		assertSame(Looper.getMainLooper().getThread(), threads[1]);
		assertEquals("done", delivered[0]);
	}
}
