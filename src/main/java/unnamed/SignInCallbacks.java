package unnamed;

/** What ClientConnector reports when signing in ends. */
public interface SignInCallbacks {
	void onSignInSucceeded();

	/**
	 * Called when signing in ends in any way other than success.
	 */
	void onSignInFailed();
}
