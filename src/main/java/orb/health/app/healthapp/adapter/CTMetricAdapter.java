/*
 * Shows each metric as an icon in an array-backed list, picking the drawable by a name built from
 * the metric's type and falling back to a default image. Rows reuse an inflated image layout, with
 * a holder kept in the view tag.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Locale;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.data.sub.CTMetric;

public class CTMetricAdapter extends ArrayAdapter<CTMetric> {
	private Context context;

	public CTMetricAdapter(Context context, ArrayList<CTMetric> metrics) {
		super(context, 0, metrics);
		this.context = context;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the metric's own id.
		return Long.valueOf(this.getItem(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.image, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.metric_ic);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		CTMetric item = this.getItem(position);

		// ct_default is loaded first so it stays in place whenever the name lookup below finds
		// nothing.
		Drawable imgDrawable = context.getResources().getDrawable(R.drawable.ct_default);
		final int resId;
		// A metric with category id "3" and type "calories" gets the intake icon; any other maps
		// by type, so type "Steps" looks for drawable ct_steps.
		if (item.getValidicCateId().equals("3") && item.getType().equals("calories")) {
			resId = R.drawable.ct_calories_intake;
		} else {
			resId = context.getResources().getIdentifier(
					"ct_" + item.getType().toLowerCase(Locale.US),
					"drawable", context.getPackageName());
		}
		// getIdentifier returns 0 when no drawable has that name, which leaves the default.
		if (resId != 0)
			imgDrawable = context.getResources().getDrawable(resId);
		holder.img.setImageDrawable(imgDrawable);

		return convertView;
	}

	class ViewHolder {
		public ImageView img;
	};
}
