package unnamed;

/**
 * Interface responsible of communication between adunit and game.
 *
 */
public interface WebBridge {
	
	
	
	/**
	 * Is ad unit visible right now.
	 * @return true if visible, false otherwise.
	 */
	public boolean isVisible();
	/**
	 * Is ad unit expanded right now.
	 * @return true if expanded, false otherwise.
	 */
	public boolean isExpanded();
	
	/**
	 * Notifies if ad unit loaded already.
	 * @return true, if ad is ready to serve.
	 */
	public boolean isReady();
	
	/**
	 * Notifies if ad unit has been closed.
	 * @return true if closed.
	 */
	public boolean isClosed();
	
	/**
	 * Send message to adunit.
	 * @param message message to send
	 */
	public void sendMessage(String message);
}
