// Stand-in for the app's web service behind Constant.Link (a host that cannot be had here).
package stubs.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.telneno.thaitvplusonline.manager.Constant;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's web service, the host behind Constant.Link (a host that can't be had).
 *
 * An HTTPS server on 127.0.0.1 (ephemeral port) answering the form POSTs the app sends, computed
 * from stubs/service/channels.json (read from the working directory, the project root) and from
 * what earlier requests changed:
 *   /service/device/accesstoken_tlv  secret_key must be Constant.Application.SECRET_KEY_TV (else
 *                                    403); one access_token per device_id
 *   /service/content                 channels changed after updategreat (absent: all)
 *   /service/content/filter          channels named in content_ids ("1,3")
 *   /service/ratingupdate            [{content_id, updated_at}], newest stream link change
 *   /service/linkerror               content_id + link: that link's rating - 1, updated_at now
 *   /service/useronline              content_id: one more view
 *   /service/useronline/all          [{content_id, online}] = data file views + recorded views
 *   /service/notice/thailandtv       {"status", "updated_at"} (no access_token needed)
 *   /notice/thailandtv               the notice page (HTML, GET)
 * Every /service call but the token and the notice needs the access_token issued to its
 * device_id (else 403). Links go out encrypted as the app's JNDecryptTV reads them: AES/ECB/
 * PKCS5Padding over UTF-8, key = MD5 of SECRET_KEY_TV, standard Base64. Stream links are
 * https://127.0.0.1:PORT/stream/LINKID.m3u8 (not served). Dates are "yyyy-MM-dd HH:mm:ss".
 *
 * start() makes a self-signed certificate for IP 127.0.0.1 with the JDK's keytool, points
 * javax.net.ssl.trustStore* at it (so OkHttp in the app trusts it) and sets the system property
 * "thaitv.service" (read by Constant.Link) to getBaseUrl(). Call it before the app's Constant.Link
 * is first loaded; a later start() binds the same port again, so the loaded URLs stay right.
 */
public class StandInService {
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static int port = 0;

    public HttpsServer server;
    public String baseUrl;
    public JSONArray channels;
    public JSONObject notice;
    public Map<String, String> tokens = new HashMap<>();
    public Map<Integer, Integer> recordedViews = new HashMap<>();
    public String lastStamp = "";

