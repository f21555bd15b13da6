/*
 * Callbacks through which a push back end reports registration and unregistration outcomes.
 */
package ixrito.addonPlugin.notifications;

public interface NotificationServiceListener {
	void onRegistered(String deviceId);
	void onRegistrationError(String error);
	void onUnregistered();
	void onUnregistrationError(String error);
}
