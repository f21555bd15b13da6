/*
 * Common contract for the Amazon and GCM push back ends: register or unregister the device, read
 * its id, and name the messaging system.
 */
package ixrito.addonPlugin.notifications;

import android.content.Context;

public interface NotificationService {

	public abstract String getRegistrationId(Context inContext);
	public abstract void registerDevice(Context inContext);
	public abstract void unregisterDevice(Context inContext);
	public abstract boolean isRegistered();
	public abstract String getMessagingSystemName();
}
