/*
 * Amazon Device Messaging back end. Registration and unregistration are started through the ADM
 * client, and their results arrive later as calls from AmazonMessageHandler, which finds this
 * object through the static instance set by the constructor. The current action field records what
 * was last requested, so an error reaching onError goes to the listener only while a registration
 * is pending. Success results are passed to the NotificationServiceListener given at construction,
 * with listener exceptions caught and printed.
 */
package ixrito.addonPlugin.notifications.amazon;

import android.content.Context;
import android.util.Log;

import com.amazon.device.messaging.ADM;

import ixrito.addonPlugin.notifications.NotificationService;
import ixrito.addonPlugin.notifications.NotificationServiceListener;

public class ACMNotificationService implements NotificationService {
	private final static String TAG = "ACMNotificationService";
	
	private enum ActionType {
		NONE,
		REGISTRATION,
		UNREGISTRATION
	}
	/**
	 * Holds the most recently constructed service; AmazonMessageHandler reads it to route ADM
	 * callbacks and skips them while it is null.
	 */
	private static ACMNotificationService s_instance;
	private ADM m_adm;
	private final NotificationServiceListener m_listener;
	private ActionType m_currentAction = ActionType.NONE; 
	
	
	public static ACMNotificationService getInstance() {
		return s_instance;
	}
	
	public ACMNotificationService(Context inContext, String projectId, NotificationServiceListener inListener) {
		Log.d(TAG, "initing AmazonNotificationService");
		m_listener = inListener;
		m_adm = new ADM(inContext);
		checkServerRegistration();

		// Assigned only after setup finishes, so getInstance returns null until a service has been
		// fully built.
		s_instance = this;
	}

	private void checkServerRegistration() {
		try {
			String regId = m_adm.getRegistrationId();
			Log.d(TAG, "current registration id : " + regId);
			if (regId != null && regId.length() !=0) {
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An exception thrown by the listener is printed here instead of propagating back into the ADM
	 * handler.
	 */
	private void setRegistered(String deviceId) {
		try {
			m_listener.onRegistered(deviceId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public String getMessagingSystemName() {
		return "amazon";
	}
	
	@Override
	public String getRegistrationId(Context inContext) {
		// Starts as the empty string, so a failing ADM call yields "" instead of throwing.
		String registrationId = "";
		try {
			registrationId = m_adm.getRegistrationId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return registrationId;
	}

	@Override
	public boolean isRegistered() {
		// Only checks for a non-null id; unlike getRegistrationId, any exception from ADM reaches
		// the caller.
		return m_adm.getRegistrationId() != null;
	}

	/**
	 * Errors that arrive while unregistering or with no action pending are dropped.
	 */
	public void onError(String inError) {
		if ( m_currentAction == ActionType.REGISTRATION) {
			m_listener.onRegistrationError(inError);
		}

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
			m_listener.onUnregistered();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void registerDevice(Context inContext) {
		Log.d(TAG, "Device registration requested");
		
		// Marked before starting, because the outcome arrives asynchronously through onError or
		// onRegistered; a synchronous exception is reported to the listener directly instead.
		m_currentAction = ActionType.REGISTRATION;
		try {
			Log.d(TAG, "Start register");
			m_adm.startRegister();
		} catch (Exception e) {
			Log.d(TAG, "register failed");
			e.printStackTrace();
			m_listener.onRegistrationError(e.getMessage());
		}
	}

	@Override
	public void unregisterDevice(Context inContext) {
		try {
			Log.d(TAG, "Device unregistration unrequested");
			m_currentAction = ActionType.UNREGISTRATION;
			m_adm.startUnregister();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
