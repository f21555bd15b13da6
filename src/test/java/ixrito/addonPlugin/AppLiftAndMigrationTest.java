/*
 * Checks two plug-ins against a started game activity. AppLiftPlugin.init must make the tracker
 * log exactly one install for the given advertiser, with debug on.
 * MigrationUtils.getPreferencesContent must give an empty list while the app's old preferences
 * file is missing, and the file's lines in order once it exists.
 */
package ixrito.addonPlugin;

import static ixrito.addonPlugin.UnityHostExample.logs;
import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Install tracking and reading the game's old preferences file. */
@RunWith(RobolectricTestRunner.class)
public class AppLiftAndMigrationTest
{
    @Before
    public void startGame()
    {
        // Setup runs onCreate, where the UnityPlayer stub records this activity as current; the
        // plug-ins reach the activity that way.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    @Test
    public void initTracksOneInstallForTheAdvertiserInDebugMode()
    {
        AppLiftPlugin.getInstance().init("4321", "conversion-key");
        assertEquals(List.of("install of ixrito.addonPlugin for advertiser 4321, debug true"), logs("MobileAppTracker"));
    }

    @Test
    public void preferencesContentIsTheOldFileLinesOrEmpty() throws Exception
    {
        File dir = new File("/data/data/ixrito.addonPlugin/shared_prefs");
        File file = new File(dir, "ixrito.addonPlugin.xml");
        // A missing file gives an empty list, not null or an exception.
        assertEquals(List.of(), MigrationUtils.getInstance().getPreferencesContent());

        List<String> lines = List.of("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>", "<map>",
                "    <int name=\"level\" value=\"7\" />", "</map>");
        dir.mkdirs();
        try
        {
            Files.write(file.toPath(), lines);
            assertEquals(lines, MigrationUtils.getInstance().getPreferencesContent());
        }
        finally
        {
            // Deletes the file before its folders, because File.delete does nothing to a folder
            // that still holds files; this keeps the empty case true for later tests.
            file.delete();
            dir.delete();
            dir.getParentFile().delete();
        }
    }
}
