/*
 * Hosts the statistics fragment for the intent's module id through MainActivity.showFragment,
 * adding it only on a fresh start so that recreation keeps the restored fragment.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.activity.MainActivity;
import com.wellaren.forumstats.ForumStatisticsFragment;

/**
 * Shows the statistics of the forum module in ARG_MODULE_ID.
 */
public class ForumStatisticsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			MainActivity.showFragment(this, new ForumStatisticsFragment());
		}
	}
}
