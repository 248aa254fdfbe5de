/*
 * A stand-in for the app's server, which can't be had here. It answers the app's requests under
 * /ncom_server/android/ the way the app's callers expect: a form POST in, an <ncmserver> XML reply
 * out (ozresult 900 on success). It keeps its records in memory, seeded from ncom-data.txt beside
 * it, and binds to 127.0.0.1 only.
 *
 * Run: java stubs/NcomServer.java [port] [data file]   (port 9001, stubs/ncom-data.txt by default)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the seed file into in-memory maps and only then binds the HTTP server, so a bad data file
 * throws before any port is opened. Each request is routed by its file name: handle sends
 * signature images and HTML pages straight back and passes every other name to answer. Answer
 * fills out fields and rows, which xml wraps in an ncmserver document, with ozresult 900 and an
 * empty ozmsg unless fail has set them. The record maps are shared across requests, so answer,
 * page and the storing step of uploadSign all run while holding the server's lock. A job row must
 * come after the client row it names, and a jobpart row after its part row, because load looks
 * both up as it reads. Any runtime exception while handling becomes a 500 reply with plain text.
 */
public class NcomServer {
	static final String[] LIST_FIELDS = {"AsCode", "AsType", "CheckResult", "CancelChk", "Charge",
			"ReceiveTime", "VisitDate", "CustName", "ModelName", "ClientName", "Address1"};
	static final String[] PART_FIELDS = {"ItemCode", "ItemNo", "ItemName1", "ItemName2", "Standard",
			"UseCnt", "SellDanga", "BuyDanga"};

