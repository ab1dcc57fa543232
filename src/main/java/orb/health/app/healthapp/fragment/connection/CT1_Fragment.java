/*
 * Fills the connection timeline screen: it inflates R.layout.connection_timeline, applies fonts
 * and wires the week/month switch, the gain/loss toggles, the metric and subtype galleries, the
 * daily-goal seekbar, and the chart and body-system pagers. The overridden display and set methods
 * write data into those views. User actions are sent back through onSubmitAPIAndClearChart,
 * onSubmitGoalAPI, onSubmitOnOffGoalAPI and onSubmitGainLoss, using the category, metricID,
 * subTypeName and timeType fields. mainView is set in onCreateView and the display methods look up
 * views in it, so they must not run before it. metricPosition and subtypeGalleryPosition hold the
 * last gallery choices, so picking the same item again sends no request.
 */
package orb.health.app.healthapp.fragment.connection;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Locale;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.adapter.CTBodySystemAdapter;
import orb.health.app.healthapp.adapter.CTChartAdapter;
import orb.health.app.healthapp.adapter.CTMetricAdapter;
import orb.health.app.healthapp.adapter.CTMetricSubTypeAdapter;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.sub.BodyCategories;
import orb.health.app.healthapp.data.sub.CTDataStreak;
import orb.health.app.healthapp.data.sub.CTGoal;
import orb.health.app.healthapp.data.sub.CTMetric;

import us.feras.ecogallery.EcoGallery;
import us.feras.ecogallery.EcoGalleryAdapterView;

public class CT1_Fragment extends CT0_Fragment {

	private View mainView;
	private BitmapDrawable progressDrawable;
	/**
	 * Index of the metric last chosen in the metric gallery, compared against new selections so
	 * the same metric is not reloaded.
	 */
	private int metricPosition;
	/**
	 * Index of the subtype last chosen, or -1 when displayMetricSubType was given no preselection.
	 */
	private int subtypeGalleryPosition;
	private boolean firstTimeCheckChange;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstTimeCheckChange = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mainView = inflater.inflate(R.layout.connection_timeline, container, false);
		
		/************** Support By **********/
		Util.applyFontForOneView(this.getActivity(), mainView.findViewById(R.id.support_title), "fonts/AvantGarde.ttf");
		/************** END - Support By **********/
		
		/************** Chart View **********/
		Util.applyFontForOneView(this.getActivity(), mainView.findViewById(R.id.chart_title), "fonts/AvantGarde.ttf");
		/************** END - Chart View **********/
		
		/************** Daily Goal **********/
		Util.applyFontForOneView(this.getActivity(), mainView.findViewById(R.id.ct_goal_title), "fonts/AvantGarde.ttf");
		/************** END - Daily Goal **********/
		
		/************** Data Streak **********/
		Util.applyFontForOneView(this.getActivity(), mainView.findViewById(R.id.best_record_title), "fonts/AvantGarde.ttf");
		Util.applyFontForOneView(this.getActivity(), mainView.findViewById(R.id.total_goals_title), "fonts/AvantGarde.ttf");
		Util.applyFontForOneView(this.getActivity(), mainView.findViewById(R.id.goal_streak_title), "fonts/AvantGarde.ttf");
		/************** END - Data Streak **********/		
		
		/*********** Support by ********/
		ImageButton supportPrevButton = (ImageButton) mainView.findViewById(R.id.support_prev);
		ImageButton supportNextButton = (ImageButton) mainView.findViewById(R.id.support_next);
		ImageButton chartPrevButton = (ImageButton) mainView.findViewById(R.id.chart_prev);
		ImageButton chartNextButton = (ImageButton) mainView.findViewById(R.id.chart_next);
		// Every pager arrow starts disabled; displayChart and displaySupportBodySystem enable them
		// once their pagers have content.
		chartPrevButton.setEnabled(false);
		chartNextButton.setEnabled(false);
		supportPrevButton.setEnabled(false);
		supportNextButton.setEnabled(false);
		/*********** END- Support by *****/
		
		/*********** Time line ********/

