/*
 * Handles taps on the about screen's email, terms and privacy entries; subclasses inflate the
 * layout and register this fragment as the listener for those ids. The email entry gathers app
 * version, device model, OS release, a storage figure, Bluetooth state, screen size and density,
 * the account email and the time zone into a plain-text body, then opens a mail chooser addressed
 * to support. The terms and privacy entries each push a Privacy1_Fragment through the host
 * activity under a different tag.
 */
package orb.health.app.healthapp.fragment.account;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import java.util.TimeZone;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.StorageSpace;
import orb.health.app.healthapp.data.User;

public class AboutOrb0_Fragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_email:
                // Stays empty if the package lookup fails, so the body then shows a blank version.
                String version = "";
                try {
                    version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String bluetooth_Support = "";
                String is_bluetooth_on = "";
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // A null default adapter means the device has no Bluetooth, so both the support
                // line and the powered-on line read NO.
                if (mBluetoothAdapter != null) {
                    bluetooth_Support = "YES";
                    is_bluetooth_on = mBluetoothAdapter.isEnabled() ? "YES" : "NO";
                } else {
                    bluetooth_Support = "NO";
                    is_bluetooth_on = "NO";
                }

                TimeZone tz = TimeZone.getDefault();

                Display display = this.getActivity().getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                // getMetrics fills outMetrics in place; its width, height and densityDpi feed the
                // resolution and density lines.
                display.getMetrics(outMetrics);

                User user = User.getInstance();
                User userInfo = user.getUserInformation(getActivity());

                String body = "-- Device/Profile Info -- " + "\n";
                body += "Device type.... " + Build.MODEL + " \n";
                body += "App Version.... " + version + " \n";
                body += "System Name.... Android OS" + " \n";
                body += "System Version.... " + Build.VERSION.RELEASE + " \n";
                body += "Free Space.... " + StorageSpace.getTotalInternalMemorySize() + " \n";
                body += "Bluetooth Support.... " + bluetooth_Support  +" \n";
                body += "Bluetooth Powered On.... " + is_bluetooth_on  +" \n";
                body += "Screen Resolution.... " + outMetrics.widthPixels + "x" + outMetrics.heightPixels + "\n";
                body += "Screen Density.... " + outMetrics.densityDpi + "\n";
                body += "Account.... " + userInfo.getEmail() + " \n";
                body += "TimeZone.... " + tz.getID() + " (" + tz.getDisplayName(false, TimeZone.SHORT) + ") \n";

                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail
                // links; the subject comes from a string resource and the body goes in as
                // EXTRA_TEXT.
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@company.example", null));
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
                i.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(i, "Send email..."));
                break;

            case R.id.about_term:
                // The host activity must be a PanelActivity, since replaceFragment is reached
                // through a cast.
                Privacy1_Fragment termFrg = new Privacy1_Fragment();
                ((PanelActivity) getActivity()).replaceFragment(termFrg, "terms_fragment");
                break;

            case R.id.about_privacy:
                Privacy1_Fragment frag = new Privacy1_Fragment();
                ((PanelActivity) getActivity()).replaceFragment(frag, "privacy_fragment");
                break;
        }
    }
}
