/*
 * Immutable holder, built by askForReviewNow, for the rating dialog's title, message and the
 * labels of its rate, not-now and never buttons.
 */
package ixrito.addonPlugin;

public class AskForRatingTexts
{
    public final String title;
    public final String message;
    public final String yes;
    public final String notNow;
    public final String never;


    // Constructor
    public AskForRatingTexts( String title, String message, String yes, String notNow, String never )
    {
        this.title = title;
        this.message = message;
        this.yes = yes;
        this.notNow = notNow;
        this.never = never;
    }

}
