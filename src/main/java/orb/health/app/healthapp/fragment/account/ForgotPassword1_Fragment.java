/*
 * Supplies the forgot-password form and fills in the field hooks that ForgotPassword0_Fragment
 * calls from isDataValid. The done button sends the trimmed email with an empty username to
 * onSubmitClick, which validates every field. When the email field loses focus, only that field is
 * validated. Typing in it clears the error icon, and it also clears the error text if that field
 * was the last to fail. setErrorBelow records the failing id in previousErrorId, which tells the
 * text watcher whether the shown error belongs to the field being edited.
 */
package orb.health.app.healthapp.fragment.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;

public class ForgotPassword1_Fragment extends ForgotPassword0_Fragment implements  View.OnFocusChangeListener {


    private View mainView;
    /**
     * 0 means no field has shown an error yet; set by setErrorBelow.
     */
    private int previousErrorId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.forgot_password, container, false);
        LinearLayout root_view = (LinearLayout)mainView.findViewById(R.id.root_view);
        Util.applyFont(getActivity(), root_view, "fonts/HelveticaLTStd.otf");
        setActionBarTitle(mainView, getString(R.string.forgot_pwd), null);
        View done = mainView.findViewById(R.id.ab_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = ((EditText)mainView.findViewById(R.id.forgot_email)).getText().toString().trim();
                // The username is always sent empty; only the email is read from the form.
                String user = "";
                onSubmitClick(user, email);
            }
        });
        done.setVisibility(View.VISIBLE);

        EditText email = ((EditText)mainView.findViewById(R.id.forgot_email));
        email.setOnFocusChangeListener(this);
        email.addTextChangedListener(new CustomTextWatcher(email));
        return mainView;
    }
    /**
     * Watches one EditText so that edits clear that field's error state.
     */
    public class CustomTextWatcher implements TextWatcher {

        private EditText mEditText;

        public CustomTextWatcher(EditText e) {
            mEditText = e;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Runs on every change, so the error icon goes as soon as the user types, even before the
         * value becomes valid.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            TextView error = (TextView)mainView.findViewById(R.id.error);
            //CHECK IF THIS IS AN ERROR
            if(mEditText.getId() == previousErrorId)
            {
                //RESET ERROR
                error.setVisibility(View.GONE);
            }
            //NEVER TAKE IT AS AN ERROR
            disableErrorIcon(mEditText.getId());

        }

        public void afterTextChanged(Editable s) {}
    }

    @Override
    protected boolean isSelectedField(int selectedId, int id){
        // -1 selects every field, which is how onSubmitClick validates the whole form; any other
        // id selects only that field.
        return (selectedId == id ||selectedId == -1);
    }

    @Override
    protected void disableErrorIcon(int id) {
        // Ids below 1 are skipped, so values like -1 or 0 never reach findViewById.
        if(id >= 1) {
            TextView emailText = (TextView)mainView.findViewById(id);
            emailText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    protected String getFieldString(int id){
        TextView text = (TextView)mainView.findViewById(id);
        return text.getText().toString().trim();
    }

    @Override
    protected RelativeLayout.LayoutParams setErrorBelow(int id, int errorText) {
        //SET ERROR ID
        previousErrorId = id;

        TextView error = (TextView)mainView.findViewById(R.id.error);
        error.setVisibility(View.VISIBLE);
        //SHOW ERROR MESSAGE
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)error.getLayoutParams();
        // Passing 0 clears the earlier BELOW and ALIGN_RIGHT anchors before new ones are set, so
        // the label is anchored only to the current field.
        relativeParams.addRule(RelativeLayout.BELOW, 0);
        relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, id);
        // Keeps the existing left, top and bottom margins and sets a right margin of 2 pixels from
        // the field's right edge.
        relativeParams.setMargins(relativeParams.leftMargin, relativeParams.topMargin, 2, relativeParams.bottomMargin);

        TextView emailText = (TextView)mainView.findViewById(id);
        emailText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.error_ic), null);
        relativeParams.addRule(RelativeLayout.BELOW, id);
        error.setText(errorText);
        // requestLayout makes the view apply the changed rules, since editing the params object
        // alone does not trigger a new layout.
        error.requestLayout();

        return relativeParams;
    }

    @Override
    protected void hideErrorText(){
        TextView error = (TextView)mainView.findViewById(R.id.error);
        error.setVisibility(View.GONE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validation runs only when focus leaves, and it passes the field's own id so isDataValid
        // checks just that field.
        if (!hasFocus){
            isDataValid(v.getId());
        }
    }
}
