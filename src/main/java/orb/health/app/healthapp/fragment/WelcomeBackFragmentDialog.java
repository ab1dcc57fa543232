/*
 * Asks a returning user for sex and birth date through four spinners and hands the chosen values
 * to a SubmitWelcomeBackClick listener. onCreateView inflates the layout, picks invite or normal
 * title and message text from the type given to setType, wires the submit button, then fills the
 * spinners. On submit, the handler shows a toast for the first value still unset, and otherwise
 * pads day and month to two digits before calling the listener. setType must run before the view
 * is created for the invite text to appear.
 */
package orb.health.app.healthapp.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.SpinnerAdapter;
import orb.health.app.healthapp.data.User;

public class WelcomeBackFragmentDialog extends DialogFragment {

    /**
     * INVITE switches onCreateView to the invite title and message; NORMAL, or no type at all,
     * gives the default text.
     */
    public enum welcomeType {INVITE, NORMAL};

    /**
     * Root of the inflated layout, kept so the submit handler and setErrorMessage can find child
     * views after onCreateView returns.
     */
    private View view;
    private welcomeType type;
    /**
     * Receiver of the validated values; only the one-argument constructor and newInstance set it.
     */
    private SubmitWelcomeBackClick mSubmitWelcomeBackClick;
    /**
     * Last toast shown, kept so a new error cancels it instead of waiting behind it.
     */
    private Toast mToast;

    public interface ConfirmButtonClickListener {
        public void onConfirmButtonClickListener();
    }

    public interface SubmitWelcomeBackClick {
        public void onSubmitWelcomeBack(String sex, String year, String month, String day);
    }

    public WelcomeBackFragmentDialog() {}

    public WelcomeBackFragmentDialog(SubmitWelcomeBackClick mSubmitWelcomeBackClick) {
        this.mSubmitWelcomeBackClick = mSubmitWelcomeBackClick;
    }

    private void displayToastError(String errorMesg) {
        if(mToast != null) mToast.cancel();
        mToast = Toast.makeText(getActivity(), errorMesg, Toast.LENGTH_LONG);
        mToast.show();
    }

    public static WelcomeBackFragmentDialog newInstance(SubmitWelcomeBackClick submitWelcomeBackClick) {
        return new WelcomeBackFragmentDialog(submitWelcomeBackClick);
    }

    /**
     * Needs view, so it may only be called after onCreateView.
     */
    public void setErrorMessage(String message) {
        TextView mes = (TextView)view.findViewById(R.id.welcome_error);
        mes.setVisibility(View.VISIBLE);
        mes.setText(message);
    }

    public welcomeType getType() {
        return type;
    }

    public void setType(welcomeType type) {
        this.type = type;
    }

    /**
     * Get data for Date....
     */
    private void setDataForDate(View view){
        // The submit handler treats month position 0 as unset and sends every other position as
        // the month number, so this array must start with a placeholder followed by the months in
        // order.
        String[] month = this.getResources().getStringArray(R.array.month);
        ArrayList<String> monthList = new ArrayList<String>(Arrays.asList(month));
        Spinner monthSpinner = (Spinner)view.findViewById(R.id.welcome_month);
        monthSpinner.setAdapter(new SpinnerAdapter(getActivity(), monthList));

        // A placeholder label followed by 1 to 31 for every month; the submit handler rejects the
        // placeholder by its text, not its position.
        ArrayList<String> daysList = new ArrayList<String>();
        daysList.add(getString(R.string.day));
        for(int i = 1; i < 32; i++) {
            daysList.add(i + "");
        }
        Spinner daySpinner= (Spinner)view.findViewById(R.id.welcome_day);
        daySpinner.setAdapter(new SpinnerAdapter(getActivity(), daysList));

        // Years run from the current year down to 1916, newest first, because the loop stops once
        // the counter reaches 1915.
        ArrayList<String> yearList = new ArrayList<String>();
        yearList.add(getString(R.string.year));
        Calendar now = Calendar.getInstance();
        Integer thisYear = now.get(Calendar.YEAR);
        while (thisYear > 1915) {
            yearList.add(thisYear+"");
            thisYear--;
        }
        Spinner yearSpinner = (Spinner)view.findViewById(R.id.welcome_year);
        yearSpinner.setAdapter(new SpinnerAdapter(getActivity(), yearList));
    }

