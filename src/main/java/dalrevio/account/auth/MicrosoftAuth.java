/*
 * Signs a user in to Minecraft through the OAuth device-code flow and turns the answers into a
 * Session. A caller first gets a DeviceCode from requestDeviceCode and shows its user code and
 * verification URI, then calls awaitLogin, which polls the token endpoint until the user acts.
 * refresh starts the same chain from a stored refresh token, while fromAccessToken only checks an
 * existing Minecraft token. awaitLogin and refresh both pass the Microsoft token to login, which
 * runs the Xbox Live, XSTS and Minecraft exchanges in order and ends with a profile read. All
 * requests share one HttpClient and go through send and parse, which turn network, interruption
 * and unreadable-answer failures into AuthException.
 */
package dalrevio.account.auth;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Microsoft sign-in by device code: Microsoft account token, then Xbox Live, XSTS and the
 * Minecraft services token and profile. Each service's base URL is a system property
 * (ventura.auth.liveUrl, .xboxUrl, .xstsUrl, .minecraftUrl) and so is the client id
 * (ventura.auth.clientId, which has no default), so another endpoint can answer in their place.
 */
public final class MicrosoftAuth {
    /**
     * Sent with the device-code request and again on refresh; the access token it yields goes to
     * Xbox Live unchanged as the RpsTicket in login.
     */
    private static final String SCOPE = "service::user.auth.xboxlive.com::MBI_SSL";
    /**
     * One client is shared by every request; its 15-second connect timeout is separate from the
     * 15-second request timeout each builder sets.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(15)).build();

    private MicrosoftAuth() {
    }

    /**
     * intervalSeconds is the server's suggested gap between polls. expiresAt is an absolute
     * epoch-millisecond deadline fixed when the code is requested, e.g. expires_in 900 at time t
     * gives t + 900000.
     */
    public record DeviceCode(String deviceCode, String userCode, String verificationUri, int intervalSeconds, long expiresAt) {
    }

    /**
     * expiresAt is in epoch milliseconds, 0 when unknown.
     */
    public record Session(String name, UUID uuid, String accessToken, String refreshToken, long expiresAt, String xuid) {
    }

    /**
     * A checked exception whose message is shown to the user as it stands.
     */
    public static class AuthException extends Exception {
        public AuthException(String message) {
            super(message);
        }
    }

    /**
     * clientId() throws before any request when no id is set. An answer without device_code, such
     * as an error answer, becomes an AuthException, and the other fields are then read as if
     * present.
     */
    public static DeviceCode requestDeviceCode() throws AuthException {
        JsonObject json = postForm(url("liveUrl", "https://login.live.com") + "/oauth20_connect.srf",
                Map.of("client_id", clientId(), "scope", SCOPE, "response_type", "device_code"));
        if (!json.has("device_code")) {
            throw new AuthException("Microsoft did not give a sign-in code.");
        }
        // Missing fields fall back to a 5-second poll interval and a 900-second lifetime.
        return new DeviceCode(json.get("device_code").getAsString(), json.get("user_code").getAsString(),
                json.get("verification_uri").getAsString(), json.has("interval") ? json.get("interval").getAsInt() : 5,
                System.currentTimeMillis() + (json.has("expires_in") ? json.get("expires_in").getAsLong() : 900L) * 1000L);
    }

