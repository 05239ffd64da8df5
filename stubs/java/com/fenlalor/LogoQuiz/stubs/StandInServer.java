// Stands in for the game's server (cdn.example) and Twitter's API (api.twitter.com): neither is served here.
package com.fenlalor.LogoQuiz.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One HTTPS server on 127.0.0.1:443 with the certificate of stubs/server.jks; stubs/hosts maps both
 * names here. Serves stubs/moregames.json and stubs/settings.json, and Twitter's OAuth 1.0a flow
 * (request token, the browser's authorize step as a redirect, access token) and status update.
 */
public class StandInServer {
	public static final int PORT = 443;
	/** Every status text posted to statuses/update.json, in order. */
	public static final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

	private static HttpsServer server = null;
	private static final Map<String, String> callbacks = new HashMap<String, String>();
	private static final Map<String, String> verifiers = new HashMap<String, String>();
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		char[] password = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream("stubs/server.jks")) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					route(ex);
				} catch (Exception e) {
					reply(ex, 500, "text/plain", String.valueOf(e));
				}
			}
		});
		s.start();
		server = s;
	}

	static void route(HttpExchange ex) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		Map<String, String> oauth = params(ex);
		if (host.equals("cdn.example") && (path.equals("/moregames.json") || path.equals("/settings.json"))) {
			Path file = Paths.get("stubs", path.substring(1));
			if (Files.exists(file)) {
				reply(ex, 200, "application/json", new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, "text/plain", "not found");
			}
		} else if (!host.equals("api.twitter.com")) {
			reply(ex, 404, "text/plain", "unknown host " + host);
		} else if (method.equals("POST") && path.equals("/oauth/request_token")) {
			// Twitter rejects requests whose OAuth signature or consumer key does not check out.
			// Here no signature or key is checked, and any POST gets a fresh request token.
			String token = random();
			synchronized (callbacks) {
				callbacks.put(token, oauth.get("oauth_callback"));
			}
			reply(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + random()
					+ "&oauth_callback_confirmed=true");
		} else if (method.equals("GET") && path.equals("/oauth/authorize")) {
			String token = oauth.get("oauth_token");
			String callback;
			String verifier = random();
			synchronized (callbacks) {
				callback = callbacks.get(token);
				verifiers.put(token, verifier);
			}
			if (callback == null) {
				reply(ex, 401, "text/plain", "unknown request token");
				return;
			}
			ex.getResponseHeaders().set("Location", callback + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
			reply(ex, 302, "text/plain", "");
		} else if (method.equals("POST") && path.equals("/oauth/access_token")) {
			String verifier;
			synchronized (callbacks) {
				verifier = verifiers.remove(String.valueOf(oauth.get("oauth_token")));
			}
			if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
				reply(ex, 401, "text/plain", "bad verifier");
				return;
			}
			reply(ex, 200, "text/plain", "oauth_token=1-" + random() + "&oauth_token_secret=" + random()
					+ "&user_id=1&screen_name=flagsquiz");
		} else if (method.equals("POST") && path.equals("/1.1/statuses/update.json")) {
			String status = oauth.get("status");
			statuses.add(status);
			long id = System.currentTimeMillis();
			String now = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
			String user = "{\"id\":1,\"id_str\":\"1\",\"name\":\"Flags Quiz\",\"screen_name\":\"flagsquiz\","
					+ "\"created_at\":\"" + now + "\"}";
			// The answer carries only a few fields of Twitter's tweet object, with a millisecond
			// clock value as the id and a fixed user.
			reply(ex, 200, "application/json", "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":"
					+ quote(status) + ",\"created_at\":\"" + now + "\",\"user\":" + user + "}");
		} else {
			reply(ex, 404, "text/plain", "not found " + method + " " + path);
		}
	}

	/** OAuth header parameters, then query and form parameters (twitter4j sends oauth_callback and oauth_verifier in the form). */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		Matcher m = OAUTH_PARAM.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
		while (m.find()) {
			params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	static String quote(String s) {
		return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	static String random() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
