// Stand-in for the Belvilor ACS server (not to be had here), on 127.0.0.1, with HTTP Digest (MD5, qop auth).
// java stubs/AcsServerStub.java PORT USER PASSWORD
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AcsServerStub {

    private static final Set<String> NONCES = ConcurrentHashMap.newKeySet();

    private static String user;

    private static String password;

    public static void main(String[] args) throws IOException {
        user = args[1];
        password = args[2];
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", AcsServerStub::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).trim();
        int status = 200;
        String answer = "";
        if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"), method,
                exchange.getRequestURI().toString())) {
            String nonce = new BigInteger(64, new SecureRandom()).toString(16);
            NONCES.add(nonce);
            exchange.getResponseHeaders().add("WWW-Authenticate",
                    "Digest realm=\"acs\", nonce=\"" + nonce + "\", qop=\"auth\"");
            status = 401;
        }
        else if (body.startsWith("{") && body.endsWith("}")) {
            String fields = body.substring(1, body.length() - 1).trim();
            answer = "{" + fields + (fields.isEmpty() ? "" : ",") + "\"resultCode\":0,\"resultDesc\":\"" + path
                    + " done\"}";
        }

        byte[] bytes = answer.getBytes(StandardCharsets.ISO_8859_1);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
        System.out.println(method + " " + path + " " + status);
    }

    private static boolean authorized(String header, String method, String uri) {
        Map<String, String> p = new HashMap<>();
        Matcher matcher = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^\\s,]*))").matcher(String.valueOf(header));
        while (matcher.find()) {
            p.put(matcher.group(1), null == matcher.group(2) ? matcher.group(3) : matcher.group(2));
        }
        String expected = md5(md5(user + ":acs:" + password) + ":" + p.get("nonce") + ":" + p.get("nc") + ":"
                + p.get("cnonce") + ":auth:" + md5(method + ":" + uri));
        return user.equals(p.getOrDefault("username", p.get("appId"))) && NONCES.contains(p.get("nonce"))
                && "auth".equals(p.get("qop")) && expected.equals(p.get("response"));
    }

    private static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
