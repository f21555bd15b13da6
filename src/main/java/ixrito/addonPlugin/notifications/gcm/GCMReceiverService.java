/*
 * GCM intent service that receives registration results, errors and pushed messages from the
 * library and forwards each to the current GCMNotificationService, doing nothing beyond logging
 * when no service exists. Sender ids are read from the default shared preferences, not taken from
 * the service object.
 */
package ixrito.addonPlugin.notifications.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMReceiverService extends GCMBaseIntentService {

    /**
     * Preference key under which the GCM sender id is stored; getSenderIds reads it.
     */
    public static final String SENDER_ID = "senderId";

    private static final String TAG = "GCMReceiverService";

    /**
     * Android instantiates services through a public no-argument constructor.
     */
    public GCMReceiverService() {
    }

    @Override
    protected String[] getSenderIds(Context context) {
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this); 
        // Returns a single-entry array whose entry is the empty string when the key is missing.
        return new String[]{sharedPreferences.getString(SENDER_ID, "")};
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        GCMNotificationService notifServiceInstance = GCMNotificationService.getInstance();
        if(notifServiceInstance != null) {
        	notifServiceInstance.onError(errorId);
        }
    }

    @Override
    protected void onMessage(Context context, Intent data) {
    	Log.d(TAG, "OnMessage");
    	String msg = data.getStringExtra("message");
    	String action = data.getStringExtra("action");
    	// Messages are displayed only through the service instance, so a push arriving before the
    	// service exists produces no notification.
    	GCMNotificationService notifServiceInstance = GCMNotificationService.getInstance();
    	if(notifServiceInstance != null) {
	    	notifServiceInstance.onMessage(context, msg, action);
    	}
    	
    }

    /**
     * Method called on device registered
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
		GCMNotificationService notifServiceInstance = GCMNotificationService.getInstance();
		Log.d(TAG, "onRegistered. notifServiceInstance : " + notifServiceInstance);
		// Without a constructed service, the new registration id is only logged.
		if (notifServiceInstance != null) {
			notifServiceInstance.onRegistered(registrationId);
		}
    }

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		GCMNotificationService notifServiceInstance = GCMNotificationService.getInstance();
		Log.d(TAG, "onUnregistered. notifServiceInstance : " + notifServiceInstance);
		if (notifServiceInstance != null) {
			notifServiceInstance.onUnregistered(registrationId);
		}
	}
}
