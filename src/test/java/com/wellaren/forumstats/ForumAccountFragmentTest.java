/*
 * Drives the forum account screen in Robolectric against the local forum server. Each test first
 * stores credentials or changes the theme, starts the screen for a module id and waits for its
 * load. It then checks card rows, the header, the avatar, the menu and the intents that row taps
 * start. alice with wonderland and bob with builder sign in, and alice with any other password
 * does not.
 */
package com.wellaren.forumstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.mondo.inter.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.ForumAccount;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends ForumTestCase {

	/**
	 * setup runs create, start and resume, so the fragment is added before the wait; the module id
	 * travels in the intent, where showFragment reads it.
	 */
	private MainActivity start(long moduleId) throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("ARG_MODULE_ID", moduleId)).setup().get();
		waitForLoad(activity);
		return activity;
	}

	/**
	 * Writes straight to the preferences the screen reads when it loads, so the screen starts
	 * signed in without going through the sign-in screen.
	 */
	private void storeCredentials(long moduleId, String userName, String password) {
		ForumAccount account = app.forumSessionStore.getAccount(moduleId);
		app.forumCredentialStore.setUserName(account, userName);
		app.forumCredentialStore.setPassword(account, password);
	}

	private static CardViewNative card(Activity activity, int id) {
		return (CardViewNative) activity.findViewById(id);
	}

	/**
	 * Reads the menu Robolectric captured from the activity, so visibility reflects the last menu
	 * rebuild.
	 */
	private static MenuItem menuItem(Activity activity, int id) {
		return shadowOf(activity).getOptionsMenu().findItem(id);
	}

	/**
	 * Module 0 with no stored credentials is the guest case.
	 */
	@Test
	public void guestSeesConfigRowsAndTapsStartSignInAndSignUpForResults() throws Exception {
		MainActivity activity = start(0);
		CardViewNative account = card(activity, R.id.card_account);
		assertEquals("Account", headerTitle(account).getText().toString());
		assertEquals(app.getResources().getColor(R.color.theme_light_title), headerTitle(account).getCurrentTextColor());
		waitForAvatar(account, UriUtil.getUriForResourceId(R.drawable.default_avatar_light));
		assertEquals(Arrays.asList("Sign in", "Sign up"), rowLabels(account));
		assertEquals(Arrays.asList("Statistics"), rowLabels(card(activity, R.id.card_forum)));
		assertFalse(menuItem(activity, R.id.menu_search).isVisible());

		row(account, "Sign in").performClick();
		ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ForumSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
		assertEquals(3, signIn.requestCode);
		// getNextStartedActivityForResult removes what it returns, so this check sees the second
		// start and not the sign-in one again.
		row(account, "Sign up").performClick();
		ShadowActivity.IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
		assertEquals(7, signUp.requestCode);
	}

	@Test
	public void wrongStoredPasswordLeavesGuestRows() throws Exception {
		// The forum refuses this pair, so the load falls back to guest rows instead of failing.
		storeCredentials(0, "alice", "wrong");
		assertEquals(Arrays.asList("Sign in", "Sign up"), rowLabels(card(start(0), R.id.card_account)));
	}

	@Test
	public void memberSeesRowsAndTheirTapsStartScreensForTheModule() throws Exception {
		// Module 5 checks that the id reaches every started screen, not only the default 0.
		storeCredentials(5, "alice", "wonderland");
		MainActivity activity = start(5);
		CardViewNative account = card(activity, R.id.card_account);
		CardViewNative forumCard = card(activity, R.id.card_forum);
		assertEquals("alice", headerTitle(account).getText().toString());
		assertEquals(Arrays.asList("Messages", "Profile", "Sign out"), rowLabels(account));
		assertEquals(Arrays.asList("People", "Statistics"), rowLabels(forumCard));
		// The expected address is built from serverUrl, because the server's port changes from
		// test to test.
		waitForAvatar(account, Uri.parse(app.forumSessionStore.serverUrl + "/avatars/alice.png"));

		// Each triple holds the card, the row label and the screen its tap must start;
		// getNextStartedActivity removes one intent per tap.
		Object[][] taps = {{account, "Messages", ForumMessageActivity.class}, {account, "Profile", ForumProfileActivity.class},
				{forumCard, "People", ForumPeopleActivity.class}, {forumCard, "Statistics", ForumStatisticsActivity.class}};
		for (Object[] tap : taps) {
			row((CardViewNative) tap[0], (String) tap[1]).performClick();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(((Class<?>) tap[2]).getName(), started.getComponent().getClassName());
			assertEquals(5, started.getLongExtra("ARG_MODULE_ID", -1));
			// Only the profile screen also gets the member: the name, and the id "1" the forum
			// gave alice.
			if (tap[1].equals("Profile")) {
				assertEquals("alice", started.getStringExtra("ARG_USER_NAME"));
				assertEquals("1", started.getStringExtra("ARG_USER_ID"));
			}
		}
	}

	@Test
	public void signInStoresCredentialsThatResult111SignsInWith() throws Exception {
		// The sign-in screen is built on its own for module 0, and its result is then handed to
		// the account fragment by the test.
		MainActivity activity = start(0);
		Activity signIn = Robolectric.buildActivity(ForumSignInActivity.class,
				new Intent().putExtra("ARG_MODULE_ID", 0L)).setup().get();
		((EditText) signIn.findViewById(R.id.user_name)).setText("bob");
		((EditText) signIn.findViewById(R.id.password)).setText("builder");
		signIn.findViewById(R.id.sign_in).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		assertTrue(signIn.isFinishing());

		// Delivers result code 111 to the fragment directly and expects it to sign in again with
		// the pair the sign-in screen just stored.
		activity.getSupportFragmentManager().getFragments().get(0).onActivityResult(111, Activity.RESULT_OK, null);
		waitForLoad(activity);
		assertEquals("bob", headerTitle(card(activity, R.id.card_account)).getText().toString());
	}

	@Test
	public void signOutYesClearsTheSessionAndRefreshShowsGuestRows() throws Exception {
		storeCredentials(0, "alice", "wonderland");
		MainActivity activity = start(0);
		assertTrue(menuItem(activity, R.id.menu_search).isVisible());
		row(card(activity, R.id.card_account), "Sign out").performClick();
		// Confirms the dialog; the sign-out runs in the background, hence the wait on isLoggedIn.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !app.forumSessionStore.isLoggedIn());
		ForumAccount account = app.forumSessionStore.getAccount(0);
		// Sign-out clears the loaded user, both stored credentials and the session's password, and
		// the menu rebuild hides search.
		assertNull(account.user);
		assertNull(app.forumCredentialStore.getUserName(account));
		assertNull(app.forumCredentialStore.getPassword(account));
		assertNull(app.forumSessionStore.password);
		assertFalse(menuItem(activity, R.id.menu_search).isVisible());

		// The refresh item reloads the screen, which now finds no credentials and shows the guest
		// rows.
		shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.menu_refresh, 0);
		waitForLoad(activity);
		assertEquals(Arrays.asList("Sign in", "Sign up"), rowLabels(card(activity, R.id.card_account)));
	}

	@Test
	public void signOutInAnotherHostClearsTheSession() throws Exception {
		storeCredentials(0, "alice", "wonderland");
		// Hosts the fragment in an activity other than MainActivity, which is the only one here
		// with refreshNavigationDrawer; sign-out must still finish.
		AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		MainActivity.showFragment(activity, new ForumAccountFragment());
		// showFragment only queues the transaction; running it now makes the fragment's views
		// exist before the wait.
		activity.getSupportFragmentManager().executePendingTransactions();
		waitForLoad(activity);
		row(card(activity, R.id.card_account), "Sign out").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !app.forumSessionStore.isLoggedIn());
	}

	@Test
	public void memberSearchesWithIconsAfterTheActionBarContrast() throws Exception {
		// Set before start because the theme is read when the menu is built; white gives black
		// icons by the contrast rule.
		app.configManager.config.ActionBarBgColor = "#FFFFFF";
		storeCredentials(0, "alice", "wonderland");
		MainActivity activity = start(0);
		MenuItem search = menuItem(activity, R.id.menu_search);
		assertTrue(search.isVisible());
		assertEquals(R.drawable.ic_search_black_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menuItem(activity, R.id.menu_refresh).getIcon()).getCreatedFromResId());

		((SearchView) search.getActionView()).setQuery("rules", true);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumSearchActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("rules", started.getStringExtra("ARG_SEARCH_QUERY"));
		assertEquals(0, started.getLongExtra("ARG_MODULE_ID", -1));
	}

	@Test
	public void darkThemeUsesTheDarkLayouts() throws Exception {
		// Set before start so the dark layouts are inflated; child 1 is the first row, because
		// child 0 is the header.
		app.configManager.config.PrimaryBgColor = "DARK";
		CardViewNative account = card(start(0), R.id.card_account);
		assertEquals(app.getResources().getColor(R.color.theme_dark_title), headerTitle(account).getCurrentTextColor());
		assertEquals(0xFFFAFAFA, ((TextView) account.getChildAt(1).findViewById(R.id.row_label)).getCurrentTextColor());
	}
}
