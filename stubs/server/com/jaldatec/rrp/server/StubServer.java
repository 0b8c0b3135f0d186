// Part of the stand-in for the app's backend server (stubs/server); no real server is reached.
package com.jaldatec.rrp.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server: one HTTP server on 127.0.0.1, state in memory (ServerState).
 * A request is routed by its path, whatever host the app named: "Controller/action" after "Home" for
 * index.php paths, else the last segment (x.do); GET /img/NAME serves an uploaded image.
 */
public class StubServer {
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private final HttpServer http;
	private final ServerState state;
	private final Map<String, ServerState.Route> routes = new HashMap<>();

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		state = new ServerState(baseUrl());
		AccountApi.add(routes, state);
		ProfileApi.add(routes, state);
		JobApi.add(routes, state);
		SearchApi.add(routes, state);
		FeedApi.add(routes, state);
		FriendApi.add(routes, state);
		MiscApi.add(routes, state);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on port (0 = any free port). */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public ServerState state() {
		return state;
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		List<String> seg = new ArrayList<>();
		for (String s : ex.getRequestURI().getPath().split("/")) if (!s.isEmpty()) seg.add(s);
		int home = seg.indexOf("Home");
		String key = home >= 0 && seg.size() > home + 2 ? seg.get(home + 1) + "/" + seg.get(home + 2)
				: seg.isEmpty() ? "" : seg.get(seg.size() - 1);
		byte[] out = null;
		String type = "application/json; charset=UTF-8";
		int code = 200;
		try {
			Map<String, String> p = params(ex);
			synchronized (state) {
				state.requests.add(key);
				ServerState.Route r = routes.get(key);
				if (seg.size() == 2 && seg.get(0).equals("img")) {
					out = state.images.get(key);
					type = key.endsWith(".png") ? "image/png" : "image/jpeg";
				} else if (r != null) {
					Object o = r.run(p);
					out = (o instanceof String ? (String) o : GSON.toJson(o)).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
		}
		if (out == null) {
			ex.sendResponseHeaders(code == 200 ? 404 : code, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		}
		ex.close();
	}

	/** Query, then body fields: a JSON object (arrays and objects kept as JSON text), a form, or multipart (files as base64). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (type.startsWith("multipart/")) {
			String b = new String(body, StandardCharsets.ISO_8859_1);
			String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			for (String part : b.split("--" + Pattern.quote(boundary))) {
				int i = part.indexOf("\r\n\r\n");
				Matcher m = NAME.matcher(i < 0 ? "" : part.substring(0, i));
				if (!m.find()) continue;
				byte[] v = part.substring(i + 4, Math.max(i + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
				p.put(m.group(1), part.substring(0, i).contains("filename=") ? Base64.getEncoder().encodeToString(v)
						: new String(v, StandardCharsets.UTF_8));
			}
		} else if (text.startsWith("{")) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
				JsonElement v = e.getValue();
				if (!v.isJsonNull()) p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
		} else {
			form(text, p);
		}
		return p;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}
}
