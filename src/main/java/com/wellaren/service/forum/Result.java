/*
 * Filled by the session store: success when the forum sent no error, with data set only then.
 */
package com.wellaren.service.forum;

/**
 * What a forum call gave: its data on success, else the forum's message.
 */
public final class Result<T> {
	public boolean success;
	public T data;
	public String message;
}
