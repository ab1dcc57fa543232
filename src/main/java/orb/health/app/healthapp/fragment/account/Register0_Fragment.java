/*
 * Holds the account registration logic and leaves view access to hook methods that a subclass
 * overrides. The defaults here return empty text and an unchecked terms box, so this class alone
 * never submits. isDataValid checks the form fields, onActivityResult moves a captured or picked
 * photo through cropping to displayPicture, and onSubmitButtonClick sends the form for
 * registration. The cropped bitmap is shared through the static CropImageActivity.cropBitmap,
 * which is read both to show the avatar and to build the request.
 */
package orb.health.app.healthapp.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.CropImageActivity;
import orb.health.app.healthapp.activity.MainActivity;
import orb.health.app.healthapp.activity.PrivacyActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.custom.RoundedAvatarDrawable;
import orb.health.app.healthapp.data.User;
import orb.health.app.healthapp.fragment.CustomFragmentDialog;

public class Register0_Fragment extends BaseFragment {
	/**
	 * A focusViewId of -1 means every field is validated, which is how submit calls it.
	 */
	private boolean isSelectedField(int focusViewId, int handleViewId) {
		if (focusViewId == handleViewId || focusViewId == -1)
			return true;

		return false;
	}

	/**
	 * Checks the first name, last name, email, password and confirm password in that order and
	 * returns the message of the first failing selected field, or null when all pass. With -1
	 * every field is checked, so a blank first name returns at once, and later fields are neither
	 * marked nor cleared. With one field's id, only that field is checked.
	 */
	protected String isDataValid(int focusViewId) {
		String first_name = getTextViewStringById(R.id.reg_first_name);
		String last_name = getTextViewStringById(R.id.reg_last_name);
		String email = getTextViewStringById(R.id.reg_email);
		String password = getTextViewStringById(R.id.reg_pwd);
		String con_password = getTextViewStringById(R.id.reg_confirm_pwd);
		String msg = null;

		if (isSelectedField(focusViewId, R.id.reg_first_name)) {
			if (Util.isEmpty(first_name)) {
				msg = getResources().getString(R.string.reg_first_name_required);
				displayInvalidAndError(R.id.reg_first_name, msg);
				return msg;
			} else {
				hideInvalid(R.id.reg_first_name);
			}
		}

		if (isSelectedField(focusViewId, R.id.reg_last_name)) {
			if (Util.isEmpty(last_name)) {
				msg = getResources().getString(R.string.reg_last_name_required);
				displayInvalidAndError(R.id.reg_last_name, msg);
				return msg;
			} else {
				hideInvalid(R.id.reg_last_name);
			}
		}

		if (isSelectedField(focusViewId, R.id.reg_email)) {
			if (Util.isEmpty(email)) {
				msg = getResources().getString(R.string.reg_email_required);
				displayInvalidAndError(R.id.reg_email, msg);
				return msg;
			}
			if (!Util.isValidEmail(email)) {
				msg = getResources().getString(R.string.email_error);
				displayInvalidAndError(R.id.reg_email, msg);
				return msg;
			} else {
				hideInvalid(R.id.reg_email);
			}
		}

		// Util.isValidPassword returns -1 for a valid password and otherwise a string resource id
		// for the message; it is computed even when the password field is not selected.
		int msgid = Util.isValidPassword(password);
		if (isSelectedField(focusViewId, R.id.reg_pwd)) {
			if (msgid != -1) {
				msg = getResources().getString(msgid);
				displayInvalidAndError(R.id.reg_pwd, msg);
				return msg;
			} else {
				hideInvalid(R.id.reg_pwd);
			}

		}

		if (isSelectedField(focusViewId, R.id.reg_confirm_pwd)) {
			if (Util.isEmpty(con_password)) {
				msg = getResources().getString(R.string.reg_con_password_required);
				displayInvalidAndError(R.id.reg_confirm_pwd, msg);
				return msg;
			}

			// Uses the password read above, so this comparison works even when only the confirm
			// field is selected.
			if (!password.equals(con_password)) {
				msg = getResources().getString(R.string.pwd_error);
				displayInvalidAndError(R.id.reg_confirm_pwd, msg);
				return msg;
			} else {
				hideInvalid(R.id.reg_confirm_pwd);
			}
		}
		return null;
	}

	protected void hideInvalid(int id) {
		return;
	}

