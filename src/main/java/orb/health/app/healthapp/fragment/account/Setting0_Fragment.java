/*
 * Dispatches taps on the settings rows to the matching screen, each shown through the host's
 * replaceFragment, so the host must be a PanelActivity. Setting1_Fragment inflates the rows and
 * registers this fragment as their click listener.
 */
package orb.health.app.healthapp.fragment.account;

import android.os.Bundle;
import android.view.View;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.data.User;
import orb.health.app.healthapp.fragment.WebFragment;

public class Setting0_Fragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_edit_profile:
                // The "CHANGE_PROFILE" tag makes RegisterAndChangeProfile1_Fragment open in
                // edit-profile mode, as any tag other than "REGISTER" does.
                RegisterAndChangeProfile1_Fragment reg = new RegisterAndChangeProfile1_Fragment();
                ((PanelActivity) getActivity()).replaceFragment(reg, "CHANGE_PROFILE");
                break;
            case R.id.setting_weekly:
                WeeklyEmail1_Fragment w = new WeeklyEmail1_Fragment();
                ((PanelActivity) getActivity()).replaceFragment(w, "");
                break;
            case R.id.setting_changepwd:
                ChangePassword1_Fragment pwd = new ChangePassword1_Fragment();
                ((PanelActivity) getActivity()).replaceFragment(pwd, "CHANGE_PASSWORD");
                break;
            case R.id.setting_general:
                General1_Fragment g = new General1_Fragment();
                ((PanelActivity) getActivity()).replaceFragment(g, "");
                break;
            case R.id.setting_about:
                AboutOrb1_Fragment about = new AboutOrb1_Fragment();
                ((PanelActivity) getActivity()).replaceFragment(about, "");
                break;
            case R.id.setting_notify:
                Notification1_Fragment notify = new Notification1_Fragment();
                ((PanelActivity) getActivity()).replaceFragment(notify, "");
                break;
            // The feedback form opens in a WebFragment, which receives the "title" and "url"
            // values set here as its arguments.
            case R.id.setting_feedback:  // show web form in app
                WebFragment web = new WebFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "FEEDBACK");
                // The user is read fresh at tap time, so the URL reflects the current stored email
                // and name.
                User user = User.getInstance().getUserInformation(getActivity());
                String email= user.getEmail();
                String firstNameLastName = user.getFirstName() + " " + user.getLastName();
                // The current user's email and "first last" name are formatted into the form URL's
                // query string, in that order, as two entry parameters.
                String url = String.format("https://docs.google.com/forms/d/FEEDBACK_FORM_ID/viewform?entry.202193112=%s&entry.893662907=%s", email, firstNameLastName);
                bundle.putString("url", url);
                web.setArguments(bundle);
                ((PanelActivity) getActivity()).replaceFragment(web, "");
                break;

        }
    }
}
