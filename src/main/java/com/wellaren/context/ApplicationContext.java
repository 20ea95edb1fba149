/*
 * Builds the app-wide objects once per process and exposes them as public fields, which activities
 * reach by casting getApplicationContext(); the forum client starts at the forum_server_url
 * resource.
 */
package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.mondo.inter.R;
import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.ForumCredentialStore;
import com.wellaren.manager.ForumSessionStore;

/**
 * The app's Application: starts the image pipeline and holds the theme settings, the forum client
 * and the stored credentials.
 */
public class ApplicationContext extends Application {
	public ConfigManager configManager;
	public ForumSessionStore forumSessionStore;
	public ForumCredentialStore forumCredentialStore;

	@Override
	public void onCreate() {
		super.onCreate();
		// The image pipeline must be started before any view that loads images is inflated.
		Fresco.initialize(this);
		configManager = new ConfigManager(this);
		forumSessionStore = new ForumSessionStore(getString(R.string.forum_server_url));
		forumCredentialStore = new ForumCredentialStore(this);
	}
}
