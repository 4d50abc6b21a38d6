// Stand-in for the app's backend API (it can't be had here): serves what UserApi and SpotApi declare, on loopback.
package com.melnorio.scenic.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnorio.scenic.bean.ScenicSpotTypeEnum;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the scenic area's backend API, which can't be had here. It serves what UserApi and
 * SpotApi declare, on their paths, with data kept in memory and uploaded files in a temp folder,
 * and binds to 127.0.0.1 only.
 *
 * Settings (system properties, with defaults): scenic.server.port (0 = a free port),
 * scenic.server.user / scenic.server.password (demo account admin / 123456),
 * scenic.server.versionCode ("1"), scenic.server.versionName ("1.0.0"), scenic.server.versionText
 * (""), scenic.server.forceUpdate (false), scenic.server.apk (a file served as the update APK;
 * without it a small generated file is served).
 */
public class ApiServer {

    private static final String APK_NAME = "scenic_app.apk";

    private final int port;
    private final String user;
    private final String password;
    private final String versionCode;
    private final String versionName;
    private final String versionText;
    private final boolean forceUpdate;
    private final String apkPath;

    private final Gson gson = new Gson();
    private final Set<String> tokens = new HashSet<>();
    private final Map<Integer, Spot> spots = new HashMap<>();
    private int nextId = 1;
    private int nextFile = 1;
    private HttpServer server;
    private File folder;
    private String baseUrl;

    /** 景点或设施 */
    private static class Spot {
        int id;
        int order;
        boolean enabled;
        String name, typeCode, mapLat, mapLng, address, intro, image;
        List<String> images = new ArrayList<>();
    }

    /** 按系统属性配置 */
    public ApiServer() {
        this(Integer.getInteger("scenic.server.port", 0),
                System.getProperty("scenic.server.user", "admin"),
                System.getProperty("scenic.server.password", "123456"),
                System.getProperty("scenic.server.versionCode", "1"),
                System.getProperty("scenic.server.versionName", "1.0.0"),
                System.getProperty("scenic.server.versionText", ""),
                Boolean.getBoolean("scenic.server.forceUpdate"),
                System.getProperty("scenic.server.apk"));
    }

    public ApiServer(int port, String user, String password, String versionCode, String versionName,
                     String versionText, boolean forceUpdate, String apkPath) {
        this.port = port;
        this.user = user;
        this.password = password;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.versionText = versionText;
        this.forceUpdate = forceUpdate;
        this.apkPath = apkPath;
    }

