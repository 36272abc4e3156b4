/*
 * Backs a connection-error popup with Cancel and Retry actions, both of which work by posting
 * messages to the error dialog handler taken from the settings manager. The constructor fixes the
 * texts, the behaviour to reload on retry and whether cancelling closes the parent activity. Retry
 * resets the retry counter, hides the popup and shows progress before it asks the retriever to
 * refresh.
 */
package renrovo.sports.viewmodels;

import com.renrovo.interactive.ViewModel;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.data.HandlerMessages;

public class PopupDialogViewModel extends ViewModel
{
    private SettingsManager mSettingsManager;

    private String mBehaviourToReload = "";

    public boolean canClickCancel()
    {
        return true;
    }

    public void doClickCancel()
    {
        // The popup is hidden in every case; finishing the activity is an extra step.
        mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.NO_CONNECTION_CONFIG_HIDE);
        // hasToQuit is the constructor's quit flag, so only popups built with quit true close the
        // parent activity on Cancel.
        if (hasToQuit)
        {
            mSettingsManager.getLogger().info("PopupDialogViewModel doClickCancel");
            (mSettingsManager.getParentActivity()).finish();
        }
    }

    public boolean canClickRetry()
    {
        return true;
    }

    public void doClickRetry()
    {
        // These three messages are queued in this order: reset the counter, hide the popup, then
        // show progress.
        mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.SET_RETRYCOUNTER_TO_ZERO);
        mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.NO_CONNECTION_CONFIG_HIDE);
        mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_SHOW);

        // An empty behaviour name only logs and starts no refresh here; the name must be non-null,
        // because equals is called on it.
        if (mBehaviourToReload.equals(""))
        {
            mSettingsManager.getLogger().info("PopupDialogViewModel retryButton mBehaviourToReload empty, using GenericRetriever");
        }
        else
        {
            mSettingsManager.getLogger().info("PopupDialogViewModel retryButton mBehaviourToReload = " + mBehaviourToReload);
            mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(mBehaviourToReload);
            // On tablets a second refresh for the fixed "isLiveblogging" behaviour follows the
            // requested one.
            if (mSettingsManager.getSettings().isTablet())
            {
                mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour("isLiveblogging");
            }
        }
    }

    private String mDialogMessage = "";
    private String mCancelMessage = "";
    private boolean hasToQuit = false;

    public String getDialogMessage()
    {
        return mDialogMessage;
    }

    public void setDialogMessage(String value)
    {
        mDialogMessage = value;
    }

    public String getTextCancel()
    {
        return mCancelMessage;
    }

    public void setTextCancel(String value)
    {
    }

    public PopupDialogViewModel(SettingsManager aSettingsManager, String BehaviourToReload, String DialogMessage, String CancelMessage, boolean quit)
    {
        mSettingsManager = aSettingsManager;
        mDialogMessage = DialogMessage;
        mCancelMessage = CancelMessage;
        mBehaviourToReload = BehaviourToReload;
        hasToQuit = quit;
    }
}
