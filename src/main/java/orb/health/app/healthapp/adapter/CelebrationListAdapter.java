/*
 * Shows celebrations in a RecyclerView, capped at three rows until setItemDisplayAll raises the
 * cap to the whole list; setItemDisplayDefault brings it back to three. Each row gets a type icon
 * on a colored circle, a darker star background and the message, with drawables found by names
 * built from the celebration's type and color. Tapping a row passes its celebration to the
 * listener set through setOnRecyclerClickListener.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.data.CelebrationDetail;

public class CelebrationListAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public interface RecyclerItemClickListener {
		void onRecyclerItemClickListener(CelebrationDetail mCelebrationDetail);
	}

	public static class ViewHolderItem extends RecyclerView.ViewHolder {

		public ImageView icon;
		public ImageView starIcon;
		public TextView text;
		public LinearLayout container;

		public ViewHolderItem(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.celeb_ic);
			starIcon = (ImageView) itemView.findViewById(R.id.celeb_ic_star);
			text = (TextView) itemView.findViewById(R.id.celeb_text);
			container = (LinearLayout) itemView
					.findViewById(R.id.celeb_item_container);
		}
	}

	/**
	 * The listener is read at click time, not bind time, so it can be set after binding but must
	 * be set before any row is tapped.
	 */
	private RecyclerItemClickListener mRecyclerItemClickListener;
	private Context context;
	private ArrayList<CelebrationDetail> mDataset;
	/**
	 * Row cap read by getItemCount.
	 */
	private int num = 3;

	public CelebrationListAdapter(Context context,
			ArrayList<CelebrationDetail> mDataset) {
		this.mDataset = mDataset;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		// With a cap of 3, five items show 3 rows and two items show 2.
		return mDataset.size() > num ? num : mDataset.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder0, int position) {
		final CelebrationDetail mCelebrationDetail = this.mDataset.get(position);
		ViewHolderItem holder = (ViewHolderItem) holder0;

		Resources res = context.getResources();
		String typeStr = "";
		// If the type cannot be read, the exception is logged and typeStr stays "", so the icon
		// lookup asks for the name "_ic".
		try {
			typeStr = "mygoal_"
					+ mCelebrationDetail.getType().toLowerCase(Locale.US)
							.replace(" & ", "_");

		} catch (Exception e) {
			Log.i("CELEBRATION", e.toString());
		}

		// There is no fallback here: an unknown color gives id 0, and setBackgroundResource(0)
		// removes the background.
		final int resId_bgCli = res.getIdentifier("circle_"
				+ mCelebrationDetail.getColor(), "drawable",
				context.getPackageName());
		final int resId_ic = res.getIdentifier(typeStr + "_ic", "drawable",
				context.getPackageName());
		holder.icon.setBackgroundResource(resId_bgCli);
		holder.icon.setImageResource(resId_ic);

		// The star uses the darker shade, so color "blue" looks for circle_blue_dark.
		final int resId_bgStar = res.getIdentifier("circle_"
				+ mCelebrationDetail.getColor() + "_dark", "drawable",
				context.getPackageName());
		holder.starIcon.setBackgroundResource(resId_bgStar);

		holder.text.setText(mCelebrationDetail.getMessage());

		// A new listener is made on each bind and captures this row's celebration, so a recycled
		// holder reports the item it now shows.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRecyclerItemClickListener
						.onRecyclerItemClickListener(mCelebrationDetail);
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.celeb_list_item, parent, false);
		return new ViewHolderItem(v);
	}

	public void setItemDisplayAll() {
		// The cap is a snapshot of the current size, so items added later stay hidden until this
		// is called again. Neither setter notifies the adapter, so callers must do that
		// themselves.
		num = mDataset.size();
	}

	public void setItemDisplayDefault() {
		num = 3;
	}

	public void setOnRecyclerClickListener(
			RecyclerItemClickListener listener) {
		mRecyclerItemClickListener = listener;
	}
}
