/*
 * Stand-in for the game platform's server and for the QQ/WeChat sign-in services (not rebuilt:
 * a plain working replacement for runs on this machine). It listens on 127.0.0.1:80 (HTTP) and
 * 127.0.0.1:443 (HTTPS, certificate stubs/stub.p12) for the host names in stubs/hosts, and answers
 * each path the SDK calls in the JSON shape the SDK parses, computed from the request and from
 * in-memory state (Platform). SMS codes are made up per request and printed as "SMS <phone> <code>";
 * payments stay unpaid unless a test's own call to markPaid says otherwise.
 *
 * Robolectric loads this class once per sandbox; the server belongs to the first loader that starts
 * it, and every public call goes through a bridge registered in the JVM's platform MBean server
 * (JDK types only), so all loaders see the same server and state.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {

	private static final String BRIDGE = "standin:type=Server";
	private static final String[] CALL_SIGNATURE = { String.class.getName(), Object[].class.getName() };
	private static final String KEY_STORE = "stubs/stub.p12";
	private static final char[] KEY_PASSWORD = "standin".toCharArray();

	/** Signing of a request's fields, see AppUtils.buildSignedQuery and InitRequestTask. */
	enum Sign {
		/** md5 of "k=v&k=v..." over the fields before "sign" (form, in posted order) or over the JSON keys in key order, + secret. */
		QUERY,
		/** md5 of appid + channel + hostchannel + version + secret (appauth, paychannel). */
		CONCAT,
		/** not checked here (the endpoint checks itself, or carries no sign). */
		NONE
	}

	/** One endpoint: answers a request with a JsonElement (sent as JSON), a String (sent as is) or a byte[] (a file). */
	interface Endpoint {
		Object answer(Req req) throws Exception;
	}

	private static final class Route {
		final Endpoint endpoint;
		final Sign sign;
		final String refusal;

		Route(final Endpoint endpoint, final Sign sign, final String refusal) {
			this.endpoint = endpoint;
			this.sign = sign;
			this.refusal = refusal;
		}
	}

	/** host + path -> endpoint. Platform fills it; later rounds add their paths there. */
	private static final Map<String, Route> ROUTES = new HashMap<String, Route>();

	static final String ACCOUNT_HOST = "account.sdk-portal.example";
	static final String ACCOUNT_BACKUP_HOST = "account.game-market.example";

	/** Default refusal of a request whose sign does not verify. */
	static final String REFUSED = "{\"rc\":-1,\"msg\":\"sign error\"}";

	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService workers;

	private StandIn() {
	}

	/* ---------------- public API (static, for the launcher and tests) ---------------- */

	/** Starts both ports once (daemon threads); later calls do nothing. */
	public static void start() {
		final MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
		synchronized (mbeans) {
			try {
				if (!mbeans.isRegistered(new ObjectName(BRIDGE))) {
					open();
					mbeans.registerMBean(new StandardMBean(new Bridge(), BridgeMBean.class), new ObjectName(BRIDGE));
				}
			} catch (final RuntimeException e) {
				throw e;
			} catch (final Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Stops both ports; the in-memory state stays until reset(). */
	public static void stop() {
		final MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
		synchronized (mbeans) {
			try {
				if (mbeans.isRegistered(new ObjectName(BRIDGE))) {
					call("stop");
					mbeans.unregisterMBean(new ObjectName(BRIDGE));
				}
			} catch (final RuntimeException e) {
				throw e;
			} catch (final Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Forgets accounts, codes, tokens, orders and apps, and registers the demo's app again. */
	public static void reset() {
		call("reset");
	}

	/** The last SMS code made up for this phone number, or null. */
	public static String lastSmsCode(final String phone) {
		return (String) call("lastSmsCode", phone);
	}

	/** Marks a payment (order id = the charge id the SDK keeps) paid; false for an unknown order. */
	public static boolean markPaid(final String orderId) {
		return Boolean.TRUE.equals(call("markPaid", orderId));
	}

	/** Another player (username) takes a code of a game's gift on the market: the code, or null when none is left. */
	public static String takeGift(final String gameName, final String giftName, final String username) {
		return (String) call("takeGift", gameName, giftName, username);
	}

	/** Id of the last payment order made, or null. */
	public static String lastOrderId() {
		return (String) call("lastOrderId");
	}

	/** Fields of the last request the stand-in answered at this path (e.g. "/v6/account.php"), or null. */
	@SuppressWarnings("unchecked")
	public static Map<String, String> lastRequest(final String path) {
		return (Map<String, String>) call("lastRequest", path);
	}

	/** The answer to that request (JSON text), or null. */
	public static String lastAnswer(final String path) {
		return (String) call("lastAnswer", path);
	}

	/**
	 * An operator gives the account count coupons ("活动折扣券", 8.5折) valid for days from now; a
	 * negative number gives ones that have already run out.
	 */
	public static void giveCoupons(final String username, final int count, final int days) {
		call("giveCoupons", username, count, days);
	}

	/** The fields a payment order (by id) was posted with, and "charged" (its amount after any coupon); null for an unknown order. */
	@SuppressWarnings("unchecked")
	public static Map<String, String> orderFields(final String orderId) {
		return (Map<String, String>) call("orderFields", orderId);
	}

	/** Registers an app (or changes its secret). "YOUR_APP_ID" / "YOUR_SIGN_KEY" is registered at start. */
	public static void registerApp(final String appid, final String secret) {
		call("registerApp", appid, secret);
	}

	/** Forgets an app: its appauth is then refused. */
	public static void removeApp(final String appid) {
		call("removeApp", appid);
	}

	/**
	 * Sets an option of a registered app: "name", "ft" (appauth feature bits), "loginft" (login
	 * feature bits), "durationctrl" (0/1), "realname" (0 none, 1 asked, 2 required), "path" (the
	 * file appauth names; when it exists on this machine the SDK takes the emulator's pay ways),
	 * "rebates" (the recharge rebate campaign's stage tiers getrebateinfo answers, "minmoney:rebateratio,..."
	 * in cents and percent; shown only, not credited).
	 */
	public static void setAppOption(final String appid, final String option, final String value) {
		call("setAppOption", appid, option, value);
	}

	/**
	 * Pins the date the attendance week is counted from ("yyyy-MM-dd"; null for the real date again).
	 * reset() unpins it.
	 */
	public static void setToday(final String isoDate) {
		call("setToday", isoDate);
	}

	/** Runs op in the loader that owns the server, or here when none is running. */
	private static Object call(final String op, final Object... args) {
		final MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
		try {
			final ObjectName name = new ObjectName(BRIDGE);
			if (mbeans.isRegistered(name)) {
				return mbeans.invoke(name, "call", new Object[] { op, args }, CALL_SIGNATURE);
			}
		} catch (final RuntimeMBeanException e) {
			throw e.getTargetException();
		} catch (final MBeanException e) {
			throw new IllegalStateException(e.getTargetException());
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
		if (op.equals("stop")) {
			return null;
		}
		synchronized (Platform.LOCK) {
			if (ROUTES.isEmpty()) {
				Platform.routes();
				Platform.reset();
			}
		}
		return new Bridge().call(op, args);
	}

	/** The bridge's operation (public only because the MBean server requires it). */
	public interface BridgeMBean {
		Object call(String op, Object[] args);
	}

	/** The owner loader's side of the calls above; only JDK types cross it. */
	private static final class Bridge implements BridgeMBean {
		@Override
		public Object call(final String op, final Object[] a) {
			synchronized (Platform.LOCK) {
				switch (op) {
				case "stop":
					close();
					return null;
				case "reset":
					Platform.reset();
					return null;
				case "lastSmsCode":
					return Platform.smsCodes.get((String) a[0]);
				case "markPaid":
					return Platform.markPaid((String) a[0]);
				case "lastOrderId":
					return Platform.lastOrderId;
				case "lastRequest":
					return Platform.lastRequests.get((String) a[0]);
				case "lastAnswer":
					return Platform.lastAnswers.get((String) a[0]);
				case "takeGift":
					return Platform.takeGift((String) a[0], (String) a[1], (String) a[2]);
				case "giveCoupons":
					Platform.giveCoupons((String) a[0], (Integer) a[1], (Integer) a[2]);
					return null;
				case "orderFields":
					return Platform.orderFields((String) a[0]);
				case "registerApp":
					Platform.registerApp((String) a[0], (String) a[1]);
					return null;
				case "removeApp":
					Platform.apps.remove((String) a[0]);
					return null;
				case "setAppOption":
					Platform.setAppOption((String) a[0], (String) a[1], (String) a[2]);
					return null;
				case "setToday":
					Platform.pinnedToday = a[0] == null ? null : java.time.LocalDate.parse((String) a[0]);
					return null;
				default:
					throw new IllegalArgumentException(op);
				}
			}
		}
	}

	/* ---------------- server ---------------- */

	private static void open() {
		if (ROUTES.isEmpty()) {
			Platform.routes();
			Platform.reset();
		}
		// Threads take the daemon flag of the thread that creates them, so the servers are started
		// from a daemon thread.
		final Exception[] failure = new Exception[1];
		final Thread starter = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					workers = Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
						@Override
						public Thread newThread(final Runnable r) {
							final Thread t = new Thread(r, "standin-worker");
							t.setDaemon(true);
							return t;
						}
					});
					final KeyStore keyStore = KeyStore.getInstance("PKCS12");
					try (InputStream in = new FileInputStream(KEY_STORE)) {
						keyStore.load(in, KEY_PASSWORD);
					}
					final KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
					kmf.init(keyStore, KEY_PASSWORD);
					final SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
					tls.init(kmf.getKeyManagers(), null, null);
					http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
					https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
					https.setHttpsConfigurator(new HttpsConfigurator(tls));
					for (final HttpServer server : new HttpServer[] { http, https }) {
						server.createContext("/", StandIn::exchange);
						server.setExecutor(workers);
						server.start();
					}
				} catch (final Exception e) {
					failure[0] = e;
				}
			}
		}, "standin-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null) {
			close();
			throw new IllegalStateException("stand-in server could not start: " + failure[0], failure[0]);
		}
	}

	private static void close() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (https != null) {
			https.stop(0);
			https = null;
		}
		if (workers != null) {
			workers.shutdownNow();
			workers = null;
		}
	}

	private static void exchange(final HttpExchange ex) {
		try {
			final Req req = new Req(ex);
			final Route route = ROUTES.get(req.host + req.path);
			int status = 200;
			Object answer;
			if (route == null) {
				System.out.println("STANDIN no answer for " + req.method + " " + req.host + req.path);
				status = 404;
				answer = "{\"rc\":-1,\"msg\":\"no such path\"}";
			} else {
				synchronized (Platform.LOCK) {
					if (!signVerifies(req, route.sign)) {
						System.out.println("STANDIN refused (sign) " + req.host + req.path);
						answer = route.refusal;
					} else {
						answer = route.endpoint.answer(req);
					}
					Platform.lastRequests.put(req.path, new HashMap<String, String>(req.params));
					Platform.lastAnswers.put(req.path, String.valueOf(answer));
				}
			}
			if (answer instanceof byte[]) {
				final byte[] file = (byte[]) answer;
				ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
				ex.sendResponseHeaders(status, file.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(file);
				}
				return;
			}
			final String text;
			final String type;
			if (answer instanceof JsonElement) {
				text = asciiJson(answer.toString());
				type = "application/json; charset=utf-8";
			} else {
				text = String.valueOf(answer);
				type = text.startsWith("<") ? "text/html; charset=utf-8"
						: text.startsWith("{") || text.startsWith("[") ? "application/json; charset=utf-8"
								: "text/plain; charset=utf-8";
			}
			final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (final Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** JSON text with every non-ASCII character as \\uXXXX, whatever charset the reader assumes. */
	private static String asciiJson(final String json) {
		final StringBuilder sb = new StringBuilder(json.length());
		for (int i = 0; i < json.length(); i++) {
			final char c = json.charAt(i);
			if (c < 0x80) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/* ---------------- routes ---------------- */

	/** Answers path on the account server and its backup host. */
	static void account(final String path, final Sign sign, final String refusal, final Endpoint endpoint) {
		on(ACCOUNT_HOST, path, sign, refusal, endpoint);
		on(ACCOUNT_BACKUP_HOST, path, sign, refusal, endpoint);
	}

	static void account(final String path, final Endpoint endpoint) {
		account(path, Sign.QUERY, REFUSED, endpoint);
	}

	static void on(final String host, final String path, final Sign sign, final String refusal, final Endpoint endpoint) {
		ROUTES.put(host + path, new Route(endpoint, sign, refusal));
	}

	/* ---------------- signing ---------------- */

	static String md5(final String text) {
		try {
			final byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			final StringBuilder sb = new StringBuilder();
			for (final byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** md5(appid + channel + hostchannel + version + secret), as InitRequestTask signs. */
	static String concatSign(final Req req, final String secret) {
		return md5(req.get("appid") + req.get("channel") + req.get("hostchannel") + req.get("version") + secret);
	}

	/**
	 * True when the request carries no sign, names no registered app, or its sign verifies with the
	 * app's secret. A form is signed over its fields before "sign" in posted order; a JSON body over
	 * its keys in key order, with or without clientversion (the tasks do both).
	 */
	static boolean signVerifies(final Req req, final Sign scheme) {
		if (scheme == Sign.NONE || !req.has("sign")) {
			return true;
		}
		final String secret = Platform.secretOf(req.get("appid"));
		if (secret == null) {
			return true;
		}
		final String sign = req.get("sign");
		if (scheme == Sign.CONCAT) {
			return concatSign(req, secret).equals(sign);
		}
		if (!req.json) {
			final StringBuilder query = new StringBuilder();
			for (final Map.Entry<String, String> e : req.params.entrySet()) {
				if (e.getKey().equals("sign")) {
					break;
				}
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(e.getKey()).append('=').append(e.getValue());
			}
			return md5(query + secret).equals(sign);
		}
		final TreeMap<String, String> sorted = new TreeMap<String, String>(req.params);
		sorted.remove("sign");
		if (md5(joined(sorted) + secret).equals(sign)) {
			return true;
		}
		sorted.remove("clientversion");
		return md5(joined(sorted) + secret).equals(sign);
	}

	private static String joined(final Map<String, String> fields) {
		final StringBuilder query = new StringBuilder();
		for (final Map.Entry<String, String> e : fields.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(e.getKey()).append('=').append(e.getValue());
		}
		return query.toString();
	}

	/* ---------------- requests and JSON ---------------- */

	/** One request: its host, path, and fields (query first, then the form or JSON body, in order). */
	static final class Req {
		final String method;
		final String host;
		final String path;
		final boolean json;
		final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		Req(final HttpExchange ex) throws Exception {
			method = ex.getRequestMethod();
			String h = ex.getRequestHeaders().getFirst("Host");
			if (h == null) {
				h = "";
			}
			final int colon = h.indexOf(':');
			host = (colon >= 0 ? h.substring(0, colon) : h).toLowerCase();
			path = ex.getRequestURI().getRawPath();
			decodeForm(ex.getRequestURI().getRawQuery());
			final String body;
			try (InputStream in = ex.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
			}
			json = body.startsWith("{");
			if (json) {
				for (final Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
					final JsonElement v = e.getValue();
					if (v.isJsonNull()) {
						continue;
					}
					params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
				}
			} else {
				decodeForm(body);
			}
		}

		private void decodeForm(final String form) throws Exception {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (final String pair : form.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				final int eq = pair.indexOf('=');
				final String name = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, "UTF-8");
				final String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : "";
				params.put(name, value);
			}
		}

		boolean has(final String name) {
			return params.containsKey(name);
		}

		/** The field's value, "" when absent. */
		String get(final String name) {
			final String v = params.get(name);
			return v == null ? "" : v;
		}

		int getInt(final String name, final int fallback) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (final NumberFormatException e) {
				return fallback;
			}
		}
	}

	/** A JSON object from name/value pairs (String, Number, Boolean, JsonElement or null). */
	static JsonObject obj(final Object... pairs) {
		final JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			o.add((String) pairs[i], json(pairs[i + 1]));
		}
		return o;
	}

	static JsonArray arr(final List<? extends Object> items) {
		final JsonArray a = new JsonArray();
		for (final Object item : items) {
			a.add(json(item));
		}
		return a;
	}

	static JsonArray arr() {
		return new JsonArray();
	}

	static JsonElement json(final Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		}
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		if (v instanceof List) {
			return arr(new ArrayList<Object>((List<?>) v));
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	static JsonObject rc(final int rc, final String msg) {
		return obj("rc", rc, "msg", msg);
	}
}
