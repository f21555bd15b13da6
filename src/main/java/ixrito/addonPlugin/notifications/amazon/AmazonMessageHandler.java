/*
 * ADM intent service that the receiver forwards to. Incoming messages are shown at once through
 * NotificationDisplayHelper, while registration, error and unregistration events are passed to the
 * ACMNotificationService instance if one has been created.
 */
package ixrito.addonPlugin.notifications.amazon;

import android.content.Intent;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;

import ixrito.addonPlugin.notifications.NotificationDisplayHelper;

public class AmazonMessageHandler extends ADMMessageHandlerBase{
    private final static String TAG = "AmazonMessageHandler";
	
	public AmazonMessageHandler() {
		super("AmazonMessageHandler");
	}
	
	@Override
	protected void onMessage(Intent intent) {
		// Both extras come from the push payload; either is null when the sender leaves it out.
		String msg = intent.getStringExtra("message");
		String action = intent.getStringExtra("action");
	    Log.d(TAG, "AmazonMessageHandler. onMessage : " + msg + " / " + action);
		// The handler is itself a Context, so it serves as the context for building and posting
		// the notification.
		NotificationDisplayHelper.display(this, msg, action);
	}
	
	@Override
	protected void onRegistered(String inRegId){
	    Log.d(TAG, "onRegistered : " + inRegId);
		ACMNotificationService notifServiceInstance = ACMNotificationService.getInstance();
	    Log.d(TAG, "onRegistered. notifServiceInstance : " + notifServiceInstance);
		// With no service constructed in this process, the registration id is only logged and no
		// listener hears of it.
		if (notifServiceInstance != null) {
			notifServiceInstance.onRegistered(inRegId);
		}
	}

	@Override
	protected void onRegistrationError(String inError){
	    Log.d(TAG, "onError : " + inError);
		ACMNotificationService notifServiceInstance = ACMNotificationService.getInstance();
		if(notifServiceInstance != null) {
			notifServiceInstance.onError(inError);
		}
	}

	@Override
	protected void onUnregistered(String inRegId){
		ACMNotificationService notifServiceInstance = ACMNotificationService.getInstance();
	    Log.d(TAG, "onUnregister : " + inRegId);
		if (notifServiceInstance != null) {
			notifServiceInstance.onUnregistered(inRegId);
		}
	}
}
