/*
 * Exercises PushNotificationManager with the GCM and ADM stubs, whose register calls answer at
 * once with a REGISTRATION broadcast. A broadcast reaches its receiver only when the main looper
 * idles, and the receiver only starts a service, so runStartedServices has to follow each step
 * before the plug-in's handlers act. Results are read from two log tags: "Unity" for registration
 * ids sent to the game and "PushNotificationManager" for errors. Ids and the server flag live in
 * the stubs' preferences, so they carry over between calls within a test.
 */
package ixrito.addonPlugin;

import static ixrito.addonPlugin.UnityHostExample.logs;
import static ixrito.addonPlugin.UnityHostExample.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayerActivity;

import ixrito.addonPlugin.notifications.amazon.ACMNotificationService;
import ixrito.addonPlugin.notifications.gcm.GCMNotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Push registration, unregistration, messages and errors through GCM and ADM. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest
{
    private static final String GCM = "com.google.android.c2dm.intent.";
    private static final String ADM = "com.amazon.device.messaging.intent.";
    /**
     * Start of the Unity call that carries a registration id; SET_ID + ")" is that call with an
     * empty id, which unregistration sends.
     */
    private static final String SET_ID = "IxriToAndroidAddonManager.setNotificationRegistrationId(";

    private Activity activity;

    @Before
    public void startGame()
    {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private void broadcast(String action, String key, String value)
    {
        // Sends to the app's own package, as a messaging service would; nothing is handled until
        // the looper idles and the started service runs.
        activity.sendBroadcast(new Intent(action).setPackage(activity.getPackageName()).putExtra(key, value));
    }

    /** init whose registration the messaging service has not answered yet. */
    private void initPending(String messagingSystem, String senderId)
    {
        // Idling delivers the registration broadcast, so its receiver starts a service.
        // getNextStartedService then removes that start from the queue, so the service never runs
        // and the registration stays pending for the error broadcast that follows.
        PushNotificationManager.getInstance().init(messagingSystem, senderId);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    private void assertRegistersOnceThenSendsSameId(String messagingSystem)
    {
        // The first init has no stored id, so it registers and exactly one non-empty id reaches
        // Unity.
        PushNotificationManager.getInstance().init(messagingSystem, "42");
        runStartedServices();
        List<String> sent = logs("Unity");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith(SET_ID) && !sent.get(0).equals(SET_ID + ")"));

        // A second init with the same sender starts no service, so no new registration happens,
        // yet the stored id is sent to Unity again.
        PushNotificationManager.getInstance().init(messagingSystem, "42");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        assertEquals(List.of(sent.get(0), sent.get(0)), logs("Unity"));
    }

    @Test
    public void googleRegistrationSendsTheNewIdToUnity()
    {
        assertRegistersOnceThenSendsSameId("Google");
        // The GCM stub builds ids from the sender ids joined by commas, then a colon, so sender 42
        // gives ids starting "42:".
        assertTrue(logs("Unity").get(0).startsWith(SET_ID + "42:"));
    }

    @Test
    public void amazonRegistrationSendsTheNewIdToUnity()
    {
        assertRegistersOnceThenSendsSameId("Amazon");
    }

    @Test
    public void unregistrationSendsAnEmptyIdToUnity()
    {
        // Log index 0 is the Google id and 1 the empty id from unregistration; Amazon's register
        // and unregister then add indexes 2 and 3 the same way.
        PushNotificationManager.getInstance().init("Google", "42");
        runStartedServices();
        GCMNotificationService.getInstance().unregisterDevice(activity);
        runStartedServices();
        assertEquals(SET_ID + ")", logs("Unity").get(1));
        assertFalse(GCMNotificationService.getInstance().isRegistered());

        PushNotificationManager.getInstance().init("Amazon", "42");
        runStartedServices();
        ACMNotificationService.getInstance().unregisterDevice(activity);
        runStartedServices();
        assertEquals(SET_ID + ")", logs("Unity").get(3));
        assertFalse(ACMNotificationService.getInstance().isRegistered());
    }

    @Test
    public void eachMessageIsNotifiedUnderTheAppLabelAndOpensTheGame()
    {
        PushNotificationManager.getInstance().init("Google", "42");
        runStartedServices();
        // One Google init is enough for messages from both systems to be handled. The repeated
        // Google text makes a third notification but adds nothing to the set, so 3 notifications
        // yield 2 distinct texts.
        broadcast(GCM + "RECEIVE", "message", "from Google");
        broadcast(ADM + "RECEIVE", "message", "from Amazon");
        broadcast(GCM + "RECEIVE", "message", "from Google");
        runStartedServices();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(3, notifications.size());
        Set<String> texts = new HashSet<String>();
        for (Notification notification : notifications)
        {
            // Every notification must have a drawable icon, the app label as its title, and a
            // content intent that opens UnityPlayerActivity.
            assertNotNull(activity.getDrawable(notification.icon));
            assertEquals("IxriTo", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(UnityPlayerActivity.class.getName(), opened.getComponent().getClassName());
        }
        assertEquals(Set.of("from Google", "from Amazon"), texts);
    }

    @Test
    public void registrationErrorsAreLoggedOnlyWhileARegistrationIsPending()
    {
        // Each error arrives while its registration service has not run, so both errors are
        // logged, in order.
        initPending("Google", "42");
        broadcast(GCM + "REGISTRATION", "error", "ACCOUNT_MISSING");
        runStartedServices();
        initPending("Amazon", "42");
        broadcast(ADM + "REGISTRATION", "error", "INVALID_SENDER");
        runStartedServices();
        assertEquals(List.of("onRegistrationError ACCOUNT_MISSING", "onRegistrationError INVALID_SENDER"),
                logs("PushNotificationManager"));

        // Clears the first half's logs so the check below sees only the second half.
        ShadowLog.clear();
        PushNotificationManager.getInstance().init("Google", "42");
        runStartedServices();
        // Google is already registered here. Amazon's registration broadcast is queued before both
        // errors and its service is started first, so each error finds no pending registration and
        // none is logged.
        PushNotificationManager.getInstance().init("Amazon", "42");
        broadcast(GCM + "REGISTRATION", "error", "ACCOUNT_MISSING");
        broadcast(ADM + "REGISTRATION", "error", "INVALID_SENDER");
        runStartedServices();
        assertFalse(logs("PushNotificationManager").stream().anyMatch(msg -> msg.startsWith("onRegistrationError")));
    }

    @Test
    public void unavailableGoogleServiceRegistersAgainWithTheStoredSenderId()
    {
        // SERVICE_NOT_AVAILABLE makes the GCM stub register again with getSenderIds. The single id
        // sent to Unity starting with "777:" shows that the sender given to init was kept.
        initPending("Google", "777");
        broadcast(GCM + "REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
        runStartedServices();
        assertEquals(1, logs("Unity").size());
        assertTrue(logs("Unity").get(0).startsWith(SET_ID + "777:"));
    }

    @Test
    public void storedIdWithoutServerFlagIsSentWhenTheServiceIsBuilt()
    {
        PushNotificationManager.getInstance().init("Google", "42");
        runStartedServices();
        // Clears the stub's server flag but keeps the stored id.
        GCMRegistrar.setRegisteredOnServer(activity, false);
        String id = GCMRegistrar.getRegistrationId(activity);
        assertNotEquals("", id);

        // Building the service with a stored id and no server flag sends that id to Unity at once;
        // it appears at log index 1, after the first registration's id.
        GCMNotificationService service = new GCMNotificationService(activity, "42", PushNotificationManager.getInstance());
        assertEquals(SET_ID + id + ")", logs("Unity").get(1));
        assertTrue(service.isRegistered());
    }

    @Test
    public void missingAmazonMessagingReportsUnavailable()
    {
        // Both calls must log the Unavailable error, and the service must never count as
        // registered.
        DummyNotificationService dummy = new DummyNotificationService(PushNotificationManager.getInstance());
        dummy.registerDevice(activity);
        dummy.unregisterDevice(activity);
        assertEquals(List.of("onRegistrationError Unavailable", "onUnregistrationError Unavailable"),
                logs("PushNotificationManager"));
        assertFalse(dummy.isRegistered());
    }
}
