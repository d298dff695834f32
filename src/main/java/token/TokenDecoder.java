package token;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads the per-site web token that JavaScriptToolsActivity.checkSession finds in the web cache.
 * The token is a JWT-style string: its claims are the Base64url JSON part between the first and
 * the second '.', or the whole string when it has no '.'; "exp" is the expiry in epoch seconds.
 */
public class TokenDecoder {

    public WebToken decode(String token) throws JSONException {
        if (token == null || token.isEmpty()) {
            throw new JSONException("empty token");
        }
        String[] parts = token.split("\\.");
        String claims = parts.length > 1 ? parts[1] : parts[0];
        String json;
        try {
            json = new String(Base64.decode(claims, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new JSONException("token is not Base64: " + e.getMessage());
        }
        return new WebToken(new JSONObject(json));
    }

    /** The claims of a decoded web token. */
    public static class WebToken {
        private final JSONObject claims;

        WebToken(JSONObject claims) {
            this.claims = claims;
        }

        /** Expiry time in epoch seconds; 0 when the token names none. */
        public long getExpireTime() {
            return claims.optLong("exp", 0);
        }
    }
}
