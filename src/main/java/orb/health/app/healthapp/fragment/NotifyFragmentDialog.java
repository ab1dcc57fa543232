/*
 * Shows a title and an HTML-formatted message in a dialog and reports its dismissal to an optional
 * listener. The title, message and listener are fields set by the four-argument constructor rather
 * than arguments, so only instances made through newInstance carry them.
 */
package orb.health.app.healthapp.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import orb.health.app.healthapp.R;

public class NotifyFragmentDialog extends DialogFragment {
	private OnNotifyDismissListener onDismissListener;
	private String title, message;

	public NotifyFragmentDialog(Activity activity, String title, String message, OnNotifyDismissListener listener) {
		onDismissListener = listener;
		this.title = title;
		this.message = message;
	}

	public NotifyFragmentDialog() {
	}

	/**
	 * Interface to perform any operation when the notification dialog is dismissed.
	 */
	public interface OnNotifyDismissListener {
		void onDismiss();
	}

	public static NotifyFragmentDialog newInstance(Activity activity, String title, String message, OnNotifyDismissListener listener) {
		return new NotifyFragmentDialog(activity, title, message, listener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.notify_dialog, container);
		TextView titleView = v.findViewById(R.id.notify_title);
		TextView messageView = v.findViewById(R.id.notify_message);
		titleView.setText(title);
		// Html.fromHtml renders the message's markup as styled text instead of showing the raw
		// tags.
		messageView.setText(Html.fromHtml(message));
		return v;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Null-checked because the empty constructor leaves the listener unset; it runs before the
		// superclass handles the dismissal.
		if(onDismissListener != null) onDismissListener.onDismiss();
		super.onDismiss(dialog);
	}
}
