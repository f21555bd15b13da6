/*
 * Callback pair for the outcome of registering with a server.
 */
package ixrito.addonPlugin.notifications;

public interface RegistrationListener {
	public void onRegisteredOnServer();
	public void onError(String inError);
}
