// Stand-in for Microsoft's sign-in services (Microsoft account device code and token, Xbox Live, XSTS,
// Minecraft services login and profile): plain state only, two accounts, no real checks.
package standin.auth;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * A local HTTP server answering the calls MicrosoftAuth makes; its base URL goes into the
 * ventura.auth.liveUrl, xboxUrl, xstsUrl and minecraftUrl properties. A device code is signed in
 * on its second poll as {@link #NAME}; the access token passed in belongs to {@link #SESSION_NAME}.
 */
public final class MicrosoftSignIn implements AutoCloseable {
    public static final String NAME = "StandInUser";
    public static final String SESSION_NAME = "SessionUser";
    private final HttpServer server;
    private final Map<String, Integer> polls = new ConcurrentHashMap<>();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();

    public MicrosoftSignIn(int port, String sessionToken) throws IOException {
        this.accessTokens.put(sessionToken, SESSION_NAME);
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.answer("/oauth20_connect.srf", body -> {
            String code = UUID.randomUUID().toString();
            this.polls.put(code, 0);
            return json("device_code", code, "user_code", "STAND-IN", "verification_uri", "http://127.0.0.1/link", "interval", 1, "expires_in", 900);
        });
        this.answer("/oauth20_token.srf", body -> {
            Map<String, String> form = form(body);
            if ("refresh_token".equals(form.get("grant_type"))) {
                return this.refreshTokens.contains(form.get("refresh_token")) ? this.microsoftToken() : json("error", "invalid_grant");
            }
            // The code is granted on its second poll with no user sign-in, however soon that poll
            // comes; the advertised interval and 900-second expiry are never enforced.
            Integer count = this.polls.computeIfPresent(form.get("device_code"), (code, n) -> n + 1);
            // Errors go out with HTTP status 200 here, whereas an OAuth token endpoint answers
            // authorization_pending, expired_token and invalid_grant with status 400.
            return count == null ? json("error", "expired_token") : count < 2 ? json("error", "authorization_pending") : this.microsoftToken();
        });
        // Any request body gets a fresh token; the real Xbox Live call checks the Microsoft access
        // token it is sent.
        this.answer("/user/authenticate", body -> json("Token", "xbl-" + UUID.randomUUID()));
        this.answer("/xsts/authorize", body -> {
            JsonObject xsts = json("Token", "xsts-" + UUID.randomUUID());
            xsts.add("DisplayClaims", JsonParser.parseString("{\"xui\":[{\"uhs\":\"4242\",\"xid\":\"2535400000000001\"}]}"));
            return xsts;
        });
        // Every token minted here maps to NAME, whatever XSTS token the request carries.
        this.answer("/authentication/login_with_xbox", body -> {
            String token = "mc-" + UUID.randomUUID();
            this.accessTokens.put(token, NAME);
            return json("access_token", token, "expires_in", 86400);
        });
        this.server.createContext("/minecraft/profile", exchange -> {
            String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            String name = this.accessTokens.get(authorization.replaceFirst("^Bearer ", ""));
            send(exchange, name != null ? 200 : 401, name != null ? json("id", id(name).toString().replace("-", ""), "name", name).toString() : "");
        });
        this.server.start();
    }

    /** Starts the stand-in on the given port (0 picks one) and prints the properties that point the client at it. */
    public static void main(String[] args) throws IOException {
        MicrosoftSignIn signIn = new MicrosoftSignIn(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : "session-token");
        System.out.println(String.join(" ", signIn.properties()));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    /** The JVM options that send every MicrosoftAuth call here. */
    public String[] properties() {
        return new String[]{"-Dventura.auth.clientId=stand-in", "-Dventura.auth.liveUrl=" + this.baseUrl(), "-Dventura.auth.xboxUrl=" + this.baseUrl(),
                "-Dventura.auth.xstsUrl=" + this.baseUrl(), "-Dventura.auth.minecraftUrl=" + this.baseUrl()};
    }

    @Override
    public void close() {
        this.server.stop(0);
    }

    public static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("StandIn:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject microsoftToken() {
        String refreshToken = "refresh-" + UUID.randomUUID();
        this.refreshTokens.add(refreshToken);
        return json("access_token", "ms-" + UUID.randomUUID(), "refresh_token", refreshToken, "expires_in", 3600);
    }

    private void answer(String path, Function<String, JsonObject> handler) {
        this.server.createContext(path, exchange -> send(exchange, 200, handler.apply(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).toString()));
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new ConcurrentHashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JsonObject json(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Number number) {
                json.addProperty((String) pairs[i], number);
            } else {
                json.addProperty((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        return json;
    }
}
