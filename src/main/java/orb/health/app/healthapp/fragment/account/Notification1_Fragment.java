/*
 * Binds the notification settings to a layout of toggle buttons. Saved values reach the toggles
 * through setToggleResult, and the done button reads each toggle back as "1" or "0" and passes
 * them to onSubmitClick. Both paths use mView, so they work only after onCreateView has inflated
 * it.
 */
package orb.health.app.healthapp.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import orb.health.app.healthapp.R;

public class Notification1_Fragment extends Notification0_Fragment {
    View mView;

    /**
     * Encodes a toggle as "1" when checked and "0" when not, the same encoding setToggleResult
     * reads back.
     */
    private String toggleResult(int toggleId) {
        ToggleButton toggle = (ToggleButton) mView.findViewById(toggleId);
        return toggle.isChecked() ? "1" : "0";
    }

    @Override
    protected void setToggleResult(int toggleId, String resvalue) {
        ToggleButton toggle = (ToggleButton) mView.findViewById(toggleId);
        // Only the exact string "1" checks the toggle; "0", "true" or any other value unchecks it.
        if (resvalue.equals("1")) {
            toggle.setChecked(true);
        } else {
            toggle.setChecked(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.notification, container, false);
        setActionBarTitle(mView, "notifications", null);

        mView.findViewById(R.id.ab_done).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.ab_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nof_lab = toggleResult(R.id.setting_nof_lab);
                String nof_risk = toggleResult(R.id.setting_nof_risk);
                String nof_connection = toggleResult(R.id.setting_nof_connection);
                String nof_celeb = toggleResult(R.id.setting_nof_celeb);
                String nof_en = toggleResult(R.id.setting_nof_en);
                String nof_anno = toggleResult(R.id.setting_nof_anno);
                String nof_sm = toggleResult(R.id.setting_nof_sm);

                // The arguments follow onSubmitClick's parameter order, which puts sm before anno
                // even though they are read in the other order above.
                onSubmitClick(nof_lab, nof_risk, nof_connection, nof_celeb, nof_en, nof_sm, nof_anno);
            }
        });
        return mView;
    }
}
