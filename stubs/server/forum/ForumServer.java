package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the forum server the app talks to (no real one can be had here): a JDK-only HTTP
 * server holding a small forum from its data file (stubs/server/forum.txt). It answers the
 * config, login, the signed-in user, logout, statistics counted from its data and its open
 * sessions, and the members' avatars. Every answer is JSON; an error holds the forum's message.
 * Run: java stubs/server/forum/ForumServer.java [port, default 8080] [data file]
 */
public final class ForumServer {
	private final Map<String, String> config = new LinkedHashMap<>();
	// name -> id, password, avatar file
	private final Map<String, String[]> members = new HashMap<>();
	private final List<String> postAuthors = new ArrayList<>();
	private int threads;
	// session id -> the signed-in member's name, "" for a guest
	private final Map<String, String> sessions = new HashMap<>();
	private final Path avatars;

	ForumServer(Path data) throws IOException {
		avatars = data.resolveSibling("avatars");
		for (String line : Files.readAllLines(data)) {
			String[] f = line.trim().split("\\s+");
			switch (f[0]) {
				case "config": config.put(f[1], f[2]); break;
				case "member": members.put(f[1], new String[] {f[2], f[3], f[4]}); break;
				case "thread": threads++; postAuthors.addAll(Arrays.asList(f).subList(2, f.length)); break;
			}
		}
	}

	public static HttpServer start(int port, Path data) throws IOException {
		ForumServer forum = new ForumServer(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", forum::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				Paths.get(args.length > 1 ? args[1] : "stubs/server/forum.txt"));
		System.out.println("Forum stand-in on http://localhost:" + server.getAddress().getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/avatars/")) {
			send(exchange, "image/png", Files.readAllBytes(avatars.resolve(Paths.get(path).getFileName())));
			return;
		}
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String session = cookie == null ? null : cookie.replace("sid=", "");
		if (!sessions.containsKey(session)) {
			session = UUID.randomUUID().toString();
			sessions.put(session, "");
			exchange.getResponseHeaders().add("Set-Cookie", "sid=" + session + "; Path=/");
		}
		String member = sessions.get(session);
		String answer;
		if (path.equals("/config")) {
			answer = json(config);
		} else if (path.equals("/login")) {
			Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String[] found = members.get(form.get("userName"));
			if (found == null || !found[1].equals(form.get("password"))) {
				answer = error("Wrong user name or password.");
			} else {
				sessions.put(session, form.get("userName"));
				answer = "{\"result\":true}";
			}
		} else if (path.equals("/user")) {
			String[] found = members.get(member);
			answer = found == null ? error("Not signed in.") : json(Map.of("userId", found[0], "userName", member,
					"avatarUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/avatars/" + found[2]));
		} else if (path.equals("/logout")) {
			sessions.put(session, "");
			answer = "{\"result\":true}";
		} else if (path.equals("/statistics")) {
			if (member.isEmpty() && !"1".equals(config.get("guestPeopleAllowed"))) {
				answer = error("Only members may see the statistics.");
			} else {
				long guests = sessions.values().stream().filter(String::isEmpty).count();
				answer = "{\"totalThreads\":" + threads + ",\"totalPosts\":" + postAuthors.size()
						+ ",\"totalMembers\":" + members.size() + ",\"activeMembers\":" + new HashSet<>(postAuthors).size()
						+ ",\"totalOnline\":" + sessions.size() + ",\"guestOnline\":" + guests + "}";
			}
		} else {
			answer = error("Unknown request: " + path);
		}
		send(exchange, "application/json", answer.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return form;
	}

	private static String json(Map<String, String> values) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> e : values.entrySet()) {
			json.append(json.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
		}
		return json.append('}').toString();
	}

	private static String error(String message) {
		return "{\"error\":" + quote(message) + "}";
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
