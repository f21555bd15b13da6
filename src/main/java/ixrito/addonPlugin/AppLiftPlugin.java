/*
 * Holds one lazily created plugin instance. Its init builds a MobileAppTracker for the current
 * activity and reports an app install with debug mode switched on.
 */
package ixrito.addonPlugin;

import com.mobileapptracker.MobileAppTracker;
import com.prime31.EtceteraPluginBase;

public class AppLiftPlugin extends EtceteraPluginBase
{
    private static AppLiftPlugin s_instance;

    public static AppLiftPlugin getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new AppLiftPlugin();
        }
        return s_instance;
    }


    public void init(String advertiserId, String conversionKey)
    {
        // A new tracker is built on each init call and none is kept in a field, so every call
        // tracks the install again.
        MobileAppTracker mat = new MobileAppTracker(getActivity(), advertiserId,
                conversionKey);
        mat.setDebugMode(true);
        mat.trackInstall();
    }
}
