/*
 * Saves what the user typed as the stored credentials of the module's account and returns
 * RESULT_OK. No forum call is made here, so a wrong password only shows when the account screen
 * next signs in with it.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.mondo.inter.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;

/**
 * Stores a user name and password for the account of the forum module in ARG_MODULE_ID; the
 * account screen's next load signs in with them.
 */
public class ForumSignInActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ApplicationContext appContext = (ApplicationContext) getApplicationContext();
				// getAccount creates the account when the module has none yet, so this is never
				// null; a missing extra means module 0.
				ForumAccount account = appContext.forumSessionStore.getAccount(getIntent().getLongExtra("ARG_MODULE_ID", 0));
				appContext.forumCredentialStore.setUserName(account, ((EditText) findViewById(R.id.user_name)).getText().toString());
				appContext.forumCredentialStore.setPassword(account, ((EditText) findViewById(R.id.password)).getText().toString());
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
