// Stand-in for the weather app's data server (NOT the real one), for development and tests.
// Serves JSON (weather, nearest city, hot cities, city search, per-device city cards headed by the
// device's located city, user, tool templates) and /img/<name>.png, all computed from the request
// and the data file.
// Start from the repo root: java stubs/server/DataServer.java [port=8765] [dataFile=stubs/server/data.txt]
// From tests: DataServer.start(port, dataFile) returns the started HttpServer (127.0.0.1 only).
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.Executors;

public class DataServer {
  static final Map<String, Integer> FIELDS = Map.of("city", 13, "hour", 5, "day", 7, "user", 4, "group", 2, "item", 4);
  final List<String[]> rows = new ArrayList<>();
  final Path imgDir;
  final Map<String, List<String[]>> cards = new HashMap<>(); // device -> [card_id, city_id]; guarded by this
  final Map<String, String> located = new HashMap<>(); // device -> its located city_id; guarded by this
  int lastCard;

  /** A failed request, answered as {"code":code,"msg":msg}. */
  static class Fail extends RuntimeException {
    final int code;
    Fail(int code, String msg) { super(msg); this.code = code; }
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
    start(port, args.length > 1 ? args[1] : "stubs/server/data.txt");
    System.out.println("DataServer stand-in on http://localhost:" + port);
  }

  public static HttpServer start(int port, String dataFile) throws IOException {
    DataServer ds = new DataServer(Path.of(dataFile));
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", ds::handle);
    // daemon threads, so a test JVM can exit
    server.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
    server.start();
    return server;
  }

  DataServer(Path file) throws IOException {
    imgDir = file.toAbsolutePath().getParent().resolve("img");
    boolean group = false;
    for (String line : Files.readAllLines(file, UTF_8)) {
      if (line.isBlank() || line.trim().startsWith("#")) continue;
      String[] f = line.trim().split("\\s*\\|\\s*", -1);
      group |= f[0].equals("group");
      if (f.length != FIELDS.getOrDefault(f[0], 0) || f[0].equals("item") && !group) throw new IOException("bad line: " + line);
      rows.add(f);
    }
  }

  void handle(HttpExchange x) throws IOException {
    try (x) {
      String path = x.getRequestURI().getPath(), body;
      if (path.startsWith("/img/")) {
        Path img = imgDir.resolve(Path.of(path).getFileName().toString());
        if (Files.isRegularFile(img)) send(x, "image/png", Files.readAllBytes(img));
        else x.sendResponseHeaders(404, -1);
        return;
      }
      try {
        String base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
        body = "{\"code\":0,\"msg\":\"ok\",\"data\":" + answer(path, query(x.getRequestURI().getRawQuery()), base) + "}";
      } catch (RuntimeException e) { // bad numbers and %-escapes are IllegalArgumentExceptions
        int code = e instanceof Fail f ? f.code : e instanceof IllegalArgumentException ? 400 : 500;
        body = "{\"code\":" + code + ",\"msg\":" + str(code == 500 ? e.toString() : String.valueOf(e.getMessage())) + "}";
      }
      send(x, "application/json; charset=utf-8", body.getBytes(UTF_8));
    }
  }

  static void send(HttpExchange x, String type, byte[] b) throws IOException {
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(200, b.length);
    x.getResponseBody().write(b);
  }

  /** The "data" value; base ("http://<Host>/") prefixes image paths. */
  String answer(String path, Map<String, String> q, String base) {
    List<String> a = new ArrayList<>();
    switch (path) {
      case "/weather":
        return weather(q.containsKey("city_id") ? city(q.get("city_id")) : nearest(q));
      case "/locate":
        String[] c = nearest(q);
        if (q.containsKey("device")) locatedAt(q.get("device"), c[1]);
        return obj("cityCode", c[1], "city", c[2], "latitude", q.get("lat"), "longitude", q.get("lon"));
      case "/city/hot":
        for (String[] r : rows("city", null)) if (r[6].equals("1")) a.add(obj("city_id", r[1], "city", r[2]));
        return arr(a);
      case "/city/search":
        String key = need(q, "key");
        for (String[] r : rows("city", null)) if (r[2].contains(key) || r[3].contains(key)) a.add(card(r, "", "0"));
        return arr(a);
      case "/card/list":
        String d = need(q, "device");
        if (q.containsKey("city_id")) locatedAt(d, city(q.get("city_id"))[1]);
        return cardList(d, a);
      case "/card/add":
        String device = need(q, "device"), id = city(need(q, "city_id"))[1];
        synchronized (this) {
          List<String[]> list = cards.computeIfAbsent(device, k -> new ArrayList<>());
          if (list.stream().noneMatch(r -> r[1].equals(id))) list.add(new String[] {"c" + ++lastCard, id});
          return cardList(device, a);
        }
      case "/card/remove":
        String dev = need(q, "device"), cardId = need(q, "card_id");
        if (cardId.equals("pos")) throw new Fail(403, "定位城市不能删除");
        synchronized (this) {
          if (!cards.getOrDefault(dev, new ArrayList<>()).removeIf(r -> r[0].equals(cardId))) throw new Fail(404, "卡片不存在: " + cardId);
          return cardList(dev, a);
        }
      case "/user":
        String[] u = one("user", need(q, "user_id"));
        return obj("userid", u[1], "nickname", u[2], "avatar", base + u[3]);
      case "/templates":
        List<List<String>> groups = new ArrayList<>(); // each: title, then the items' JSON
        for (String[] r : rows) {
          if (r[0].equals("group")) groups.add(new ArrayList<>(List.of(r[1])));
          if (r[0].equals("item")) groups.get(groups.size() - 1).add(obj("title", r[1], "icon", base + r[2], "jump_url", r[3]));
        }
        for (List<String> g : groups) a.add(obj("title", g.get(0), "template", g.subList(1, g.size())));
        return obj("tools", a);
      default:
        throw new Fail(404, "unknown path: " + path);
    }
  }

