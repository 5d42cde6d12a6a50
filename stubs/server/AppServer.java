/*
 * Stand-in for the app's web server (app-host.example / app-server.example).
 * The app reaches it through the JVM's proxy setting (http.proxyHost/http.proxyPort),
 * so it answers whichever host the app names. It keeps albums, likes, pictures and
 * feedback in memory and computes every answer from what it was sent.
 * Run: java stubs/server/AppServer.java PORT
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppServer {
	private static final String HOST = "http://app-host.example";

	private final HttpServer mServer;
	/** item_id -> album, in the order they were made */
	private final Map<Integer, Map<String, Object>> mAlbums = new LinkedHashMap<>();
	private final Map<Integer, Set<String>> mLikes = new HashMap<>();
	private final Map<String, byte[]> mPictures = new HashMap<>();
	/** every feedback sent: uid and content */
	public final List<String[]> mFeedback = new ArrayList<>();
	private int mLastId;

	public AppServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		AppServer server = new AppServer(Integer.parseInt(args[0]));
		System.out.println("app server on 127.0.0.1:" + server.port());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] picture = mPictures.get(path);
		if (picture != null) {
			reply(exchange, 200, "image/jpeg", picture);
			return;
		}
		Map<String, Object> form = parseForm(exchange);
		String answer;
		switch (path) {
		case "/api/homelist":
		case "/api/likelist":
		case "/api/userlist":
			answer = page(path.substring(5, path.length() - 4), text(form, "uid"), Integer.parseInt(text(form, "last_id")),
					Integer.parseInt(text(form, "limit")));
			break;
		case "/api/like":
			answer = like(Integer.parseInt(text(form, "item_id")), text(form, "uid"), "1".equals(text(form, "is_like")));
			break;
		case "/api/delete":
			answer = delete(Integer.parseInt(text(form, "item_id")), text(form, "uid"));
			break;
		case "/api/feedback":
			mFeedback.add(new String[] { text(form, "uid"), text(form, "content") });
			answer = "{\"status\":1}";
			break;
		case "/api/upload":
			answer = upload(form);
			break;
		default:
			reply(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		reply(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	/** list is home, like or user; newest first, below lastId when it is not 0 */
	private String page(String list, String uid, int lastId, int limit) {
		List<Map<String, Object>> items = new ArrayList<>();
		List<Integer> ids = new ArrayList<>(mAlbums.keySet());
		for (int i = ids.size() - 1; i >= 0 && items.size() < limit; i--) {
			int id = ids.get(i);
			Map<String, Object> album = mAlbums.get(id);
			boolean liked = mLikes.get(id).contains(uid);
			if ((lastId == 0 || id < lastId) && (list.equals("home") || list.equals("like") && liked
					|| list.equals("user") && album.get("uid").equals(uid))) {
				Map<String, Object> item = new LinkedHashMap<>(album);
				item.put("is_like", liked ? 1 : 0);
				items.add(item);
			}
		}
		if (items.isEmpty()) {
			return "{\"status\":0}";
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("status", 1);
		answer.put("item_list", items);
		return json(answer);
	}

	private String like(int id, String uid, boolean isLike) {
		if (!mAlbums.containsKey(id)) {
			return "{\"status\":0}";
		}
		if (isLike) {
			mLikes.get(id).add(uid);
		} else {
			mLikes.get(id).remove(uid);
		}
		return "{\"status\":1}";
	}

	/** only the album's own user may delete it */
	private String delete(int id, String uid) {
		Map<String, Object> album = mAlbums.get(id);
		if (album == null || !album.get("uid").equals(uid)) {
			return "{\"status\":0}";
		}
		mAlbums.remove(id);
		mLikes.remove(id);
		return "{\"status\":1}";
	}

	/** item0, item1, ... are the pictures (the first one the cover), item_desc0, ... their texts; an album needs a title */
	private String upload(Map<String, Object> form) {
		if (text(form, "title").isEmpty()) {
			return "{\"success\":0}";
		}
		int id = ++mLastId;
		List<Map<String, Object>> pictures = new ArrayList<>();
		for (int i = 0; form.get("item" + i) instanceof byte[]; i++) {
			String path = "/pic/" + id + "_" + i + ".jpg";
			mPictures.put(path, (byte[]) form.get("item" + i));
			Map<String, Object> picture = new LinkedHashMap<>();
			picture.put("item", HOST + path);
			picture.put("item_desc", text(form, "item_desc" + i));
			pictures.add(picture);
		}
		Map<String, Object> album = new LinkedHashMap<>();
		album.put("item_id", String.valueOf(id));
		album.put("uid", text(form, "uid"));
		album.put("uname", text(form, "uname"));
		album.put("face_url", text(form, "face_url"));
		album.put("title", text(form, "title"));
		album.put("content", text(form, "content"));
		album.put("share_url", HOST + "/share/" + id);
		album.put("item_piclist", pictures);
		mAlbums.put(id, album);
		mLikes.put(id, new HashSet<>());
		return "{\"success\":1,\"item_id\":\"" + id + "\"}";
	}

	private static String text(Map<String, Object> form, String name) {
		Object value = form.get(name);
		return value == null ? "" : value.toString();
	}

	/** multipart/form-data: text fields as strings, file fields as bytes */
	private static Map<String, Object> parseForm(HttpExchange exchange) throws IOException {
		Map<String, Object> form = new HashMap<>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			return form;
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String name = head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
			byte[] data = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			form.put(name, head.contains("filename=") ? data : new String(data, StandardCharsets.UTF_8));
		}
		return form;
	}

	private static String json(Object value) {
		if (value instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object item : (List<?>) value) {
				sb.append(sb.length() > 1 ? "," : "").append(json(item));
			}
			return sb.append(']').toString();
		}
		if (value instanceof Number) {
			return value.toString();
		}
		return "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
