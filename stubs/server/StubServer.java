// Stand-in for the entitlement, fulfillment and logging servers the reader talks to. It is no real
// service: folios, previews and users come from a content folder, sign-in tokens live in memory.
// Run from the project root: java stubs/server/StubServer.java [port] [contentDir]
// (defaults 8765 and stubs/server/content). Formats: README. The logging server keeps the client
// events it received; GET /loggingservice/events lists them.
//
// Content folder: users.txt ("email password productId,productId" per line), web/ (served under
// /web/), folios/{id}/ with catalog.properties (the catalog attributes), preview_portrait.png and
// preview_landscape.png (optional), Folio.xml and one folder per article. The archive holds the
// folio folder without its other top-level files.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
  static final String XML = "application/xml; charset=utf-8";
  static final String[] CATALOG_ATTRIBUTES = {"issueId", "productId", "version", "formatVersion",
      "targetViewerVersion", "magazineTitle", "folioNumber", "issueTitle", "description", "date", "lastUpdated",
      "orientation", "rightBinding", "narrow", "wide", "isFree", "price", "downloadSize",
      "portraitPreviewVersion", "landscapePreviewVersion", "entitlementType"};

  record User(String password, List<String> productIds) {}

  static Path _content;
  static Path _folios;
  static final Map<String, String> _tokens = new ConcurrentHashMap<>(); // token -> email
  static final SecureRandom _random = new SecureRandom();
  static final List<String> _events = new CopyOnWriteArrayList<>(); // the client events received

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
    _content = Paths.get(args.length > 1 ? args[1] : "stubs/server/content").toAbsolutePath().normalize();
    _folios = _content.resolve("folios");
    if (!Files.isDirectory(_folios)) {
      throw new IOException("no folios folder in " + _content);
    }
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", StubServer::handle);
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    System.out.println("stand-in server on http://localhost:" + port + " serving " + _content);
  }

  static void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      Map<String, String> params = parseParams(ex.getRequestURI().getRawQuery());
      String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      if (!path.equals("/loggingservice/logClientEvent")) {
        System.out.println(ex.getRequestMethod() + " " + path);
      }
      if (path.equals("/catalog")) {
        send(ex, 200, XML, catalog());
      } else if (path.startsWith("/folio/") && path.endsWith(".zip")) {
        folio(ex, path.substring("/folio/".length(), path.length() - ".zip".length()), params);
      } else if (path.startsWith("/preview/")) {
        preview(ex, path.substring("/preview/".length()), params.get("orientation"));
      } else if (path.equals("/SignInWithCredentials")) {
        signIn(ex, params, body);
      } else if (path.equals("/entitlements")) {
        entitlements(ex, params.get("authToken"));
      } else if (path.equals("/loggingservice/logClientEvent")) {
        if (!body.isEmpty() && !body.startsWith("<")) {
          params.putAll(parseParams(body));
        }
        String event = "logClientEvent " + params.entrySet().stream()
            .map(e -> e.getKey() + "=" + e.getValue().replace("\n", "\\n")).collect(Collectors.joining(" "));
        _events.add(event);
        System.out.println(event);
        send(ex, 200, "text/plain", "");
      } else if (path.equals("/loggingservice/events")) {
        send(ex, 200, "text/plain", String.join("\n", _events));
      } else if (path.startsWith("/web/")) {
        Path file = _content.resolve(path.substring(1)).normalize();
        sendFile(ex, file.startsWith(_content.resolve("web")) ? file : null);
      } else {
        send(ex, 404, "text/plain", "not found");
      }
    } catch (Exception e) {
      e.printStackTrace();
      send(ex, 500, "text/plain", String.valueOf(e));
    } finally {
      ex.close();
    }
  }

  static String catalog() throws IOException {
    StringBuilder xml = new StringBuilder("<catalog>\n");
    List<Path> dirs;
    try (Stream<Path> list = Files.list(_folios)) {
      dirs = list.filter(d -> Files.isRegularFile(d.resolve("catalog.properties"))).sorted().toList();
    }
    for (Path dir : dirs) {
      Properties attributes = properties(dir);
      if (attributes.getProperty("downloadSize") == null) {
        attributes.setProperty("downloadSize", String.valueOf(zip(dir).length));
      }
      xml.append("  <folio id=\"").append(escape(dir.getFileName().toString())).append('"');
      for (String name : CATALOG_ATTRIBUTES) {
        String value = attributes.getProperty(name);
        if (value != null) {
          xml.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
      }
      xml.append("/>\n");
    }
    return xml.append("</catalog>\n").toString();
  }

  static void folio(HttpExchange ex, String id, Map<String, String> params) throws IOException {
    Path dir = folioDir(id);
    if (dir == null) {
      send(ex, 404, "text/plain", "no folio " + id);
      return;
    }
    Properties attributes = properties(dir);
    if (!"true".equals(attributes.getProperty("isFree"))) {
      String email = params.get("authToken") == null ? null : _tokens.get(params.get("authToken"));
      User user = email == null ? null : users().get(email);
      if (user == null || !user.productIds().contains(attributes.getProperty("productId"))) {
        send(ex, 403, "text/plain", "not entitled to " + id);
        return;
      }
    }
    ex.getResponseHeaders().set("Content-Type", "application/zip");
    byte[] zip = zip(dir);
    ex.sendResponseHeaders(200, zip.length);
    ex.getResponseBody().write(zip);
  }

  static void preview(HttpExchange ex, String id, String orientation) throws IOException {
    Path dir = folioDir(id);
    String name = "landscape".equals(orientation) ? "preview_landscape.png" : "preview_portrait.png";
    sendFile(ex, dir == null ? null : dir.resolve(name));
  }

  static void signIn(HttpExchange ex, Map<String, String> params, String body) throws IOException {
    String email = params.get("emailAddress");
    String password = params.get("password");
    if (body.contains("<credentials>")) {
      email = xmlText(body, "emailAddress");
      password = xmlText(body, "password");
    }
    User user = email == null ? null : users().get(email);
    if (user == null || !user.password().equals(password)) {
      System.out.println("sign-in refused for " + email);
      send(ex, 200, XML, "<result httpResponseCode=\"401\" errorCode=\"InvalidCredentials\"/>");
      return;
    }
    byte[] bytes = new byte[16];
    _random.nextBytes(bytes);
    String token = HexFormat.of().formatHex(bytes);
    _tokens.put(token, email);
    System.out.println("signed in " + email + " (appId=" + params.get("appId") + ", appVersion="
        + params.get("appVersion") + ", uuid=" + params.get("uuid") + ")");
    send(ex, 200, XML, "<result httpResponseCode=\"200\"><authToken>" + token + "</authToken></result>");
  }

  static void entitlements(HttpExchange ex, String token) throws IOException {
    String email = token == null ? null : _tokens.get(token);
    User user = email == null ? null : users().get(email);
    if (user == null) {
      send(ex, 401, "text/plain", "unknown token");
      return;
    }
    StringBuilder xml = new StringBuilder("<entitlements>\n");
    for (String productId : user.productIds()) {
      xml.append("  <entitlement productId=\"").append(escape(productId))
          .append("\" type=\"issue\" subscriberId=\"\" subscriberType=\"\"/>\n");
    }
    send(ex, 200, XML, xml.append("</entitlements>\n").toString());
  }

  /** Zips the folio folder: its Folio.xml and article folders, with directory entries. */
  static byte[] zip(Path dir) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(dir)) {
      for (Path p : walk.sorted().toList()) {
        boolean directory = Files.isDirectory(p);
        if (p.equals(dir) || (p.getParent().equals(dir) && !directory && !p.endsWith("Folio.xml"))) {
          continue;
        }
        String name = dir.relativize(p).toString().replace('\\', '/');
        zip.putNextEntry(new ZipEntry(directory ? name + "/" : name));
        if (!directory) {
          Files.copy(p, zip);
        }
        zip.closeEntry();
      }
    }
    return bytes.toByteArray();
  }

  static Path folioDir(String id) {
    Path dir = _folios.resolve(id);
    return id.matches("[A-Za-z0-9_-]+") && Files.isRegularFile(dir.resolve("catalog.properties")) ? dir : null;
  }

  static Properties properties(Path dir) throws IOException {
    Properties properties = new Properties();
    try (Reader reader = Files.newBufferedReader(dir.resolve("catalog.properties"), StandardCharsets.UTF_8)) {
      properties.load(reader);
    }
    return properties;
  }

  /** Reads users.txt on each call, so edits apply without a restart. */
  static Map<String, User> users() throws IOException {
    Map<String, User> users = new HashMap<>();
    for (String line : Files.readAllLines(_content.resolve("users.txt"), StandardCharsets.UTF_8)) {
      String[] fields = line.trim().split("\\s+");
      if (fields.length >= 2 && !fields[0].startsWith("#")) {
        users.put(fields[0], new User(fields[1], fields.length > 2 ? List.of(fields[2].split(",")) : List.of()));
      }
    }
    return users;
  }

  static Map<String, String> parseParams(String raw) {
    Map<String, String> params = new LinkedHashMap<>();
    if (raw != null && !raw.isEmpty()) {
      for (String pair : raw.split("&")) {
        String[] kv = pair.split("=", 2);
        params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
      }
    }
    return params;
  }

  static String xmlText(String xml, String tag) {
    Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
    return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
        .replace("&apos;", "'").replace("&amp;", "&") : null;
  }

  static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  static void sendFile(HttpExchange ex, Path file) throws IOException {
    if (file == null || !Files.isRegularFile(file)) {
      send(ex, 404, "text/plain", "not found");
      return;
    }
    String name = file.getFileName().toString();
    String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8"
        : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
    ex.getResponseHeaders().set("Content-Type", type);
    byte[] bytes = Files.readAllBytes(file);
    ex.sendResponseHeaders(200, bytes.length);
    ex.getResponseBody().write(bytes);
  }

  static void send(HttpExchange ex, int status, String type, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    ex.getResponseBody().write(bytes);
  }
}
