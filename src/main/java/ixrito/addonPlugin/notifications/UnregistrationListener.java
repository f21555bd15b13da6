/*
 * Callback pair for the outcome of unregistering from a server.
 */
package ixrito.addonPlugin.notifications;

public interface UnregistrationListener {
	public void onUnregisteredFromServer();
	public void onError(String inError);
}
