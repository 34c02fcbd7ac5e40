package com.eltavan.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's two servers (the app server and the docs service): one small in-memory
 * HTTP server on 127.0.0.1 that answers every endpoint the share sheet calls, in the shapes it
 * reads. It stores documents, their statuses, tags and notes, and uploaded files. Every request but
 * the presigned upload needs a MOBILESESSION header; each request prints one line.
 */
public class AppServer {
  public static class Document {
    public final String id;
    public String url;
    public String source;
    public String category;
    public String status;
    /** null until a note is written, answered as a JSON null. */
    public String notes;
    public List<String> tags = new ArrayList<>();
    public String fileName;
    public String contentType;
    public byte[] bytes;

    Document(String id) {
      this.id = id;
    }
  }

  private static final Pattern DOCUMENT_PATH =
      Pattern.compile("/reader/api/documents/([^/]+)(/tags/|/notes/|/status/)?");

  private final Map<String, Document> documents = new LinkedHashMap<>();
  private final Map<Long, byte[]> uploads = new LinkedHashMap<>();
  /** Shared by every server in this JVM, so a request left from an earlier one finds no document. */
  private static final AtomicLong lastId = new AtomicLong();
  private final HttpServer http;

  private AppServer(HttpServer http) {
    this.http = http;
  }

  public static AppServer start() throws IOException {
    AppServer server = new AppServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
    server.http.createContext("/", server::handle);
    server.http.start();
    return server;
  }

  public String url() {
    return "http://127.0.0.1:" + http.getAddress().getPort();
  }

  public void stop() {
    http.stop(0);
  }

  public synchronized Document document(String id) {
    return documents.get(id);
  }

  public synchronized List<Document> documents() {
    return new ArrayList<>(documents.values());
  }

  private void handle(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    URI uri = exchange.getRequestURI();
    byte[] request = exchange.getRequestBody().readAllBytes();
    int status;
    String answer;
    synchronized (this) {
      String session = exchange.getRequestHeaders().getFirst("MOBILESESSION");
      try {
        if (method.equals("PUT") && uri.getPath().startsWith("/uploads/")) {
          status = upload(uri.getPath().substring("/uploads/".length()), request);
          answer = "";
        } else if (session == null || session.isEmpty()) {
          status = 401;
          answer = error("no session");
        } else {
          JSONObject body = request.length > 0 ? new JSONObject(new String(request, StandardCharsets.UTF_8)) : new JSONObject();
          Object result = route(method, uri, body);
          status = result == null ? 404 : result instanceof Integer ? (Integer) result : 200;
          answer = result == null ? error("not found") : result instanceof Integer ? error("refused") : result.toString();
        }
      } catch (JSONException | NumberFormatException e) {
        status = 400;
        answer = error(e.getMessage());
      }
    }
    String sent = request.length == 0 ? ""
        : uri.getPath().startsWith("/uploads/") ? " (" + request.length + " bytes)"
        : " " + new String(request, StandardCharsets.UTF_8);
    System.out.println("[app server] " + method + " " + uri + sent + " -> " + status + " " + answer);
    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** The answer as JSON, a status code for a refusal, or null for an unknown document or path. */
  private Object route(String method, URI uri, JSONObject body) throws JSONException {
    String path = uri.getPath();
    if (method.equals("POST") && path.equals("/reader/api/add/")) {
      return add(body);
    }
    if (method.equals("GET") && path.equals("/reader/api/sign_s3")) {
      long fileId = lastId.incrementAndGet();
      uploads.put(fileId, new byte[0]);
      return new JSONObject().put("url", url() + "/uploads/" + fileId).put("file_id", fileId);
    }
    if (method.equals("POST") && path.equals("/reader/upload_files/")) {
      byte[] bytes = uploads.remove(Long.parseLong(body.getString("reader_file_id")));
      if (bytes == null || bytes.length == 0) {
        return 400;
      }
      Document document = newDocument();
      document.fileName = body.getString("file_name");
      document.contentType = body.getString("content_type");
      document.bytes = bytes;
      return new JSONObject().put("docs_ids", new JSONArray().put(document.id));
    }
    if (method.equals("GET") && path.equals("/reader/api/documents/tags/")) {
      Set<String> tags = new LinkedHashSet<>();
      for (Document document : documents.values()) {
        tags.addAll(document.tags);
      }
      return new JSONArray(tags);
    }
    Matcher matcher = DOCUMENT_PATH.matcher(path);
    Document document = matcher.matches() ? documents.get(matcher.group(1)) : null;
    if (document == null) {
      return null;
    }
    String part = matcher.group(2) == null ? "" : matcher.group(2);
    switch (method + " " + part) {
      case "DELETE ":
        documents.remove(document.id);
        return new JSONObject().put("id", document.id);
      case "PATCH /status/":
        document.status = body.getString("status");
        return new JSONObject().put("status", document.status);
      case "PUT /notes/":
        document.notes = body.getString("notes");
        // fall through: the answer is the stored note
      case "GET /notes/":
        return new JSONObject().put("notes", document.notes == null ? JSONObject.NULL : document.notes);
      case "PUT /tags/":
        JSONArray tags = body.getJSONArray("tags");
        document.tags = new ArrayList<>();
        for (int i = 0; i < tags.length(); i++) {
          document.tags.add(tags.getString(i));
        }
        return new JSONObject().put("tags", new JSONArray(document.tags));
      case "GET /tags/":
        JSONObject byName = new JSONObject();
        for (String tag : document.tags) {
          byName.put(tag, new JSONObject().put("name", tag));
        }
        return byName;
      default:
        return null;
    }
  }

  private JSONObject add(JSONObject body) throws JSONException {
    String url = body.getString("url");
    for (Document document : documents.values()) {
      if (url.equals(document.url)) {
        return new JSONObject().put("id", document.id).put("was_already_saved", true);
      }
    }
    Document document = newDocument();
    document.url = url;
    document.source = body.optString("source");
    document.category = body.optString("category");
    return new JSONObject().put("id", document.id).put("was_already_saved", false);
  }

  private int upload(String fileId, byte[] bytes) {
    Long id = Long.valueOf(fileId);
    if (!uploads.containsKey(id)) {
      return 404;
    }
    uploads.put(id, bytes);
    return 200;
  }

  private Document newDocument() {
    Document document = new Document(String.valueOf(lastId.incrementAndGet()));
    documents.put(document.id, document);
    return document;
  }

  private static String error(String message) {
    return "{\"error\": " + JSONObject.quote(message) + "}";
  }
}
