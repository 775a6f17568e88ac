package auth;

/**
 * Combines {@link TokenProvider} and {@link UserProvider}.
 */
public interface AuthProvider extends TokenProvider, UserProvider {

}
