/*
 * Supplies the registration screen's views to the hooks in its parent and adds live feedback. A
 * field is validated when it loses focus and its invalid mark is cleared as soon as it is edited.
 * Errors appear as a centred toast that replaces any earlier one, and the submit button hides
 * while the soft keyboard is open. mView, set in onCreateView, backs every lookup, and
 * isDestroyView stops errors from being shown once the view is gone.
 */
package orb.health.app.healthapp.fragment.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.custom.SoftKeyboardStateHelper;

public class Register1_Fragment extends Register0_Fragment implements TextWatcher, View.OnFocusChangeListener, SoftKeyboardStateHelper.SoftKeyboardStateListener {
	
	private View mView;
	/**
	 * Kept so that a new error can cancel the toast still showing instead of queuing behind it.
	 */
	private Toast mToast;
	/**
	 * Set in onDestroyView and reset in onCreateView, because focus can leave a field while the
	 * view is torn down and trigger validation.
	 */
	private boolean isDestroyView;
	
	@Override
	protected String getTextViewStringById(int id) {
		TextView textView = (TextView) mView.findViewById(id);
		// Because of the trim, a field of only spaces reads as empty, and a password with
		// surrounding spaces is compared and sent without them.
		return textView.getText().toString().trim();
	}
	
	@Override
	protected void hideInvalid(int id) {
		// The activated state serves as the invalid mark; false clears it.
		mView.findViewById(id).setActivated(false);
	}
	
	@Override
	protected void displayInvalidAndError(int id, String msg){
		if (isDestroyView)
			return;

		mView.findViewById(id).setActivated(true);
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
	
	@Override
	protected void displayPicture(Bitmap bitmap) {
		ImageView imgView = (ImageView) mView.findViewById(R.id.profile_pic);
		imgView.setImageBitmap(bitmap);
	}
	
	@Override
	protected boolean isTermCheck(){
		CheckBox cb = (CheckBox) mView.findViewById(R.id.reg_term_check);
		TextView term = (TextView) mView.findViewById(R.id.reg_term_text);
		// The text is rebuilt on every call, so the required marker below is appended at most once
		// instead of piling up on repeated submits.
		term.setText(setClickableText(getString(R.string.reg_term), "Service Agreement"));
		
		if( !cb.isChecked() ){
			term.append(Html.fromHtml(getString(R.string.required)));
		}
		
		return cb.isChecked();
	}
	
	@Override
	public void onDestroyView() {
		isDestroyView = true;
		super.onDestroyView();
	}

	/**
	 * Clears the invalid mark of its own field on each edit, so an error shown on focus loss goes
	 * away once the user starts correcting it.
	 */
	public class CustomTextWatcher implements TextWatcher {
		private EditText mEditText;

		public CustomTextWatcher(EditText pEditText) {
			mEditText = pEditText;
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			hideInvalid(mEditText.getId()); 
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			// Passing the field's id checks only that field, not the whole form.
			isDataValid(v.getId());
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// The same instance can get a new view after onDestroyView, so the flag is cleared here.
		isDestroyView = false;
		mView = inflater.inflate(R.layout.register, container, false);
		setActionBarTitle(mView, getString(R.string.new_acc), null);
		setTextChange();

		// hide/show submit button when keyboard is shown or not
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(mView.findViewById(R.id.root_view));
		softKeyboardStateHelper.addSoftKeyboardStateListener(this);

		mView.findViewById(R.id.reg_submit).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Register1_Fragment.this.onSubmitButtonClick();
			}
		});

		mView.findViewById(R.id.profile_pic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Register1_Fragment.this.onAddProfileButtonClick();
			}
		});

		Util.applyFont(getActivity(), mView.findViewById(R.id.root_view), "fonts/HelveticaLTStd.otf");
		SpannableString s = setClickableText(getString(R.string.reg_term), "Service Agreement");
		TextView txt = (TextView) mView.findViewById(R.id.reg_term_text);
		txt.setText(s);
		// LinkMovementMethod lets taps on the ClickableSpan built by setClickableText open the
		// terms screen.
		txt.setMovementMethod(LinkMovementMethod.getInstance());

		return mView;
	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		// Hides submit while the keyboard is up; onSoftKeyboardClosed shows it again.
		mView.findViewById(R.id.reg_submit).setVisibility(View.GONE);
	}

	@Override
	public void onSoftKeyboardClosed() {
		mView.findViewById(R.id.reg_submit).setVisibility(View.VISIBLE);
	}

	/**
	 * Each of the five fields gets this fragment as its focus listener and its own watcher, since
	 * a watcher has to know which field to clear.
	 */
	protected void setTextChange() {
		EditText editTextFirst = (EditText) mView.findViewById(R.id.reg_first_name);
		EditText editTextLast = (EditText) mView.findViewById(R.id.reg_last_name);
		EditText editTextEmail = (EditText) mView.findViewById(R.id.reg_email);
		EditText editTextPss = (EditText) mView.findViewById(R.id.reg_pwd);
		EditText editTextConPss = (EditText) mView.findViewById(R.id.reg_confirm_pwd);
		editTextFirst.setOnFocusChangeListener(this);
		editTextLast.setOnFocusChangeListener(this);
		editTextEmail.setOnFocusChangeListener(this);
		editTextPss.setOnFocusChangeListener(this);
		editTextConPss.setOnFocusChangeListener(this);
		editTextFirst.addTextChangedListener(new CustomTextWatcher(editTextFirst));
		editTextLast.addTextChangedListener(new CustomTextWatcher(editTextLast));
		editTextEmail.addTextChangedListener(new CustomTextWatcher(editTextEmail));
		editTextPss.addTextChangedListener(new CustomTextWatcher(editTextPss));
		editTextConPss.addTextChangedListener(new CustomTextWatcher(editTextConPss));
	}
}
