/*
 * GCM broadcast receiver that directs the library to GCMReceiverService, so GCM intents are
 * handled by that class instead of one found by the library's default name.
 */
package ixrito.addonPlugin.notifications.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMCustomBroadcastReceiver extends GCMBroadcastReceiver{
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
    	Log.d("GCMCustomBroadcastReceiver", "getGCMIntentServiceClassName : " + GCMReceiverService.class.getName());
        return GCMReceiverService.class.getName();
    }
}
