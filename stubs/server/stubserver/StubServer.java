package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the servers the app names (README, "Stand-ins"): the wallpaper API
 * (api.wallpaper.example, api3.wallpaper.example, api.host.example), the part images
 * (images.example) and the Qiniu storage (up.qiniu.example), one HTTP/1.1 server on 127.0.0.1:80
 * routed by the Host header. Data: stubs/data/wallpapers.json and stubs/data/img/, and the part
 * catalog src/main/assets/material.csv (paths relative to the working directory). Users and
 * uploaded files are kept in memory.
 *
 * It reads requests from a plain socket because the app sends its role and openids queries
 * unencoded (["a|b"]), which com.sun.net.httpserver refuses with 400.
 */
public class StubServer {
	static final File DATA = new File("stubs/data");
	static final File CATALOG = new File("src/main/assets/material.csv");
	static final String WALLPAPER = "http://api.wallpaper.example/";
	static final String STORAGE = "http://up.qiniu.example/";

	private static ServerSocket server;
	private static JSONArray wallpapers;
	private static final Map<String, JSONObject> users = new HashMap<String, JSONObject>(); // by openid
	private static final Map<String, String> tokens = new HashMap<String, String>(); // upload token -> key
	private static final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>()); // storage key -> bytes
	/** A host that answers every request with 503, as when that one server is down; null for none. */
	public static volatile String down;

	/** Starts the server once; a port already taken (by this JVM under another class loader) counts as started. */
	public static synchronized void start() {
		if (server != null)
			return;
		System.setProperty("java.awt.headless", "true");
		try {
			wallpapers = new JSONObject(new String(read(new File(DATA, "wallpapers.json")), "UTF-8")).getJSONArray("wallpngs");
			ServerSocket socket = new ServerSocket();
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress("127.0.0.1", 80));
			server = socket;
		} catch (BindException e) {
			return;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		final ServerSocket listening = server;
		Thread accept = new Thread(new Runnable() {
			public void run() {
				while (!listening.isClosed()) {
					try {
						final Socket s = listening.accept();
						new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}).start();
					} catch (IOException e) {
						if (!listening.isClosed())
							e.printStackTrace();
					}
				}
			}
		}, "StubServer");
		accept.setDaemon(true);
		accept.start();
	}

	/** Closes the port, as when the servers cannot be reached; start() opens it again. */
	public static synchronized void stop() throws IOException {
		if (server != null) {
			server.close();
			server = null;
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on 127.0.0.1:80");
		Thread.currentThread().join();
	}

	/** One answer: status, content type, bytes. */
	static class Answer {
		int status;
		String type;
		byte[] body;

		Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static Answer json(int status, Object json) {
		try {
			return new Answer(status, "application/json; charset=utf-8", json.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static Answer error(int status, String message) {
		try {
			return json(status, new JSONObject().put("error", message));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** Reads one request, answers it and closes the connection. */
	static void serve(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line = readLine(in);
			if (line == null || line.indexOf(' ') < 0)
				return;
			String method = line.substring(0, line.indexOf(' '));
			String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
			Map<String, String> headers = new HashMap<String, String>();
			String h;
			while ((h = readLine(in)) != null && h.length() > 0) {
				int c = h.indexOf(':');
				if (c > 0)
					headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
			}
			byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
			for (int n = 0; n < body.length;) {
				int r = in.read(body, n, body.length - n);
				if (r < 0)
					break;
				n += r;
			}
			String host = headers.containsKey("host") ? headers.get("host").replaceAll(":\\d+$", "").toLowerCase() : "";
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			String query = q < 0 ? "" : target.substring(q + 1);
			Map<String, String> params = parseParams(query);
			String type = headers.get("content-type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded"))
				params.putAll(parseParams(new String(body, "UTF-8")));
			Answer a;
			try {
				a = route(method, host, path, query, params, body);
			} catch (Exception e) {
				e.printStackTrace();
				a = error(500, e.toString());
			}
			System.out.println("stub: " + method + " " + host + target + " -> " + a.status);
			OutputStream out = s.getOutputStream();
			out.write(("HTTP/1.1 " + a.status + (a.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + a.type
					+ "\r\nContent-Length: " + a.body.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			if (!method.equals("HEAD"))
				out.write(a.body);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	static Answer route(String method, String host, String path, String query, Map<String, String> params, byte[] body)
			throws Exception {
		if (host.equals(down))
			return error(503, host + " is down");
		if (host.equals("api.wallpaper.example")) {
			if (path.equals("/wallpngs"))
				return wallpapers(params);
			if (path.matches("/wallpng/[^/]+/elements"))
				return elements(path.split("/")[2], params.get("role"));
			if (path.equals("/isusers"))
				return isUsers(params);
			if (path.startsWith("/img/"))
				return dataImage(path.substring(5), query, 0);
			if (path.startsWith("/thumb/"))
				return dataImage(path.substring(7), query, 180);
			if (path.equals("/app/facecover.apk")) // an empty zip is enough for a download
				return new Answer(200, "application/vnd.android.package-archive", new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		} else if (host.equals("api3.wallpaper.example")) {
			if (path.equals("/qiniu/token"))
				return uploadToken(params);
		} else if (host.equals("api.host.example")) {
			if (path.equals("/signIn"))
				return signIn(params);
			if (path.equals("/signUp"))
				return signUp(params);
		} else if (host.equals("images.example")) {
			if (path.startsWith("/img/") && path.endsWith(".png"))
				return partImage(path.substring(5, path.length() - 4), false);
			if (path.startsWith("/thumb/") && path.endsWith(".png"))
				return partImage(path.substring(7, path.length() - 4), true);
			if (path.length() > 1 && path.indexOf('/', 1) < 0)
				return part(path.substring(1));
		} else if (host.equals("up.qiniu.example")) {
			if (method.equals("POST") && path.equals("/"))
				return upload(params, body);
			if (method.equals("GET") && files.containsKey(path.substring(1)))
				return image(files.get(path.substring(1)), path, query, 0);
		}
		return error(404, "not found: " + host + path);
	}

	// ---- api.wallpaper.example

	/** The wallpapers online at the time sent (seconds), newest first, without their elements. */
	static Answer wallpapers(Map<String, String> params) throws JSONException {
		long time = Long.parseLong(params.containsKey("time") ? params.get("time") : "0");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < wallpapers.length(); i++) {
			JSONObject w = wallpapers.getJSONObject(i);
			if (w.getLong("online_at") <= time) {
				JSONObject item = new JSONObject(w.toString());
				item.remove("elements");
				item.remove("head");
				list.add(item);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.valueOf(b.optLong("online_at")).compareTo(a.optLong("online_at"));
			}
		});
		return json(200, new JSONObject().put("wallpngs", new JSONArray(list)));
	}

	/**
	 * The wallpaper's own elements plus, for a role ["face|frontHair|behindHair|eye|eyeBrown|mouth|
	 * nose|expression|glass|headWear|overbody"], one element per part, placed on the wallpaper's
	 * "head" spot (centre x, y and scale); all sorted by layer, the order they are drawn in.
	 */
	static Answer elements(String id, String role) throws Exception {
		JSONObject w = null;
		for (int i = 0; i < wallpapers.length(); i++)
			if (wallpapers.getJSONObject(i).getString("_id").equals(id))
				w = wallpapers.getJSONObject(i);
		if (w == null)
			return error(200, "wallpaper not found");
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray own = w.optJSONArray("elements");
		for (int i = 0; own != null && i < own.length(); i++)
			list.add(own.getJSONObject(i));
		JSONObject head = w.optJSONObject("head");
		String sids = null;
		try {
			if (role != null && head != null)
				sids = new JSONArray(role).optString(0, null);
		} catch (JSONException e) {
			// no role
		}
		Map<String, String[]> catalog = catalog();
		if (sids != null && catalog != null) {
			for (String sid : sids.split("\\|")) {
				String[] row = catalog.get(sid);
				if (sid.length() == 0 || row == null || row[2].length() == 0)
					continue;
				int[] g = Pictures.geometry(Integer.parseInt(row[0]));
				double scale = head.getDouble("scale");
				JSONObject e = new JSONObject();
				e.put("xaxis", String.valueOf(Math.round(head.getDouble("x") + (g[2] - Pictures.FACE_CX) * scale)));
				e.put("yaxis", String.valueOf(Math.round(head.getDouble("y") + (g[3] - Pictures.FACE_CY) * scale)));
				e.put("scale", String.valueOf(scale));
				e.put("rotate", 0);
				e.put("reflect", 0);
				e.put("src", "http://images.example/img/" + sid + ".png");
				e.put("layer", String.valueOf(g[4]));
				list.add(e);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Integer.valueOf(a.optInt("layer")).compareTo(b.optInt("layer"));
			}
		});
		return json(200, new JSONObject().put("elements", new JSONArray(list)));
	}

	/** The registered users among openids ["..",".."]: openid, avatar and _id. */
	static synchronized Answer isUsers(Map<String, String> params) throws JSONException {
		if (params.get("openids") == null)
			return error(200, "openids required");
		JSONArray ids = new JSONArray(params.get("openids"));
		JSONArray found = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject user = users.get(ids.getString(i));
			if (user != null)
				found.put(new JSONObject().put("openid", user.getString("openid")).put("avatar", user.getString("avatar"))
						.put("_id", user.getString("_id")));
		}
		return json(200, new JSONObject().put("users", found));
	}

	/** A file of stubs/data/img/, scaled to the width asked (or to defaultWidth when not 0). */
	static Answer dataImage(String name, String query, int defaultWidth) throws IOException {
		File f = new File(DATA, "img/" + name);
		if (name.indexOf('/') >= 0 || !f.isFile())
			return error(404, "no image " + name);
		return image(read(f), name, query, defaultWidth);
	}

	/** Image bytes, honouring ?imageMogr2/thumbnail/<w>x by scaling to that width. */
	static Answer image(byte[] bytes, String name, String query, int width) throws IOException {
		// Only thumbnail/<w>x is applied in this stub. Qiniu's imageMogr2 also takes other
		// thumbnail forms (by height, percentage or box) and operations such as crop, rotate or
		// format. Here those leave the image unscaled, or, when the query still ends in x, fail to
		// parse the width.
		if (query.startsWith("imageMogr2/thumbnail/") && query.endsWith("x"))
			width = Integer.parseInt(query.substring(21, query.length() - 1));
		// Qiniu keeps the stored file's own format and MIME type. Here both come from the name's
		// extension, so a scaled name without .png is re-encoded as JPEG, and a name ending in
		// neither .png nor .jpg is served as application/octet-stream.
		boolean png = name.endsWith(".png");
		if (width > 0)
			bytes = Pictures.scale(bytes, width, png);
		return new Answer(200, png ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", bytes);
	}

	// ---- api3.wallpaper.example

	/** An upload token for bucket and name; the storage takes it for that key only. */
	static synchronized Answer uploadToken(Map<String, String> params) throws JSONException {
		String bucket = params.get("bucket");
		String name = params.get("name");
		if (bucket == null || name == null || bucket.length() == 0 || name.length() == 0)
			return error(200, "bucket and name required");
		String token = bucket + ":" + UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, name);
		return json(200, new JSONObject().put("token", token));
	}

	// ---- api.host.example

	static synchronized Answer signIn(Map<String, String> params) {
		JSONObject user = users.get(params.get("openid"));
		if (user == null)
			return error(200, "user not found");
		return json(200, user);
	}

	static final String[] USER_FIELDS = { "nick", "gender", "openid", "snstoken", "bodyall", "face", "fronthair",
			"backhair", "eye", "brow", "mouth", "nose", "facedetail", "glass", "headwear", "userback" };

	/** Registers (or replaces) the user of openid from the fields sent; avatar and userimg are storage keys. */
	static synchronized Answer signUp(Map<String, String> params) throws JSONException {
		String openid = params.get("openid");
		if (openid == null || openid.length() == 0)
			return error(200, "openid required");
		JSONObject old = users.get(openid);
		JSONObject user = new JSONObject();
		user.put("_id", old != null ? old.getString("_id") : String.format("%024x", users.size() + 1));
		user.put("token", UUID.randomUUID().toString().replace("-", ""));
		for (String field : USER_FIELDS)
			user.put(field, params.containsKey(field) ? params.get(field) : "");
		user.put("avatar", params.containsKey("avatar") ? STORAGE + params.get("avatar") : "");
		user.put("userimg", params.containsKey("userimg") ? STORAGE + params.get("userimg") : "");
		users.put(openid, user);
		return json(200, user);
	}

	// ---- images.example

	/** The part catalog: mSid -> {mPid, parentId, imgUrl, thumbnailUrl}; null when the file is missing. */
	static Map<String, String[]> catalog() throws IOException {
		if (!CATALOG.isFile())
			return null;
		String[] lines = new String(read(CATALOG), "UTF-8").split("\r?\n");
		List<String> head = Arrays.asList(lines[0].trim().split(","));
		int sid = head.indexOf("mSid"), pid = head.indexOf("mPid"), parent = head.indexOf("parentId"), img = head
				.indexOf("imgUrl"), thumb = head.indexOf("thumbnailUrl");
		Map<String, String[]> rows = new HashMap<String, String[]>();
		for (int i = 1; i < lines.length; i++) {
			String[] c = lines[i].split(",", -1);
			if (c.length > Math.max(img, thumb))
				rows.put(c[sid].trim(), new String[] { c[pid].trim(), c[parent].trim(), c[img].trim(), c[thumb].trim() });
		}
		return rows;
	}

	/** The part's src and thumbnail URLs as the catalog gives them; a "none" part has an empty src. */
	static Answer part(String sid) throws Exception {
		Map<String, String[]> catalog = catalog();
		if (catalog == null || !catalog.containsKey(sid))
			return error(404, "no part " + sid);
		return json(200, new JSONObject().put("src", catalog.get(sid)[2]).put("thumbnail", catalog.get(sid)[3]));
	}

	/** The drawn part; the thumbnail of a "none" part (empty imgUrl) is the "none" sign. */
	static Answer partImage(String sid, boolean thumbnail) throws Exception {
		Map<String, String[]> catalog = catalog();
		if (catalog == null || !catalog.containsKey(sid) || catalog.get(sid)[thumbnail ? 3 : 2].length() == 0)
			return error(404, "no part image " + sid);
		if (catalog.get(sid)[2].length() == 0)
			return new Answer(200, "image/png", Pictures.none());
		return new Answer(200, "image/png", Pictures.part(Integer.parseInt(catalog.get(sid)[0]), sid, thumbnail));
	}

	// ---- up.qiniu.example

	/** POST /?token=..&key=.. with the file as body: keeps it and answers {"hash","key"}. */
	static synchronized Answer upload(Map<String, String> params, byte[] body) throws Exception {
		// Qiniu's form upload is a multipart/form-data POST with token, key and file fields. This
		// stub instead takes token and key from the query or a URL-encoded form, and keeps the raw
		// request body as the file.
		String key = params.get("key");
		// Qiniu checks a signed token against its put policy. Here the token only has to be one
		// issued by uploadToken for exactly this key, so a missing key, or a token bound to
		// another key, gives 401.
		if (key == null || !key.equals(tokens.get(params.get("token"))))
			return error(401, "bad token");
		files.put(key, body);
		// Qiniu answers with its etag, a URL-safe Base64 value, as the hash. This stub sends the
		// plain hex SHA-1 of the body instead.
		StringBuilder hash = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(body))
			hash.append(String.format("%02x", b));
		return json(200, new JSONObject().put("hash", hash.toString()).put("key", key));
	}

	// ---- helpers

	static Map<String, String> parseParams(String query) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int e = pair.indexOf('=');
			if (e > 0)
				params.put(decode(pair.substring(0, e)), decode(pair.substring(e + 1)));
		}
		return params;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n')
			if (c != '\r')
				line.write(c);
		return c < 0 && line.size() == 0 ? null : line.toString("ISO-8859-1");
	}

	static byte[] read(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
