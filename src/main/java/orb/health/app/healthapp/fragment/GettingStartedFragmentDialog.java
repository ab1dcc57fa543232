/*
 * Walks the user through a step-by-step introduction. Each tap on the step button increments step
 * and calls setContent, which fills the title, content and button text from string arrays and
 * shows only that step's highlight image and arrow. When step passes the last content entry, or
 * the user taps the root view at any point, dismissDialog notifies the listener, saves the user's
 * getStarted flag and closes the dialog.
 */
package orb.health.app.healthapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.data.User;

public class GettingStartedFragmentDialog extends DialogFragment {
	private OnGetStartedDialogDismissListener onDismissListener;
	private View mView;
	/**
	 * Loaded from resources in onCreateView; mTitleArr and mButtonArr must be at least as long as
	 * mContentArr, whose length alone sets the number of steps.
	 */
	String[] mTitleArr, mContentArr, mButtonArr;
	private int step;
	/**
	 * Entry 0 is -1, so step 0 highlights nothing. mArrowIdArr is indexed in step with this array
	 * and must be at least as long.
	 */
	int[] mImageButtonIdArr = {-1, R.id.getstart_dashboard, R.id.getstart_alert, R.id.getstart_lab, R.id.getstart_connection, R.id.getstart_logo};
	int[] mArrowIdArr = {-1, R.id.getstart_dashboard_arrow, R.id.getstart_alert_arrow, R.id.getstart_lab_arrow, R.id.getstart_connection_arrow, R.id.getstart_logo_arrow};

	public GettingStartedFragmentDialog(Activity activity, OnGetStartedDialogDismissListener listener) {
		onDismissListener = listener;
	}

	/**
	 * The listener must be non-null; it is told first, then the getStarted flag is set on the user
	 * and written back before the dialog closes.
	 */
	private void dismissDialog() {
		onDismissListener.onDismiss();
		User user = User.getInstance().getUserInformation(getActivity());
		user.setGetStarted(true);
		user.storeUserAsJson(getActivity());
		GettingStartedFragmentDialog.this.dismiss();
	}

	/**
	 * Interface to perform any operation when the getting started dialog is dismissed.
	 */
	public interface OnGetStartedDialogDismissListener {
		void onDismiss();
	}

	public static GettingStartedFragmentDialog newInstance(Activity activity, OnGetStartedDialogDismissListener listener) {
		return new GettingStartedFragmentDialog(activity, listener);
	}

	private void setContent(int step) {
		// Example: with four content entries, steps 0 to 3 are displayed, and the tap that moves
		// step to 4 ends the walkthrough.
		if(step > mContentArr.length - 1) {
			dismissDialog();
		}else{
			TextView title = mView.findViewById(R.id.getstart_title);
			TextView content = mView.findViewById(R.id.getstart_content);
			TextView button = mView.findViewById(R.id.getstart_button);
			title.setText(mTitleArr[step]);
			content.setText(mContentArr[step]);
			button.setText(mButtonArr[step]);

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Uses the field, not the parameter, so each tap advances from the current
					// step.
					GettingStartedFragmentDialog.this.step += 1;
					setContent(GettingStartedFragmentDialog.this.step);
				}
			});

			int index = 0;
			// With step 2, only index 2 matches: getstart_alert and its arrow become visible, and
			// the others turn invisible while keeping their layout space.
			for(int id : mImageButtonIdArr) {
				if(id != -1) {
					ImageView imageButton = mView.findViewById(id);
					if(index == step) {
						imageButton.setVisibility(View.VISIBLE);
					}else {
						imageButton.setVisibility(View.INVISIBLE);
					}
				}
				id = mArrowIdArr[index];
				if(id != -1) {
					if(index == step) {
						mView.findViewById(id).setVisibility(View.VISIBLE);
					}else {
						mView.findViewById(id).setVisibility(View.INVISIBLE);
					}
				}
				index += 1;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.getting_start, container);

		mTitleArr = getResources().getStringArray(R.array.get_start_title);
		mContentArr = getResources().getStringArray(R.array.get_start_content);
		mButtonArr = getResources().getStringArray(R.array.get_start_button);
		step = 0;
		setContent(step);

		mView.findViewById(R.id.getstart_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissDialog();
			}
		});
		return mView;
	}


}
