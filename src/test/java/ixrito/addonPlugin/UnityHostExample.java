/*
 * Starts the game activity and then calls the push, rating, install-tracking and migration
 * plug-ins in that order with property values or defaults, printing everything logged. Its two
 * static helpers also serve the other tests: logs reads back what a tag logged, and
 * runStartedServices delivers queued broadcasts and runs the services their receivers start. The
 * activity has to be set up first, because the UnityPlayer stub learns its current activity only
 * in onCreate.
 */
package ixrito.addonPlugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The host's part, as Unity would play it: starts the game's activity under Robolectric, makes the
 * calls a Unity script makes and runs the services that receivers start, as Android would. Every
 * value comes from a -D property. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void run()
    {
        // Sends every Log call to standard output, so the run shows what Unity and each plug-in
        // logged.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        PushNotificationManager.getInstance().init(System.getProperty("messagingSystem", "Google"),
                System.getProperty("senderId", "123456789"));
        // Without this, the registration answer would stay queued and no id would reach Unity.
        runStartedServices();

        // Integer.getInteger and Boolean.getBoolean read system properties; amazonAppStore is
        // false unless it is set to "true".
        ApplicationRatingPlugin.getInstance().askForReview(Integer.getInteger("launches", 1),
                Integer.getInteger("hoursUntilFirstPrompt", 0), Integer.getInteger("hoursUntilPrompt", 0),
                System.getProperty("title", "Rate this game"), System.getProperty("message", "Enjoying it?"),
                "Yes", "Not now", "Never", Boolean.getBoolean("amazonAppStore"));

        AppLiftPlugin.getInstance().init(System.getProperty("advertiserId", "1000"),
                System.getProperty("conversionKey", "key"));

        System.out.println("Preferences content: " + MigrationUtils.getInstance().getPreferencesContent());
    }

    /** The messages logged under a tag, such as what Unity received under "Unity". */
    static List<String> logs(String tag)
    {
        // Messages keep the order they were logged in and cover the whole test, since nothing here
        // clears ShadowLog.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Delivers pending broadcasts and runs each service that a receiver started, as Android does. */
    @SuppressWarnings("unchecked")
    static void runStartedServices()
    {
        Application app = RuntimeEnvironment.getApplication();
        // Idling delivers pending broadcasts, whose receivers queue service starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Loops until the queue is empty, because a service may broadcast and so start more
        // services; getNextStartedService removes each intent it returns.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
        {
            try
            {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Builds a fresh service for each intent and runs create, then onStartCommand with
                // flags 0 and startId 1.
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            }
            catch (ClassNotFoundException e)
            {
                // A started class that can't be loaded fails the test at once.
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
