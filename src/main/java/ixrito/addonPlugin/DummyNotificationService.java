/*
 * Stands in for push messaging when Amazon messaging cannot be loaded. It reports itself
 * unregistered, with no id and no system name, and answers every register or unregister request by
 * calling the listener's error method with "Unavailable".
 */
package ixrito.addonPlugin;

import android.content.Context;

import ixrito.addonPlugin.notifications.NotificationService;
import ixrito.addonPlugin.notifications.NotificationServiceListener;

public class DummyNotificationService implements NotificationService
{

	private final NotificationServiceListener m_listener;
	
	public DummyNotificationService(NotificationServiceListener listener)
	{
		m_listener = listener;
	}
	
	@Override
	public boolean isRegistered()
	{
		return false;
	}

	@Override
	public String getRegistrationId(Context context)
	{
		return null;
	}

	@Override
	public void registerDevice(Context context)
	{
		// Fails synchronously, so PushNotificationManager.init ends with only a logged
		// registration error and no id is sent to Unity.
		m_listener.onRegistrationError("Unavailable");
	}

	@Override
	public void unregisterDevice(Context context)
	{
		m_listener.onUnregistrationError("Unavailable");
	}

	@Override
	public String getMessagingSystemName()
	{
		return null;
	}

}