    /**
     * Starts serving and returns the base URL, e.g. "http://127.0.0.1:PORT/".
     */
    public String start() throws IOException {
        folder = Files.createTempDirectory("scenic-api").toFile();
        File apk = new File(folder, APK_NAME);
        if (apkPath != null) {
            Files.copy(new File(apkPath).toPath(), apk.toPath());
        } else {
            Files.write(apk.toPath(), ("scenic app " + versionName + "\n").getBytes(StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (IllegalArgumentException e) {
                    sendJson(exchange, 400, common(false, "请求参数错误"));
                } catch (Exception e) {
                    sendJson(exchange, 500, common(false, "服务器错误"));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** Stops serving and deletes the stored files. */
    public void stop() {
        server.stop(0);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = new ApiServer();
        System.out.println("ApiServer: " + apiServer.start() + " (" + apiServer.user + ")");
    }

    private synchronized void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        if (method.equals("GET") && path.startsWith("/files/")) {
            sendFile(ex, path.substring("/files/".length()));
        } else if (method.equals("POST") && path.equals("/api/scenic/user/login")) {
            Map<String, String> form = parseQuery(new String(readBody(ex), StandardCharsets.UTF_8));
            if (user.equals(form.get("username")) && password.equals(form.get("password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                Map<String, Object> answer = common(true, "登录成功");
                answer.put("token", token);
                answer.put("userName", user);
                sendJson(ex, 200, answer);
            } else {
                sendJson(ex, 200, common(false, "用户名或密码错误"));
            }
        } else if (method.equals("GET") && path.matches("/api/version/[^/]+/info")) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("versionCode", versionCode);
            answer.put("versionName", versionName);
            answer.put("downloadUrl", baseUrl + "files/" + APK_NAME);
            answer.put("updateContent", versionText);
            answer.put("forceUpdate", forceUpdate);
            sendJson(ex, 200, answer);
        } else if (path.equals("/api/scenic/spot") || path.startsWith("/api/scenic/spot/")) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
                sendJson(ex, 401, common(false, "登录已过期，请重新登录"));
                return;
            }
            String rest = path.substring("/api/scenic/spot".length());
            String[] seg = rest.isEmpty() ? new String[0] : rest.substring(1).split("/");
            spotRoute(ex, method, seg, query);
        } else {
            sendJson(ex, 404, common(false, "接口不存在"));
        }
    }

    private void spotRoute(HttpExchange ex, String method, String[] seg, Map<String, String> query) throws IOException {
        if (method.equals("GET") && seg.length == 1) {
            list(ex, seg[0], Integer.parseInt(query.get("page")), Integer.parseInt(query.get("size")));
        } else if (method.equals("POST") && seg.length == 0) {
            Spot spot = new Spot();
            String error = apply(spot, gson.fromJson(new String(readBody(ex), StandardCharsets.UTF_8), JsonObject.class));
            answerSave(ex, error, spot, null, "保存成功");
        } else if (method.equals("POST") && seg.length == 1 && seg[0].equals("insert")) {
            Spot spot = new Spot();
            answerSave(ex, apply(spot, query), spot, ex, "发布成功");
        } else {
            // {id}, {id}/publish, enabled/{id}, {spotType}/{id}
            String idText = seg.length == 1 || seg.length == 2 && seg[1].equals("publish") ? seg[0]
                    : seg.length == 2 ? seg[1] : "";
            Spot spot = spots.get(parseId(idText));
            if (spot == null || method.equals("GET") && !seg[0].equals("enabled") && !isOfType(spot, seg[0])) {
                sendJson(ex, 404, common(false, "景点或设施不存在"));
            } else if (method.equals("GET") && seg.length == 2 && seg[0].equals("enabled")) {
                sendJson(ex, 200, common(true, String.valueOf(isComplete(spot))));
            } else if (method.equals("PUT") && seg.length == 2 && seg[0].equals("enabled")) {
                spot.enabled = Boolean.parseBoolean(query.get("enabled"));
                sendJson(ex, 200, common(true, spot.enabled ? "启用成功" : "禁用成功"));
            } else if (method.equals("GET") && seg.length == 2) {
                Map<String, Object> answer = common(true, null);
                answer.put("content", toJson(spot, true));
                sendJson(ex, 200, answer);
            } else if (method.equals("PUT") && seg.length == 1) {
                answerSave(ex, apply(spot, gson.fromJson(new String(readBody(ex), StandardCharsets.UTF_8), JsonObject.class)),
                        spot, null, "保存成功");
            } else if (method.equals("PUT") && seg.length == 2 && seg[1].equals("publish")) {
                answerSave(ex, apply(spot, query), spot, ex, "发布成功");
            } else {
                sendJson(ex, 404, common(false, "接口不存在"));
            }
        }
    }

    private int parseId(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** "view" means the sights, "spot" the facilities (every other type), else that one type. */
    private static boolean isOfType(Spot spot, String spotType) {
        boolean view = ScenicSpotTypeEnum.VIEW.getCode().equals(spot.typeCode);
        return spotType.equals("spot") ? !view : spotType.equals(spot.typeCode);
    }

    private void list(HttpExchange ex, String spotType, int page, int size) throws IOException {
        if (page < 1 || size < 1) {
            throw new IllegalArgumentException();
        }
        List<Spot> found = new ArrayList<>();
        for (Spot spot : spots.values()) {
            if (isOfType(spot, spotType)) {
                found.add(spot);
            }
        }
        Collections.sort(found, new Comparator<Spot>() {
            @Override
            public int compare(Spot a, Spot b) {
                return a.order != b.order ? Integer.compare(a.order, b.order) : Integer.compare(a.id, b.id);
            }
        });
        List<Object> content = new ArrayList<>();
        long from = (long) (page - 1) * size;
        for (long i = from; i < Math.min(found.size(), from + size); i++) {
            content.add(toJson(found.get((int) i), false));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("content", content);
        answer.put("last", from + size >= found.size());
        sendJson(ex, 200, answer);
    }

    /**
     * Saves the spot when error is null (a new one gets an id and starts disabled), storing the
     * faceImage and sliderImages parts of a multipart body when exchange is given.
     */
    private void answerSave(HttpExchange ex, String error, Spot spot, HttpExchange multipart, String okMsg) throws IOException {
        if (error != null) {
            sendJson(ex, 200, common(false, error));
            return;
        }
        if (multipart != null) {
            String type = multipart.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                storeParts(spot, type, readBody(multipart));
            }
        }
        if (spot.id == 0) {
            spot.id = nextId++;
            spots.put(spot.id, spot);
        }
        sendJson(ex, 200, common(true, okMsg));
    }

    /** Copies the given fields into the spot; answers an error text, or null when valid. */
    private String apply(Spot spot, JsonObject json) {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (!entry.getValue().isJsonNull()) {
                fields.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return apply(spot, fields);
    }

    private String apply(Spot spot, Map<String, String> f) {
        String type = f.containsKey("spotType") ? f.get("spotType") : spot.typeCode;
        String name = f.containsKey("name") ? f.get("name") : spot.name;
        if (ScenicSpotTypeEnum.getServiceTypeByCode(type) == null) {
            return "类型不正确";
        }
        if (name == null || name.trim().isEmpty()) {
            return "名称不能为空";
        }
        int order = f.containsKey("order") ? Integer.parseInt(f.get("order")) : spot.order;
        spot.typeCode = type;
        spot.name = name;
        spot.order = order;
        if (f.containsKey("mapLat")) spot.mapLat = f.get("mapLat");
        if (f.containsKey("mapLng")) spot.mapLng = f.get("mapLng");
        if (f.containsKey("address")) spot.address = f.get("address");
        if (f.containsKey("intro")) spot.intro = f.get("intro");
        return null;
    }

    /** Basic info and intro filled in, and for a sight its main picture. */
    private boolean isComplete(Spot s) {
        return notEmpty(s.name) && notEmpty(s.mapLat) && notEmpty(s.mapLng) && notEmpty(s.address) && notEmpty(s.intro)
                && (!ScenicSpotTypeEnum.VIEW.getCode().equals(s.typeCode) || notEmpty(s.image));
    }

    private static boolean notEmpty(String text) {
        return text != null && !text.trim().isEmpty();
    }

    private Map<String, Object> toJson(Spot s, boolean detail) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("name", s.name);
        m.put("enabled", s.enabled);
        m.put("typeCode", s.typeCode);
        m.put("typeName", ScenicSpotTypeEnum.getServiceTypeByCode(s.typeCode).getName());
        m.put("order", s.order);
        m.put("mapPoint", notEmpty(s.mapLng) && notEmpty(s.mapLat) ? s.mapLng + "," + s.mapLat : "");
        m.put("address", s.address);
        m.put("intro", s.intro);
        if (detail) {
            m.put("image", s.image == null ? null : baseUrl + "files/" + s.image);
            List<Object> images = new ArrayList<>();
            for (String file : s.images) {
                images.add(Collections.singletonMap("source", baseUrl + "files/" + file));
            }
            m.put("images", images);
        }
        return m;
    }

    /**
     * Stores the faceImage and sliderImages parts; a received part kind replaces the earlier one.
     */
    private void storeParts(Spot spot, String contentType, byte[] body) throws IOException {
        String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // 在正文前补上 CRLF，使第一个分隔符与其余分隔符同形
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        List<String> sliders = new ArrayList<>();
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < data.length && data[partStart] == '-' && data[partStart + 1] == '-') {
                break;
            }
            int next = indexOf(data, delimiter, partStart);
            if (next < 0) {
                throw new IllegalArgumentException();
            }
            byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int bodyStart = indexOf(data, headerEnd, partStart) + headerEnd.length;
            String headers = new String(data, partStart, bodyStart - partStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            String field = name.find() ? name.group(1) : "";
            String file = fileName.find() ? fileName.group(1) : "file";
            if (field.equals("faceImage") || field.equals("sliderImages")) {
                String stored = (nextFile++) + "-" + file.replaceAll("[^A-Za-z0-9._-]", "_");
                Files.write(new File(folder, stored).toPath(), Arrays.copyOfRange(data, bodyStart, next));
                if (field.equals("faceImage")) {
                    spot.image = stored;
                } else {
                    sliders.add(stored);
                }
            }
            start = next;
        }
        if (!sliders.isEmpty()) {
            spot.images = sliders;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        File file = new File(folder, name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.isFile()) {
            sendJson(ex, 404, common(false, "文件不存在"));
            return;
        }
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.matches("(?i).*\\.jpe?g") ? "image/jpeg" : name.matches("(?i).*\\.png") ? "image/png"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    /** Form and query fields. Clients here write a space as %20, so '+' stays a plus. */
    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return fields;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key.replace("+", "%2B"), "UTF-8"),
                    URLDecoder.decode(value.replace("+", "%2B"), "UTF-8"));
        }
        return fields;
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, Object> common(boolean success, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", success);
        answer.put("msg", msg);
        return answer;
    }

    private void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
