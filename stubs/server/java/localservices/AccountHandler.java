// Part of the local stand-in services (see LocalServices): the queensland.com account service
// (authorize, register, details, update, forgotten/reset/change password, bookmarks, trips).
// Accounts start from data/accounts.json and live in memory while the server runs.
package localservices;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Errors are answered the way the service does: 400 with {"error": code} for the token endpoint
 * and {"Message": ..., "ModelState": {"": [codes]}} for the account calls; 401 for an unknown
 * bearer token. Provider log-ins (Facebook, Google) find the account whose providerTokens hold the
 * given token.
 */
final class AccountHandler extends JsonHandler {

    private static final int TOKEN_LIFETIME_SECONDS = 1209600;
    private static final int MAXIMUM_RESET_ATTEMPTS = 3;
    private static final int MINIMUM_PASSWORD_LENGTH = 6;

    private final List<JsonObject> accounts = new ArrayList<>();
    /** Bearer token to e-mail address. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** E-mail address to its current reset code, and the failed attempts at it. */
    private final Map<String, String> resetCodes = new ConcurrentHashMap<>();
    private final Map<String, Integer> resetAttempts = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    AccountHandler(Data data) {
        super(data, "");
        for (JsonElement e : data.read("accounts").getAsJsonArray()) {
            accounts.add(e.getAsJsonObject());
        }
    }

    String resetCode(String email) {
        return email == null ? null : resetCodes.get(email.toLowerCase());
    }

    synchronized JsonObject copyOfAccount(String email) {
        JsonObject account = account(email);
        return account == null ? null : new JsonParser().parse(account.toString()).getAsJsonObject();
    }

    @Override
    synchronized Answer respond(Request request) {
        if (!"/Account/GetUserBookmarkAtdwIds".equals(request.path) && !"POST".equals(request.method)) {
            return error(405, "MethodNotAllowed");
        }
        switch (request.path) {
            case "/Authorize":
                return authorize(request);
            case "/Account/Register":
                return register(request);
            case "/Account/ForgottenPassword":
                return forgottenPassword(request);
            case "/Account/ResetPassword":
                return resetPassword(request);
            default:
                break;
        }

        JsonObject account = authorized(request);
        if (account == null) {
            return modelState(401, "Authorization has been denied for this request.");
        }
        switch (request.path) {
            case "/Account/Details":
                return ok(details(account));
            case "/Account/Update":
                return update(request, account);
            case "/Account/ChangePassword":
                return changePassword(request, account);
            case "/Account/GetUserBookmarkAtdwIds":
                return ok(account.getAsJsonArray("bookmarks"));
            case "/Account/AddUserBookmark":
                return bookmark(request, account, true);
            case "/Account/RemoveUserBookmark":
                return bookmark(request, account, false);
            case "/Account/RegisterTrip":
                return registerTrip(request, account);
            default:
                return error(404, "NotFound");
        }
    }

    private Answer authorize(Request request) {
        String grantType = request.form("grant_type");
        JsonObject account;
        if ("Password".equals(grantType)) {
            String email = request.form("Email");
            String password = request.form("Password");
            if (isEmpty(email)) {
                return error(400, "MissingEmail");
            }
            if (isEmpty(password)) {
                return error(400, "MissingPassword");
            }
            account = account(email);
            if (account == null) {
                return error(400, "UserNotFound");
            }
            if (!password.equals(AtlasHandler.text(account, "password"))) {
                return error(400, "InvalidUsernamePassword");
            }
        } else if ("Facebook".equals(grantType) || "Google".equals(grantType)) {
            String token = request.form("token");
            if (isEmpty(token)) {
                return error(400, "MissingOAuthAccessToken");
            }
            // The providers are never asked to check the token here; it only has to equal the one
            // stored under grantType in an account's providerTokens.
            account = accountForProviderToken(grantType, token);
            if (account == null) {
                return error(400, "UserNotFound");
            }
        } else {
            return error(400, "InvalidGrantType");
        }
        if (!account.get("active").getAsBoolean()) {
            return error(400, "UserInactive");
        }

        // The expires_in and .expires reported below are not enforced here: nothing removes
        // entries from tokens and authorized never checks their age, so a token lasts until the
        // server stops, unlike an OAuth 2.0 token, whose expires_in is its lifetime.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, AtlasHandler.text(account, "email").toLowerCase());
        ZonedDateTime issued = ZonedDateTime.now(ZoneOffset.UTC);
        JsonObject response = new JsonObject();
        response.addProperty("access_token", token);
        response.addProperty("token_type", "bearer");
        response.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
        response.addProperty(".issued", DateTimeFormatter.RFC_1123_DATE_TIME.format(issued));
        response.addProperty(".expires", DateTimeFormatter.RFC_1123_DATE_TIME.format(issued.plusSeconds(TOKEN_LIFETIME_SECONDS)));
        return ok(response);
    }

