/*
 * Account tests that begin where a user would: the login screen's sign-up and forgot-password
 * links, or a row of the settings screen. Each test starts an activity and acts on its views.
 * Started intents and activity results are fed back by hand through Robolectric shadows. The test
 * then checks the texts shown, the stored user and preferences, and which activity starts next.
 * Where a reply comes back asynchronously, the test waits with waitUntil or settle before
 * checking.
 */
package orb.health.app.healthapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.AccountManagementActivity;
import orb.health.app.healthapp.activity.CropImageActivity;
import orb.health.app.healthapp.activity.ForgotPassActivity;
import orb.health.app.healthapp.activity.MainActivity;
import orb.health.app.healthapp.activity.RegisterActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.User;
import orb.health.app.healthapp.fragment.WebFragment;
import orb.health.app.healthapp.fragment.account.AboutOrb1_Fragment;
import orb.health.app.healthapp.fragment.account.ChangePassword1_Fragment;
import orb.health.app.healthapp.fragment.account.General1_Fragment;
import orb.health.app.healthapp.fragment.account.Notification1_Fragment;
import orb.health.app.healthapp.fragment.account.Privacy1_Fragment;
import orb.health.app.healthapp.fragment.account.RegisterAndChangeProfile1_Fragment;
import orb.health.app.healthapp.fragment.account.Setting1_Fragment;
import orb.health.app.healthapp.fragment.account.WeeklyEmail1_Fragment;

/** Each account job from its start: the login's links, or the settings tab and its rows. */
public class AccountJobsTest extends AccountTestBase {

