/*
 * Drives a profile form used both for new-account registration and for editing an existing
 * profile, with the mode chosen from the fragment tag in onCreate. Field values come through
 * overridable hooks for text views, spinners and error display, which are no-ops or return empty
 * values in this class. Submission runs isDataValid over every field, builds a parameter map,
 * attaches an optional Base64 JPEG from CropImageActivity.cropBitmap and calls either
 * User.register or User.changeInformation. The server reply comes back through
 * onDataTransferResultHandler. A zip-code lookup against a geocoding service can preselect the
 * state spinner.
 */
package orb.health.app.healthapp.fragment.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.Base64;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.CropImageActivity;
import orb.health.app.healthapp.activity.MainActivity;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.connection.OrbRestClient;
import orb.health.app.healthapp.custom.RoundedAvatarDrawable;
import orb.health.app.healthapp.data.StateAndCity;
import orb.health.app.healthapp.data.User;
import orb.health.app.healthapp.fragment.CustomFragmentDialog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAndChangeProfile0_Fragment extends BaseFragment implements OnClickListener {
	/**
	 * Each pair holds a state and its list of cities; it is filled in initAllSpinner and read
	 * again on submit and after a zip-code lookup.
	 */
	private List<Pair<StateAndCity, List<StateAndCity>>> stateCityList;
	/**
	 * Parallel to editfieldParam: the view at index i supplies the request parameter named at the
	 * same index, so both arrays must keep the same order and length.
	 */
	private int[] editfield = { R.id.reg_first_name, R.id.reg_last_name, R.id.reg_email, R.id.reg_pwd, R.id.reg_confirm_pwd, R.id.reg_phone, R.id.reg_add, R.id.reg_zipcode };
	private String[] editfieldParam = { "first_name", "last_name", "email", "password", "confirm_password", "phone", "address", "zipcode" };
	public boolean isEditProfile;
	public String selectedCityFromAPI;
	private User originUserInfo;
	/**
	 * Reset to true just before displayUserInfo runs in edit mode.
	 */
	public boolean isFirstTimeInit = true;

	protected void setTextChangeListener(int[] paramArrayOfInt) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// originUserInfo must be loaded before initAllSpinner, which hands it to
		// displayStateAndCitySpinner, and stateCityList must be filled before displayUserInfo
		// receives it.
		super.onActivityCreated(savedInstanceState);
		originUserInfo = User.getInstance().getUserInformation(getActivity());
		setTextChangeListener(editfield);
		initAllSpinner();
		if (isEditProfile) {
			isFirstTimeInit = true;
			displayUserInfo(originUserInfo, stateCityList);
		}
	}

	private void initAllSpinner() {
		// Position 0 of the sex list is the placeholder text; isDataValid treats that value as
		// "nothing chosen".
		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.sex));
		list.add(getResources().getString(R.string.sex_male));
		list.add(getResources().getString(R.string.sex_female));
		displaySexSpinner((ArrayList<String>) list);

		StateAndCity stateAndCity = new StateAndCity();

		stateCityList = stateAndCity.getStateAndCity(getActivity());
		ArrayList<StateAndCity> stateList = new ArrayList<StateAndCity>();
		// Placeholder state with id "0" at position 0, so every real state sits one spinner
		// position higher than in the loaded list.
		stateList.add(0, new StateAndCity("0", getString(R.string.state), "0"));
		stateList.addAll(stateAndCity.getState());

		displayStateAndCitySpinner(stateCityList, stateList, originUserInfo);

	}

	/**
	 * Returns the message of the first failing check, or null when all checked fields pass.
	 * Passing -1 checks every field; passing a view id checks only that field, because
	 * isSelectedField accepts either a matching id or -1. Each failure also shows an error below
	 * the field through displayErrorBelow.
	 */
	protected String isDataValid(int changedFieldId) {

		String fName = getTextViewStringById(R.id.reg_first_name);
		String lName = getTextViewStringById(R.id.reg_last_name);
		String email = getTextViewStringById(R.id.reg_email);
		String pwd = getTextViewStringById(R.id.reg_pwd);
		String confirmPwd = getTextViewStringById(R.id.reg_confirm_pwd);
		String birthDate = getTextViewStringById(R.id.reg_birthdate);
		String phone = getTextViewStringById(R.id.reg_phone);
		String address = getTextViewStringById(R.id.reg_add);
		String zipCode = getTextViewStringById(R.id.reg_zipcode);
		String sex = getSpinnerStringById(R.id.reg_sex);
		String state = getSpinnerStringById(R.id.reg_state);
		String city = getSpinnerStringById(R.id.reg_city);

		hideErrorText();
		if (isSelectedField(changedFieldId, R.id.reg_first_name))
			if (Util.isEmpty(fName)) {
				displayErrorBelow(R.id.reg_first_name, R.string.reg_first_name_required);
				return getResources().getString(R.string.reg_first_name_required);
			} else
				disableErrorIcon(R.id.reg_first_name);

		if (isSelectedField(changedFieldId, R.id.reg_last_name))
			if (Util.isEmpty(lName)) {
				displayErrorBelow(R.id.reg_last_name, R.string.reg_last_name_required);
				return getResources().getString(R.string.reg_last_name_required);
			} else
				disableErrorIcon(R.id.reg_last_name);

		if (isSelectedField(changedFieldId, R.id.reg_email)) {
			if (Util.isEmpty(email)) {
				displayErrorBelow(R.id.reg_email, R.string.reg_email_required);
				return getResources().getString(R.string.reg_email_required);
			} else if (!Util.isValidEmail(email)) {
				displayErrorBelow(R.id.reg_email, R.string.email_error);
				return getResources().getString(R.string.email_error);
			} else
				disableErrorIcon(R.id.reg_email);
		}
		// Password and confirmation are only checked when registering; the edit form does not send
		// them.
		if (!isEditProfile) {

			// Util.isValidPassword returns -1 for an acceptable password and otherwise a string
			// resource id that is shown and returned as the message.
			int errorStringResource = Util.isValidPassword(pwd);
			if (isSelectedField(changedFieldId, R.id.reg_pwd)) {
				if (errorStringResource == -1)
					disableErrorIcon(R.id.reg_pwd);
				else {
					displayErrorBelow(R.id.reg_pwd, errorStringResource);
					return getResources().getString(errorStringResource);
				}
			}

			if (isSelectedField(changedFieldId, R.id.reg_confirm_pwd))
				if (!pwd.equals(confirmPwd)) {
					displayErrorBelow(R.id.reg_confirm_pwd, R.string.pwd_error);
					return getResources().getString(R.string.pwd_error);
				} else
					disableErrorIcon(R.id.reg_confirm_pwd);

		}

		if (isSelectedField(changedFieldId, R.id.reg_birthdate))
			if (birthDate.equals(getString(R.string.birth_date))) {
				displayErrorBelow(R.id.reg_birthdate, R.string.reg_birthday_required);
				return getResources().getString(R.string.reg_birthday_required);
			}

		if (isSelectedField(changedFieldId, R.id.reg_sex))
			if (sex.equals(getString(R.string.sex))) {
				displayErrorBelow(R.id.reg_sex, R.string.reg_sex_required);
				return getResources().getString(R.string.reg_sex_required);
			} else
				hideSexErrIcon();

		// Removes every character that is neither a word character nor whitespace, then the
		// whitespace, e.g. "(555) 123-4567" becomes "555 1234567" and then "5551234567", which
		// passes with 10 characters. Letters and underscores are word characters, so they survive
		// and are left for the numeric check.
		phone = phone.replaceAll("[^\\w\\s]", "");
		phone = phone.replaceAll("\\s", "");
		boolean isNumeric = Util.isNumeric(phone);
		if (isSelectedField(changedFieldId, R.id.reg_phone))
			if (Util.isEmpty(phone)) {
				displayErrorBelow(R.id.reg_phone, R.string.reg_phone_required);
				return getResources().getString(R.string.reg_phone_required);
			} else if (!isNumeric || !(phone.length() == 10)) {
				displayErrorBelow(R.id.reg_phone, R.string.phone_error);
				return getResources().getString(R.string.phone_error);
			} else
				disableErrorIcon(R.id.reg_phone);

		if (isSelectedField(changedFieldId, R.id.reg_add))
			if (Util.isEmpty(address)) {
				displayErrorBelow(R.id.reg_add, R.string.reg_address_required);
				return getResources().getString(R.string.reg_address_required);
			} else
				disableErrorIcon(R.id.reg_add);

		if (isSelectedField(changedFieldId, R.id.reg_zipcode)) {
			// Accepts only exactly five numeric characters, so "12345" passes while "1234" and
			// "12345-6789" fail.
			if ((zipCode.length() == 5) && (Util.isNumeric(zipCode)))
				disableErrorIcon(R.id.reg_zipcode);
			else {
				displayErrorBelow(R.id.reg_zipcode, R.string.zip_error);
				return getResources().getString(R.string.zip_error);
			}
		}

		if (isSelectedField(changedFieldId, R.id.reg_state))
			if (state.equals(getString(R.string.state))) {
				displayErrorBelow(R.id.reg_state, R.string.reg_state_required);
				return getResources().getString(R.string.reg_state_required);
			} else
				hideStateErrIcon();

		if (isSelectedField(changedFieldId, R.id.reg_city)) {
			if (city.equals(getString(R.string.city))) {
				displayErrorBelow(R.id.reg_city, R.string.reg_city_required);
				return getResources().getString(R.string.reg_city_required);
			} else
				getView().findViewById(R.id.reg_city_err_ic).setVisibility(View.GONE);
		}

		// Reached only when no check failed, so the icon of the changed field is cleared even if
		// no branch above matched it.
		disableErrorIcon(changedFieldId);
		return null;
	}

	protected void hideSexErrIcon() {
	}

	protected void displaySexSpinner(ArrayList<String> arrayList) {
	}

	protected void displayStateAndCitySpinner(final List<Pair<StateAndCity, List<StateAndCity>>> stateCityList, ArrayList<StateAndCity> stateList, User ui) {
	}

	protected void displayCitySpinner(ArrayList<StateAndCity> cityList) {
	}

	protected void hideStateErrIcon() {
	}

	protected void hideErrorText() {
	}

	protected void disableErrorIcon(int changedFieldId) {
	}

	protected RelativeLayout.LayoutParams displayErrorBelow(int resourceId, int errorStringResource) {
		return null;
	}

	private boolean isSelectedField(int changedFieldId, int resourceId) {
		// -1 acts as a wildcard that selects every field.
		return (changedFieldId == resourceId || changedFieldId == -1) ? true : false;
	}

	protected String getSpinnerStringById(int parentId) {
		return "";

	}

	protected int getSpinnerPositionById(int parentId) {

		return 0;

	}

	protected String getTextViewStringById(int parentId) {
		return "";

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the tag "REGISTER" selects registration; any other tag opens the form in edit mode.
		if (getTag().equals("REGISTER")) {
			isEditProfile = false;
		} else
			isEditProfile = true;
	}

	@Override
	public void onDataTransferResultHandler(boolean success, String message, String nextFragment, Object result, String requestFrom) {
		// Only successful replies are handled here; a failure gets no dialog.
		super.onDataTransferResultHandler(success, message, nextFragment, result, requestFrom);
		// display dialog to user and then on OK button close this activity and
		// go to MainActivity
		if (success && !requestFrom.equals("changeInformation")) {
			displayDialogAfterAsynctask(message, new OnClickListener() {
				@Override
				public void onClick(View v) {
					((CustomFragmentDialog) getFragmentManager().findFragmentByTag("Alert_Dialog")).dismiss();
					Intent intent = new Intent();
					intent.setClass(getActivity(), MainActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			});
		}
		else if (success && requestFrom.equals("changeInformation")) {
			// After a successful profile change the cropped picture becomes the shared profile
			// bitmap and the panel header is refreshed with the new first name before the edit
			// fragment is popped.
			if (CropImageActivity.cropBitmap != null)
				User.profileBitmap = CropImageActivity.cropBitmap;
			String newName = getTextViewStringById(R.id.reg_first_name);
			((PanelActivity) getActivity()).setUserProfilePicAndName(newName);
			displayDialogAfterAsynctask(message, new OnClickListener() {
				@Override
				public void onClick(View v) {
					((CustomFragmentDialog) getFragmentManager().findFragmentByTag("Alert_Dialog")).dismiss();
					getActivity().getSupportFragmentManager().popBackStack();// pop the current edit profile fragment
				}
			});
		}
	}


	/**
	 * Returns true when any profile field differs from the stored user. picture and token are
	 * removed from a copy first, because HashMap.equals compares both keys and values and the
	 * stored info has neither. The stored birthdate keeps only its date part with "-" turned into
	 * "/", e.g. "1990-05-17 00:00:00" becomes "1990/05/17", to match the form value built in
	 * onSubmitButtonClick.
	 */
	private boolean isUserChangeInfo(HashMap<String, String> p) {
		HashMap<String, String> params = new HashMap<String, String>(p);
		params.remove("picture");
		params.remove("token");

		HashMap<String, String> orgInfoMap = new HashMap<String, String>();
		String originDate = originUserInfo.getBirthdate().split(" ")[0].replace("-", "/");

		orgInfoMap.put("first_name", originUserInfo.getFirstName());
		orgInfoMap.put("last_name", originUserInfo.getLastName());
		orgInfoMap.put("phone", originUserInfo.getPhone());
		orgInfoMap.put("address", originUserInfo.getAddress());
		orgInfoMap.put("zipcode", originUserInfo.getZipcode());
		orgInfoMap.put("middle_name", originUserInfo.getMiddleName());
		orgInfoMap.put("birthdate", originDate);
		orgInfoMap.put("sex", originUserInfo.getSex());
		orgInfoMap.put("state_id", originUserInfo.getStateId());
		orgInfoMap.put("city_id", originUserInfo.getCityId());
		boolean flag = params.equals(orgInfoMap);
		if (!flag) {
			return true;
		} else {
			return false;
		}
	}

	public void onSubmitButtonClick() {
		// if there isn't any error; send request
		if (isDataValid(-1) == null) {
			String dateString = getTextViewStringById(R.id.reg_birthdate);
			dateString = dateString.replace("-", "/");
			String middleName = getTextViewStringById(R.id.reg_middle_name);
			String sex = getSpinnerStringById(R.id.reg_sex);
			int statePosition = getSpinnerPositionById(R.id.reg_state);
			int cityPosition = getSpinnerPositionById(R.id.reg_city);
			// State and city ids are read from stateCityList at the positions the state and city
			// spinners report.
			String stateIdString = stateCityList.get(statePosition).first.getId();
			String cityIdString = stateCityList.get(statePosition).second.get(cityPosition).getId();

			HashMap<String, String> paramMap = new HashMap<String, String>();
			for (int i = 0; i < editfield.length; i++) {
				String value = getTextViewStringById(editfield[i]);
				// The phone is stripped of punctuation and spaces the same way as in isDataValid,
				// so the server gets only the digits that were validated.
				if (editfield[i] == R.id.reg_phone) {// phone
					value = value.replaceAll("[^\\w\\s]", "");
					value = value.replaceAll("\\s", "");
				}
				paramMap.put(editfieldParam[i], value);
			}
			paramMap.put("middle_name", middleName);
			paramMap.put("birthdate", dateString);
			paramMap.put("sex", sex);
			paramMap.put("state_id", stateIdString);
			paramMap.put("city_id", cityIdString);

			String bitmapString = "";
			// A cropped picture, if any, is sent as a JPEG at quality 100, Base64 encoded into the
			// "picture" parameter.
			if (CropImageActivity.cropBitmap != null) {
				Bitmap bitmap = CropImageActivity.cropBitmap;
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] byteArray = stream.toByteArray();
				bitmapString = Base64.encodeToString(byteArray, Base64.DEFAULT);
				paramMap.put("picture", bitmapString);
			}

			User user = User.getInstance();
			if (!isEditProfile) {
				performDataTransferProgress(1);
				user.register(this, new RequestParams(paramMap));
			} else {
				// Edit mode sends no password, confirmation or email, so after these removals the
				// map carries the same ten profile keys as the map in isUserChangeInfo, plus token
				// and any picture.
				paramMap.remove("password");
				paramMap.remove("confirm_password");
				paramMap.remove("email");
				paramMap.put("token", Util.getDataFromPreferences(getActivity(), "token"));

				// Sends the full map when any field changed. When only a new picture exists, it is
				// sent alone with update_picture set to "1". When nothing changed, the fragment is
				// simply popped without a request.
				if (isUserChangeInfo(paramMap)) {
					performDataTransferProgress(1);
					user.changeInformation(this, new RequestParams(paramMap));
				} else if (!Util.isEmpty(bitmapString)) {
					RequestParams requestParam = new RequestParams();
					requestParam.put("picture", bitmapString);
					requestParam.put("update_picture", "1");
					requestParam.put("token", Util.getDataFromPreferences(getActivity(), "token"));

					performDataTransferProgress(1);
					user.changeInformation(this, requestParam);
				} else
					getActivity().getSupportFragmentManager().popBackStack();// pop the current edit profile fragment
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.add_photo_btn:
			Util.startCameraIntent(this);
			break;
		case R.id.ab_done:
			onSubmitButtonClick();
			break;
		case R.id.reg_birthdate:
			// A picked date is shown as "yyyy-mm-dd"; the month is lowered by one because the
			// Android date picker counts months from zero, e.g. "1990-05-17" opens at 1990, 4, 17.
			String selectedBirthdate = ((TextView) v).getText().toString();
			selectedBirthdate = selectedBirthdate.trim();
			if (!Util.isEmpty(selectedBirthdate) && !selectedBirthdate.equals(getString(R.string.birth_date))) {
				String[] yyyy_mm_dd = selectedBirthdate.split("-");
				((BaseActivity) getActivity()).showDatePickerDialog(v, Integer.parseInt(yyyy_mm_dd[0]), Integer.parseInt(yyyy_mm_dd[1]) - 1, Integer.parseInt(yyyy_mm_dd[2]));
			} else
				((BaseActivity) getActivity()).showDatePickerDialog(v);
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			// Clearing the compound drawables and the error text removes any birthdate error shown
			// by isDataValid.
			hideErrorText();
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored. A camera or gallery image goes to the crop
		// screen, and a finished crop is shown as a rounded avatar.
		if (resultCode == android.app.Activity.RESULT_OK) {
			switch (requestCode) {
			case Util.REQUEST_CAMERA:
				Util.startCropImageActivity(Util.getCapturedImageUri(), this, false);
				break;
			case Util.REQUEST_GALLERY:
				// A gallery pick that is not an image gets a toast and never reaches the crop
				// screen.
				if (Util.isImageFile(getActivity(), data.getData()))
					Util.startCropImageActivity(data.getData(), this, false);
				else
					Toast.makeText(getActivity(), R.string.image_invalid, Toast.LENGTH_SHORT).show();
				break;
			case Util.REQUEST_CROP:
				if (CropImageActivity.cropBitmap != null) {
					displayPicture(new RoundedAvatarDrawable(CropImageActivity.cropBitmap).getRoundedBitmap());
				}
				break;
			}
		}
	}

	protected void displayPicture(Bitmap roundedBitmap) {
	}

	protected void displayUserInfo(User theUser, List<Pair<StateAndCity, List<StateAndCity>>> stateCityList) {
	}

	@Override
	public void onDestroyView() {
		// The cropped bitmap is a static field read by onSubmitButtonClick and
		// onDataTransferResultHandler, so it is cleared here to keep the picture from being reused
		// by a later form.
		CropImageActivity.cropBitmap = null;

		super.onDestroyView();
	}

	public void zipCodeToStateCity(String zipcode) {
		// Shorter inputs send no request; five or more characters query the geocoding service for
		// that postal code.
		if (zipcode.length() >= 5) {
			String url = String.format("http://maps.googleapis.com/maps/api/geocode/json?address=&components=postal_code:%s&sensor=false", zipcode);
			OrbRestClient.getFromOtherHost(getActivity().getApplicationContext(), url, new BaseJsonHttpResponseHandler<Object>() {
				@Override
				protected Object parseResponse(String responseBody, boolean isFormatted) throws Throwable {
					// Returning null leaves the parsed response object empty; onSuccess parses
					// textResponse itself instead.
					return null;
				}

				@Override
				public void onSuccess(int responseCode, Header[] headers, String textResponse, Object response) {
					JSONArray j = null;
					try {
						JSONObject responseobj = new JSONObject(textResponse);
						if (!responseobj.isNull("results"))
							j = responseobj.getJSONArray("results");
					} catch (JSONException e) {
					}
					if (j != null) {
						JSONArray addressDetails;
						try {
							addressDetails = j.getJSONObject(0).getJSONArray("address_components");
							String stateUSShortName;
							// City and state positions are chosen by how many address components
							// came back: five uses indices 1 and 3, six uses 2 and 4, and any
							// other count uses 1 and 2.
							if (addressDetails.length() == 5) {
								selectedCityFromAPI = addressDetails.getJSONObject(1).getString("long_name");
								stateUSShortName = addressDetails.getJSONObject(3).getString("long_name");
							} else if (addressDetails.length() == 6) {
								selectedCityFromAPI = addressDetails.getJSONObject(2).getString("long_name");
								stateUSShortName = addressDetails.getJSONObject(4).getString("long_name");
							} else {
								selectedCityFromAPI = addressDetails.getJSONObject(1).getString("long_name");
								stateUSShortName = addressDetails.getJSONObject(2).getString("long_name");
							}

							// The state is matched by exact name against the loaded list; with no
							// match the selection is left unchanged. JSON errors are swallowed, so
							// a malformed or empty reply changes nothing.
							for (int i = 0; i < stateCityList.size(); i++) {
								if (stateCityList.get(i).first.getName().equals(stateUSShortName)) {
									setStateSelection(i + 1); // spinner position 0 is the state placeholder
									break;
								}
							}
						} catch (JSONException e) {}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable error, String responseString, Object errorResponse) {
				}

			});

		}
	}

	protected void setStateSelection(int i) {
	}

}
