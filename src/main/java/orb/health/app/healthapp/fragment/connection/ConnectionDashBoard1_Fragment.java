/*
 * Supplies the views behind the dashboard hooks of ConnectionDashBoard0_Fragment. Connected apps
 * fill connection_container and providers fill provider_container, and each container is cleared
 * and rebuilt on every call. An empty result replaces a container's content with a single
 * dashboard row stripped down to its centred description text. Clicks on rows and buttons call the
 * parent's navigation methods, and a swipe reruns onSubmitApi, whose replies stop the spinner
 * through disableRefreshIcon. Every hook reads mainView, so each depends on onCreateView having
 * run first.
 */
package orb.health.app.healthapp.fragment.connection;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.RoundSmartImageView;

import java.util.ArrayList;
import java.util.Locale;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.ListDoctor;
import orb.health.app.healthapp.data.sub.SyncDataApp;

public class ConnectionDashBoard1_Fragment extends
ConnectionDashBoard0_Fragment {

	private View mainView;

	@Override
	protected void disableRefreshIcon() {

		// Called from the parent's result handler to end the swipe spinner once data has come
		// back.
		SwipeRefreshLayout mSwipeContainer = (SwipeRefreshLayout) mainView
				.findViewById(R.id.swipe_container);

		mSwipeContainer.setRefreshing(false);

	}

	@Override
	protected void displayMyConnections(ArrayList<SyncDataApp> mSyncApp) {

		// Customize is shown whenever there are connections, which undoes the GONE that
		// displayNoData sets.
		mainView.findViewById(R.id.connection_db_customize).setVisibility(
				View.VISIBLE);

		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		LinearLayout mConnectionContainer = (LinearLayout) mainView
				.findViewById(R.id.connection_container);
		// Clearing first stops repeated calls, cached data followed by the server reply, from
		// stacking duplicate rows.
		mConnectionContainer.removeAllViews();

		mainView.findViewById(R.id.connection_db_customize).setVisibility(
				View.VISIBLE);

		for (SyncDataApp app : mSyncApp) {

			View connectionView = mInflater.inflate(
					R.layout.connection_dashboard_item, mConnectionContainer,
					false);
			mConnectionContainer.addView(connectionView);

			Util.applyFont(getActivity(), connectionView.findViewById(R.id.connection_db_container), "fonts/HelveticaLTStd.otf");
			ImageView imgConnection = (ImageView) connectionView
					.findViewById(R.id.connection_db_img);


			try{
				// The icon resource name comes from the trimmed app source, so source x gives
				// app_x_blue. If no drawable has that name the lookup throws, the exception is
				// caught, and the row keeps its layout's default image.
				String drawableName = "app_" + app.getAppSource().trim() + "_blue";
				imgConnection.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(  
						drawableName, "drawable", getActivity().getPackageName()))); 
			}catch(Exception e){
				e.printStackTrace();
			}

			TextView connectionName = (TextView) connectionView
					.findViewById(R.id.connection_db_name);
			connectionName.setText(app.getAppName());

			TextView connectionDesc = (TextView) connectionView
					.findViewById(R.id.connection_db_desc);

			// The count string is parsed to pick the wording: 0 or 1 gives metric, and 2 or more
			// gives metrics; the text shows the string exactly as received.
			int metricCount = Integer.valueOf(app.getMetricCount());
			String trackingMetricsText;
			if (metricCount < 2) {

				trackingMetricsText = "Tracking " + app.getMetricCount() + " metric";
			} else {

				trackingMetricsText = "Tracking " + app.getMetricCount() + " metrics";
			}
			connectionDesc.setText(trackingMetricsText);

			// The app is stored on its row so the click listener can read it back from the clicked
			// view.
			connectionView.setTag(app);
			connectionView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					SyncDataApp app = (SyncDataApp) v.getTag();
					onAppClick(app.getAppId(), app.getAppName(), app
							.getAppSource());
				}
			});

		}
	}

	@Override
	protected void displayNoData(String message, boolean isConnection) {

		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		LinearLayout mContainer = null;

		// isConnection picks the container to clear; in the connection case Customize is also
		// hidden because there is nothing to customize.
		if (isConnection) {

			mContainer = (LinearLayout) mainView
					.findViewById(R.id.connection_container);

			mainView.findViewById(R.id.connection_db_customize).setVisibility(
					View.GONE);
		} else {

			mContainer = (LinearLayout) mainView
					.findViewById(R.id.provider_container);
		}

		mContainer.removeAllViews();

		View mView = mInflater.inflate(R.layout.connection_dashboard_item,
				mContainer, false);
		mContainer.addView(mView);

		// Hide all elements
		mView.findViewById(R.id.connection_db_img).setVisibility(View.GONE);
		mView.findViewById(R.id.connection_db_name).setVisibility(View.GONE);
		mView.findViewById(R.id.connection_arrow).setVisibility(View.GONE);
		mView.findViewById(R.id.connection_db_seperator).setVisibility(
				View.GONE);

		TextView mDesc = (TextView) mView.findViewById(R.id.connection_db_desc);
		mDesc.setGravity(Gravity.CENTER);
		mDesc.setText(message);

	}

	@Override
	protected void displayProviders(ArrayList<ListDoctor> listDoctors) {

		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		LinearLayout mProviderContainer = (LinearLayout) mainView
				.findViewById(R.id.provider_container);
		mProviderContainer.removeAllViews();

		for (ListDoctor doctor : listDoctors) {

			View mView = mInflater.inflate(R.layout.connection_db_care_circle,
					mProviderContainer, false);
			mProviderContainer.addView(mView);

			Util.applyFont(getActivity(), mView.findViewById(R.id.connection_db_container), "fonts/HelveticaLTStd.otf");
			RoundSmartImageView mRsimg = (RoundSmartImageView) mView
					.findViewById(R.id.connection_db_care_pic);
			mRsimg.setImageUrl(doctor.getProfilePic());


			TextView mName= (TextView) mView.findViewById(R.id.connection_db_care_name);
			Util.applyFontForOneView(getActivity(), mName, "fonts/AvantGarde.ttf");
			// Upper-casing with Locale.US keeps the name independent of the device language; the
			// prefix DR. is always added.
			mName.setText("DR. " + doctor.getLastName().toUpperCase(Locale.US));

			TextView mLastChat= (TextView) mView.findViewById(R.id.connection_db_care_desc);
			// Shows the doctor's UTC time converted by the Util helper.
			mLastChat.setText(Util.convertUtcTimeZoneHavingToday(doctor.getUtcTime()));

			LinearLayout mDoctorLL = (LinearLayout)mView.findViewById(R.id.connection_db_care_ln);
			// The tag carries the doctor to the shared click handler, which opens the chat through
			// onDoctorClick.
			mDoctorLL.setTag(doctor);
			mDoctorLL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ListDoctor mDoctor = (ListDoctor)v.getTag();
					onDoctorClick(mDoctor);
				}
			});
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.connection_dashboard, container,
				false);

		setActionBarTitle(mainView, "CONNECT", getResources().getDrawable(
				R.drawable.ic_360_connect_black));
		// The dashboard is a top screen, so its back button is hidden.
		mainView.findViewById(R.id.ab_back_btn).setVisibility(View.GONE);

		Util.applyFontForOneView(getActivity(), mainView.findViewById(R.id.provider_title), "fonts/AvantGarde.ttf");
		Util.applyFontForOneView(getActivity(), mainView.findViewById(R.id.connection_db_title), "fonts/AvantGarde.ttf");
		Util.applyFontForOneView(getActivity(), mainView.findViewById(R.id.connection_db_customize), "fonts/HelveticaLTStd.otf");
		Util.applyFontForOneView(getActivity(), mainView.findViewById(R.id.connection_db_add), "fonts/HelveticaLTStd.otf");


		mainView.findViewById(R.id.connection_db_add).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						onAddConnectionClick();
					}
				});

		mainView.findViewById(R.id.connection_db_customize).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						onCustomizeClick();
					}
				});


		SwipeRefreshLayout mSwipeContainer = (SwipeRefreshLayout)mainView.findViewById(R.id.swipe_container);
		// A pull refreshes both datasets; the spinner stops when onDataTransferResultHandler calls
		// disableRefreshIcon.
		initSwipeRefreshLayout(mSwipeContainer, new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				onSubmitApi();
			}
		});
		return mainView;
	}

}
