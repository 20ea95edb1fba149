/*
 * Opens the forum account screen on launch; showFragment hands the launching intent's module id to
 * any fragment it adds, and the statistics screen uses it too.
 */
package com.wellaren.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.forumstats.ForumAccountFragment;

/**
 * The launcher: shows the account screen of the forum module in ARG_MODULE_ID (0 when absent).
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start: after recreation the fragment manager restores the earlier
		// fragment, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			showFragment(this, new ForumAccountFragment());
		}
	}

	/** Shows fragment with its activity's ARG_MODULE_ID as its argument. */
	public static void showFragment(AppCompatActivity activity, Fragment fragment) {
		Bundle args = new Bundle();
		args.putLong("ARG_MODULE_ID", activity.getIntent().getLongExtra("ARG_MODULE_ID", 0));
		fragment.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}

	/** Rebuilds the options menu, so that the search item follows the new sign-in state. */
	public void refreshNavigationDrawer() {
		supportInvalidateOptionsMenu();
	}
}