    private Answer register(Request request) {
        String email = request.form("Email");
        String password = request.form("Password");
        List<String> errors = new ArrayList<>();
        if (isEmpty(email)) {
            errors.add("MissingEmail");
        }
        if (isEmpty(password)) {
            errors.add("MissingPassword");
        } else if (password.length() < MINIMUM_PASSWORD_LENGTH) {
            errors.add("InvalidPassword");
        }
        if (errors.isEmpty() && account(email) != null) {
            errors.add("DuplicateUser");
        }
        if (!errors.isEmpty()) {
            return modelState(400, "The request is invalid.", errors.toArray(new String[0]));
        }
        JsonObject account = new JsonObject();
        account.addProperty("email", email);
        account.addProperty("password", password);
        account.addProperty("firstName", request.form("FirstName"));
        account.addProperty("lastName", request.form("LastName"));
        account.addProperty("country", request.form("Country"));
        account.addProperty("state", request.form("State"));
        account.addProperty("active", true);
        account.add("bookmarks", new JsonArray());
        accounts.add(account);
        return ok(new JsonObject());
    }

    private Answer forgottenPassword(Request request) {
        JsonObject account = account(request.form("Email"));
        if (account == null) {
            return modelState(400, "The request is invalid.", "UserNotFound");
        }
        String email = AtlasHandler.text(account, "email").toLowerCase();
        // Nothing is mailed here, unlike the service's forgotten-password step: the zero-padded
        // six-digit code (for example, 42 becomes "000042") stays in resetCodes for resetCode to
        // read.
        resetCodes.put(email, String.format("%06d", random.nextInt(1000000)));
        resetAttempts.put(email, 0);
        return ok(new JsonObject());
    }

    private Answer resetPassword(Request request) {
        JsonObject account = account(request.form("Email"));
        if (account == null) {
            return modelState(400, "The request is invalid.", "UserNotFound");
        }
        String email = AtlasHandler.text(account, "email").toLowerCase();
        String code = resetCodes.get(email);
        if (code == null) {
            return modelState(400, "The request is invalid.", "InvalidResetToken");
        }
        if (!code.equals(request.form("PasswordResetToken"))) {
            int attempts = resetAttempts.get(email) + 1;
            resetAttempts.put(email, attempts);
            if (attempts >= MAXIMUM_RESET_ATTEMPTS) {
                resetCodes.remove(email);
                return modelState(400, "The request is invalid.", "MaximumResetAttempts");
            }
            return modelState(400, "The request is invalid.", "InvalidResetToken");
        }
        String password = request.form("NewPassword");
        if (isEmpty(password) || password.length() < MINIMUM_PASSWORD_LENGTH) {
            return modelState(400, "The request is invalid.", "InvalidPassword");
        }
        account.addProperty("password", password);
        resetCodes.remove(email);
        resetAttempts.remove(email);
        return ok(new JsonObject());
    }

