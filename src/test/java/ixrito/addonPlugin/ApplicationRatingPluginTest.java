/*
 * Drives ApplicationRatingPlugin's review prompt in a fresh game activity and checks when a dialog
 * appears, what it shows and what each button does. Dialogs are counted through Robolectric's
 * ShadowDialog, buttons are found and clicked by their text, and Unity callbacks are read back
 * from the "Unity" log tag. Time never really passes: passTime moves the dates the plug-in keeps
 * in the "RTA" preferences backwards, which the plug-in reads as elapsed time.
 */
package ixrito.addonPlugin;

import static ixrito.addonPlugin.UnityHostExample.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The rate-this-app prompt, its rules and its reset. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationRatingPluginTest
{
    /**
     * Start of every callback logged by the UnityPlayer stub for the object that receives the
     * prompt's answers.
     */
    private static final String MANAGER = "EtceteraAndroidManager.";

    private Activity activity;
    private final ApplicationRatingPlugin plugin = ApplicationRatingPlugin.getInstance();

    @Before
    public void startGame()
    {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** One launch; the number of dialogs shown so far. */
    private int ask(int launches, int hoursUntilFirstPrompt, int hoursUntilPrompt, boolean isAmazonAppStore)
    {
        // Each call counts as one launch. The returned total also includes dialogs from earlier
        // calls in the same test, so a call that shows nothing leaves it unchanged.
        plugin.askForReview(launches, hoursUntilFirstPrompt, hoursUntilPrompt, "Rate us", "Like it?", "Yes",
                "Not now", "Never", isAmazonAppStore);
        return ShadowDialog.getShownDialogs().size();
    }

    private static List<TextView> views(Dialog dialog)
    {
        // The content frame holds one layout, and its TextView children are the message and the
        // buttons in layout order; buttons are included because Button extends TextView.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        List<TextView> views = new ArrayList<TextView>();
        for (int i = 0; i < content.getChildCount(); i++)
        {
            if (content.getChildAt(i) instanceof TextView)
            {
                views.add((TextView) content.getChildAt(i));
            }
        }
        return views;
    }

    private static List<String> texts(Dialog dialog)
    {
        return views(dialog).stream().map(view -> view.getText().toString()).collect(Collectors.toList());
    }

    private static void click(String label)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the first view in the latest dialog whose text equals label; an absent label
        // gives index -1, and get then throws.
        views(dialog).get(texts(dialog).indexOf(label)).performClick();
    }

    /** Moves the stored dates back, as if that much time had passed. */
    private void passTime(Duration duration)
    {
        // Subtracting from the stored millisecond dates acts like the clock moving forward; for
        // example, 119 minutes takes 7,140,000 ms off each date. Keys not yet written are skipped
        // so that no date is invented, and commit writes synchronously, so the next ask sees the
        // change.
        SharedPreferences prefs = activity.getSharedPreferences("RTA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : new String[] { "RTAFirstLaunchDate", "RTALastTimeAsked" })
        {
            if (prefs.contains(key))
            {
                editor.putLong(key, prefs.getLong(key, 0) - duration.toMillis());
            }
        }
        editor.commit();
    }

    @Test
    public void promptShowsAndYesOpensTheStoreOnce()
    {
        // With 1 launch and 0 hours required, the very first call shows the prompt.
        assertEquals(1, ask(1, 0, 0, false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate us", shadowOf(dialog).getTitle().toString());
        assertEquals(List.of("Like it?", "Yes", "Not now", "Never"), texts(dialog));

        click("Yes");
        assertEquals(List.of(MANAGER + "askForReviewWillOpenMarket()"), logs("Unity"));
        // Yes starts a view intent on the Play market URI for the app's package.
        assertEquals("market://details?id=ixrito.addonPlugin", shadowOf(activity).getNextStartedActivity().getDataString());
        // After Yes no further dialog appears, so the total stays 1.
        assertEquals(1, ask(1, 0, 0, false));
    }

    @Test
    public void yesOnTheAmazonAppStoreOpensTheAmazonLink()
    {
        assertEquals(1, ask(1, 0, 0, true));
        click("Yes");
        assertEquals("amzn://apps/android?p=ixrito.addonPlugin", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void promptWaitsForTheLaunchCount()
    {
        // With 3 launches required, the first two calls show nothing and the third shows the
        // prompt.
        assertEquals(0, ask(3, 0, 0, false));
        assertEquals(0, ask(3, 0, 0, false));
        assertEquals(1, ask(3, 0, 0, false));
    }

    @Test
    public void promptWaitsForTheHoursSinceTheFirstLaunch()
    {
        // The first launch date is stored on this call. Two hours is 120 minutes, so after 119
        // minutes the prompt is still one minute short; the extra minute reaches it exactly, which
        // shows the wait is inclusive.
        assertEquals(0, ask(1, 2, 0, false));
        passTime(Duration.ofMinutes(119));
        assertEquals(0, ask(1, 2, 0, false));
        passTime(Duration.ofMinutes(1));
        assertEquals(1, ask(1, 2, 0, false));
    }

    @Test
    public void notNowAsksAgainOnceTheHoursSinceThePromptHavePassed()
    {
        assertEquals(1, ask(1, 0, 2, false));
        click("Not now");
        assertEquals(List.of(MANAGER + "askForReviewRemindMeLater()"), logs("Unity"));
        // The 2-hour wait counts from the stored last-asked time, so 119 minutes shows nothing and
        // 120 shows a second dialog.
        passTime(Duration.ofMinutes(119));
        assertEquals(1, ask(1, 0, 2, false));
        passTime(Duration.ofMinutes(1));
        assertEquals(2, ask(1, 0, 2, false));
    }

    @Test
    public void promptNowShowsAtOnceUntilNeverIsChosen()
    {
        // askForReviewNow skips the launch and hour rules. An empty message adds no message view,
        // so only the three button texts remain.
        plugin.askForReviewNow("Rate us", "", "Yes", "Not now", "Never");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(List.of("Yes", "Not now", "Never"), texts(ShadowDialog.getLatestDialog()));

        click("Never");
        assertEquals(List.of(MANAGER + "askForReviewDontAskAgain()"), logs("Unity"));
        plugin.askForReviewNow("Rate us", "", "Yes", "Not now", "Never");
        // After Never, neither askForReviewNow nor askForReview shows anything more, so the total
        // stays 1.
        assertEquals(1, ask(1, 0, 0, false));
    }

    @Test
    public void resetStartsCountsAndNeverOver()
    {
        // This first call is launch one of two and shows nothing.
        ask(2, 0, 0, false);
        assertEquals(1, ask(2, 0, 0, false));
        click("Never");

        // Reset clears both Never and the launch count. The next call is launch one again and adds
        // no dialog, so the total stays 1; the call after it reaches 2 launches and shows one.
        plugin.resetAskForReview();
        assertEquals(1, ask(2, 0, 0, false));
        assertEquals(2, ask(2, 0, 0, false));
    }
}