	final Map<String, String> app = new HashMap<>();
	final Map<String, Map<String, String>> clients = new LinkedHashMap<>();
	final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	final Map<String, String> models = new HashMap<>();
	final List<Map<String, String>> symptoms = new ArrayList<>();
	final List<Map<String, String>> parts = new ArrayList<>();
	final Map<String, Map<String, String>> jobs = new LinkedHashMap<>();
	final Map<String, List<Map<String, String>>> jobParts = new HashMap<>();
	final Map<String, byte[]> signs = new HashMap<>();
	HttpServer http;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9001;
		NcomServer server = start(port, Path.of(args.length > 1 ? args[1] : "stubs/ncom-data.txt"));
		System.out.println("NcomServer on http://127.0.0.1:" + server.port() + "/ncom_server/");
	}

	public static NcomServer start(int port, Path data) throws IOException {
		NcomServer server = new NcomServer();
		server.load(data);
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/ncom_server/android/", server::handle);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Each data line is kind|Field=value|...; a job's Days counts from today. */
	void load(Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] cells = line.split("\\|");
			Map<String, String> rec = new LinkedHashMap<>();
			for (int i = 1; i < cells.length; i++) {
				int eq = cells[i].indexOf('=');
				rec.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
			}
			switch (cells[0]) {
				case "app": app.putAll(rec); break;
				case "client": clients.put(rec.get("ClientCode"), rec); break;
				case "user": users.put(rec.get("UserId"), rec); break;
				case "model": models.put(rec.get("ModelCode"), rec.get("ModelName")); break;
				case "symp": symptoms.add(rec); break;
				case "part": parts.add(rec); break;
				case "jobpart":
					Map<String, String> part = findPart(rec.get("ItemCode"));
					Map<String, String> line1 = new LinkedHashMap<>(part);
					line1.put("UseCnt", rec.get("UseCnt"));
					jobParts.computeIfAbsent(rec.get("AsCode"), k -> new ArrayList<>()).add(line1);
					break;
				case "job":
					Calendar day = Calendar.getInstance();
					day.add(Calendar.DATE, Integer.parseInt(rec.remove("Days")));
					String date = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
					rec.put("ReceiveTime", date + "090000");
					rec.put("VisitDate", date);
					if ("E".equals(rec.get("CheckResult"))) rec.put("ProcDate", date);
					rec.put("ModelName", models.get(rec.get("ModelCode")));
					rec.put("ClientName", clients.get(rec.get("ClientCode")).get("ClientName"));
					jobs.put(rec.get("AsCode"), rec);
					break;
				default: throw new IOException("unknown record: " + line);
			}
		}
	}

	Map<String, String> findPart(String itemCode) {
		for (Map<String, String> part : parts)
			if (part.get("ItemCode").equals(itemCode)) return part;
		return null;
	}

	void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/ncom_server/android/".length());
		byte[] body = ex.getRequestBody().readAllBytes();
		try {
			if (name.equals("get_sign_pic.jsp")) {
				byte[] pic = signs.get(form(ex.getRequestURI().getRawQuery()).getOrDefault("as_code", ""));
				send(ex, pic == null ? 404 : 200, "image/jpeg", pic == null ? new byte[0] : pic);
				return;
			}
			if (name.equals("upload_sign_pic.jsp")) {
				send(ex, 200, "text/xml; charset=UTF-8", xml(uploadSign(ex, body), null));
				return;
			}
			Map<String, String> in = form(new String(body, StandardCharsets.UTF_8));
			if (name.endsWith("_html.jsp")) {
				send(ex, 200, "text/html; charset=UTF-8", page(in.getOrDefault("AsCode", ""), name.contains("_done_")).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> out = new LinkedHashMap<>();
			List<Map<String, String>> rows = new ArrayList<>();
			synchronized (this) {
				answer(name, in, out, rows);
			}
			send(ex, 200, "text/xml; charset=UTF-8", xml(out, rows));
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	void answer(String name, Map<String, String> in, Map<String, String> out, List<Map<String, String>> rows) {
		Map<String, String> job = jobs.get(in.getOrDefault("AsCode", ""));
		switch (name) {
			case "login.jsp": {
				Map<String, String> user = users.get(in.getOrDefault("user_id", ""));
				if (older(in.getOrDefault("app_version", ""), app.get("Version"))) {
					fail(out, "987", app.get("Message"));
				} else if (user == null || !user.get("Password").equals(in.get("user_pwd"))) {
					out.put("ozresult", "100");
				} else {
					out.put("ozresult", "900");
					for (String f : new String[]{"UserId", "UserName", "ClientCode", "UserLevel"}) out.put(f, user.get(f));
				}
				break;
			}
			case "as_list.jsp":
			case "setup_list.jsp":
				list(name.startsWith("as") ? "as" : "setup", in, rows);
				break;
			case "as_detail.jsp":
			case "setup_detail.jsp":
				if (job == null || !name.startsWith(job.get("Kind"))) { fail(out, "200", "접수 번호가 없습니다: " + in.get("AsCode")); break; }
				out.putAll(clients.get(job.get("ClientCode")));
				out.putAll(job);
				rows.addAll(jobParts.getOrDefault(job.get("AsCode"), List.of()));
				break;
			case "service_symp.jsp":
				for (Map<String, String> s : symptoms)
					if (s.get("MCode").equals(in.getOrDefault("MCode", ""))) rows.add(pick(s, "SCode", "SName", "AsMoney"));
				break;
			case "item_list.jsp":
				for (Map<String, String> p : parts)
					if (p.get("ModelCode").equals(in.getOrDefault("ModelCode", ""))) rows.add(pick(p, PART_FIELDS));
				for (Map<String, String> row : rows) row.put("gcs_count", String.valueOf(rows.size()));
				break;
			case "SelectAsItem.jsp":
				if (job == null) { fail(out, "200", "접수 번호가 없습니다"); break; }
				rows.addAll(jobParts.getOrDefault(job.get("AsCode"), List.of()));
				break;
			case "add_item.jsp":
				addItem(job, in, out);
				break;
			case "remove_item.jsp":
				removeItem(job, in, out);
				break;
			case "check_makecode.jsp":
				for (Map<String, String> j : jobs.values())
					if (!in.getOrDefault("MakeCode", "").equals("00000000") && "E".equals(j.get("CheckResult"))
							&& j.get("ModelCode").equals(in.get("ModelCode")) && in.get("MakeCode").equals(j.get("MakeCode")))
						rows.add(pick(j, "AsCode", "CustName", "MakeCode", "ProcDate"));
				break;
			case "as_done.jsp":
			case "setup_done.jsp":
				if (job == null || !name.startsWith(job.get("Kind"))) {
					fail(out, "200", "접수 번호가 없습니다");
				} else if (job.get("CheckResult").equals("E")) {
					fail(out, "300", "이미 처리된 접수입니다");
				} else {
					job.putAll(in);
					int sum = 0;
					for (int i = 1; i <= 5; i++) sum += number(in.get("AsCost" + i));
					job.put("AsMoney", String.valueOf(sum));
					job.put("CheckResult", "E");
					job.putIfAbsent("ProcDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
				}
				break;
			default:
				fail(out, "404", "없는 요청입니다: " + name);
		}
	}

	void list(String kind, Map<String, String> in, List<Map<String, String>> rows) {
		String keyword = in.getOrDefault("keyword", "");
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> j : jobs.values()) {
			String time = j.get("ReceiveTime");
			if (j.get("Kind").equals(kind) && j.get("ClientCode").equals(in.get("ClientCode"))
					&& j.get("CheckResult").equals(in.get("CheckResult"))
					&& time.compareTo(in.getOrDefault("StartDate", "")) >= 0 && time.compareTo(in.getOrDefault("EndDate", "")) <= 0
					&& (j.get("CustName") + j.get("ModelName") + j.get("Address1") + j.get("AsCode")).contains(keyword))
				found.add(j);
		}
		found.sort(Comparator.comparing((Map<String, String> j) -> j.get("ReceiveTime") + j.get("AsCode")).reversed());
		int from = (Math.max(number(in.get("cp")), 1) - 1) * 10;
		for (int i = from; i < Math.min(from + 10, found.size()); i++) {
			Map<String, String> row = pick(found.get(i), LIST_FIELDS);
			row.put("gcs_count", String.valueOf(found.size()));
			rows.add(row);
		}
	}

	void addItem(Map<String, String> job, Map<String, String> in, Map<String, String> out) {
		Map<String, String> part = findPart(in.getOrDefault("ItemCode", ""));
		if (job == null || part == null) { fail(out, "200", "접수 번호나 부품이 없습니다"); return; }
		List<Map<String, String>> lines = jobParts.computeIfAbsent(job.get("AsCode"), k -> new ArrayList<>());
		for (Map<String, String> line : lines) {
			if (line.get("ItemCode").equals(part.get("ItemCode"))) {
				line.put("UseCnt", String.valueOf(number(line.get("UseCnt")) + 1));
				return;
			}
		}
		Map<String, String> line = pick(part, PART_FIELDS);
		line.put("UseCnt", "1");
		line.put("SellDanga", in.getOrDefault("SellDanga", part.get("SellDanga")));
		line.put("BuyDanga", in.getOrDefault("BuyDanga", part.get("BuyDanga")));
		lines.add(line);
	}

	void removeItem(Map<String, String> job, Map<String, String> in, Map<String, String> out) {
		List<Map<String, String>> lines = job == null ? null : jobParts.get(job.get("AsCode"));
		if (lines == null || !lines.removeIf(l -> l.get("ItemCode").equals(in.get("ItemCode"))))
			fail(out, "200", "삭제할 부품이 없습니다");
	}

	/** multipart/form-data: as_code and the JPEG in file_field. */
	Map<String, String> uploadSign(HttpExchange ex, byte[] body) {
		Map<String, String> out = new LinkedHashMap<>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		String asCode = null;
		byte[] picture = null;
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
			int next = indexOf(body, boundary, at + boundary.length);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, at, headEnd - at, StandardCharsets.ISO_8859_1);
			int start = headEnd + 4, end = next - 2;
			if (head.contains("name=\"as_code\"")) {
				asCode = new String(body, start, end - start, StandardCharsets.UTF_8);
			} else if (head.contains("name=\"file_field\"")) {
				picture = Arrays.copyOfRange(body, start, end);
			}
			at = next;
		}
		synchronized (this) {
			if (asCode == null || picture == null || !jobs.containsKey(asCode)) {
				fail(out, "200", "서명을 받지 못했습니다");
			} else {
				signs.put(asCode, picture);
				out.put("ozresult", "900");
			}
		}
		return out;
	}

	synchronized String page(String asCode, boolean done) {
		Map<String, String> job = jobs.get(asCode);
		if (job == null) return "<html><body>접수 번호가 없습니다: " + esc(asCode) + "</body></html>";
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body><table border=\"1\">");
		String[][] shown = {{"접수번호", "AsCode"}, {"고객명", "CustName"}, {"주소", "Address1"}, {"모델", "ModelName"},
				{"접수일", "ReceiveTime"}, {"방문일", "VisitDate"}, {"구분", "Charge"}};
		for (String[] f : shown) sb.append(row(f[0], job.get(f[1])));
		if (done) {
			String[][] costs = {{"제조번호", "MakeCode"}, {"처리일", "ProcDate"}, {"처리비", "AsCost1"}, {"출장비", "AsCost2"},
					{"부품비", "AsCost3"}, {"이동비", "AsCost4"}, {"통행료", "AsCost5"}, {"합계", "AsMoney"}, {"비고", "Bigo3"}};
			for (String[] f : costs) sb.append(row(f[0], job.get(f[1])));
			for (Map<String, String> p : jobParts.getOrDefault(asCode, List.of()))
				sb.append(row("부품", p.get("ItemName2") + " x " + p.get("UseCnt")));
			sb.append("</table><img src=\"get_sign_pic.jsp?as_code=").append(esc(asCode)).append("\">");
		} else {
			sb.append("</table>");
		}
		return sb.append("</body></html>").toString();
	}

	static String row(String label, String value) {
		return "<tr><th>" + label + "</th><td>" + esc(value == null ? "" : value) + "</td></tr>";
	}

	static boolean older(String version, String required) {
		String[] a = version.split("\\."), b = required.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
			if (x != y) return x < y;
		}
		return false;
	}

	static void fail(Map<String, String> out, String code, String msg) {
		out.put("ozresult", code);
		out.put("ozmsg", msg);
	}

	static Map<String, String> pick(Map<String, String> from, String... fields) {
		Map<String, String> row = new LinkedHashMap<>();
		for (String f : fields) row.put(f, from.getOrDefault(f, ""));
		return row;
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Map<String, String> form(String body) {
		Map<String, String> in = new HashMap<>();
		if (body == null) return in;
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				in.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return in;
	}

	static byte[] xml(Map<String, String> out, List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncmserver>");
		out.putIfAbsent("ozresult", "900");
		out.putIfAbsent("ozmsg", "");
		for (Map.Entry<String, String> e : out.entrySet()) leaf(sb, e.getKey(), e.getValue());
		if (rows != null) {
			sb.append("<ncmlist>");
			for (Map<String, String> row : rows) {
				sb.append("<row>");
				for (Map.Entry<String, String> e : row.entrySet()) leaf(sb, e.getKey(), e.getValue());
				sb.append("</row>");
			}
			sb.append("</ncmlist>");
		}
		return sb.append("</ncmserver>").toString().getBytes(StandardCharsets.UTF_8);
	}

	static void leaf(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>').append(esc(value == null ? "" : value)).append("</").append(name).append('>');
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}
}
