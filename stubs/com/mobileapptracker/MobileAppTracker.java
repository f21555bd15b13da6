/*
 * Stand-in for the MobileAppTracker install tracker, an ad-attribution service that no registry
 * serves. It sends nothing anywhere: each tracked install is logged under the tag
 * "MobileAppTracker".
 */
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

public class MobileAppTracker
{
    private final Context m_context;
    private final String m_advertiserId;
    private boolean m_debugMode;

    /**
     * Ignores conversionKey; trackInstall only logs and never reports to a server.
     */
    public MobileAppTracker(Context context, String advertiserId, String conversionKey)
    {
        m_context = context;
        m_advertiserId = advertiserId;
    }

    public void setDebugMode(boolean debugMode)
    {
        m_debugMode = debugMode;
    }

    public void trackInstall()
    {
        Log.i("MobileAppTracker", "install of " + m_context.getPackageName() + " for advertiser "
                + m_advertiserId + ", debug " + m_debugMode);
    }
}