    /**
     * Get data for Sex....
     */
    private void setDataForSex(View view) {
        // Position 0 holds the select_sex prompt, which the submit handler recognises by its text
        // as no choice made.
        String[] statusArray = {this.getResources().getString(R.string.select_sex),
                this.getResources().getString(R.string.sex_male),
                this.getResources().getString(R.string.sex_female) };

        ArrayList<String> sexData = new ArrayList<String>();
        sexData.add(statusArray[0]);
        sexData.add(statusArray[1]);
        sexData.add(statusArray[2]);

        Spinner sex = (Spinner)view.findViewById(R.id.welcome_sex);
        sex.setAdapter(new SpinnerAdapter(getActivity(), sexData));
    }

    /**
     * Get spinner string value by id
     */
    protected String getSpinnerStringById(int id, View view) {
        // Reads the text shown in the selected row rather than the adapter item, so the row layout
        // must contain a TextView with id spinner_text; the trimmed text is what the submit
        // handler compares with the placeholder strings.
        Spinner spinner = (Spinner)view.findViewById(id);
        TextView textView = (TextView)spinner.getSelectedView().findViewById(R.id.spinner_text);
        return textView.getText().toString().trim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.welcomeback_dialog, container);
        final TextView button = (TextView) view.findViewById(R.id.welcome_submit);
        TextView message  = (TextView)view.findViewById(R.id.welcome_mesg);
        TextView title  = (TextView)view.findViewById(R.id.welcome_title);
        // Any non-null type other than NORMAL takes the invite branch: the title gets the user's
        // first name, and the message gets the welcome doctor's first and last names joined by a
        // space, with an alert icon on its left.
        if (this.type != null && !this.type.equals(welcomeType.NORMAL)) {
            User user = User.getInstance();
            User userInfo = user.getUserInformation(getActivity());
            String titStr = String.format(getString(R.string.welcome_invite_title), userInfo.getFirstName());
            title.setText(titStr);
            String mesStr = String.format(getString(R.string.welcome_invite_message), userInfo.getWelcomeDoctorFName() + " " + userInfo.getWelcomeDoctorLName());
            Drawable drawable = this.getResources().getDrawable(R.drawable.main_pink_alert_s);
            message.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            message.setText(Html.fromHtml(mesStr));
        } else {
            message.setText(Html.fromHtml(getString(R.string.welcome_message)));
            title.setText(R.string.welcome_title);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run as sex, then month, then day, then year, and only the first missing
                // value gets a toast; all three date checks share the birthday-required message.
                String sexStr = getSpinnerStringById(R.id.welcome_sex, view);
                String dayStr = getSpinnerStringById(R.id.welcome_day, view);
                String yearStr = getSpinnerStringById(R.id.welcome_year, view);
                Spinner monthSpinner = (Spinner)view.findViewById(R.id.welcome_month);
                int monthInt = monthSpinner.getSelectedItemPosition();

                if(sexStr.equals(getString(R.string.select_sex)))
                    displayToastError(getString(R.string.reg_sex_required));
                else if(monthInt == 0){
                    displayToastError(getString(R.string.reg_birthday_required));
                } else if(dayStr.equals(getString(R.string.day))){
                    displayToastError(getString(R.string.reg_birthday_required));
                } else if(yearStr.equals(getString(R.string.year))){
                    displayToastError(getString(R.string.reg_birthday_required));
                } else {
                    // Example: day "7" and month position 3 become "07" and "03", while day "12"
                    // and position 11 stay as they are.
                    String monthStr = monthInt + "";
                    if (dayStr.length() < 2) dayStr = "0" + dayStr;
                    if (monthInt < 10) monthStr = "0" + monthStr;
                    mSubmitWelcomeBackClick.onSubmitWelcomeBack(sexStr, yearStr, monthStr, dayStr);
                }
            }
        });

        setDataForSex(view);
        setDataForDate(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Do Nothing.....
    }
}
