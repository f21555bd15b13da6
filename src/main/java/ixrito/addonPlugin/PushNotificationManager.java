/*
 * Serves as the singleton entry point Unity calls to set up push messaging, and as the listener
 * each push service reports back to. init saves the sender id and picks a service from the
 * messagingSystem string. It then starts registration, or reports the stored id at once when the
 * device is already registered. Results come back through the listener methods, which forward ids
 * to Unity or only log errors.
 */
package ixrito.addonPlugin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.prime31.EtceteraPluginBase;

import ixrito.addonPlugin.notifications.NotificationService;
import ixrito.addonPlugin.notifications.NotificationServiceListener;
import ixrito.addonPlugin.notifications.amazon.ACMNotificationService;
import ixrito.addonPlugin.notifications.gcm.GCMNotificationService;

/**
 * Picks Amazon or GCM push, registers the device and sends the registration id to Unity's
 * IxriToAndroidAddonManager object.
 */
public class PushNotificationManager extends EtceteraPluginBase implements NotificationServiceListener
{
	private static final String PLUGIN_GAME_OBJECT_NAME = "IxriToAndroidAddonManager";
    
    private static PushNotificationManager s_instance;

    /**
     * Replaced on every init call, so it holds the service chosen by the latest call.
     */
    private NotificationService m_notificationService;

    private NotificationService createNotificationService(String senderId, Activity activity, String messagingSystem)
    {
        NotificationService notificationService;
        // The match is exact and case-sensitive: any other value, including "amazon", selects GCM,
        // and a null messagingSystem throws a NullPointerException here.
        if (messagingSystem.equals("Amazon"))
        {
            try
            {
        		// Loading the ADM class by name tests whether the Amazon messaging library is
        		// present; a ClassNotFoundException, or any exception from the ACM constructor,
        		// lands in the catch and selects the dummy service.
        		Class.forName ("com.amazon.device.messaging.ADM");
        		notificationService = new ACMNotificationService(activity, senderId, this);
            }
            catch (Exception e)
            {
        		Log.w(getClass().getSimpleName(), "Amazon DM not available");
	    		notificationService = new DummyNotificationService(this);
            }
        }
        else
        {
    		notificationService = new GCMNotificationService(activity, senderId, this);
        }
        return notificationService;
    }

    public static PushNotificationManager getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new PushNotificationManager();
        }

        return s_instance;
    }

    public void init(String messagingSystem, String senderId)
    {
    	
    	// Store senderId
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		
		// Saved before any service is created, so the value stays stored even if registration
		// later fails.
		editor.putString("senderId", senderId);
        editor.commit();
        
	 	Activity activity = getActivity();
	 	
        m_notificationService = createNotificationService(senderId, activity, messagingSystem);

        if (!m_notificationService.isRegistered())
        {
        	m_notificationService.registerDevice(activity);
        }
        else
        {
            // An already registered device skips registerDevice and reports its stored id through
            // the same onRegistered path that a fresh registration uses.
            onRegistered(m_notificationService.getRegistrationId(getActivity()));
        }
    }

    @Override
    public void onRegistered(String regId)
	{
    	// Unity's setNotificationRegistrationId receives the id here, while onUnregistered sends
    	// an empty string to the same method.
    	Log.e("PushNotificationManager", "onRegistration " + regId);
    	
    	// notify Unity of the registrationId
    	UnitySendMessage(PLUGIN_GAME_OBJECT_NAME, "setNotificationRegistrationId", regId);
	}
    
    @Override
    public void onRegistrationError(String error)
	{
    	// Errors are only logged, and no message goes to Unity.
    	Log.e("PushNotificationManager", "onRegistrationError " + error);
	}
    
    /**
     * Clears the id in Unity by sending an empty string to the same method that onRegistered uses.
     */
    @Override
    public void onUnregistered()
    {
    	// notify Unity of the deregistration
    	UnitySendMessage(PLUGIN_GAME_OBJECT_NAME, "setNotificationRegistrationId", "");
	}

    @Override
    public void onUnregistrationError(String error)
	{
    	// Only logged, and no message goes to Unity.
    	Log.e("PushNotificationManager", "onUnregistrationError " + error);
	}
}
