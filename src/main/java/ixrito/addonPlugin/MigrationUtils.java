/*
 * Returns the raw lines of the app's package-named shared preferences XML file through a lazily
 * created singleton plugin. A missing file and a read error both give an empty list, and the error
 * is logged, so callers cannot tell these cases apart.
 */
package ixrito.addonPlugin;

import android.util.Log;

import com.prime31.EtceteraPluginBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class MigrationUtils extends EtceteraPluginBase
{

	private static MigrationUtils s_instance;

	public static MigrationUtils getInstance()
	{
		if (s_instance == null)
		{
			s_instance = new MigrationUtils();
		}
		
		return s_instance;
	}
	
	public List<String> getPreferencesContent()
	{
		try
		{
			String packageName = getActivity().getPackageName();
			
			// The path is built by hand from the package name; for example, com.example.game reads
			// /data/data/com.example.game/shared_prefs/com.example.game.xml.
			File file = new File("/data/data/" + packageName + "/shared_prefs/" + packageName + ".xml");
			if (file.exists())
			{
				BufferedReader reader = new BufferedReader(new FileReader(file));
				try
				{
					List<String> result = new ArrayList<String>();
					
					String line = reader.readLine();
					while (line != null)
					{
						result.add(line);
						line = reader.readLine();
					}
					
					return result;
				}
				finally
				{
					// Closing in finally releases the file even when readLine throws; that
					// exception then reaches the outer catch, which returns an empty list.
					reader.close();
				}
			}
			else
			{
				return new ArrayList<String>();
			}
		}
		catch (Exception e)
		{
			Log.e("FILE", "error", e);
		}
		
		return new ArrayList<String>();
	}
	
}
