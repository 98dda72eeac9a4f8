/*
 * Receives the outcome of a login attempt, with a message and the resulting credentials.
 */
package app.platform;

public interface LoginListener {
	void onLoginResult(boolean resultSuccessful, String message, OAuthCredentials credentials);
}
