// Stand-in for Baidu's open API https://openapi.baidu.com/devapi/skbyak (secret key of a light app by its AK).
package stubs.skbyak;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.baidu.frontia.base.util.AES128Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SkByAkServer {

    // server AK -> {light app AK -> secret key}
    private static Map<String, Map<String, String>> apps;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/skbyak-data.json");
        System.out.println("skbyak replacement on http://127.0.0.1:" + server.getAddress().getPort() + "/devapi/skbyak");
    }

    /** Port 0 takes a free port; stop with server.stop(0). */
    public static HttpServer start(int port, String dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            apps = new Gson().fromJson(reader, new TypeToken<Map<String, Map<String, String>>>() {}.getType());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/devapi/skbyak", SkByAkServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String serverAK = query.get("s_ak");
        Map<String, String> registered = apps.get(serverAK);
        byte[] lightAK = registered == null ? null : AES128Util.AES128Decrypt(query.get("c_ak"), serverAK);
        String secretKey = lightAK == null ? null : registered.get(new String(lightAK, StandardCharsets.UTF_8));
        Map<String, Object> answer = new HashMap<String, Object>();
        if (registered == null) {
            answer.put("error_code", 110);
            answer.put("error_msg", "unknown server AK");
        } else if (lightAK == null) {
            answer.put("error_code", 112);
            answer.put("error_msg", "c_ak can not be decrypted");
        } else if (secretKey == null) {
            answer.put("error_code", 111);
            answer.put("error_msg", "unknown light app");
        } else {
            answer.put("c_sk", AES128Util.AES128Encrypt(secretKey, serverAK));
        }
        byte[] body = new GsonBuilder().disableHtmlEscaping().create().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
