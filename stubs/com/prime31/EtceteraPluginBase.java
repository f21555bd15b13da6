/*
 * Stand-in for prime31's plug-in base, which no registry serves: it gives a plug-in Unity's
 * activity and hands its messages on to Unity.
 */
package com.prime31;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class EtceteraPluginBase
{
    protected Activity getActivity()
    {
        return UnityPlayer.currentActivity;
    }

    protected void UnitySendMessage(String gameObject, String methodName, String message)
    {
        UnityPlayer.UnitySendMessage(gameObject, methodName, message);
    }
}
