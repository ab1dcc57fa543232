/*
 * Shows a modal message built by one of three newInstance factories, which put texts and flags
 * into the argument bundle that onCreateView reads back. A bundle holding titleDrawable gets an
 * icon-and-message popup; any other bundle gets a title-and-message layout with OK and an optional
 * Cancel button. The OK listener is kept in a field rather than in the bundle, so only instances
 * built through the listener-taking constructor have it.
 */
package orb.health.app.healthapp.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import orb.health.app.healthapp.R;

public class CustomFragmentDialog extends DialogFragment {

    private View.OnClickListener onConfirmButtonClickListener;

    /**
     * A copy that the framework rebuilds through the empty constructor has no listener, and its OK
     * button then only dismisses.
     */
    public CustomFragmentDialog(View.OnClickListener listener) {
        onConfirmButtonClickListener = listener;
    }

    /**
     * Interface to perform any operation when clicked on OK button.
     */
    public  interface ConfirmButtonClickListener {
        void onConfirmButtonClickListener();
    }

    public CustomFragmentDialog() {
    }

    /**
     * Stores the title under the "message" key, which the icon branch of onCreateView shows as its
     * only text; that branch wires no buttons.
     */
    public static CustomFragmentDialog newInstance(String title, int titleDrawable, boolean isCancellable, View.OnClickListener listener) {
        CustomFragmentDialog cf = new CustomFragmentDialog(listener);
        Bundle arg = new Bundle();
        arg.putString("message", title);
        arg.putInt("titleDrawable", titleDrawable);
        arg.putBoolean("isCancelOn", isCancellable);
        cf.setArguments(arg);
        return cf;
    }

    /**
     * OK only dismisses and Cancel is hidden, because no listener is passed and isCancelOn is
     * false.
     */
    public static CustomFragmentDialog newInstance(String title, String message) {
        CustomFragmentDialog cf = new CustomFragmentDialog();
        Bundle arg = new Bundle();
        arg.putString("title", title);
        arg.putString("message", message);
        arg.putBoolean("isCancelOn", false);
        cf.setArguments(arg);
        return cf;
    }

    public static CustomFragmentDialog newInstance(String title, String message, boolean isCancellable, View.OnClickListener listener) {
        CustomFragmentDialog cf = new CustomFragmentDialog(listener);
        Bundle arg = new Bundle();
        arg.putString("title", title);
        arg.putString("message", message);
        arg.putBoolean("isCancelOn", isCancellable);
        cf.setArguments(arg);
        return cf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires the bundle set by a newInstance factory; titleDrawable is present only from the
        // first factory and selects the layout.
        Bundle b = getArguments();
        View v;
        if (b.containsKey("titleDrawable")) {
            int titleDrawable = b.getInt("titleDrawable");
            String title = b.getString("message");
            v = inflater.inflate(R.layout.lab_panel_popup, container);
            ((TextView)v.findViewById(R.id.dialog_mesg)).setText(title);
            ((ImageView)v.findViewById(R.id.dialog_left_ic)).setImageResource(titleDrawable);
        }
        else {
            v = inflater.inflate(R.layout.custom_dialog, container);
            String title = b.getString("title");
            String message = b.getString("message");
            ((TextView) v.findViewById(R.id.dialog_mesg)).setText(message);
            ((TextView) v.findViewById(R.id.dialog_title)).setText(title);

            TextView ok = (TextView) v.findViewById(R.id.dialog_ok);
            // A supplied listener replaces the default dismiss, so it must close the dialog itself
            // if the dialog should close.
            if(onConfirmButtonClickListener != null){
                ok.setOnClickListener(onConfirmButtonClickListener);
            }else {
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomFragmentDialog.this.dismiss();
                    }
                });
            }

            TextView cancel = (TextView) v.findViewById(R.id.dialog_cancel);
            // GONE rather than INVISIBLE so the hidden Cancel button takes no space in the layout.
            if(b.getBoolean("isCancelOn")) {
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomFragmentDialog.this.dismiss();
                    }
                });
            }else {
                cancel.setVisibility(View.GONE);
            }
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Intentionally saves no state and does not call super.
    }
}
