/*
 * Decides when to show a rate-this-app prompt, keeping a launch count, first-launch time,
 * last-prompt time and a never-again flag in the private "RTA" preferences file. Each askForReview
 * call counts as one launch. When the launch and hour thresholds are met and enough hours have
 * passed since the last prompt, it records the prompt time and calls askForReviewNow, which queues
 * an AskToRateAction on the UI thread. The dialog's buttons write the never-again flag and answer
 * through sendMessageToUnity, and resetAskForReview wipes every stored value.
 */
package ixrito.addonPlugin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.prime31.EtceteraPluginBase;

public class ApplicationRatingPlugin extends EtceteraPluginBase
{
    public static final String TAG = "ApplicationRatingPlugin"; 
    private static ApplicationRatingPlugin s_instance;

    /**
     * Set on each askForReview call and read by the dialog's rate button to choose the Amazon
     * store link over the market link.
     */
    protected boolean isAmazonAppStore;
  
    public static ApplicationRatingPlugin getInstance()
    {
		if (s_instance == null)
		{
			s_instance = new ApplicationRatingPlugin();
		}
    	
    	return s_instance;
    }

    public void askForReview(int launchesUntilPrompt, int hoursUntilFirstPrompt, int hoursUntilPrompt, String title, 
    						 String message, String yesText, String noText, String neverText, 
    						 boolean isAmazonAppStore)
    {
    	this.isAmazonAppStore = isAmazonAppStore;
    	
		// All state lives in the "RTA" file, so these key names must match those used in
		// askForReviewNow, resetAskForReview and AskToRateAction.
		final SharedPreferences prefs = getActivity().getSharedPreferences( "RTA", Activity.MODE_PRIVATE );
		boolean doNotShowAgain = prefs.getBoolean( "RTADontShowAgain", false );
		if( doNotShowAgain )
		{
		    // do nothing since the user doesnt want us to ever prompt again
		}
		else
		{
		    SharedPreferences.Editor editor = prefs.edit();
		    
		    // Increment the launch counter
		    long launchCount = prefs.getLong( "RTALaunchCount", 0 ) + 1;
		    // A missing key reads as 0, so the first call stores a count of 1.
		    editor.putLong( "RTALaunchCount", launchCount );
		    
		    // Get date of first launch
		    long firstLaunchDate = prefs.getLong( "RTAFirstLaunchDate", 0 );
		    
		    // if this is the first launch, record its date now
		    if( firstLaunchDate == 0 )
		    {
		    	Log.i(TAG, "first launch date not set in prefs. setting it now");
		    	firstLaunchDate = System.currentTimeMillis();
				// A stored 0 means the time is unset, so the first call records the current time
				// and later calls keep it.
				editor.putLong( "RTAFirstLaunchDate", firstLaunchDate );
		    }
		    
		    // Wait at least n hours and m launches before first prompt
		    if( launchCount >= launchesUntilPrompt )
		    {
		    	Log.i(TAG, "launch count > launchesUntilPrompt. checking to see if first launch was greater than hoursUntilPrompt");
		        // Hours become milliseconds in long arithmetic (60L), so large hour counts do not
		        // overflow int; for example, 24 hours adds 86,400,000 ms to the first-launch time.
		        if( System.currentTimeMillis() >= firstLaunchDate + ( hoursUntilFirstPrompt * 60L * 60 * 1000 ) )
			    {
		        	Log.i(TAG, "hoursUntilFirstPrompt have expired so we are clear to proceed");
		        	long lastPromptDate = prefs.getLong( "RTALastTimeAsked", 0 );
		        	
		        	// if the user hasnt answered us yet or if enough time has passed, prompt again
		        	if( lastPromptDate == 0 || System.currentTimeMillis() >= lastPromptDate + ( hoursUntilPrompt * 60L * 60 * 1000 ) )
		        	{
			        	Log.i(TAG, "lastPromptDate is either 0 or enough time has elapsed to prompt again");
			    		// The prompt time is only staged in the editor here and is written by the
			    		// commit below, together with the launch count.
			    		editor.putLong( "RTALastTimeAsked", System.currentTimeMillis() );
			            
			    		// askForReviewNow rereads the never-again flag and opens the dialog later
			    		// on the UI thread.
			    		askForReviewNow( title, message, yesText, noText, neverText );
		        	}
			    }
            }

		    // One commit saves the new launch count, any first-launch time and any prompt time
		    // together; nothing is written while the never-again flag is set.
		    editor.commit();
		}
    }   
    
    
    /**
     * Shows the dialog at once with no launch or time checks unless the never-again flag is
     * stored.
     */
    public void askForReviewNow( String title, String message, String yesText, String noText, String neverText )
    {
    	final SharedPreferences prefs = getActivity().getSharedPreferences( "RTA", Activity.MODE_PRIVATE );
		boolean doNotShowAgain = prefs.getBoolean( "RTADontShowAgain", false );
		if( doNotShowAgain )
		{
		    // do nothing since the user doesnt want us to ever prompt again
		}
		else
		{
		    // init the texts object
		    final AskForRatingTexts texts = new AskForRatingTexts( title, message, yesText, noText, neverText );
		    // The dialog is built on the UI thread, so the action is queued there and this method
		    // returns before it appears.
		    getActivity().runOnUiThread( new AskToRateAction( this, texts, prefs ) );
		}
    }

    
    /**
     * Public override that AskToRateAction calls to build its views and to start the store intent.
     */
    @Override
    public Activity getActivity()
    {
    	return super.getActivity();
    }


    public void resetAskForReview()
    {
    	final SharedPreferences prefs = getActivity().getSharedPreferences( "RTA", Activity.MODE_PRIVATE );
        SharedPreferences.Editor editor = prefs.edit();
        // Clears every key in the "RTA" file, so the next askForReview starts again from launch 1,
        // with a fresh first-launch time and no never-again flag.
        editor.clear();
        editor.commit();
    }

    
    /**
     * Public wrapper that lets AskToRateAction send UnitySendMessage callbacks through this
     * plugin.
     */
    public void sendMessageToUnity( String gameObjectName, String methodName, String message )
    {
    	UnitySendMessage( gameObjectName, methodName, message );
    }

}
