/*
 * Supplies the change-password form: it inflates the layout, shows the action bar's done button,
 * and on a tap passes the three trimmed field values to the inherited onSubmitClick.
 */
package orb.health.app.healthapp.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;

public class ChangePassword1_Fragment extends ChangePassword0_Fragment {

    /**
     * Kept so the done handler can read the fields when it is tapped.
     */
    private View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.change_password, container, false);
        LinearLayout root_view = (LinearLayout)mView.findViewById(R.id.root_view);
        Util.applyFont(getActivity(), root_view, "fonts/HelveticaLTStd.otf");
        // SET ACTIONBAR TITLE
        setActionBarTitle(mView, getString(R.string.setting_change_pwd), null);
        mView.findViewById(R.id.ab_done).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.ab_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GET DATA FROM VIEW
                String old_pwd = ((EditText)mView.findViewById(R.id.change_old_pwd)).getText().toString().trim();
                // Values are trimmed before validation, so leading and trailing spaces never count
                // toward the 8-character minimum; "  abc1234 " counts as 7.
                String new_pwd = ((EditText)mView.findViewById(R.id.change_pwd)).getText().toString().trim();
                String confirm_pwd = ((EditText)mView.findViewById(R.id.change_confirm_pwd)).getText().toString().trim();
                onSubmitClick(old_pwd, new_pwd, confirm_pwd);
            }
        });
        return mView;
    }
}
