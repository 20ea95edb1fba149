/*
 * Six counts parsed from one statistics answer, also kept on the account as its last statistics.
 */
package com.wellaren.model.forum;

/**
 * The forum's counts; a count the forum did not give stays null.
 */
public final class ForumStatsData {
	public Integer totalThreads;
	public Integer totalPosts;
	public Integer totalMembers;
	public Integer activeMembers;
	public Integer totalOnline;
	public Integer guestOnline;
}