		mainView.findViewById(R.id.week).setEnabled(false);
		mainView.findViewById(R.id.month).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String timeType = "month";
				v.setEnabled(false);
				mainView.findViewById(R.id.week).setEnabled(true);
				// Passes the local "month" rather than the timeType field, with dateTo fixed to
				// "current".
				onSubmitAPIAndClearChart(category, metricID, "current", subTypeName, timeType);
			}
		});
		
		mainView.findViewById(R.id.week).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String timeType = "week";
				v.setEnabled(false);
				mainView.findViewById(R.id.month).setEnabled(true);
				onSubmitAPIAndClearChart(category, metricID, "current", subTypeName, timeType);
			}
		});
		/********** END - Time line ********/
		
		/********** Other metric ********/
		//Click on menu icon
		mainView.findViewById(R.id.other_metric).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Swaps this screen for a new CTMenu1_Fragment through PanelActivity, with an
				// empty tag.
				CTMenu1_Fragment fM = new CTMenu1_Fragment();
				((PanelActivity)CT1_Fragment.this.getActivity()).replaceFragment(fM, "");
			}
		});
		
		/********** END - Other metric ********/
		
		/********** Gain/loss ********/
		mainView.findViewById(R.id.loss).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setGainLoss("loss");
				
				SeekBar seekbar = (SeekBar)mainView.findViewById(R.id.goal_seekbar);
				int goalValue = seekbar.getProgress();
				// Loss is sent as "0" and gain as "1", along with the current seekbar progress as
				// the goal value.
				onSubmitGainLoss("0", goalValue);
			}
		});
		
		mainView.findViewById(R.id.gain).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setGainLoss("gain");
				
				SeekBar seekbar = (SeekBar)mainView.findViewById(R.id.goal_seekbar);
				int goalValue = seekbar.getProgress();
				
				onSubmitGainLoss("1",goalValue);
			}
		});
		/********** END - Gain/loss ********/
		
		
		return mainView;
	}
	
	private void displayMetricSubType(
			final CTMetric metric,
			final int subtypeSelectedPosition) {
		
		final ArrayList<CTMetric.CTSubType> subType = metric.getSubtype();
		// A null or empty subtype list hides the whole subtype row (the else branch).
		if (subType != null && subType.size() > 0) {
			mainView.findViewById(R.id.metric_subtype_content).setVisibility(View.VISIBLE);

			final EcoGallery mSubtypeGallery = (EcoGallery)mainView.findViewById(R.id.metric_subtype_gallery);
			CTMetricSubTypeAdapter subTypeAdap = new CTMetricSubTypeAdapter(getActivity(), subType);
			mSubtypeGallery.setAdapter(subTypeAdap);
			mSubtypeGallery.setOnItemSelectedListener(new EcoGalleryAdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(EcoGalleryAdapterView<?> parent,
						View view, int position, long id) {
					// Acts only when the gallery's userSelected flag is set. A tap on the subtype
					// already stored in subtypeGalleryPosition records it without sending a new
					// request.
					if (mSubtypeGallery.userSelected == true) {
						
						if (subtypeGalleryPosition != position) {
							String dateTo = "current";
							String subTypeName = subType.get(position).name;
							onSubmitAPIAndClearChart(category, metric.getId(), dateTo, subTypeName, timeType);
						}
						subtypeGalleryPosition = position;
					}
				}
				@Override
				public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
					
				}
			});
			// -1 means no preselection, so the first subtype is shown.
			if (subtypeSelectedPosition != -1) {
				mSubtypeGallery.setSelection(subtypeSelectedPosition);
			} else {
				mSubtypeGallery.setSelection(0);
			}
			
			// Skipped on the first display of the page; afterwards the chosen subtype is requested
			// (index 0 when given -1).
			if(!isFirstTimeToPage)
				onSubmitAPIAndClearChart(category, metric.getId(), "current", subType.get(subtypeSelectedPosition != -1 ? subtypeSelectedPosition : 0).name, timeType);
			
			// Stores the raw argument, so after -1 a user tap on subtype 0 still differs from -1
			// and sends a request.
			subtypeGalleryPosition = subtypeSelectedPosition;
			
		} else {

			mainView.findViewById(R.id.metric_subtype_content).setVisibility(View.GONE);
		}
		
		if (isFirstTimeToPage == true) {
			isFirstTimeToPage = false;
		}
	}
	
	@Override
	protected void setTitleForView(String title, String timeType) {
		TextView metricTitle = (TextView)mainView.findViewById(R.id.chart_title);
		// Locale.US keeps upper-casing independent of the device language.
		metricTitle.setText(title.toUpperCase(Locale.US));
		
		// Only "month" enables the week button; an empty or any other time type is shown as week.
		if (!Util.isEmpty(timeType) && timeType.equals("month")) {
			mainView.findViewById(R.id.week).setEnabled(true);
			mainView.findViewById(R.id.month).setEnabled(false);
		} else {
			mainView.findViewById(R.id.week).setEnabled(false);
			mainView.findViewById(R.id.month).setEnabled(true);
		}
	}
	
	@Override
	protected boolean isGain() {
		return mainView.findViewById(R.id.gain).isActivated();
	}

	@Override
	protected void setGainLoss(String mode) {
		TextView loss = (TextView)mainView.findViewById(R.id.loss);
		TextView gain = (TextView)mainView.findViewById(R.id.gain);
		
		// With no mode, both buttons are hidden but gain stays activated, so isGain() then returns
		// true.
		if (Util.isEmpty(mode) || mode.equals("none")) {
			loss.setVisibility(View.GONE);
			gain.setVisibility(View.GONE);
			gain.setActivated(true);
			
		} else {
			loss.setVisibility(View.VISIBLE);
			gain.setVisibility(View.VISIBLE);

			if (mode.equals("gain")) {
				gain.setActivated(true);
				loss.setActivated(false);
			} else {
				gain.setActivated(false);
				loss.setActivated(true);
			}
		}
		
	}

	@Override
	protected void invalidateChartView() {
		ViewPager viewPager = (ViewPager)mainView.findViewById(R.id.chart_pager);
		viewPager.getAdapter().notifyDataSetChanged();
		viewPager.invalidate();
	}
	/************** BodySystem & Power by ***********/
	@Override
	protected void displaySupportBodySystem (ArrayList<BodyCategories> categories, String powerByCompany) {
		
		if (!Util.isEmpty(powerByCompany)) {
			((TextView)mainView.findViewById(R.id.power_by)).setText(
					String.format(this.getResources().getString(R.string.power), powerByCompany).toUpperCase(Locale.US));
		} else {
			((TextView)mainView.findViewById(R.id.power_by)).setText("");
		}
		
		ViewPager categoryPager = (ViewPager) mainView.findViewById(R.id.support_pager);
		CTBodySystemAdapter adapter = new CTBodySystemAdapter(this, categories);
		categoryPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		categoryPager.invalidate();
		
		ImageButton prevButton = (ImageButton) mainView.findViewById(R.id.support_prev);
		ImageButton nextButton = (ImageButton) mainView.findViewById(R.id.support_next);
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);
		// Three categories per page, so for example 7 categories give ceil(7/3f) = 3 pages. Next
		// is enabled only if more than 3 exist and the current page is before the last.
		int pageCount = (int) Math.ceil(categories.size()/3f);
		
		if (categories.size() > 3 && categoryPager.getCurrentItem() < pageCount -1) {
			nextButton.setEnabled(true);
		}
		if ( categoryPager.getCurrentItem() > 0) {
			prevButton.setEnabled(true);
		}
		
		// Calls the four-argument initPagerNavigation, not the dateTo version defined below.
		initPagerNavigation(categoryPager, adapter, prevButton, nextButton);
		
	}
	
	/************** Metrics ***************/
	@Override
	protected void displayMetrics(final ArrayList<CTMetric> ctMetricList,
			final String metricID, final int metricSelectedPosition, final int subtypeSelectedPosition) {

		final EcoGallery mGallery = (EcoGallery)mainView.findViewById(R.id.metric_gallery);
		final TextView metricName = (TextView)mainView.findViewById(R.id.metric_name);
		
		// A null list is replaced with an empty one so the adapter and the isEmpty check below
		// always receive a list.
		ArrayList<CTMetric> metricList = ctMetricList;
		
		if (metricList == null) {
			metricList = new ArrayList<CTMetric>();
		}
		
		CTMetricAdapter adap = new CTMetricAdapter(this.getActivity(), metricList);
		
		mGallery.setAdapter(adap);
		mGallery.setOnItemSelectedListener(new EcoGalleryAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(EcoGalleryAdapterView<?> parent,
					View view, int position, long id) {
				
				// Reloading happens only for user selections of a new metric, but the name label
				// below updates on every selection.
				if (  mGallery.userSelected == true) {
					
					if (metricPosition != position) {
						CTMetric metric = (CTMetric) parent.getItemAtPosition(position);
						
						/** Hide & show data streak **/
						showHideDataStreak(metric.getNormalName());
						
						/** Check exist Sub Type **/
						ArrayList<CTMetric.CTSubType> subType = metric.getSubtype();
						if (subType != null && subType.size() >0) {
							
							// Chooses which subtype of the new metric to show, then
							// displayMetricSubType requests its data.
							int subtypePos = getSubtypePosition(subType);
							
							displayMetricSubType(metric, subtypePos);
							
						} else {//If not have subtype
							
							//Reload data of the metric
							String dateFrom = "current";
							String subTypeName = "";
							// A metric without subtypes is requested with an empty subtype name.
							onSubmitAPIAndClearChart(category, metric.getId(), dateFrom, subTypeName, timeType);
							
							mainView.findViewById(R.id.metric_subtype_content).setVisibility(View.GONE);
						}						
					}
					
					metricPosition = position;
				}
				
				CTMetric metric = (CTMetric) parent.getItemAtPosition(position);
				metricName.setText(metric.getNormalName());
			}

			@Override
			public void onNothingSelected(EcoGalleryAdapterView<?> arg0) {

			}
		});
		
		// Runs before the empty check, so the gallery selection is set even for an empty list.
		mGallery.setSelection(metricSelectedPosition);
		// With no metrics (a null list shows as an empty one) there is none to show the streak and
		// subtypes of.
		if (metricList.isEmpty()) {
			return;
		}
		showHideDataStreak(metricList.get(metricSelectedPosition).getNormalName());
		metricPosition = metricSelectedPosition;
		
		displayMetricSubType(metricList.get(metricSelectedPosition), subtypeSelectedPosition);
	}
	
	@Override
	protected void displayGoal(final CTGoal ctGoal, final String categoryName) {
		
		mainView.findViewById(R.id.daily_goal_container).setVisibility(View.VISIBLE);

		final ToggleButton goalOnOff = (ToggleButton) mainView.findViewById(R.id.ct_goal_on_off);
		final SeekBar seekbar = (SeekBar) mainView.findViewById(R.id.goal_seekbar);
		
		// Sleep goals are parsed with Float.valueOf and shown through Util.formatToTime; a
		// non-numeric value throws NumberFormatException.
		String progressString = ctGoal.getUserGoalValue();
		if (categoryName.equals("Sleep")) {
			float progressInt = Float.valueOf(progressString);
			progressString = Util.formatToTime(progressInt);
		}
		
		// The thumb is a drawable with the goal text drawn on it at size 12; it is kept in
		// progressDrawable so the on/off listener can tint the current thumb.
		progressDrawable = Util.writeOnDrawable(this.getActivity(), R.drawable.progress_thumb, progressString, 12);
		
		// Only "1" counts as on; any other value shows the seekbar dimmed, disabled and tinted by
		// the lighting filter.
		if (ctGoal.getIsOn().equals("1")) {
			progressDrawable.mutate().setColorFilter(null);
			seekbar.setAlpha(1);
			seekbar.setEnabled(true);
			goalOnOff.setChecked(true);
			
		} else {
			progressDrawable.mutate().setColorFilter(new LightingColorFilter(0xffa9aaaa, 0xff3a3a3a));
			
			seekbar.setAlpha((float) 0.6);
			seekbar.setEnabled(false);
			goalOnOff.setChecked(false);
		}
		goalOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				firstTimeCheckChange = false;
				
				if (isChecked) {
					progressDrawable.mutate().setColorFilter(null);
					seekbar.setAlpha(1);
					seekbar.setEnabled(true);
					
					//Submit CHANGE ON OFF
					if (!firstTimeCheckChange) {
						onSubmitOnOffGoalAPI("1");
						setGoalChange(true);
					}
					
					//Change chart color based goal
					int goalValue = seekbar.getProgress();
					changeChartColorBasedOnGoal(goalValue);
				} else {
					progressDrawable.mutate().setColorFilter(new LightingColorFilter(0xffa9aaaa, 0xff3a3a3a));
					seekbar.setAlpha((float) 0.6);
					seekbar.setEnabled(false);

					//Submit CHANGE ON OFF
					if (!firstTimeCheckChange) {
						onSubmitOnOffGoalAPI("0");
						setGoalChange(true);
					}
					
					//Change chart color based goal
					changeChartColorBasedOnGoal(0);
				}
			}
		});
		
		// The high goal must be an integer string, since Integer.valueOf rejects decimals.
		seekbar.setMax(Integer.valueOf(ctGoal.getHighGoal()));
		seekbar.setThumb(progressDrawable);
		
		String goalValue = ctGoal.getUserGoalValue();
		// A decimal goal is cut at the point, for example "7.5" becomes progress 7. split takes a
		// regex, so the dot is escaped; an unescaped "." would match every character.
		if (goalValue.contains(".")) {
			String[] spl = goalValue.split("\\.");
			seekbar.setProgress(Integer.valueOf(spl[0]));
		} else {
			seekbar.setProgress(Integer.valueOf(ctGoal.getUserGoalValue()));
			
		}
		
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int goalValueInt = seekBar.getProgress();
				
				//Change chart color based goal
				changeChartColorBasedOnGoal(goalValueInt);
				setGoalChange(true);
				
				onSubmitGoalAPI(""+goalValueInt);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Redraws the thumb text on every progress change, including changes set from
				// code, and replaces progressDrawable so later tinting acts on the visible thumb.
				String goalValueStr = "" + progress;
				
				if (categoryName.equals("Sleep")) {
					float progressInt = Float.valueOf(progress);
					goalValueStr = Util.formatToTime(progressInt);
				}
				
				progressDrawable = Util.writeOnDrawable(CT1_Fragment.this.getActivity(), R.drawable.progress_thumb, goalValueStr, 12);
				seekBar.setThumb(progressDrawable);

			}
		});
	}
	
	/**
	 * Shows the data streak (best record, total goals, goal streak) for the selected metric, and
	 * hides it while no metric (an empty name) is selected.
	 */
	private void showHideDataStreak(String metricName) {
		int visibility = Util.isEmpty(metricName) ? View.GONE : View.VISIBLE;
		int[] streakViews = {R.id.best_record_title, R.id.best_record_img, R.id.best_record_text,
				R.id.total_goals_title, R.id.total_goals_result, R.id.total_goals_text,
				R.id.goal_streak_title, R.id.goal_streak_result, R.id.goal_streak_text};
		for (int id : streakViews) {
			View streakView = mainView.findViewById(id);
			if (streakView != null) {
				streakView.setVisibility(visibility);
			}
		}
	}

	@Override
	protected void displayDataStreak(CTDataStreak dataStreak, String categoryName) {
		
		// Weight goals are titled "TARGET"; every other category uses "DAILY". The word fills the
		// three title format strings.
		String goalTitle = "DAILY";
		if (categoryName.equals("Weight")) {
			goalTitle = "TARGET";
		}
		String dailyGoalTitle = String.format(this.getResources().getString(R.string.daily_goal), goalTitle);
		String totalGoalTitle = String.format(this.getResources().getString(R.string.total_goals), goalTitle);
		String goalStreakTitle = String.format(this.getResources().getString(R.string.daily_goal_streak), goalTitle);
		
		((TextView)mainView.findViewById(R.id.ct_goal_title)).setText(dailyGoalTitle);
		((TextView)mainView.findViewById(R.id.total_goals_title)).setText(totalGoalTitle);
		((TextView)mainView.findViewById(R.id.goal_streak_title)).setText(goalStreakTitle);
		
		
		//Best record
		BitmapDrawable goalValueText = Util.writeOnDrawable(
				this.getActivity(), R.drawable.goal_bubble_blue, dataStreak.getBestRecord().value.replace(" ", "\n"), 21);
		((ImageView)mainView.findViewById(R.id.best_record_img)).setImageDrawable(goalValueText);
		((TextView)mainView.findViewById(R.id.best_record_text)).setText(dataStreak.getBestRecord().date);
		
		
		//Total goals
		((TextView)mainView.findViewById(R.id.total_goals_result)).setText(dataStreak.getTotalGoal().value);
		
		String totalGoalString = "";
		if (!Util.isEmpty(dataStreak.getTotalGoal().countDate)) {
			// countDate must be numeric here; "3" gives "in 3 days" and "1" gives "in 1 day".
			// Html.fromHtml renders the bold and line-break tags.
			String dayUnit = Integer.valueOf(dataStreak.getTotalGoal().countDate) > 1 ? "days" : "day";
			totalGoalString += "<b> in "+ dataStreak.getTotalGoal().countDate +" "+ dayUnit +" </b>";
		}
		
		if (!Util.isEmpty(dataStreak.getTotalGoal().date)) {
			totalGoalString += "<br/> since "+ dataStreak.getTotalGoal().date;
		}
		((TextView)mainView.findViewById(R.id.total_goals_text)).setText(Html.fromHtml(totalGoalString));
		
		//Goal streak
		((TextView)mainView.findViewById(R.id.goal_streak_result)).setText(dataStreak.getStreakGoal().value);
		// When countDate is empty, agoUnit keeps that same value, so no unit word is added; "2"
		// gives "2 days ago" above the date.
		String agoUnit = dataStreak.getStreakGoal().countDate;
		if (!Util.isEmpty(dataStreak.getStreakGoal().countDate)) {
			agoUnit = Integer.valueOf(dataStreak.getStreakGoal().countDate) > 1 ? "days ago" : "day ago";
		}
		String goalStreakString = "<b>"
									+ dataStreak.getStreakGoal().countDate
									+ " "+agoUnit+" </b><br/>"
									+ dataStreak.getStreakGoal().date;
		
		((TextView)mainView.findViewById(R.id.goal_streak_text)).setText(Html.fromHtml(goalStreakString));
	}
	
	@Override
	protected void displayChart(ArrayList<com.github.mikephil.charting.data.BarData> chartDataSets, int selectedPosition, String dateTo, 
			String category, String unit) {
		ViewPager viewPager = (ViewPager)mainView.findViewById(R.id.chart_pager);
		CTChartAdapter adap1 = new CTChartAdapter(CT1_Fragment.this, chartDataSets, category, unit);
		viewPager.setAdapter(adap1);
		viewPager.setCurrentItem(selectedPosition, false);
		// The offscreen limit equals the page count, so every chart page stays built.
		viewPager.setOffscreenPageLimit(chartDataSets.size());
		
		ImageButton prevButton = (ImageButton) mainView.findViewById(R.id.chart_prev);
		ImageButton nextButton = (ImageButton) mainView.findViewById(R.id.chart_next);
		// Previous is always enabled; next is disabled on the last page, for example
		// selectedPosition 3 of 4 pages.
		prevButton.setEnabled(true);
		
		if (selectedPosition >= adap1.getCount() -1) {
			nextButton.setEnabled(false);
		} else {
			nextButton.setEnabled(true);
		}
		
		initPagerNavigation(viewPager, adap1, prevButton, nextButton, dateTo);
	}
	
	@Override
	protected void hideGoal() {
		mainView.findViewById(R.id.daily_goal_container).setVisibility(View.GONE);
	}
	

	@Override
	protected void setActionBar(String categoryName) {
		
		
		Drawable categoryImage = null;
		try {
			int resID;
			// Looks the icon up by name, for example "Sleep" becomes cate_icon_sleep. An unknown
			// name gives id 0, getDrawable throws, and the catch leaves the icon null.
			resID = getResources().getIdentifier("cate_icon_"+categoryName.toLowerCase(Locale.US),
			          "drawable", this.getActivity().getPackageName());
			categoryImage = getResources().getDrawable(resID);
		} catch (Exception e) {
			
		}
		
		setActionBarTitle(mainView, categoryName.toUpperCase(Locale.US), categoryImage);
	}
	
	protected void initPagerNavigation(final ViewPager viewPager, final PagerAdapter pagerAdapter,
			final View previousBtn, final View nextBtn, final String dateTo) {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				previousBtn.setEnabled(true);
				nextBtn.setEnabled(true);
				if (position >= pagerAdapter.getCount() - 1) {
					nextBtn.setEnabled(false);
				}
				// Passes the page index twice, together with the dateTo captured when the chart
				// was shown.
				onChartPageSelected(position, position, dateTo);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		previousBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				previousPage(viewPager, previousBtn, nextBtn);
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextPage(viewPager, previousBtn, nextBtn);
			}
		});
	}
}
