/*
 * Shows the settings screen. It inflates the settings layout with its title and icon, hides the
 * back button, applies the app font to the root layout and registers the inherited
 * Setting0_Fragment onClick as the listener for all seven setting rows.
 */
package orb.health.app.healthapp.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;

public class Setting1_Fragment extends Setting0_Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting, container, false);
        setActionBarTitle(v, "SETTING",
                getResources().getDrawable(R.drawable.setting_black));
        v.findViewById(R.id.ab_back_btn).setVisibility(View.GONE);
        LinearLayout l = (LinearLayout) v.findViewById(R.id.root_view);
        Util.applyFont(getActivity(), l, "fonts/HelveticaLTStd.otf");
        // Each row id here must have a matching case in Setting0_Fragment.onClick, or a tap on it
        // does nothing.
        v.findViewById(R.id.setting_edit_profile).setOnClickListener(this);
        v.findViewById(R.id.setting_changepwd).setOnClickListener(this);
        v.findViewById(R.id.setting_general).setOnClickListener(this);
        v.findViewById(R.id.setting_weekly).setOnClickListener(this);
        v.findViewById(R.id.setting_about).setOnClickListener(this);
        v.findViewById(R.id.setting_notify).setOnClickListener(this);
        v.findViewById(R.id.setting_feedback).setOnClickListener(this);
        return v;
    }
}
