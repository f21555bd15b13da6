/*
 * Stand-in for GCM's client library: the app's GCM service handles each broadcast that
 * GCMBroadcastReceiver hands on, then stops itself.
 */
package com.google.android.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GCMBaseIntentService extends Service
{
    protected GCMBaseIntentService()
    {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            handle(intent);
        }
        finally
        {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void handle(Intent intent)
    {
        if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction()))
        {
            onMessage(this, intent);
            return;
        }
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        if (registrationId != null)
        {
            GCMRegistrar.setRegistrationId(this, registrationId);
            onRegistered(this, registrationId);
        }
        else if (intent.hasExtra("unregistered"))
        {
            String oldId = GCMRegistrar.getRegistrationId(this);
            GCMRegistrar.setRegistrationId(this, "");
            onUnregistered(this, oldId);
        }
        else if ("SERVICE_NOT_AVAILABLE".equals(error))
        {
            // Registers again at once; GCM's library retries only after a growing backoff.
            GCMRegistrar.register(this, getSenderIds(this));
        }
        else if (error != null)
        {
            onError(this, error);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    protected abstract String[] getSenderIds(Context context);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
