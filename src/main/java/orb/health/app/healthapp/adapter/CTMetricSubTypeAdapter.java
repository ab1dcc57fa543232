/*
 * Lists metric subtypes as plain text rows, each showing the subtype's name field and reusing a
 * recycled row's inflated text layout.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.data.sub.CTMetric.CTSubType;

public class CTMetricSubTypeAdapter extends ArrayAdapter<CTSubType> {
	public CTMetricSubTypeAdapter(Context context, ArrayList<CTSubType> subTypes) {
		super(context, 0, subTypes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.text, parent, false);
		}
		CTSubType item = this.getItem(position);
		// No holder is kept, so the text view is looked up on every bind, and a recycled row's
		// text is overwritten each time.
		TextView name = (TextView) convertView.findViewById(R.id.text);
		name.setText(item.name);

		return convertView;
	}
}
