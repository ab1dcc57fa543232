/*
 * Inflates the about screen, sets its action bar title and font, and routes taps on the email,
 * privacy and terms entries to the onClick inherited from AboutOrb0_Fragment.
 */
package orb.health.app.healthapp.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;

public class AboutOrb1_Fragment extends AboutOrb0_Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_orb, container, false);
        setActionBarTitle(view, getString(R.string.setting_about), null);
        LinearLayout root_view = (LinearLayout) view.findViewById(R.id.root_view);
        Util.applyFont(getActivity(), root_view, "fonts/HelveticaLTStd.otf");

        // Passing this works because the parent's switch handles exactly these three ids.
        view.findViewById(R.id.about_email).setOnClickListener(this);
        view.findViewById(R.id.about_privacy).setOnClickListener(this);
        view.findViewById(R.id.about_term).setOnClickListener(this);
        return view;
    }
}
