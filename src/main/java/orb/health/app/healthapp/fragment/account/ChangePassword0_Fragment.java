/*
 * Validates and submits a password change and reacts to the server's answer; a subclass supplies
 * the form and calls onSubmitClick. onSubmitClick runs isDataValid, which shows an alert dialog
 * for the first broken rule. Only when every rule passes does it show progress and ask
 * User.changePass to send the request, with this fragment as the callback. The result arrives in
 * onDataTransferResultHandler, which on success shows a confirmation whose button returns the user
 * to MainActivity.
 */
package orb.health.app.healthapp.fragment.account;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.MainActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.User;
import orb.health.app.healthapp.fragment.CustomFragmentDialog;

public class ChangePassword0_Fragment extends BaseFragment{

    /**
     * Shows the message in a CustomFragmentDialog tagged Alert_Dialog, the same tag string the
     * success handler later looks up.
     */
    private void displayRequireErrorDialog(String errorMessage) {
        FragmentManager fragmentManager = getFragmentManager();
        //SET DATA
        CustomFragmentDialog dialog = CustomFragmentDialog.newInstance(getString(R.string.dialog_title), errorMessage);
        //CREATE NEW DIALOG
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogTheme);
        //DISPLAY DIALOG
        dialog.show(fragmentManager, "Alert_Dialog");
    }

    /**
     * Rules are checked in order: any empty field, then a new password under 8 characters, then a
     * mismatch with the confirmation. For example, old "a" with new and confirm both "abc1234"
     * fails on length, since that is 7 characters.
     */
    public boolean isDataValid(String old_pwd, String new_pwd, String confirm_pwd) {
        boolean return_val = false;
        if (Util.isEmpty(old_pwd) || Util.isEmpty(new_pwd) || Util.isEmpty(confirm_pwd)) {
            displayRequireErrorDialog(getString(R.string.all_required));
        } else if (new_pwd.length() < 8) {
            displayRequireErrorDialog(getString(R.string.reg_pwd_lengh));
        } else if (!new_pwd.equals(confirm_pwd)) {
            displayRequireErrorDialog(getString(R.string.pwd_error));
        } else {
            return_val = true;
        }
        return return_val;
    }

    @Override
    public void onDataTransferResultHandler(boolean success, String resumeMesg, String detail, Object data, String requestName) {
        super.onDataTransferResultHandler(success, resumeMesg, detail, data, requestName);

        // Nothing is shown if the fragment is no longer visible when the answer arrives.
        if (success && isVisible()) {
            //DISPLAY DIALOG
            displayDialogAfterAsynctask(getString(R.string.change_pwd_success), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //GET FRAGMENT MANAGER
                    FragmentManager fragmentManager = getFragmentManager();
                    // Dismisses the dialog found under Alert_Dialog, then opens MainActivity and
                    // finishes the current activity, so going back does not return to this screen.
                    CustomFragmentDialog alertDialog = (CustomFragmentDialog)(fragmentManager.findFragmentByTag("Alert_Dialog"));
                    //DISMISS
                    alertDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
        }
    }

    // called when submit click fired
    public void onSubmitClick(String old_pwd, String new_pwd, String confirm_pwd) {
        if (isDataValid(old_pwd, new_pwd, confirm_pwd)) {
            performDataTransferProgress(1);
            User user = new User();
            user.changePass(this, old_pwd, new_pwd, confirm_pwd);
        }
    }
}
