/*
 * The raw flag strings as the forum sent them; a flag the forum left out stays null.
 */
package com.wellaren.model.forum;

/**
 * The forum's config flags, each "1" when set.
 */
public final class ForumConfig {
	public String signUpAllowed;
	public String guestPeopleAllowed;
	public String guestSearchAllowed;
	public String messageSupported;
	public String conversationSupported;
	public String peopleHidden;
}
