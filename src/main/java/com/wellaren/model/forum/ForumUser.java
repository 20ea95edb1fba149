/*
 * Parsed from the forum's user answer; only avatarUrl may be null.
 */
package com.wellaren.model.forum;

/**
 * The signed-in forum member.
 */
public final class ForumUser {
	public String userId;
	public String userName;
	public String avatarUrl;
}
