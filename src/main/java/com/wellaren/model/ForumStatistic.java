/*
 * A label and its shown value, both plain text, for one row of the statistics card.
 */
package com.wellaren.model;

/**
 * One row of the statistics card.
 */
public final class ForumStatistic {
	public String label;
	public String value;
}
