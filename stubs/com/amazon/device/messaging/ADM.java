/*
 * Stand-in for Amazon Device Messaging and its service, which can't be had here. startRegister()
 * and startUnregister() do the service's part: they answer with a REGISTRATION broadcast to the
 * app's package. The registration id lives in SharedPreferences of its own.
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class ADM
{
    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    private static final String KEY_REGISTRATION_ID = "registrationId";

    private final Context m_context;
    private final SharedPreferences m_prefs;

    public ADM(Context context)
    {
        m_context = context;
        m_prefs = context.getSharedPreferences("com.amazon.device.messaging", Context.MODE_PRIVATE);
    }

    /** Null while the app is not registered. */
    public String getRegistrationId()
    {
        return m_prefs.getString(KEY_REGISTRATION_ID, null);
    }

    public void startRegister()
    {
        // The id is a random UUID made on the device and answered at once; real ADM gets it from
        // Amazon's service and delivers it later.
        String registrationId = UUID.randomUUID().toString();
        m_prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
        broadcast(new Intent(ACTION_REGISTRATION).putExtra("registration_id", registrationId));
    }

    public void startUnregister()
    {
        String oldId = getRegistrationId();
        m_prefs.edit().remove(KEY_REGISTRATION_ID).commit();
        broadcast(new Intent(ACTION_REGISTRATION).putExtra("unregistered", oldId));
    }

    private void broadcast(Intent intent)
    {
        String packageName = m_context.getPackageName();
        m_context.sendBroadcast(intent.setPackage(packageName).addCategory(packageName));
    }
}
