package orb.health.app.healthapp.fragment.account;

import android.widget.RelativeLayout;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.User;

/**
 * Forgot-password logic; the field hooks below do nothing here and are overridden by
 * ForgotPassword1_Fragment.
 */
public class ForgotPassword0_Fragment extends BaseFragment {

    // called when submit click fired
    public void onSubmitClick(String username, String email) {
        // -1 asks for every field to be validated; null means no error.
        String valid = isDataValid(-1);
        if(valid == null) {
            performDataTransferProgress(1);
            User user = User.getInstance();
            user.forgotPass(this, username, email);
        }
    }

    /**
     * Check if is valid
     * @param focusId id of the focused field, or -1 for all fields
     * @return the error message, or null if valid
     */
    public String isDataValid(int focusId) {
        String email = getFieldString(R.id.forgot_email);
        // In this class isSelectedField always returns false, so nothing is checked and null is
        // always returned.
        if(isSelectedField(focusId, R.id.forgot_email)) {
            if (!Util.isValidEmail(email)) {
                setErrorBelow(R.id.forgot_email, R.string.email_error);
                return getResources().getString(R.string.email_error);
            } else {
                disableErrorIcon(R.id.forgot_email);
            }
        }
        // Reached only when no error was returned; it also clears the icon and hides the error
        // when the field was not selected.
        disableErrorIcon(R.id.forgot_email);
        hideErrorText();
        return null;
    }

    /**
     * Empty.....
     * @param selectedId
     * @param id
     */
    protected boolean isSelectedField(int selectedId, int id) {
        return false;
    }

    /**
     * Empty....
     * @param fieldId
     */
    protected void disableErrorIcon(int fieldId) {
        return ;
    }

    /**
     * Empty....
     * @param fieldId
     */
    protected String getFieldString(int fieldId) {
        return "";
    }

    /**
     * Empty....
     * @param fieldId
     * @param errorText
     */
    protected RelativeLayout.LayoutParams setErrorBelow(int fieldId, int errorText) {
        return null;
    }

    /**
     * Empty....
     */
    protected void hideErrorText() {
        return ;
    }


    @Override
    public void onDataTransferResultHandler(boolean success, String resumeMesg, String detail, Object data, String requestName) {
        super.onDataTransferResultHandler(success, resumeMesg, detail, data, requestName);

        if (success && isVisible()) {
            //DISPLAY DIALOG
            displayDialogAfterAsynctask(resumeMesg, null);
        }

        // The message is kept only while the fragment is paused; otherwise it is cleared.
        if (!isPause) {
            this.resumeMesg = null;
        } else {
            this.resumeMesg = resumeMesg;
        }
    }
}
