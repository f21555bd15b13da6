/*
 * Stand-in for GCM's client library: the receiver of GCM's broadcasts starts the app's GCM
 * service with the broadcast's action and extras.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        context.startService(new Intent(intent).setClassName(context, getGCMIntentServiceClassName(context)));
    }

    /**
     * Abstract here; GCM's library defaults to the package's GCMIntentService class.
     */
    protected abstract String getGCMIntentServiceClassName(Context context);
}