    @Test
    public void signUpOpensTheSignUpPage() {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        login.findViewById(R.id.sign_up).performClick();
        // The click only records the intent; building RegisterActivity from that intent is what
        // the system would do to open the page.
        RegisterActivity register = start(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        Fragment web = register.getSupportFragmentManager().findFragmentById(R.id.fr);
        assertTrue(web instanceof WebFragment);
        assertEquals(register.getString(R.string.new_acc), text(web.getView(), R.id.ab_title));
        // The WebView is not rendered; the shadow's last loaded URL shows which page the fragment
        // asked for.
        assertTrue(shadowOf((WebView) web.getView().findViewById(R.id.my_web_view)).getLastLoadedUrl().contains("sign-up"));
    }

    @Test
    public void forgotPasswordChecksTheAddressAndShowsTheServersAnswer() {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        login.findViewById(R.id.forgot_pw).performClick();
        ForgotPassActivity forgot = start(ForgotPassActivity.class, shadowOf(login).getNextStartedActivity());
        View v = forgot.getSupportFragmentManager().findFragmentById(R.id.fr).getView();
        EditText email = v.findViewById(R.id.forgot_email);

        // An address without a domain is refused on the device, before any request is made.
        email.setText("not-an-address");
        click(forgot, R.id.ab_done);
        settle(300);
        assertEquals(View.VISIBLE, v.findViewById(R.id.error).getVisibility());
        assertEquals(forgot.getString(R.string.email_error), text(v, R.id.error));
        // Only the form's fragment is present, so neither a progress dialog nor an alert fragment
        // was added for the bad address.
        assertEquals(1, forgot.getSupportFragmentManager().getFragments().size()); // no progress, no dialog

        // An unregistered address and a registered one both go to the server, and each gets its
        // own message back.
        email.setText("nobody@example.com");
        click(forgot, R.id.ab_done);
        assertEquals("This e-mail address is not registered.", dialog(forgot));
        email.setText(EMAIL);
        click(forgot, R.id.ab_done);
        assertEquals("We have sent you an e-mail with a link to reset your password.", dialog(forgot));
    }

    /** The server's refusal that comes back while the app is in the background shows on return. */
    @Test
    public void forgotPasswordAnswerArrivingInTheBackgroundShowsOnReturn() {
        ActivityController<ForgotPassActivity> screen = Robolectric.buildActivity(ForgotPassActivity.class).setup();
        ForgotPassActivity forgot = screen.get();
        EditText email = forgot.getSupportFragmentManager().findFragmentById(R.id.fr).getView().findViewById(R.id.forgot_email);
        email.setText("nobody@example.com");
        click(forgot, R.id.ab_done);
        // The screen is stopped right after the request is sent, so the reply arrives while the
        // activity is in the background.
        screen.pause().stop();
        settle(1000);
        // While the screen is stopped, no fragment is added under the tag Alert_Dialog; the
        // message waits until the screen is restarted and resumed.
        assertNull(forgot.getSupportFragmentManager().findFragmentByTag("Alert_Dialog"));
        screen.restart().resume();
        assertEquals("This e-mail address is not registered.", dialog(forgot));
    }

    @Test
    public void editProfileIsPrefilledLooksUpTheZipAndSavesTheChange() {
        AccountManagementActivity settings = settings();
        View v = open(settings, R.id.setting_edit_profile, RegisterAndChangeProfile1_Fragment.class);
        // The form is filled from the stored user: the name, the join date written as month, day
        // and year, and the city spinner.
        assertEquals("Jane", text(v, R.id.reg_first_name));
        assertEquals("Joined Jun 01, 2015", text(v, R.id.patient_join_date));
        assertEquals("New York City", ((Spinner) v.findViewById(R.id.reg_city)).getSelectedItem().toString());
        click(settings, R.id.reg_birthdate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Before any change, the picker opens at the stored birth year.
        assertEquals(1980, picker.getDatePicker().getYear());
        // DatePicker months start at 0, so 0 here is January. The date saved is therefore
        // 1976-01-05, as checked when the form is opened again.
        picker.updateDate(1976, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ((EditText) v.findViewById(R.id.reg_zipcode)).setText("94103");
        // Changing the zip code triggers a lookup whose answer arrives later. The test waits until
        // the city spinner shows San Francisco and then checks the state.
        waitUntil(() -> "San Francisco".equals(String.valueOf(((Spinner) v.findViewById(R.id.reg_city)).getSelectedItem())));
        assertEquals("California", ((Spinner) v.findViewById(R.id.reg_state)).getSelectedItem().toString());

        ((EditText) v.findViewById(R.id.reg_first_name)).setText("Janet");
        click(settings, R.id.ab_done);
        assertEquals("Your profile has been updated.", dialog(settings));
        // Once the save is confirmed, the side panel greeting and the stored User both carry the
        // new first name, and the stored User also carries the new zip code.
        assertEquals("Hi Janet", text(settings.findViewById(R.id.sliding_layout), R.id.panel_profile));
        User stored = User.getInstance().getUserInformation(settings);
        assertEquals("Janet", stored.getFirstName());
        assertEquals("94103", stored.getZipcode());

        // opened again, the saved birth date opens the picker at that date
        waitUntil(() -> shown(settings) instanceof Setting1_Fragment);
        View again = open(settings, R.id.setting_edit_profile, RegisterAndChangeProfile1_Fragment.class);
        assertEquals("1976-01-05", text(again, R.id.reg_birthdate));
        click(settings, R.id.reg_birthdate);
        assertEquals(1976, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getYear());
    }

    @Test
    public void pictureFromTheGalleryIsCroppedSentAndShownInThePanel() {
        AccountManagementActivity settings = settings();
        click(settings, R.id.panel_profile);
        // Item 1 is the second entry of the picture chooser, and it starts the gallery for a
        // result.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent gallery = shadowOf(settings).getNextStartedActivityForResult().intent;
        // A file that is not an image gets the image_invalid toast. The test then returns an image
        // in answer to the same request.
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture("notes.txt")));
        assertEquals(settings.getString(R.string.image_invalid), ShadowToast.getTextOfLatestToast());
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture("me.png")));

        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = start(CropImageActivity.class, crop);
        click(cropper, R.id.crop_done);
        // The crop screen may finish later than the click, so the test waits for it before passing
        // its result code back to settings by hand.
        waitUntil(cropper::isFinishing);
        shadowOf(settings).receiveResult(crop, shadowOf(cropper).getResultCode(), null);
        // Index 1 of getCompoundDrawables is the top drawable, where the panel shows the picture.
        // The stored path contains the user1- file name prefix under files/pictures.
        assertNotNull(((TextView) settings.findViewById(R.id.panel_profile)).getCompoundDrawables()[1]);
        assertTrue(User.getInstance().getUserInformation(settings).getPictureProfile().contains("/files/pictures/user1-"));
    }

    @Test
    public void changePasswordGoesBackToTheLogin() {
        AccountManagementActivity settings = settings();
        View v = open(settings, R.id.setting_changepwd, ChangePassword1_Fragment.class);
        ((EditText) v.findViewById(R.id.change_old_pwd)).setText(PASSWORD);
        ((EditText) v.findViewById(R.id.change_pwd)).setText("NewPassword2");
        ((EditText) v.findViewById(R.id.change_confirm_pwd)).setText("NewPassword2");
        click(settings, R.id.ab_done);
        assertEquals(settings.getString(R.string.change_pwd_success), dialog(settings));
        // After a password change the app starts the login screen and finishes settings, so the
        // user has to sign in again.
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void generalSettingsSaveTheZoneAndTheSound() {
        AccountManagementActivity settings = settings();
        View v = open(settings, R.id.setting_general, General1_Fragment.class);
        Spinner zones = v.findViewById(R.id.timezone);
        assertEquals("(GMT-05:00) Eastern Time", zones.getSelectedItem().toString());
        assertFalse(checked(v, R.id.setting_sound));

        // The last entry of the zone list is Sydney at GMT+10:00, as the reopened screen shows.
        zones.setSelection(zones.getCount() - 1);
        click(settings, R.id.setting_sound);
        click(settings, R.id.ab_done);
        waitUntil(() -> shown(settings) instanceof Setting1_Fragment);
        // Done saves and returns to the settings list. The sound setting is then read back from
        // the app's stored preferences through Util.
        assertTrue(Util.isAppSoundSettingOn(settings));

        v = open(settings, R.id.setting_general, General1_Fragment.class);
        assertEquals("(GMT+10:00) Sydney", ((Spinner) v.findViewById(R.id.timezone)).getSelectedItem().toString());
        assertTrue(checked(v, R.id.setting_sound));
    }

    @Test
    public void notificationSettingsStartFromTheStoredOnesAndAreSynced() {
        AccountManagementActivity settings = settings();
        View v = open(settings, R.id.setting_notify, Notification1_Fragment.class);
        assertTrue(checked(v, R.id.setting_nof_lab));
        assertFalse(checked(v, R.id.setting_nof_risk));

        click(settings, R.id.setting_nof_lab);
        click(settings, R.id.ab_done);
        waitUntil(() -> shown(settings) instanceof Setting1_Fragment);
        // The push settings are kept in preferences as a JSON string, where a switched-off type is
        // stored as the string "0".
        assertTrue(Util.getDataFromPreferences(settings, "push_setting").contains("\"lab\":\"0\""));
        v = open(settings, R.id.setting_notify, Notification1_Fragment.class);
        assertFalse(checked(v, R.id.setting_nof_lab));
        // Turning lab off leaves the other notification types as they were.
        assertTrue(checked(v, R.id.setting_nof_anno));
    }

    @Test
    public void weeklyEmailIsLoadedAndSaved() {
        AccountManagementActivity settings = settings();
        // Four switches start from the stored weekly e-mail settings. Two of them are toggled, and
        // the reopened screen shows those two flipped.
        View v = open(settings, R.id.setting_weekly, WeeklyEmail1_Fragment.class);
        assertTrue(checked(v, R.id.setting_email_step));
        assertFalse(checked(v, R.id.setting_email_distance));
        assertTrue(checked(v, R.id.setting_unread_sm));
        assertFalse(checked(v, R.id.setting_unread_annotation));

        click(settings, R.id.setting_email_step);
        click(settings, R.id.setting_unread_annotation);
        click(settings, R.id.ab_done);
        waitUntil(() -> shown(settings) instanceof Setting1_Fragment);
        v = open(settings, R.id.setting_weekly, WeeklyEmail1_Fragment.class);
        assertFalse(checked(v, R.id.setting_email_step));
        assertTrue(checked(v, R.id.setting_unread_annotation));
    }

    @Test
    public void aboutSendsTheDeviceInfoAndOpensTheTexts() {
        AccountManagementActivity settings = settings();
        open(settings, R.id.setting_about, AboutOrb1_Fragment.class);
        click(settings, R.id.about_email);
        // The app starts a chooser, so the mail intent is the one wrapped in the chooser's
        // EXTRA_INTENT extra.
        Intent email = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The data URI carries the address as its scheme-specific part, which follows the scheme
        // and colon.
        assertEquals("support@company.example", email.getData().getSchemeSpecificPart());
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body lists device and account details, each as a label, four dots and a value. Free
        // Space is checked only for its label, because its value depends on the machine.
        assertTrue(body, body.contains("App Version.... 1.0") && body.contains("Free Space.... ")
                && body.contains("Account.... " + EMAIL));

        // Terms and privacy open the same fragment type and differ only in their title and text.
        View terms = open(settings, R.id.about_term, Privacy1_Fragment.class);
        assertEquals(settings.getString(R.string.terms_of_service), text(terms, R.id.ab_title));
        // Back from the terms page returns to the About screen before the privacy row is tapped.
        click(settings, R.id.ab_back_btn);
        waitUntil(() -> shown(settings) instanceof AboutOrb1_Fragment);
        View privacy = open(settings, R.id.about_privacy, Privacy1_Fragment.class);
        assertEquals(settings.getString(R.string.privacy_policy), text(privacy, R.id.ab_title));
        assertFalse(text(privacy, R.id.privacy).isEmpty());
    }

    @Test
    public void feedbackOpensTheFormForTheUser() {
        AccountManagementActivity settings = settings();
        View v = open(settings, R.id.setting_feedback, WebFragment.class);
        String url = shadowOf((WebView) v.findViewById(R.id.my_web_view)).getLastLoadedUrl();
        // The feedback form's address is filled in with the user's e-mail and full name from the
        // stored profile.
        assertTrue(url, url.contains("docs.google.com/forms") && url.contains(EMAIL) && url.contains("Jane Doe"));
    }
}
