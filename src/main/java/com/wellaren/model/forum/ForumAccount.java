/*
 * Holds one module's forum state, filled in by the session store's loads. Signed in means a user
 * was loaded, and a flag counts only when the config was loaded and holds exactly "1".
 */
package com.wellaren.model.forum;

/**
 * One forum module's account: the forum's config, the signed-in user and the last statistics.
 * The forum's flags count as set only when they are "1".
 */
public final class ForumAccount {
	public final long moduleId;
	public ForumConfig config;
	public ForumUser user;
	public ForumStatsData statsData;

	public ForumAccount(long moduleId) {
		this.moduleId = moduleId;
	}

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean isGuestSearchAllowed() {
		// Before the config loads, every flag reads as unset.
		return config != null && "1".equals(config.guestSearchAllowed);
	}

	public boolean isMessageSupported() {
		return config != null && "1".equals(config.messageSupported);
	}

	public boolean isConversationSupported() {
		return config != null && "1".equals(config.conversationSupported);
	}

	public boolean isPeopleHidden() {
		return config != null && "1".equals(config.peopleHidden);
	}
}
