/*
 * Talks to one forum over HTTP for every module. call sends each request with the last session
 * cookie and parses the JSON body, check turns an "error" answer into an IOException that carries
 * the forum's message, and each load stores what it parses on the module's account from
 * getAccount. The cookie, userName and password are shared, so one sign-in serves all modules.
 */
package com.wellaren.manager;

import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.ForumStatsData;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.service.forum.Result;
import com.wellaren.util.ErrorLogger;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The forum client: one session with the forum at serverUrl, and one account for each module.
 * The forum answers in JSON; an answer with "error" holds the forum's own message.
 */
public final class ForumSessionStore {
	public String serverUrl;
	// Set by a successful login; while userName is set, the session is signed in.
	public String userName;
	public String password;
	/**
	 * The name=value part of the last Set-Cookie the forum sent, which is sent back with every
	 * later call.
	 */
	private String sessionCookie;
	/**
	 * One account per module id, created on first use.
	 */
	private final Map<Long, ForumAccount> accounts = new HashMap<>();

	public ForumSessionStore(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public synchronized ForumAccount getAccount(long moduleId) {
		ForumAccount account = accounts.get(moduleId);
		if (account == null) {
			account = new ForumAccount(moduleId);
			accounts.put(moduleId, account);
		}
		return account;
	}

	/**
	 * A flag the forum leaves out stays null, which ForumAccount reads as unset; moduleId only
	 * picks where the result goes, since the request is the same for every module.
	 */
	public void loadForumConfig(long moduleId) throws Exception {
		JSONObject json = check(call("/config", null));
		ForumConfig config = new ForumConfig();
		config.signUpAllowed = json.optString("signUpAllowed", null);
		config.guestPeopleAllowed = json.optString("guestPeopleAllowed", null);
		config.guestSearchAllowed = json.optString("guestSearchAllowed", null);
		config.messageSupported = json.optString("messageSupported", null);
		config.conversationSupported = json.optString("conversationSupported", null);
		config.peopleHidden = json.optString("peopleHidden", null);
		getAccount(moduleId).config = config;
	}

	public boolean isLoggedIn() {
		return userName != null;
	}

	/**
	 * Both values are form-encoded, so a password such as "a&b" cannot add a field; they are kept
	 * only after check passes, so a refused login leaves isLoggedIn unchanged.
	 */
	public void login(String userName, String password) throws Exception {
		check(call("/login", "userName=" + encode(userName) + "&password=" + encode(password)));
		this.userName = userName;
		this.password = password;
	}

	public void loadUser(long moduleId) throws Exception {
		JSONObject json = check(call("/user", null));
		ForumUser user = new ForumUser();
		user.userId = json.getString("userId");
		user.userName = json.getString("userName");
		user.avatarUrl = json.optString("avatarUrl", null);
		getAccount(moduleId).user = user;
	}

	/**
	 * Unlike the other calls, this reports failure as false instead of throwing and logs the
	 * exception; the empty form makes it a POST with no body.
	 */
	public boolean logout(long moduleId) {
		try {
			return !call("/logout", "").has("error");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	/**
	 * A refusal comes back as a Result holding the forum's message instead of an exception, while
	 * transport and parse failures still throw; only a success replaces the account's statsData.
	 */
	public Result<ForumStatsData> loadStatistics(long moduleId) throws Exception {
		JSONObject json = call("/statistics", null);
		Result<ForumStatsData> result = new Result<>();
		result.message = json.optString("error", null);
		result.success = result.message == null;
		if (result.success) {
			ForumStatsData data = new ForumStatsData();
			data.totalThreads = count(json, "totalThreads");
			data.totalPosts = count(json, "totalPosts");
			data.totalMembers = count(json, "totalMembers");
			data.activeMembers = count(json, "activeMembers");
			data.totalOnline = count(json, "totalOnline");
			data.guestOnline = count(json, "guestOnline");
			result.data = data;
			getAccount(moduleId).statsData = data;
		}
		return result;
	}

	private static Integer count(JSONObject json, String name) throws Exception {
		// Integer, so an absent count stays null; a present value that is not numeric throws.
		return json.has(name) ? json.getInt(name) : null;
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	private static JSONObject check(JSONObject json) throws Exception {
		if (json.has("error")) {
			throw new IOException(json.getString("error"));
		}
		return json;
	}

	/** Sends a request in this session (a POST when form is given) and reads the forum's answer. */
	private synchronized JSONObject call(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
		if (sessionCookie != null) {
			connection.setRequestProperty("Cookie", sessionCookie);
		}
		if (form != null) {
			connection.setDoOutput(true);
			// Writing a body makes HttpURLConnection send a POST, and it has to happen before the
			// header below is read, because that read sends the request.
			connection.getOutputStream().write(form.getBytes("UTF-8"));
		}
		String cookie = connection.getHeaderField("Set-Cookie");
		if (cookie != null) {
			// Keeps only the text before the first ';', dropping attributes such as Path, so the
			// value can be sent back as it is.
			sessionCookie = cookie.split(";")[0];
		}
		try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next returns the whole body;
			// an empty body makes next throw, and an error status makes getInputStream throw.
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}
}
