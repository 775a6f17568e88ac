package auth;

import com.google.android.gms.common.logging.Logger;
import com.google.android.gms.internal.firebase_auth_api.zzaag;

import java.util.HashMap;
import java.util.Map;

import tokens.ParsedToken;

/**
 * Builds a token result from a raw ID token and its parsed claims. The claims are an empty map
 * when parsing fails.
 */
public abstract class TokenResultFactory {
  public static final Logger LOGGER = new Logger("GetTokenResultFactory");

  public static ParsedToken fromToken(String tokenData) {
    // Starts as an empty map, so a token whose claims fail to parse still yields a result, with
    // empty claims instead of null.
    Map<String, Object> claims = new HashMap<>();
    try {
      claims = TokenClaimsParser.parse(tokenData);
    } catch (zzaag e) {
      LOGGER.e("Error parsing token claims", e, new Object[0]);
    }

    ParsedToken parsedToken = new ParsedToken();
    parsedToken.token = tokenData;
    parsedToken.claims = claims;

    return parsedToken;
  }
}
