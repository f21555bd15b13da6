/*
 * Builds and shows the non-cancelable rating dialog when run on the UI thread, as askForReviewNow
 * arranges. It stacks an optional message, a spacer and three buttons in a vertical layout. The
 * rate and never buttons both store the never-again flag in the preferences passed in. The rate
 * button also opens the Amazon or Google Play page for this package. Each button sends one Unity
 * callback to EtceteraAndroidManager and then dismisses the dialog.
 */
package ixrito.addonPlugin;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AskToRateAction implements Runnable
{
	private final ApplicationRatingPlugin m_plugin;
	private final AskForRatingTexts m_texts;
	/**
	 * The same "RTA" preferences that askForReview reads, so flags written here stop later
	 * prompts.
	 */
	private final SharedPreferences m_prefs; 
	
	public AskToRateAction( ApplicationRatingPlugin plugin, AskForRatingTexts texts, SharedPreferences prefs )
	{
		m_plugin = plugin;
		m_texts = texts;
		m_prefs = prefs;
	}

	@Override
	public void run()
	{
        final Dialog dialog = new Dialog( m_plugin.getActivity() );
        dialog.setTitle( m_texts.title );
        // Back presses and outside taps cannot dismiss the dialog, so it closes only through one
        // of the three buttons, each of which reports its choice to Unity.
        dialog.setCancelable( false );
        dialog.setCanceledOnTouchOutside( false );

        LinearLayout ll = new LinearLayout( m_plugin.getActivity() );
        ll.setPadding( 5, 0, 5, 0 );
        ll.setOrientation( LinearLayout.VERTICAL );

        // A null or empty message adds no text view, which leaves just the title and the buttons.
        if( m_texts.message != null && !m_texts.message.isEmpty() )
        {
            TextView tv = new TextView( m_plugin.getActivity() );
            tv.setIncludeFontPadding( true );
            tv.setText( m_texts.message );
            ll.addView( tv );
        }
        
        // spacer
        View spacer = new View( m_plugin.getActivity() );
        // The size is 800 by 10 in raw pixels, not density-independent units.
        spacer.setLayoutParams( new ViewGroup.LayoutParams( 800, 10 ) );
        ll.addView( spacer );

        // yes button
        Button yesButton = new Button( m_plugin.getActivity() );
        yesButton.setText( m_texts.yes );
        yesButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // if the user clicks rate now we consider it a dont show again. the only way to
                // get it to show again is the resetAskForReview method
                SharedPreferences.Editor editor = m_prefs.edit();
                editor.putBoolean( "RTADontShowAgain", true );
                editor.commit();
                
                // Unity is told before the store is opened.
                m_plugin.sendMessageToUnity( "EtceteraAndroidManager", "askForReviewWillOpenMarket", "" );

                // only logged; the store intent below is used on every version
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
                {
                	Log.i(ApplicationRatingPlugin.TAG, "we have Honeycomb so redirect to the webpage instead of the Market");
                }
                
                String my_package_name = m_plugin.getActivity().getPackageName();
                // The flag comes from the latest askForReview call; calling askForReviewNow alone
                // leaves it at its previous value, which defaults to false.
                if( m_plugin.isAmazonAppStore )
                {
                    m_plugin.getActivity().startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "amzn://apps/android?p=" + my_package_name ) ) );
                }
                else
                {
                	m_plugin.getActivity().startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + my_package_name ) ) );
                }
                // The dialog is dismissed only after startActivity returns; if no activity handles
                // the URI, startActivity throws ActivityNotFoundException, after the flag is
                // already committed.
                dialog.dismiss();
            }
        } );
        ll.addView( yesButton );
        
        // not now button
        Button noButton = new Button( m_plugin.getActivity() );
        noButton.setText( m_texts.notNow );
        noButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Not now stores nothing, so askForReview can prompt again once hoursUntilPrompt
                // have passed since the time recorded when this dialog was scheduled.
                m_plugin.sendMessageToUnity( "EtceteraAndroidManager", "askForReviewRemindMeLater", "" );
                dialog.dismiss();
            }
        } );
        ll.addView( noButton );
        
        // dont ask again button
        Button neverButton = new Button( m_plugin.getActivity() );
        neverButton.setText( m_texts.never );
        neverButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Unlike the rate button, this one tells Unity before writing the flag; the flag
                // blocks both askForReview and askForReviewNow until resetAskForReview clears it.
                m_plugin.sendMessageToUnity( "EtceteraAndroidManager", "askForReviewDontAskAgain", "" );
                SharedPreferences.Editor editor = m_prefs.edit();
                editor.putBoolean( "RTADontShowAgain", true );
                editor.commit();
                dialog.dismiss();
            }
        } );
        ll.addView( neverButton );

        dialog.setContentView( ll );
        dialog.show();
    }
	
}
