/*
 * Stand-in for Amazon Device Messaging: the app's handler service handles each broadcast that
 * ADMMessageReceiver hands on, then stops itself.
 */
package com.amazon.device.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class ADMMessageHandlerBase extends Service
{
    /**
     * The name is ignored here; the real class is an IntentService that uses it for its worker
     * thread, while this one handles intents on the main thread.
     */
    protected ADMMessageHandlerBase(String name)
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
        if (ADM.ACTION_RECEIVE.equals(intent.getAction()))
        {
            onMessage(intent);
        }
        else if (intent.hasExtra("registration_id"))
        {
            onRegistered(intent.getStringExtra("registration_id"));
        }
        else if (intent.hasExtra("unregistered"))
        {
            onUnregistered(intent.getStringExtra("unregistered"));
        }
        else if (intent.hasExtra("error"))
        {
            onRegistrationError(intent.getStringExtra("error"));
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);

    protected abstract void onRegistrationError(String error);
}