    /**
     * Polls until the user signed in, the code expired or cancelled reports true.
     */
    public static Session awaitLogin(DeviceCode code, BooleanSupplier cancelled, Consumer<String> progress) throws AuthException {
        // The floor of one second keeps a zero or negative interval from turning into a busy loop,
        // e.g. intervalSeconds 0 gives 1000 ms.
        long interval = Math.max(1, code.intervalSeconds()) * 1000L;
        while (true) {
            // Cancellation and expiry are checked before each request, so a cancel or an expired
            // code takes effect within one interval.
            if (cancelled.getAsBoolean()) {
                throw new AuthException("Sign-in cancelled.");
            }
            if (System.currentTimeMillis() > code.expiresAt()) {
                throw new AuthException("The sign-in code expired.");
            }
            JsonObject json = postForm(url("liveUrl", "https://login.live.com") + "/oauth20_token.srf",
                    Map.of("client_id", clientId(), "grant_type", "urn:ietf:params:oauth:grant-type:device_code", "device_code", code.deviceCode()));
            // Any answer without an "error" field is taken as the token answer and handed to
            // login.
            String error = json.has("error") ? json.get("error").getAsString() : null;
            if (error == null) {
                progress.accept("Signing in to Xbox Live…");
                return login(json);
            }
            switch (error) {
                // Still waiting for the user: nothing changes and the loop sleeps again.
                case "authorization_pending" -> {
                }
                // The extra 5 seconds add up over later polls, e.g. a 5-second interval followed
                // by two slow_down answers becomes 15 seconds.
                case "slow_down" -> interval += 5000L;
                case "authorization_declined" -> throw new AuthException("Sign-in was declined.");
                case "expired_token" -> throw new AuthException("The sign-in code expired.");
                default -> throw new AuthException("Microsoft sign-in failed: " + error);
            }
            // Restoring the interrupt flag lets code further up the stack still see the
            // interruption.
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AuthException("Sign-in cancelled.");
            }
        }
    }

    /**
     * The returned Session carries a new refresh token only when the answer has one; otherwise its
     * refresh token is null (see login).
     */
    public static Session refresh(String refreshToken) throws AuthException {
        if (refreshToken == null || refreshToken.isBlank()) {
            throw new AuthException("This account has no refresh token; sign in again.");
        }
        JsonObject json = postForm(url("liveUrl", "https://login.live.com") + "/oauth20_token.srf",
                Map.of("client_id", clientId(), "grant_type", "refresh_token", "refresh_token", refreshToken, "scope", SCOPE));
        // Every error answer is treated the same and the user is told to sign in again.
        if (json.has("error")) {
            throw new AuthException("Could not refresh the Microsoft session; sign in again.");
        }
        return login(json);
    }

    /**
     * Checks a Minecraft access token by reading its profile.
     */
    public static Session fromAccessToken(String accessToken) throws AuthException {
        // The Session has no refresh token, no xuid and an expiresAt of 0, so it can't be
        // refreshed later.
        JsonObject profile = profile(accessToken);
        return new Session(profile.get("name").getAsString(), uuid(profile.get("id").getAsString()), accessToken, null, 0L, null);
    }

    /**
     * Each step needs the token from the step before, so the order Xbox Live, XSTS, Minecraft,
     * profile can't change.
     */
    private static Session login(JsonObject microsoftToken) throws AuthException {
        // Taken before the Xbox calls because only the Microsoft answer carries it.
        String refreshToken = microsoftToken.has("refresh_token") ? microsoftToken.get("refresh_token").getAsString() : null;

        JsonObject xboxRequest = new JsonObject();
        JsonObject xboxProperties = new JsonObject();
        xboxProperties.addProperty("AuthMethod", "RPS");
        xboxProperties.addProperty("SiteName", "user.auth.xboxlive.com");
        xboxProperties.addProperty("RpsTicket", microsoftToken.get("access_token").getAsString());
        xboxRequest.add("Properties", xboxProperties);
        xboxRequest.addProperty("RelyingParty", "http://auth.xboxlive.com");
        xboxRequest.addProperty("TokenType", "JWT");
        // Exchanges the Microsoft token for an Xbox Live user token.
        JsonObject xbox = postJson(url("xboxUrl", "https://user.auth.xboxlive.com") + "/user/authenticate", xboxRequest);
        if (!xbox.has("Token")) {
            throw new AuthException("Xbox Live sign-in failed.");
        }

        JsonObject xstsRequest = new JsonObject();
        JsonObject xstsProperties = new JsonObject();
        xstsProperties.addProperty("SandboxId", "RETAIL");
        JsonArray userTokens = new JsonArray();
        userTokens.add(xbox.get("Token").getAsString());
        xstsProperties.add("UserTokens", userTokens);
        xstsRequest.add("Properties", xstsProperties);
        xstsRequest.addProperty("RelyingParty", "rp://api.minecraftservices.com/");
        xstsRequest.addProperty("TokenType", "JWT");
        // The Xbox Live token is exchanged again, this time for an XSTS token bound to the
        // Minecraft services relying party.
        JsonObject xsts = postJson(url("xstsUrl", "https://xsts.auth.xboxlive.com") + "/xsts/authorize", xstsRequest);
        if (!xsts.has("Token")) {
            // XErr names the reason, e.g. no Xbox profile or a child account.
            throw new AuthException(xsts.has("XErr") ? "Xbox Live refused the account (" + xsts.get("XErr").getAsString() + ")." : "Xbox Live authorization failed.");
        }
        // Uses the first xui claim. Its uhs user hash is required in the identity token, and xid,
        // when present, becomes the Session's xuid.
        JsonObject claims = xsts.getAsJsonObject("DisplayClaims").getAsJsonArray("xui").get(0).getAsJsonObject();
        String userHash = claims.get("uhs").getAsString();
        String xuid = claims.has("xid") ? claims.get("xid").getAsString() : null;

        JsonObject minecraftRequest = new JsonObject();
        // The identity token is "XBL3.0 x=" followed by the user hash, a semicolon and the XSTS
        // token.
        minecraftRequest.addProperty("identityToken", "XBL3.0 x=" + userHash + ";" + xsts.get("Token").getAsString());
        JsonObject minecraft = postJson(url("minecraftUrl", "https://api.minecraftservices.com") + "/authentication/login_with_xbox", minecraftRequest);
        if (!minecraft.has("access_token")) {
            throw new AuthException("Minecraft sign-in failed.");
        }
        String accessToken = minecraft.get("access_token").getAsString();
        // Without expires_in, the token is assumed to last 86400 seconds, e.g. at time t expiresAt
        // is t + 86400000 ms.
        long expiresAt = System.currentTimeMillis() + (minecraft.has("expires_in") ? minecraft.get("expires_in").getAsLong() : 86400L) * 1000L;

        // The profile read confirms that the account owns the game; a 404 stops the sign-in.
        JsonObject profile = profile(accessToken);
        return new Session(profile.get("name").getAsString(), uuid(profile.get("id").getAsString()), accessToken, refreshToken, expiresAt, xuid);
    }

    /**
     * 401 and 404 get their own messages. Any other status falls through to parse, and an error
     * body without id and name ends in "Could not read the Minecraft profile."
     */
    private static JsonObject profile(String accessToken) throws AuthException {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url("minecraftUrl", "https://api.minecraftservices.com") + "/minecraft/profile"))
                .timeout(Duration.ofSeconds(15))
                .header("Authorization", "Bearer " + accessToken)
                .GET()
                .build();
        HttpResponse<String> response = send(request);
        // 401 means the Minecraft access token is invalid or expired.
        if (response.statusCode() == 401) {
            throw new AuthException("The access token is invalid or expired.");
        }
        // 404 means the account does not own Minecraft.
        if (response.statusCode() == 404) {
            throw new AuthException("This account does not own Minecraft.");
        }
        JsonObject profile = parse(response.body());
        if (!profile.has("id") || !profile.has("name")) {
            throw new AuthException("Could not read the Minecraft profile.");
        }
        return profile;
    }

    /**
     * Each key and value is URL-encoded as UTF-8 and the pairs are joined with "&". Map.of
     * iterates in no set order, so the pairs may appear in any order.
     */
    private static JsonObject postForm(String url, Map<String, String> form) throws AuthException {
        String body = form.entrySet().stream()
                .map(entry -> URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        // The status code is not checked here. Error bodies are parsed like successful ones, and
        // callers look for "error" or the fields they expect.
        return parse(send(HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(15))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .build()).body());
    }

    private static JsonObject postJson(String url, JsonObject json) throws AuthException {
        return parse(send(HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(15))
                .header("Content-Type", "application/json")
                .header("Accept", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json.toString()))
                .build()).body());
    }

    /**
     * An IOException becomes an AuthException naming the host. An interrupt restores the flag and
     * reports a cancelled sign-in.
     */
    private static HttpResponse<String> send(HttpRequest request) throws AuthException {
        try {
            return CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
        } catch (IOException e) {
            throw new AuthException("Could not reach " + request.uri().getHost() + ".");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AuthException("Sign-in cancelled.");
        }
    }

    /**
     * A null or blank body gives an empty object, so callers see missing fields instead of an
     * exception. Bodies that are not JSON objects, including arrays, become AuthException through
     * the RuntimeException catch.
     */
    private static JsonObject parse(String body) throws AuthException {
        try {
            return body == null || body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new AuthException("Unexpected answer from the sign-in service.");
        }
    }

    /**
     * One trailing slash is removed so that appending a path that starts with "/" doesn't double
     * it, e.g. "base/" becomes "base".
     */
    private static String url(String name, String fallback) {
        String value = System.getProperty("ventura.auth." + name, fallback);
        return value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }

    /**
     * No client id is built in: the sign-in only runs for an application id that is set.
     */
    private static String clientId() throws AuthException {
        // Read again on every call, so setting the property later still takes effect.
        String id = System.getProperty("ventura.auth.clientId", "");
        if (id.isBlank()) {
            throw new AuthException("No Microsoft application id is set (ventura.auth.clientId).");
        }
        return id;
    }

    /**
     * Accepts the id with or without dashes. It strips the dashes and puts them back in the
     * 8-4-4-4-12 pattern, so a 32-character id gains four dashes. An id in any other shape reaches
     * UUID.fromString unchanged and throws IllegalArgumentException.
     */
    private static UUID uuid(String id) {
        String plain = id.replace("-", "");
        return UUID.fromString(plain.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
    }
}
