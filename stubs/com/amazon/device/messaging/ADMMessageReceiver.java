/*
 * Stand-in for Amazon Device Messaging: the receiver of ADM's broadcasts starts the app's handler
 * service with the broadcast's action and extras.
 */
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver
{
    private final Class<?> m_handler;

    public ADMMessageReceiver(Class<?> handler)
    {
        m_handler = handler;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        context.startService(new Intent(intent).setClass(context, m_handler));
    }
}