    public static StandInService start() throws Exception {
        StandInService service = new StandInService();
        service.loadData();

        File keyStore = new File(Files.createTempDirectory("thaitv-service").toFile(), "service.p12");
        String password = "changeit";
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "service", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", password, "-keypass", password)
                .redirectErrorStream(true).start();
        String keytoolOutput = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + keytoolOutput);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, password.toCharArray());
        // Conscrypt (on the test classpath with Robolectric), because Robolectric puts it first
        // among the JVM's providers, where the JDK's own TLS server fails its handshakes.
        SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(keyManagers.getKeyManagers(), null, null);

        service.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        service.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        service.server.createContext("/", service::handle);
        service.server.start();
        port = service.server.getAddress().getPort();
        service.baseUrl = "https://127.0.0.1:" + port;

        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", password);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("thaitv.service", service.baseUrl);
        return service;
    }

    /** Channels and notice as the data file gives them. */
    public synchronized void loadData() throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/service/channels.json")), StandardCharsets.UTF_8));
        channels = data.getJSONArray("channels");
        notice = data.getJSONObject("notice");
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** A new notice: the notice JSON answers this updated_at from now on. */
    public synchronized void publishNotice(String updatedAt) throws JSONException {
        notice.put("updated_at", updatedAt);
    }

    /** Renames a channel and stamps it now, so the next /content after the old date returns it. Returns the stamp. */
    public synchronized String touchChannel(int id, String title) throws JSONException {
        JSONObject channel = channel(id);
        channel.put("title", title);
        channel.put("updated_at", now());
        return channel.getString("updated_at");
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (pair.contains("=")) {
                    form.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
                            URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
                }
            }
            String path = exchange.getRequestURI().getPath();
            String token = form.get("access_token");

            if (path.equals("/service/device/accesstoken_tlv")) {
                if (Constant.Application.SECRET_KEY_TV.equals(form.get("secret_key"))) {
                    if (!tokens.containsKey(form.get("device_id"))) {
                        tokens.put(form.get("device_id"), UUID.randomUUID().toString());
                    }
                    body = new JSONObject().put("access_token", tokens.get(form.get("device_id"))).toString();
                } else {
                    code = 403;
                    body = "{}";
                }
            } else if (path.equals("/service/notice/thailandtv")) {
                body = notice.toString();
            } else if (path.equals("/notice/thailandtv")) {
                type = "text/html; charset=utf-8";
                body = "<html><body><h3>ประกาศ (Notice)</h3><p>" + notice.getString("updated_at") + "</p></body></html>";
            } else if (token == null || !token.equals(tokens.get(form.get("device_id")))) {
                code = 403;
                body = "{}";
            } else if (path.equals("/service/content")) {
                String since = form.get("updategreat");
                JSONArray result = new JSONArray();
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject channel = channels.getJSONObject(i);
                    if (since == null || since.isEmpty() || newest(channel).compareTo(since) > 0) {
                        result.put(content(channel));
                    }
                }
                body = result.toString();
            } else if (path.equals("/service/content/filter")) {
                JSONArray result = new JSONArray();
                for (String id : form.get("content_ids").split(",")) {
                    result.put(content(channel(Integer.parseInt(id.trim()))));
                }
                body = result.toString();
            } else if (path.equals("/service/ratingupdate")) {
                JSONArray result = new JSONArray();
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject channel = channels.getJSONObject(i);
                    JSONArray links = channel.getJSONArray("contentlink");
                    String updatedAt = "";
                    for (int j = 0; j < links.length(); j++) {
                        updatedAt = max(updatedAt, links.getJSONObject(j).getString("updated_at"));
                    }
                    if (links.length() > 0) {
                        result.put(new JSONObject().put("content_id", channel.getInt("id")).put("updated_at", updatedAt));
                    }
                }
                body = result.toString();
            } else if (path.equals("/service/linkerror")) {
                int status = 0;
                int contentId = Integer.parseInt(form.get("content_id"));
                JSONArray links = channel(contentId).getJSONArray("contentlink");
                for (int j = 0; j < links.length(); j++) {
                    JSONObject link = links.getJSONObject(j);
                    // The app reports the link as it was sent, encrypted.
                    if (encrypt(streamUrl(link.getInt("id"))).equals(form.get("link"))) {
                        link.put("rating", link.getInt("rating") - 1);
                        link.put("updated_at", now());
                        status = 1;
                    }
                }
                body = new JSONObject().put("status", status).toString();
            } else if (path.equals("/service/useronline")) {
                int contentId = Integer.parseInt(form.get("content_id"));
                recordedViews.put(contentId, recordedViews.getOrDefault(contentId, 0) + 1);
                body = new JSONObject().put("status", 1).toString();
            } else if (path.equals("/service/useronline/all")) {
                JSONArray result = new JSONArray();
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject channel = channels.getJSONObject(i);
                    result.put(new JSONObject().put("content_id", channel.getInt("id")).put("online", views(channel)));
                }
                body = result.toString();
            } else {
                code = 404;
                body = "{}";
            }
        } catch (Exception e) {
            code = 400;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public JSONObject channel(int id) throws JSONException {
        for (int i = 0; i < channels.length(); i++) {
            if (channels.getJSONObject(i).getInt("id") == id) {
                return channels.getJSONObject(i);
            }
        }
        throw new JSONException("no channel " + id);
    }

    public int views(JSONObject channel) throws JSONException {
        return channel.getInt("views") + recordedViews.getOrDefault(channel.getInt("id"), 0);
    }

    /** The channel's updated_at or a later one of its links, web links or banners. */
    public String newest(JSONObject channel) throws JSONException {
        String updatedAt = channel.getString("updated_at");
        for (String key : new String[] { "contentlink", "contentlink_web", "content_banner" }) {
            JSONArray items = channel.getJSONArray(key);
            for (int j = 0; j < items.length(); j++) {
                updatedAt = max(updatedAt, items.getJSONObject(j).getString("updated_at"));
            }
        }
        return updatedAt;
    }

    /** A channel in the shape TVContentGeneratorTask.parseContentElement reads. */
    public JSONObject content(JSONObject channel) throws Exception {
        int id = channel.getInt("id");
        JSONObject result = new JSONObject();
        for (String key : new String[] { "id", "status", "show_ads", "title", "created_at", "priority", "logo", "description" }) {
            result.put(key, channel.get(key));
        }
        result.put("updated_at", newest(channel));
        result.put("views", views(channel));
        for (String key : new String[] { "contentlink", "contentlink_web", "content_banner" }) {
            JSONArray items = new JSONArray();
            for (int j = 0; j < channel.getJSONArray(key).length(); j++) {
                JSONObject item = new JSONObject(channel.getJSONArray(key).getJSONObject(j).toString());
                item.put("content_id", id);
                if (key.equals("contentlink")) {
                    item.put("link", encrypt(streamUrl(item.getInt("id"))));
                } else if (key.equals("contentlink_web")) {
                    item.put("link", encrypt(item.getString("link")));
                }
                items.put(item);
            }
            result.put(key, items);
        }
        return result;
    }

    public String streamUrl(int linkId) {
        return baseUrl + "/stream/" + linkId + ".m3u8";
    }

    public static String encrypt(String plain) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(Constant.Application.SECRET_KEY_TV.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String max(String a, String b) {
        return a.compareTo(b) >= 0 ? a : b;
    }

    /** Now in the service's zone, always later than the previous stamp so each change is seen. */
    public String now() {
        LocalDateTime time = LocalDateTime.now(ZoneId.of("Asia/Bangkok"));
        if (time.format(DATE).compareTo(lastStamp) <= 0) {
            time = LocalDateTime.parse(lastStamp, DATE).plusSeconds(1);
        }
        lastStamp = time.format(DATE);
        return lastStamp;
    }
}
