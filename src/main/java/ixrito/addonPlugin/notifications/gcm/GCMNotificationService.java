/*
 * Google Cloud Messaging back end built on GCMRegistrar. Registration and unregistration start
 * here, and GCMReceiverService later calls back into the static instance with the outcome and with
 * incoming messages, which are displayed through NotificationDisplayHelper. The registrar's
 * registered-on-server flag is set to true on registration and false on unregistration, and
 * isRegistered also requires that flag. The constructor must run before any callback can reach the
 * service, since the receiver ignores events while the instance is null.
 */
package ixrito.addonPlugin.notifications.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import ixrito.addonPlugin.notifications.NotificationDisplayHelper;
import ixrito.addonPlugin.notifications.NotificationService;
import ixrito.addonPlugin.notifications.NotificationServiceListener;

public class GCMNotificationService implements NotificationService {
	private final static String TAG = "GCMNotificationService";
	/**
	 * Read by GCMReceiverService to route callbacks; set only at the end of the constructor.
	 */
	private static GCMNotificationService s_instance;
	
	
	private enum ActionType {
		NONE,
		REGISTRATION,
		UNREGISTRATION
	}
	private Context m_context;
	private String m_projectId;
	private final NotificationServiceListener m_listener;
	private ActionType m_currentAction = ActionType.NONE; 
	
	public static GCMNotificationService getInstance() {
		return s_instance;
	}
	
	public GCMNotificationService(Context inContext, String projectId, NotificationServiceListener inListener) {
		Log.d(TAG, "initing NotificationService");
		m_projectId = projectId;
		m_context = inContext;
		m_listener = inListener;

		// The registrar throws if the device lacks GCM support or the manifest lacks the needed
		// entries, which aborts construction before the instance is published.
		GCMRegistrar.checkDevice(m_context);
		GCMRegistrar.checkManifest(m_context);
		
		checkServerRegistration();

		s_instance = this;
	}

	private void checkServerRegistration() {
		try {
			String regId = GCMRegistrar.getRegistrationId(m_context);
			Log.d(TAG, "current registration id : " + regId);
			if (regId != null && regId.length() !=0) {
				Log.d(TAG, "check if registered on server");
				// When an id is already stored but the server flag is false, for example "abc"
				// with the flag unset, setRegistered("abc") reports it to the listener and sets
				// the flag without a new registration request.
				if (!GCMRegistrar.isRegisteredOnServer(m_context)) {
					Log.d(TAG, "registered on server");
					setRegistered(regId);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The flag is set before the listener runs; if the listener throws, the flag stays set and the
	 * exception is printed.
	 */
	private void setRegistered(String deviceId) {
		try {
			GCMRegistrar.setRegisteredOnServer(m_context, true);
			m_listener.onRegistered(deviceId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public String getMessagingSystemName() {
		// Identifies this back end to callers, as "amazon" does for ADM.
		return "android";
	}
	
	@Override
	public String getRegistrationId(Context inContext) {
		String registrationId = "";
		try {
			registrationId = GCMRegistrar.getRegistrationId(inContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return registrationId;
	}

	@Override
	public boolean isRegistered() {
		// True only when the registrar returns an id and the server flag is set.
		return GCMRegistrar.getRegistrationId(m_context) != null && GCMRegistrar.isRegisteredOnServer(m_context);
	}

	/**
	 * Errors that arrive while unregistering or with no action pending are dropped.
	 */
	public void onError(String inError) {
		if ( m_currentAction == ActionType.REGISTRATION) {
			m_listener.onRegistrationError(inError);
		}

	}

	public void onMessage(Context inContext, String inMsg, String inAction) {
		NotificationDisplayHelper.display(inContext, inMsg, inAction);
	}

	public void onRegistered(String inRegId) {
		Log.d(TAG, "Device registered on google server");
		m_currentAction = ActionType.NONE;
		setRegistered(inRegId);
	}

	public void onUnregistered(String inRegId) {
		try {
			Log.d(TAG, "Device unregistered on google server");
			m_currentAction = ActionType.NONE;
			// Clearing the flag makes isRegistered false and lets the constructor's check report a
			// stored id again later.
			GCMRegistrar.setRegisteredOnServer(m_context, false);
			m_listener.onUnregistered();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void registerDevice(Context inContext) {
		Log.d(TAG, "Device registration requested");
		
		// Set before calling register because the result arrives asynchronously through
		// GCMReceiverService; the project id is passed to GCM as the sender id.
		m_currentAction = ActionType.REGISTRATION;
		try {
			GCMRegistrar.register(inContext, m_projectId);
		} catch (Exception e) {
			e.printStackTrace();
			m_listener.onRegistrationError(e.getMessage());
		}
	}

	@Override
	public void unregisterDevice(Context inContext) {
		try {
			Log.d(TAG, "Device unregistration unrequested");
			m_currentAction = ActionType.UNREGISTRATION;
			GCMRegistrar.unregister(inContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
