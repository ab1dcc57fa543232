/*
 * Builds the registration form or, when the fragment's tag is anything other than "REGISTER", the
 * edit-profile form, and implements the view hooks its base fragment calls for validation and data
 * display. A single shared error TextView is moved under whichever field failed, and
 * previousErrorId remembers that field so that typing in it later hides the message. The state and
 * city spinners each carry a placeholder at index 0, so spinner positions run one ahead of
 * stateCityList. Picking a state rebuilds the city list and may preselect the user's saved city or
 * a city found from the zip code. onCreateView must run before any hook, since every hook reads
 * mainView.
 */
package orb.health.app.healthapp.fragment.account;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.SpinnerAdapter;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.custom.CustomPhoneNumberFormattingTextWatcher;
import orb.health.app.healthapp.custom.RoundedAvatarDrawable;
import orb.health.app.healthapp.custom.SoftKeyboardStateHelper;
import orb.health.app.healthapp.data.StateAndCity;
import orb.health.app.healthapp.data.User;

public class RegisterAndChangeProfile1_Fragment extends RegisterAndChangeProfile0_Fragment implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * Root of the inflated layout; set in onCreateView and used by every view lookup in this
     * class.
     */
    private View mainView;

    private EditText zipcodeEditText;
    /**
     * Id of the field whose error was last shown; CustomTextWatcher compares against it to decide
     * whether editing a field should hide the shared error text.
     */
    private int previousErrorId;

    @Override
    protected void hideErrorText() {
        TextView err = (TextView) mainView.findViewById(R.id.error);
        err.setVisibility(View.GONE);
    }

    @Override
    protected void disableErrorIcon(int id) {
        // Only EditText fields lose their right-hand drawable here; spinner fields use separate
        // icon views, which hideSexErrIcon and hideStateErrIcon clear.
        View v = mainView.findViewById(id);
        if (v instanceof EditText) {
            EditText et = (EditText) v;
            et.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    protected RelativeLayout.LayoutParams displayErrorBelow(int id, int messageId) {
        // Positions the one shared error label under the failing field, shows that field's error
        // icon, sets the message and returns the adjusted layout params to the caller.
        previousErrorId = id;

        TextView err = (TextView) mainView.findViewById(R.id.error);
        err.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) err.getLayoutParams();
        // An anchor id of 0 removes any BELOW or ALIGN_RIGHT rule left from a previous error, so
        // the label is no longer tied to an old field.
        params.addRule(RelativeLayout.BELOW, 0);
        params.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_RIGHT, id);
        // Default right margin of 2px; the cases below may widen it to push the label to the left.
        params.setMargins(params.leftMargin, params.topMargin, 2, params.bottomMargin);

        final View v = mainView.findViewById(id);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // size is a third of the usable width, matching fields laid out three across under
        // reg_group_spinner. For example, widthPixels 1080 with a left padding of 30 gives width
        // 1020 and size 340, so a right margin of 680 ends the label under the first third and a
        // margin of 340 ends it under the second third.
        int width = displaymetrics.widthPixels - mainView.findViewById(R.id.root_view).getPaddingLeft() * 2;
        int size = (width / 3);
        switch (id) {
            // Zip, city and state share the row below reg_group_spinner, so their errors anchor to
            // that row and are shifted by the right margin; which field gets which margin depends
            // on whether the register or the edit layout is shown.
            case R.id.reg_zipcode:
                EditText et = (EditText) v;
                et.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.error_ic), null);
                params.addRule(RelativeLayout.BELOW, R.id.reg_group_spinner);
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.reg_group_spinner);
                if (!isEditProfile)
                    params.setMargins(0, params.topMargin, size * 2, params.bottomMargin);
                break;
            case R.id.reg_city:
                // Spinners are not EditTexts, so a separate icon view is shown instead of a
                // compound drawable.
                mainView.findViewById(R.id.reg_city_err_ic).setVisibility(View.VISIBLE);
                params.addRule(RelativeLayout.BELOW, R.id.reg_group_spinner);
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.reg_group_spinner);
                if (isEditProfile)
                    params.setMargins(0, params.topMargin, size * 2, params.bottomMargin);
                break;
            case R.id.reg_sex:
                mainView.findViewById(R.id.reg_sex_err_ic).setVisibility(View.VISIBLE);
                params.addRule(RelativeLayout.BELOW, R.id.reg_sex_content);
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.reg_sex_content);
                break;
            case R.id.reg_state:
                mainView.findViewById(R.id.reg_state_err_ic).setVisibility(View.VISIBLE);
                params.addRule(RelativeLayout.BELOW, R.id.reg_group_spinner);
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.reg_group_spinner);
                if (isEditProfile)
                    params.setMargins(params.leftMargin, params.topMargin, size, params.bottomMargin);
                else
                    params.setMargins(0, params.topMargin, size, params.bottomMargin);
                break;
            default:
                // Any other field gets the error drawable on its right if it is a TextView
                // (EditText is checked first, being a subclass), and the label sits directly below
                // it.
                if (v instanceof EditText) {
                    EditText et2 = (EditText) v;
                    et2.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.error_ic), null);
                } else if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.error_ic), null);
                }
                params.addRule(RelativeLayout.BELOW, id);
                break;
        }

        // In the edit layout, first and last name share one row, so their errors move under the
        // row container, overriding the anchor set in the default case. First name gets the 2*size
        // margin; last name stays at the right edge.
        if (isEditProfile) {
            if (id == R.id.reg_first_name || id == R.id.reg_last_name) {
                params.addRule(RelativeLayout.BELOW, R.id.reg_name_content);
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.reg_name_content);
                ((EditText) v).setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.error_ic), null);
                if (id == R.id.reg_first_name)
                    params.setMargins(params.leftMargin, params.topMargin, size * 2, params.bottomMargin);
                else if (id == R.id.reg_last_name)
                    params.setMargins(params.leftMargin, params.topMargin, 2, params.bottomMargin);
            }
        }
        err.setText(messageId);
        // Forces the new rules and margins to take effect, since the params object was changed in
        // place.
        err.requestLayout();
        return params;
    }

    @Override
    protected void hideSexErrIcon() {
        mainView.findViewById(R.id.reg_sex_err_ic).setVisibility(View.GONE);
    }

    @Override
    protected void hideStateErrIcon() {
        mainView.findViewById(R.id.reg_state_err_ic).setVisibility(View.GONE);
    }

    @Override
    protected void displaySexSpinner(ArrayList<String> sexList) {
        Spinner sexSpinner = (Spinner) mainView.findViewById(R.id.reg_sex);
        sexSpinner.setAdapter(new SpinnerAdapter(getActivity(), sexList));
        sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Index 0 is the placeholder item, so only a real choice clears the sex error icon
                // and the shared error text.
                if (position > 0) {
                    mainView.findViewById(R.id.reg_sex_err_ic).setVisibility(View.GONE);
                    mainView.findViewById(R.id.error).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void displayStateAndCitySpinner(final List<Pair<StateAndCity, List<StateAndCity>>> stateCityList,
                                              ArrayList<StateAndCity> spinnerStates, final User userInformation) {
        Spinner stateSpinner = (Spinner) mainView.findViewById(R.id.reg_state);
        stateSpinner.setAdapter(new SpinnerAdapter(getActivity(), spinnerStates));
        // One list instance is reused across selections and handed to each new city adapter.
        final List<StateAndCity> cityList = new ArrayList<StateAndCity>();
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,
                                       long id) {
                // The list is rebuilt on every state change with the placeholder city first. For
                // the placeholder state (position 0) it holds only that item, and the city spinner
                // is disabled.
                cityList.clear();
                cityList.add(0, new StateAndCity("0", getString(R.string.city), "0"));
                if (position > 0) {
                    // Spinner position 3 maps to stateCityList index 2 because of the placeholder
                    // at index 0.
                    cityList.addAll(stateCityList.get(position - 1).second);
                    mainView.findViewById(R.id.reg_state_err_ic).setVisibility(View.GONE);
                    mainView.findViewById(R.id.error).setVisibility(View.GONE);
                }
                displayCitySpinner(position, (ArrayList<StateAndCity>) cityList, userInformation);
            }
        });
    }

    @Override
    protected void displayUserInfo(User user, final List<Pair<StateAndCity, List<StateAndCity>>> stateCityList) {
        // Fields are filled from User.getInstance().getUserInformation rather than from the user
        // argument.
        User userInformation = User.getInstance().getUserInformation(getActivity());
        ((EditText) mainView.findViewById(R.id.reg_first_name)).setText(userInformation.getFirstName());
        ((EditText) mainView.findViewById(R.id.reg_middle_name)).setText(userInformation.getMiddleName());
        ((EditText) mainView.findViewById(R.id.reg_last_name)).setText(userInformation.getLastName());
        ((EditText) mainView.findViewById(R.id.reg_phone)).setText(userInformation.getPhone());
        ((EditText) mainView.findViewById(R.id.reg_add)).setText(userInformation.getAddress());
        zipcodeEditText = (EditText) mainView.findViewById(R.id.reg_zipcode);
        zipcodeEditText.setText(userInformation.getZipcode());
        ((EditText) mainView.findViewById(R.id.reg_email)).setText(userInformation.getEmail());
        ((TextView) mainView.findViewById(R.id.patient_name)).setText(userInformation.getFirstName() + " "
                + userInformation.getLastName());
        ((TextView) mainView.findViewById(R.id.patient_join_date)).setText("Joined "
                + Util.dateConvert(userInformation.getCreatedDate(), false));

        // Only the part before the first space is shown; for example, "1990-01-05 00:00:00"
        // becomes "1990-01-05".
        String[] bod = userInformation.getBirthdate().split(" ");
        ((TextView) mainView.findViewById(R.id.reg_birthdate)).setText(bod[0]);
        ((TextView) mainView.findViewById(R.id.reg_birthdate)).setTextColor(getResources().getColor(R.color.black));
        Spinner sexSpinner = (Spinner) mainView.findViewById(R.id.reg_sex);
        // Sex is matched by exact string equality against the adapter items; with no match, the
        // spinner keeps its current selection.
        int count = sexSpinner.getAdapter().getCount();
        String sex = userInformation.getSex();
        for (int i = 0; i < count; i++) {
            if (((String) sexSpinner.getAdapter().getItem(i)).equals(sex)) {
                sexSpinner.setSelection(i);
                break;
            }
        }

        // State is matched by id, and the +1 skips the placeholder. The selection goes to the
        // state listener, which then builds the city spinner and preselects the saved city.
        for (int i = 0; i < stateCityList.size(); i++) {
            if (stateCityList.get(i).first.getId().equals(userInformation.getStateId())) {
                setStateSelection(i + 1);
                break;
            }
        }
        // A failure while rounding the stored profile picture is printed, and the form still shows
        // without the picture.
        try {
            if (User.profileBitmap != null)
                displayPicture(new RoundedAvatarDrawable(User.profileBitmap).getRoundedBitmap());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setStateSelection(int position) {
        ((Spinner) mainView.findViewById(R.id.reg_state)).setSelection(position);
    }

    /**
     * display city spinner base on passed parameters
     *
     * @param position        selected state position, 0 means no state selected
     * @param cityList        cities to show, headed by the placeholder item
     * @param userInformation user whose city is preselected on first edit-profile load
     */
    private void displayCitySpinner(int position, ArrayList<StateAndCity> cityList,
                                    final User userInformation) {
        // The spinner is usable only when a real state is selected.
        Spinner citySpinner = (Spinner) mainView.findViewById(R.id.reg_city);
        if (position < 1)
            citySpinner.setEnabled(false);
        else
            citySpinner.setEnabled(true);
        // A fresh adapter is set on each call, so the city selection resets to the placeholder
        // unless a branch below picks one.
        citySpinner.setAdapter(new SpinnerAdapter(getActivity(), cityList));
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position > 0) {
                    mainView.findViewById(R.id.reg_city_err_ic).setVisibility(View.GONE);
                    mainView.findViewById(R.id.error).setVisibility(View.GONE);
                }
            }
        });
        // On the first edit-profile load, the saved city is chosen by id and isFirstTimeInit is
        // cleared, so later state changes don't reapply it. Otherwise, a pending
        // selectedCityFromAPI is matched by name. A match in either branch clears
        // selectedCityFromAPI.
        if (position != 0) {
            if (isFirstTimeInit && isEditProfile) {
                for (int j = 0; j < cityList.size(); j++) {
                    if (cityList.get(j).getId().equals(userInformation.getCityId())) {
                        citySpinner.setSelection(j);
                        selectedCityFromAPI = null;
                        break;
                    }
                }
                isFirstTimeInit = false;
            } else if (!Util.isEmpty(selectedCityFromAPI)) {
                for (int k = 0; k < cityList.size(); k++) {
                    if (cityList.get(k).getName().equals(selectedCityFromAPI)) {
                        citySpinner.setSelection(k);
                        selectedCityFromAPI = null;
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void displayPicture(Bitmap bitmap) {
        ((ImageView) mainView.findViewById(R.id.add_photo_btn)).setImageBitmap(bitmap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String actionbarTitle;
        Drawable actionbarIcon = null;

        // The tag passed to replaceFragment picks the mode: "REGISTER" gives the new-account form,
        // and any other tag, such as "CHANGE_PROFILE", gives the edit-profile form with its own
        // layout and icon.
        if (getTag().equals("REGISTER")) {
            isEditProfile = false;
            actionbarTitle = "NEW ACCOUNT";
        } else {
            isEditProfile = true;
            actionbarTitle = "YOUR PROFILE";
            actionbarIcon = getResources().getDrawable(R.drawable.edit_profile);
        }

        if (isEditProfile)
            mainView = inflater.inflate(R.layout.change_profile, container, false);
        else
            mainView = inflater.inflate(R.layout.register_, container, false);

        setActionBarTitle(mainView, actionbarTitle, actionbarIcon);
        RelativeLayout root = (RelativeLayout) mainView.findViewById(R.id.root_view);
        Util.applyFont(getActivity(), root, "fonts/HelveticaLTStd.otf");
        mainView.findViewById(R.id.ab_done).setOnClickListener(this);
        mainView.findViewById(R.id.ab_done).setVisibility(View.VISIBLE);

        // The helper reports the keyboard opening and closing to onSoftKeyboardOpened and
        // onSoftKeyboardClosed, which adjust the scroll view's bottom margin.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(mainView);
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
        return mainView;
    }

    @Override
    protected void setTextChangeListener(int[] ids) {
        // Every view in ids is cast to EditText, so ids must name EditTexts. Each gets focus-loss
        // validation and a CustomTextWatcher; the password, confirm password and email fields also
        // get validation here.
        mainView.findViewById(R.id.reg_first_name).requestFocus();
        mainView.findViewById(R.id.reg_pwd).setOnFocusChangeListener(this);
        mainView.findViewById(R.id.reg_confirm_pwd).setOnFocusChangeListener(this);
        mainView.findViewById(R.id.reg_email).setOnFocusChangeListener(this);
        for (int id : ids) {
            mainView.findViewById(id).setOnFocusChangeListener(this);

            EditText et = (EditText) mainView.findViewById(id);
            et.addTextChangedListener(new CustomTextWatcher(et));
        }

        // The phone field gets a formatting watcher that holds the field through a WeakReference.
        CustomPhoneNumberFormattingTextWatcher pt = new CustomPhoneNumberFormattingTextWatcher(
                new WeakReference<EditText>((EditText) mainView.findViewById(R.id.reg_phone)));
        ((EditText) mainView.findViewById(R.id.reg_phone)).addTextChangedListener(pt);
        mainView.findViewById(R.id.reg_birthdate).setOnClickListener(this);
        mainView.findViewById(R.id.add_photo_btn).setOnClickListener(this);

        zipcodeEditText = (EditText) mainView.findViewById(R.id.reg_zipcode);
        zipcodeEditText.setOnFocusChangeListener(this);
        // The fragment itself watches the zip field, so afterTextChanged starts a zip lookup after
        // every edit.
        zipcodeEditText.addTextChangedListener(this);
    }

    /**
     * Per-field watcher that clears error state as soon as the user edits the field.
     */
    public class CustomTextWatcher implements TextWatcher {
        private EditText mEditText;

        public CustomTextWatcher(EditText e) {
            mEditText = e;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            final TextView error = (TextView) mainView.findViewById(R.id.error);
            // The shared label is hidden only if its error belongs to this field; another field's
            // error stays visible.
            if (mEditText.getId() == previousErrorId)
                error.setVisibility(View.GONE);

            disableErrorIcon(mEditText.getId());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every change is trimmed and passed to zipCodeToStateCity, including partial or empty
        // input.
        String zipcode = zipcodeEditText.getText().toString().trim();
        zipCodeToStateCity(zipcode);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validation runs when a field loses focus, not while the user is typing in it.
        if (!hasFocus)
            isDataValid(v.getId());
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        ScrollView scrollView = (ScrollView) mainView.findViewById(R.id.reg_scroll);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // With the keyboard open, the bottom margin is dropped so the scroll view uses all the
        // remaining space.
        params.setMargins(0, 0, 0, 0);
        scrollView.setLayoutParams(params);
    }

    @Override
    public void onSoftKeyboardClosed() {
        ScrollView scrollView = (ScrollView) mainView.findViewById(R.id.reg_scroll);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // The padding_panel_last_item margin is restored when the keyboard closes.
        int val = (int) getActivity().getResources().getDimension(R.dimen.padding_panel_last_item);
        params.setMargins(0, 0, 0, val);
        scrollView.setLayoutParams(params);
    }

    @Override
    protected String getTextViewStringById(int id) {
        return ((TextView) mainView.findViewById(id)).getText().toString().trim();
    }

    @Override
    protected String getSpinnerStringById(int id) {
        // Reads the text shown in the selected row's spinner_text view, so the spinner adapter's
        // row layout must contain that id.
        return ((TextView) ((Spinner) mainView.findViewById(id)).getSelectedView().findViewById(R.id.spinner_text))
                .getText().toString().trim();
    }

    @Override
    protected int getSpinnerPositionById(int id) {
        // Subtracts one for the placeholder: the placeholder gives -1 and the first real item
        // gives 0, matching the indexes in stateCityList.
        return ((Spinner) mainView.findViewById(id)).getSelectedItemPosition() - 1;
    }

}