    private Answer update(Request request, JsonObject account) {
        account.addProperty("firstName", request.form("FirstName"));
        account.addProperty("lastName", request.form("LastName"));
        account.addProperty("country", request.form("Country"));
        account.addProperty("state", request.form("State"));
        return ok(new JsonObject());
    }

    private Answer changePassword(Request request, JsonObject account) {
        if (!AtlasHandler.text(account, "password").equals(request.form("OldPassword"))) {
            return error(400, "IncorrectPassword");
        }
        String password = request.form("NewPassword");
        if (isEmpty(password) || password.length() < MINIMUM_PASSWORD_LENGTH) {
            return error(400, "InvalidPassword");
        }
        account.addProperty("password", password);
        return ok(new JsonObject());
    }

    private Answer bookmark(Request request, JsonObject account, boolean add) {
        String atdwId = request.form("AtdwId");
        if (isEmpty(atdwId)) {
            return modelState(400, "The request is invalid.", "MissingAtdwId");
        }
        JsonArray bookmarks = account.getAsJsonArray("bookmarks");
        JsonArray updated = new JsonArray();
        for (JsonElement e : bookmarks) {
            if (!e.getAsString().equalsIgnoreCase(atdwId)) {
                updated.add(e);
            }
        }
        if (add) {
            updated.add(new JsonPrimitive(atdwId));
        }
        account.add("bookmarks", updated);
        return ok(new JsonObject());
    }

    private Answer registerTrip(Request request, JsonObject account) {
        String start = request.form("StartDate");
        String end = request.form("EndDate");
        if (start != null && end != null && start.compareTo(end) > 0) {
            return modelState(400, "The request is invalid.", "StartAfterEnd");
        }
        JsonObject trip = new JsonObject();
        trip.addProperty("destinations", request.form("Destinations"));
        trip.addProperty("startDate", start);
        trip.addProperty("endDate", end);
        trip.addProperty("allowMarketing", "true".equals(request.form("AllowMarketing")));
        if (!account.has("trips")) {
            account.add("trips", new JsonArray());
        }
        account.getAsJsonArray("trips").add(trip);
        return ok(new JsonObject());
    }

    private static JsonObject details(JsonObject account) {
        JsonObject details = new JsonObject();
        details.add("Country", account.get("country"));
        details.addProperty("DisplayName", AtlasHandler.text(account, "firstName") + " " + AtlasHandler.text(account, "lastName"));
        details.add("Email", account.get("email"));
        details.add("FirstName", account.get("firstName"));
        details.add("LastName", account.get("lastName"));
        details.add("State", account.get("state"));
        return details;
    }

    /** The account for "Authorization: <type> <token>", or null. */
    private JsonObject authorized(Request request) {
        String authorization = request.header("Authorization");
        if (authorization == null) {
            return null;
        }
        String[] parts = authorization.trim().split("\\s+");
        if (parts.length != 2 || !"bearer".equalsIgnoreCase(parts[0])) {
            return null;
        }
        String email = tokens.get(parts[1]);
        return email == null ? null : account(email);
    }

    private JsonObject account(String email) {
        if (email == null) {
            return null;
        }
        for (JsonObject account : accounts) {
            if (AtlasHandler.text(account, "email").equalsIgnoreCase(email.trim())) {
                return account;
            }
        }
        return null;
    }

    private JsonObject accountForProviderToken(String provider, String token) {
        for (JsonObject account : accounts) {
            JsonObject providerTokens = account.getAsJsonObject("providerTokens");
            if (providerTokens != null && token.equals(AtlasHandler.text(providerTokens, provider))) {
                return account;
            }
        }
        return null;
    }

    private static Answer modelState(int status, String message, String... codes) {
        JsonObject body = new JsonObject();
        body.addProperty("Message", message);
        if (codes.length > 0) {
            JsonArray errors = new JsonArray();
            for (String code : codes) {
                errors.add(new JsonPrimitive(code));
            }
            JsonObject modelState = new JsonObject();
            modelState.add("", errors);
            body.add("ModelState", modelState);
        }
        return new Answer(status, body);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