  String weather(String[] c) {
    List<String> hourly = new ArrayList<>(), daily = new ArrayList<>();
    for (String[] h : rows("hour", c[1])) hourly.add(obj("time", h[2], "temperature", h[3], "weather_code", h[4]));
    for (String[] d : rows("day", c[1])) {
      int off = Integer.parseInt(d[2]);
      LocalDate day = LocalDate.now().plusDays(off);
      daily.add(obj("week", "周" + "一二三四五六日".charAt(day.getDayOfWeek().ordinal()),
          "date", String.format("%02d/%02d", day.getMonthValue(), day.getDayOfMonth()), "weather_text", d[3], "low", d[4],
          "high", d[5], "weather_code", d[6], "tag", off == -1 ? "yesterday" : off == 0 ? "today" : ""));
    }
    return obj("city_id", c[1], "location", c[2], "temperature", c[7], "weather_text", c[8], "weather_code", c[9],
        "wind_direction", c[10], "wind_scale", c[11], "humidity", c[12], "hourly", hourly, "daily", daily);
  }

  synchronized void locatedAt(String device, String cityId) {
    located.put(device, cityId);
  }

  /** out + the device's located city (card "pos"), once known, + its stored cards, as a JSON array. */
  synchronized String cardList(String device, List<String> out) {
    if (located.containsKey(device)) out.add(card(city(located.get(device)), "pos", "1"));
    for (String[] r : cards.getOrDefault(device, List.of())) out.add(card(city(r[1]), r[0], "0"));
    return arr(out);
  }

  static String card(String[] c, String cardId, String position) {
    return obj("card_id", cardId, "city_id", c[1], "location", c[2], "area", c[3], "is_position", position);
  }

  /** Rows of a kind with field 1 == id (any id if null), in file order. */
  List<String[]> rows(String kind, String id) {
    List<String[]> out = new ArrayList<>();
    for (String[] r : rows) if (r[0].equals(kind) && (id == null || r[1].equals(id))) out.add(r);
    return out;
  }

  String[] one(String kind, String id) {
    return rows(kind, id).stream().findFirst().orElseThrow(() -> new Fail(404, (kind.equals("city") ? "城市" : "用户") + "不存在: " + id));
  }

  String[] city(String id) {
    return one("city", id);
  }

  String[] nearest(Map<String, String> q) {
    double lat = Double.parseDouble(need(q, "lat")), lon = Double.parseDouble(need(q, "lon")), k = Math.cos(Math.toRadians(lat));
    return rows("city", null).stream().min(Comparator.comparingDouble(c ->
        Math.pow(Double.parseDouble(c[4]) - lat, 2) + Math.pow((Double.parseDouble(c[5]) - lon) * k, 2))).orElseThrow();
  }

  static String need(Map<String, String> q, String key) {
    if (!q.containsKey(key)) throw new Fail(400, "缺少参数: " + key);
    return q.get(key);
  }

  /** Parameters with blank values are left out, so they count as missing. */
  static Map<String, String> query(String raw) {
    Map<String, String> q = new HashMap<>();
    for (String kv : raw == null ? new String[0] : raw.split("&")) {
      int i = kv.indexOf('=');
      String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8).trim();
      if (!v.isEmpty()) q.put(URLDecoder.decode(kv.substring(0, i), UTF_8), v);
    }
    return q;
  }

  /** JSON object from key, value pairs: List values are arrays of raw JSON, others strings. */
  static String obj(Object... kv) {
    StringJoiner j = new StringJoiner(",", "{", "}");
    for (int i = 0; i < kv.length; i += 2) j.add(str((String) kv[i]) + ":" + (kv[i + 1] instanceof List<?> l ? arr(l) : str((String) kv[i + 1])));
    return j.toString();
  }

  static String arr(List<?> items) {
    StringJoiner j = new StringJoiner(",", "[", "]");
    for (Object o : items) j.add((String) o);
    return j.toString();
  }

  static String str(String s) {
    StringBuilder b = new StringBuilder("\"");
    for (char c : s.toCharArray()) {
      if (c == '"' || c == '\\') b.append('\\');
      b.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
    }
    return b.append('"').toString();
  }
}
