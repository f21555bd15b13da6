/*
 * Posts a status-bar notification that shows a pushed message under the app's own label and icon,
 * and reopens the app's launch activity when it is tapped; both the Amazon and GCM message paths
 * call it.
 */
package ixrito.addonPlugin.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Random;

public class NotificationDisplayHelper {

	public static void display(Context context, String message, String action){
		// On quand on clique on démarre l'activity
		ApplicationInfo appinf = context.getApplicationInfo();
		PackageManager packageManager = context.getPackageManager();
		
		String packageName = context.getPackageName();
		Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
		// CLEAR_TOP with SINGLE_TOP brings an already running launch activity to the front instead
		// of stacking a new copy above it.
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
	    
	    
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
		
		CharSequence appName = appinf.loadLabel(packageManager); 
		Log.d(NotificationDisplayHelper.class.getSimpleName(), "applicationInfo.name : " + appName);
		Notification notif = new Notification();
		// Auto-cancel removes the notification once the user taps it.
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		notif.icon = appinf.icon;
		notif.tickerText = message;
		notif.when = System.currentTimeMillis();
	    notif.setLatestEventInfo(context, appName, message, pendingIntent);
		
		
		// A fresh random id on each call keeps every message as a separate notification instead of
		// replacing the previous one.
		notificationManager.notify(new Random().nextInt(), notif);
	}
	
	
}