	protected void displayInvalidAndError(int id, String msg) {
		return;
	}

	protected String getTextViewStringById(int id) {
		return "";
	}

	protected boolean isTermCheck() {
		return false;
	}

	protected void displayPicture(Bitmap bitmap) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Util.REQUEST_CAMERA:
				// photo taken with the camera
				Util.startCropImageActivity(Util.getCapturedImageUri(), this, false);
				break;
			case Util.REQUEST_GALLERY:
				// image picked from the gallery
				if (Util.isImageFile(getActivity(), data.getData())) {
					Util.startCropImageActivity(data.getData(), this, false);
				} else {
					Toast.makeText(getActivity(), R.string.image_invalid, Toast.LENGTH_SHORT).show();
				}
				break;
			case Util.REQUEST_CROP:
				// cropped image ready
				if (CropImageActivity.cropBitmap != null) {
					RoundedAvatarDrawable roundDraw = new RoundedAvatarDrawable(CropImageActivity.cropBitmap);
					displayPicture(roundDraw.getRoundedBitmap());
				}
				break;
			}
		}
	}

	/**
	 * Parses content as HTML and turns every occurrence of replaceString into a coloured link that
	 * opens the terms screen. For example, with the text "Agree to the Service Agreement" and
	 * "Service Agreement", the match starts at 13 and index moves to 30, so the spans cover 13 to
	 * 30 and the next search starts there.
	 */
	protected SpannableString setClickableText(String content, String replaceString) {
		SpannableString spannableString = SpannableString.valueOf(Html.fromHtml(content));
		String s = spannableString.toString();
		int index = 0;
		int limit = -1;
		do {
			limit = s.indexOf(replaceString, index);
			if (limit != -1) {
				final int start = limit;
				// Moving index past the match keeps occurrences from overlapping and lets the loop
				// end once indexOf returns -1.
				index = limit + replaceString.length();
				spannableString.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View textView) {
						Intent rsv = new Intent(getActivity(), PrivacyActivity.class);
						rsv.putExtra("type", "terms_fragment");
						startActivity(rsv);
					}
				}, start, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(0xff4141fd), start, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		} while (limit != -1);
		return spannableString;
	}

	public void onSubmitButtonClick() {
		// Both checks run before the decision, so a failing field and a missing terms tick are
		// shown on the same tap.
		String msg = isDataValid(-1);
		boolean termCheck = isTermCheck();
		if (termCheck && Util.isEmpty(msg)) {

			String first_name = getTextViewStringById(R.id.reg_first_name);
			String last_name = getTextViewStringById(R.id.reg_last_name);
			String email = getTextViewStringById(R.id.reg_email);
			String password = getTextViewStringById(R.id.reg_pwd);
			String con_password = getTextViewStringById(R.id.reg_confirm_pwd);
			RequestParams params = new RequestParams();
			params.put("first_name", first_name);
			params.put("last_name", last_name);
			params.put("email", email);
			params.put("password", password);
			params.put("confirm_password", con_password);
			// A cropped picture, if any, is sent as Base64 of its PNG encoding under "picture".
			if (CropImageActivity.cropBitmap != null) {
				Bitmap rotatedImage = CropImageActivity.cropBitmap;
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				rotatedImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] image = stream.toByteArray();
				params.add("picture", Base64.encodeToString(image, Base64.DEFAULT));
			}

			performDataTransferProgress(1);
			User ur = User.getInstance();
			ur.register(this, params);
		}
	}

	public void onAddProfileButtonClick() {
		Util.startCameraIntent(this);
	}

	@Override
	public void onDataTransferResultHandler(boolean success, String resultTitle, String resultDetail, Object data, String msgCode) {
		super.onDataTransferResultHandler(success, resultTitle, resultDetail, data, msgCode);
		if (success) {
			// On success, a dialog is shown whose button dismisses the "Alert_Dialog" fragment,
			// opens MainActivity and finishes this activity.
			this.displayDialogAfterAsynctask(resultTitle, new android.view.View.OnClickListener() {
				public void onClick(View v) {
					CustomFragmentDialog df = (CustomFragmentDialog) getFragmentManager().findFragmentByTag("Alert_Dialog");
					df.dismiss();
					Intent intent = new Intent();
					intent.setClass(getActivity(), MainActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			});

		}
	}
}
