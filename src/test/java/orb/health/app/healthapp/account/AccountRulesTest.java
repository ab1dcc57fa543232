/*
 * Checks the validation order and branches of the profile and password screens. Each case changes
 * one input from a valid state, taps Done and compares the message shown. It then restores the
 * input, so the next case trips only its own check. The profile form marks a bad text field with a
 * right-hand error icon and a bad spinner with a separate icon view, while the password screen
 * answers in a dialog.
 */
package orb.health.app.healthapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.AccountManagementActivity;
import orb.health.app.healthapp.activity.CropImageActivity;
import orb.health.app.healthapp.data.User;
import orb.health.app.healthapp.fragment.account.ChangePassword1_Fragment;
import orb.health.app.healthapp.fragment.account.RegisterAndChangeProfile1_Fragment;
import orb.health.app.healthapp.fragment.account.Setting1_Fragment;

/** The checks and branches the profile and password screens rest on. */
public class AccountRulesTest extends AccountTestBase {

    /** Done stops at the first bad field and shows its message under it with the field's error icon. */
    @Test
    public void profileFormShowsEachInlineCheckOnItsField() {
        AccountManagementActivity settings = settings();
        View v = open(settings, R.id.setting_edit_profile, RegisterAndChangeProfile1_Fragment.class);
        // Each row holds a field id, a bad value and the expected message. The email and phone
        // rows appear twice, once empty and once badly formed. The birth date counts as missing
        // while it shows the birth_date placeholder text.
        Object[][] fields = {{R.id.reg_first_name, "", R.string.reg_first_name_required},
                {R.id.reg_last_name, "", R.string.reg_last_name_required},
                {R.id.reg_email, "", R.string.reg_email_required},
                {R.id.reg_email, "jane@", R.string.email_error},
                {R.id.reg_birthdate, settings.getString(R.string.birth_date), R.string.reg_birthday_required},
                {R.id.reg_phone, "", R.string.reg_phone_required},
                {R.id.reg_phone, "12345", R.string.phone_error},
                {R.id.reg_add, "", R.string.reg_address_required},
                {R.id.reg_zipcode, "123", R.string.zip_error}};
        for (Object[] f : fields) {
            TextView field = v.findViewById((Integer) f[0]);
            // The prefilled value is kept so the field can be put back after its case, because
            // Done stops at the first bad field.
            String good = field.getText().toString();
            field.setText((String) f[1]);
            click(settings, R.id.ab_done);
            assertEquals(settings.getString((Integer) f[2]), text(v, R.id.error));
            // Index 2 of getCompoundDrawables is the right-hand drawable, where the field shows
            // its error icon.
            assertNotNull(field.getCompoundDrawables()[2]);
            field.setText(good);
        }
        // Each row holds a spinner id, the expected message and the id of the icon view shown next
        // to that spinner.
        int[][] spinners = {{R.id.reg_sex, R.string.reg_sex_required, R.id.reg_sex_err_ic},
                {R.id.reg_state, R.string.reg_state_required, R.id.reg_state_err_ic},
                {R.id.reg_city, R.string.reg_city_required, R.id.reg_city_err_ic}};
        int[] good = new int[spinners.length];
        for (int i = 0; i < spinners.length; i++) {
            good[i] = ((Spinner) v.findViewById(spinners[i][0])).getSelectedItemPosition();
        }
        for (int i = 0; i < spinners.length; i++) {
            Spinner spinner = v.findViewById(spinners[i][0]);
            // Position 0 counts as no choice. settle lets the selection listener run before Done
            // is tapped.
            spinner.setSelection(0);
            settle(100);
            click(settings, R.id.ab_done);
            assertEquals(settings.getString(spinners[i][1]), text(v, R.id.error));
            assertEquals(View.VISIBLE, v.findViewById(spinners[i][2]).getVisibility());
            spinner.setSelection(good[i]);
            settle(100);
            // Choosing a valid entry again hides the icon without tapping Done.
            assertEquals(View.GONE, v.findViewById(spinners[i][2]).getVisibility());
        }
        // every field good again and nothing changed: no request, the screen closes
        click(settings, R.id.ab_done);
        waitUntil(() -> shown(settings) instanceof Setting1_Fragment);
    }

    /** A new picture with the form unchanged is sent alone (update_picture), kept by the server and shown in the panel. */
    @Test
    public void profileScreenSendsANewPictureAlone() {
        AccountManagementActivity settings = settings();
        open(settings, R.id.setting_edit_profile, RegisterAndChangeProfile1_Fragment.class);
        // These are the same gallery and crop steps as in the panel picture test, started here
        // from the form's add-photo button.
        click(settings, R.id.add_photo_btn);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent gallery = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture("me.png")));
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = start(CropImageActivity.class, crop);
        click(cropper, R.id.crop_done);
        shadowOf(settings).receiveResult(crop, shadowOf(cropper).getResultCode(), null);

        click(settings, R.id.ab_done);
        assertEquals("Your profile has been updated.", dialog(settings));
        User stored = User.getInstance().getUserInformation(settings);
        // The stored user takes the new picture path, and the first name stays Jane because the
        // form was left unchanged.
        assertTrue(stored.getPictureProfile().contains("/files/pictures/user1-"));
        assertEquals("Jane", stored.getFirstName());
        assertNotNull(((TextView) settings.findViewById(R.id.panel_profile)).getCompoundDrawables()[1]);
    }

    /** The local checks come first, in order; the old password is checked by the server. */
    @Test
    public void changePasswordChecksTheFieldsThenTheOldPassword() {
        AccountManagementActivity settings = settings();
        View v = open(settings, R.id.setting_changepwd, ChangePassword1_Fragment.class);
        // Each row holds the old, new and confirm passwords and the expected dialog text. The rows
        // fail, in order, the all-fields-required check, the minimum length, the matching
        // confirmation and, last, the server's answer for a wrong old password.
        String[][] cases = {{"", "NewPassword2", "NewPassword2", settings.getString(R.string.all_required)},
                {PASSWORD, "short", "short", settings.getString(R.string.reg_pwd_lengh)},
                {PASSWORD, "NewPassword2", "NewPassword3", settings.getString(R.string.pwd_error)},
                {"Wrong-old-1", "NewPassword2", "NewPassword2", "Your current password is incorrect."}};
        // The fields are overwritten on every pass, so each case is judged only on its own row's
        // three values.
        for (String[] c : cases) {
            ((EditText) v.findViewById(R.id.change_old_pwd)).setText(c[0]);
            ((EditText) v.findViewById(R.id.change_pwd)).setText(c[1]);
            ((EditText) v.findViewById(R.id.change_confirm_pwd)).setText(c[2]);
            click(settings, R.id.ab_done);
            assertEquals(c[3], dialog(settings));
        }
    }
}
