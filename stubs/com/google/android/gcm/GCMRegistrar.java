/*
 * Stand-in for GCM's client library and Google's messaging service, which can't be had here.
 * register() and unregister() do the service's part: they answer with a REGISTRATION broadcast to
 * the app's package. The registration id and the server flag live in SharedPreferences of its own.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class GCMRegistrar
{
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String KEY_REGISTRATION_ID = "registrationId";
    private static final String KEY_ON_SERVER = "onServer";

    private GCMRegistrar()
    {
    }

    public static void checkDevice(Context context)
    {
        // Only the API level is checked here; GCM's library also throws when the Google services
        // framework package is missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
        {
            throw new UnsupportedOperationException("GCM needs API level 8, this device has " + Build.VERSION.SDK_INT);
        }
    }

    /** Throws unless one receiver of the app's package handles both GCM broadcasts. */
    public static void checkManifest(Context context)
    {
        // GCM's library also checks the app's C2D_MESSAGE permission, which this stub skips.
        Set<String> receivers = receiversOf(context, ACTION_REGISTRATION);
        receivers.retainAll(receiversOf(context, ACTION_RECEIVE));
        if (receivers.isEmpty())
        {
            throw new IllegalStateException("No receiver of " + context.getPackageName() + " handles "
                    + ACTION_REGISTRATION + " and " + ACTION_RECEIVE);
        }
    }

    private static Set<String> receiversOf(Context context, String action)
    {
        Set<String> names = new HashSet<String>();
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0))
        {
            names.add(info.activityInfo.name);
        }
        return names;
    }

    public static String getRegistrationId(Context context)
    {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    static void setRegistrationId(Context context, String registrationId)
    {
        prefs(context).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
    }

    public static boolean isRegisteredOnServer(Context context)
    {
        return prefs(context).getBoolean(KEY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag)
    {
        prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
    }

    /** The service gives a new id made of the sender ids and a random part. */
    public static void register(Context context, String... senderIds)
    {
        // Makes the id locally and answers at once, where GCM's library asks Google's service,
        // which answers later.
        String registrationId = String.join(",", senderIds) + ":" + UUID.randomUUID();
        broadcast(context, new Intent(ACTION_REGISTRATION).putExtra("registration_id", registrationId));
    }

    public static void unregister(Context context)
    {
        broadcast(context, new Intent(ACTION_REGISTRATION).putExtra("unregistered", context.getPackageName()));
    }

    private static void broadcast(Context context, Intent intent)
    {
        String packageName = context.getPackageName();
        context.sendBroadcast(intent.setPackage(packageName).addCategory(packageName));
    }

    private static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
