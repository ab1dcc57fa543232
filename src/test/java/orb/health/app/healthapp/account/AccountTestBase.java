package orb.health.app.healthapp.account;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;

import orb.health.app.healthapp.AppTestBase;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.AccountManagementActivity;
import orb.health.app.healthapp.activity.CropImageActivity;
import orb.health.app.healthapp.common.ActionEnum;
import orb.health.app.healthapp.data.User;
import orb.health.app.healthapp.fragment.account.Setting1_Fragment;

/** The account tests' data (data-account.json) and the steps they share. */
public abstract class AccountTestBase extends AppTestBase {

    /**
     * Spinners report a new selection once, after layout, as on a device (Robolectric's default
     * also calls the listener at once from setSelection, which the profile form would see twice).
     * No picture is left from an earlier test in the same sandbox.
     */
    @Before
    public void freshDevice() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        User.profileBitmap = null;
        CropImageActivity.cropBitmap = null;
    }

    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Override
    protected String dataFile() {
        return "/data-account.json";
    }

    /** Signs in and opens the settings tab as the panel's setting_btn does. */
    AccountManagementActivity settings() {
        signIn();
        Intent intent = intentFor(AccountManagementActivity.class).putExtra("action", ActionEnum.MYACTION.SETTING);
        AccountManagementActivity settings = start(AccountManagementActivity.class, intent);
        waitUntil(() -> shown(settings) instanceof Setting1_Fragment);
        return settings;
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Taps a row and waits for its screen (and its first reply) to show. */
    static <T extends Fragment> View open(FragmentActivity activity, int row, Class<T> screen) {
        click(activity, row);
        waitUntil(() -> screen.isInstance(shown(activity)) && shown(activity).getView() != null
                && activity.getSupportFragmentManager().findFragmentByTag("transfer_progress") == null);
        settle(300);
        return shown(activity).getView();
    }

    /** The message of the Alert_Dialog shown; taps its OK. */
    static String dialog(FragmentActivity activity) {
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Alert_Dialog") != null);
        View view = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Alert_Dialog")).getView();
        String message = ((TextView) view.findViewById(R.id.dialog_mesg)).getText().toString();
        view.findViewById(R.id.dialog_ok).performClick();
        settle(200);
        return message;
    }

    static boolean checked(View root, int id) {
        return ((CompoundButton) root.findViewById(id)).isChecked();
    }

    /** A file the gallery hands back: a one-pixel PNG when the name ends in .png, else text. */
    static Uri picture(String name) {
        try {
            File file = new File(Files.createTempDirectory("gallery").toFile(), name);
            Files.write(file.toPath(), name.endsWith(".png") ? Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPQqDgBAAI0AWkYRiUPAAAAAElFTkSuQmCC")
                    : "text".getBytes());
            return Uri.fromFile(file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
