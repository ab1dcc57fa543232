/*
 * Builds the dashboard screen for the base class DashBoard0_Fragment, which decides what to show
 * and calls the display* and dismiss hooks here. The section hooks switch parts of the layout
 * stored in mView between shown and hidden. They attach a pager adapter, bind its prev/next
 * buttons through initPagerNavigation, and route item clicks back to handlers in the base class.
 * Because those hooks read mView, they must run after onCreateView. Dialogs are shown on the
 * activity's support fragment manager under tags, and later calls find the welcome dialog by its
 * "Welcome_Back_Dialog" tag. The fields previousItem and expandListHeight outlive a rebuilt view,
 * so the connection list reopens on the same group.
 */
package orb.health.app.healthapp.fragment.dashboard;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.BodySystemAdapter;
import orb.health.app.healthapp.adapter.CareCirclePagerAdapter;
import orb.health.app.healthapp.adapter.DashBoardLabPanelPagerAdapter;
import orb.health.app.healthapp.adapter.MyActivityExpandListAdapter;
import orb.health.app.healthapp.adapter.MyGoalPagerAdapter;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.custom.CustomViewPager;
import orb.health.app.healthapp.data.CelebrationDetail;
import orb.health.app.healthapp.data.ListDoctor;
import orb.health.app.healthapp.data.sub.BodyCategories;
import orb.health.app.healthapp.data.sub.GoalDetail;
import orb.health.app.healthapp.data.sub.MyActivityData;
import orb.health.app.healthapp.data.sub.Report;
import orb.health.app.healthapp.fragment.GettingStartedFragmentDialog;
import orb.health.app.healthapp.fragment.NotifyFragmentDialog;
import orb.health.app.healthapp.fragment.WelcomeBackFragmentDialog;
import orb.health.app.healthapp.fragment.celebration.CelebrationDialog1_Fragment;

public class DashBoard1_Fragment extends DashBoard0_Fragment {
	MyActivityExpandListAdapter adapter;
	ExpandableListView expandList;
	/**
	 * Index of the expanded connection group, or -1 before the list is first shown; it is reset in
	 * onCreate but not in onCreateView, so it survives the view being rebuilt.
	 */
	private int previousItem = -1;
	private View mView;
	/**
	 * Set false in onCreateView and true in onDestroyView; the invite-success dismiss listener
	 * checks it so it does no work after the view is gone.
	 */
	private boolean isViewDestroy = false;
	/**
	 * Measured list height saved in onStop; 0 means nothing has been measured yet.
	 */
	private int expandListHeight;

	@Override
	protected void disableRefreshIcon() {
		((SwipeRefreshLayout) mView.findViewById(R.id.swipe_container)).setRefreshing(false);
	}

	@Override
	protected void dismissWelcomeBackDialog() {
		Fragment dialog = getFragmentManager().findFragmentByTag("Welcome_Back_Dialog");
		if (dialog != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.remove(dialog);
			// commitAllowingStateLoss does not throw when the state has already been saved, so the
			// dialog can be removed even late in the lifecycle.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	protected void displayBodyCate(ArrayList<BodyCategories> bodyCate, String physicianDesc, boolean isNoLabData) {
		final TextView bodyDescription = (TextView) mView.findViewById(R.id.mybody_desc);
		bodyDescription.setVisibility(View.VISIBLE);
		// A physician description takes priority; when Util.isEmpty reports it empty, the no-lab
		// text is shown instead.
		if (!Util.isEmpty(physicianDesc)) {
			bodyDescription.setText(physicianDesc);
		} else {
			bodyDescription.setText(R.string.labs_no_lab_desc);
		}

		ViewPager bodyContent = (ViewPager) mView.findViewById(R.id.body_content);
		BodySystemAdapter bodySystemAdapter = new BodySystemAdapter(DashBoard1_Fragment.this, bodyCate, isNoLabData,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DashBoard1_Fragment.this.onBodyCategoryClick(v);
					}
				});
		bodyContent.setAdapter(bodySystemAdapter);
		// Binds the prev/next buttons that onCreateView disabled to this pager and adapter; the
		// same call is made for the lab, goal and care-circle pagers.
		initPagerNavigation(bodyContent, bodySystemAdapter, mView.findViewById(R.id.body_cate_prev),
				mView.findViewById(R.id.body_cate_next));
	}

	@Override
	protected void displayCareCircle(ArrayList<ListDoctor> listdoctor) {
		mView.findViewById(R.id.care_circle_no_data).setVisibility(View.GONE);
		mView.findViewById(R.id.care_circle_container).setVisibility(View.VISIBLE);

		ViewPager careCirclePager = (ViewPager) mView.findViewById(R.id.care_circle_pager);
		CareCirclePagerAdapter adapter = new CareCirclePagerAdapter(this, listdoctor);
		adapter.setOnCircleClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter must store a ListDoctor as the clicked view's tag, or this cast
				// throws ClassCastException.
				DashBoard1_Fragment.this.onCareCircleClick((ListDoctor) v.getTag());
			}
		});
		careCirclePager.setAdapter(adapter);
		initPagerNavigation(careCirclePager, adapter, mView.findViewById(R.id.care_circle_prev),
				mView.findViewById(R.id.care_circle_next));
	}

	@Override
	protected void displayCelebrationDialog(ArrayList<CelebrationDetail> listCeleb) {
		// With a null or empty list no dialog is shown, so the redirect in onDismiss does not run.
		if (listCeleb != null && listCeleb.size() > 0) {
			// Create and show the dialog.
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.beginTransaction().commitAllowingStateLoss();
			CelebrationDialog1_Fragment newFragment = CelebrationDialog1_Fragment.newInstance(listCeleb);
			newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogTheme);
			newFragment.setOnCelebrationDismiss(new CelebrationDialog1_Fragment.OnCelebrationDialogListener() {
				@Override
				public void onDismiss() {
					// The scheme-page redirect runs only after the user closes the celebration
					// dialog.
					DashBoard1_Fragment.this.redirectToHandleSchemePage();
				}
			});
			newFragment.show(fm, "celeration_Dialog");
		}
	}

	@Override
	protected void displayConnection(ArrayList<MyActivityData> myActivities) {
		mView.findViewById(R.id.connection_content).setVisibility(View.GONE);
		mView.findViewById(R.id.add_connection).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.connection_list_content).setVisibility(View.VISIBLE);
		expandList = (ExpandableListView) mView.findViewById(R.id.connection_expand_list);
		expandList.setVisibility(View.VISIBLE);
		adapter = new MyActivityExpandListAdapter(this, myActivities);
		adapter.setListView(expandList);
		// Returning true consumes the click, so tapping the group that is already open does
		// nothing instead of collapsing it; tapping another group expands it normally.
		expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return groupPosition == previousItem;
			}
		});
		// Listener for Group Expand
		expandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps one group open at a time: with group 0 open, expanding group 2 collapses 0
				// and sets previousItem to 2.
				if (previousItem != -1 && groupPosition != previousItem) {
					expandList.collapseGroup(previousItem);
				}
				previousItem = groupPosition;
			}
		});
		expandList.setAdapter(adapter);
		// The first display opens group 0. Later displays reopen the remembered group, and if it
		// is past group 0 and onStop measured a height, that height is put back: with previousItem
		// 2 and expandListHeight 640, params.height becomes 640.
		if (previousItem == -1) {
			expandList.expandGroup(0);
			previousItem = 0;
		} else {
			expandList.expandGroup(previousItem);
			if (expandListHeight != 0 && previousItem > 0) {
				ViewGroup.LayoutParams params = expandList.getLayoutParams();
				params.height = expandListHeight;
				expandList.setLayoutParams(params);
			}
		}
	}

	@Override
	protected void displayCustomizeAndAddConnectionBtn() {
	}

	@Override
	protected void displayCustomizeForConnection(LayoutInflater inflater, LinearLayout root) {
		// Hides the list and the add button, and turns the customize action-bar button back on
		// after displayNoConnection turned it off.
		mView.findViewById(R.id.connection_list_content).setVisibility(View.GONE);
		mView.findViewById(R.id.add_connection).setVisibility(View.GONE);
		mView.findViewById(R.id.ab_customize_360).setEnabled(true);
		View customize = inflater.inflate(R.layout.dashboard_customize, root, false);
		customize.findViewById(R.id.customize_large).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DashBoard1_Fragment.this.onCustomizeClick();
			}
		});
		// Each call appends another customize card to root; nothing here removes earlier ones.
		root.addView(customize);
	}

	@Override
	protected void displayDoctorInviteWelcomeDialog() {
		// Create and show the dialog.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.beginTransaction().commitAllowingStateLoss();
		WelcomeBackFragmentDialog newFragment = WelcomeBackFragmentDialog.newInstance(new WelcomeBackFragmentDialog.SubmitWelcomeBackClick() {
			@Override
			public void onSubmitWelcomeBack(String sex, String year,
					String month, String day) {
				// The dialog hands over (sex, year, month, day); the method takes (sex, month, day, year).
				DashBoard1_Fragment.this.onWelcomeBackSubmitClick(sex, month,
						day, year);
			}
		});
		// The INVITE type and the non-cancelable setting make the user answer the dialog rather
		// than back out of it.
		newFragment.setType(WelcomeBackFragmentDialog.welcomeType.INVITE);
		newFragment.setCancelable(false);
		newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogTheme);
		// This is the same tag that dismissWelcomeBackDialog and
		// setErrorMessageInviteWelcomeDialog look up.
		newFragment.show(fm, "Welcome_Back_Dialog");
	}

	@Override
	protected void displayGettingStartedDialog() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.beginTransaction().commitAllowingStateLoss();
		GettingStartedFragmentDialog newFragment = GettingStartedFragmentDialog.newInstance(getActivity(),
				new GettingStartedFragmentDialog.OnGetStartedDialogDismissListener() {
					@Override
					public void onDismiss() {
						// After the getting-started dialog closes, the celebration dialog follows
						// only if the fragment arguments carry a "celebArr" list.
						Bundle extras = getArguments();
						if (extras.containsKey("celebArr")) {
							ArrayList<CelebrationDetail> listCeleb = extras.getParcelableArrayList("celebArr");
							displayCelebrationDialog(listCeleb);
						}
					}
				});
		// No frame, paired with the full-screen theme.
		newFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialogThemeFull);
		// The empty tag means this dialog is not looked up by tag elsewhere in this class.
		newFragment.show(fm, "");
	}

	@Override
	protected void displayLabReport(Report lastLabReport) {
		mView.findViewById(R.id.labs_no_content).setVisibility(View.GONE);
		TextView txtLabsDesc = (TextView) mView.findViewById(R.id.mylabs_desc);
		mView.findViewById(R.id.labs_content).setVisibility(View.VISIBLE);
		txtLabsDesc.setVisibility(View.VISIBLE);
		// The lab description shows the report's sync value.
		txtLabsDesc.setText(lastLabReport.getSyncAt());

		// The view is cast to CustomViewPager, but only ViewPager methods are used on it.
		ViewPager labPager = (CustomViewPager) mView.findViewById(R.id.lab_pager);
		DashBoardLabPanelPagerAdapter adapter = new DashBoardLabPanelPagerAdapter(DashBoard1_Fragment.this,
				lastLabReport);
		labPager.setAdapter(adapter);
		initPagerNavigation(labPager, adapter, mView.findViewById(R.id.lab_prev),
				mView.findViewById(R.id.lab_next));
	}

	@Override
	protected void displayMyGoal(ArrayList<GoalDetail> listGoal, String totalPoint) {
		ViewPager myGoalPager = (ViewPager) mView.findViewById(R.id.dashboard_my_goal_pager);
		MyGoalPagerAdapter adapter = new MyGoalPagerAdapter(DashBoard1_Fragment.this, listGoal, totalPoint);
		adapter.setGoalItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A String tag marks the celebration item; any other tag is cast to GoalDetail, so
				// the adapter must tag goal items with one.
				if (v.getTag() instanceof String)
					DashBoard1_Fragment.this.onCelebrationClick();
				else
					DashBoard1_Fragment.this.onGoalItemClick((GoalDetail) v.getTag());

			}
		});
		myGoalPager.setAdapter(adapter);
		initPagerNavigation(myGoalPager, adapter, mView.findViewById(R.id.dashboard_goal_prev),
				mView.findViewById(R.id.dashboard_goal_next));
	}

	@Override
	protected void displayNoConnection(LayoutInflater inflater, LinearLayout root) {
		// Hides the list and the add button and, like displayCustomizeForConnection, appends a new
		// card to root.
		mView.findViewById(R.id.add_connection).setVisibility(View.GONE);
		mView.findViewById(R.id.connection_list_content).setVisibility(View.GONE);

		// Customizing is turned off while there are no connections, and turned back on in
		// displayCustomizeForConnection.
		mView.findViewById(R.id.ab_customize_360).setEnabled(false);
		View conn = inflater.inflate(R.layout.dashboard_addconnection, root, false);
		conn.findViewById(R.id.add_connection_large).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DashBoard1_Fragment.this.onAddConnectionClick();
			}
		});
		root.addView(conn);
	}

	@Override
	protected void displayNoDataForCareCircle() {
		mView.findViewById(R.id.care_circle_no_data).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.care_circle_container).setVisibility(View.GONE);
	}

	@Override
	protected void displayNoLabReport() {
		mView.findViewById(R.id.labs_content).setVisibility(View.GONE);
		mView.findViewById(R.id.labs_no_content).setVisibility(View.VISIBLE);
		TextView txtLabsDesc = (TextView) mView.findViewById(R.id.mylabs_desc);
		txtLabsDesc.setVisibility(View.VISIBLE);
		txtLabsDesc.setText(R.string.labs_no_lab_desc);
	}

	@Override
	protected void displayWelcomeBackDialog() {
		// Create and show the dialog.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.beginTransaction().commitAllowingStateLoss();
		WelcomeBackFragmentDialog newFragment = WelcomeBackFragmentDialog.newInstance(new WelcomeBackFragmentDialog.SubmitWelcomeBackClick() {
			@Override
			public void onSubmitWelcomeBack(String sex, String year,
					String month, String day) {
				// The dialog hands over (sex, year, month, day); the method takes (sex, month, day, year).
				DashBoard1_Fragment.this.onWelcomeBackSubmitClick(sex, month,
						day, year);
			}
		});
		// This is the same dialog as the invite version, but without the INVITE type, and it
		// shares the "Welcome_Back_Dialog" tag.
		newFragment.setCancelable(false);
		newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogTheme);
		newFragment.show(fm, "Welcome_Back_Dialog");
	}

	@Override
	protected void displayWelcomeInviteInvalid(String physicianLastName) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.beginTransaction().commitAllowingStateLoss();
		NotifyFragmentDialog newFragment = NotifyFragmentDialog.newInstance(getActivity(),
				getResources().getString(R.string.welcome_invite_fail_title),
				String.format(getResources().getString(R.string.welcome_invite_fail_message), physicianLastName),
				new NotifyFragmentDialog.OnNotifyDismissListener() {
					@Override
					public void onDismiss() {
						// On dismiss the base class shows progress with -1, reloads the dashboard,
						// and then runs its getting-started and celebration dialog sequence;
						// unlike the success path, there is no isViewDestroy check here.
						DashBoard1_Fragment.this.performDataTransferProgress(-1);
						DashBoard1_Fragment.this.onDashboardApiCall();
						DashBoard1_Fragment.this.handleGetStartedAndCelebDialog();
					}
				});
		newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogTheme);
		newFragment.show(fm, "Welcome_Back_Invalid_Dialog");
	}

	@Override
	protected void displayWelcomeInviteSuccess(String physicianName) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.beginTransaction().commitAllowingStateLoss();
		NotifyFragmentDialog newFragment = NotifyFragmentDialog.newInstance(getActivity(),
				getResources().getString(R.string.welcome_invite_success_title),
				String.format(getResources().getString(R.string.welcome_invite_success_message), physicianName),
				new NotifyFragmentDialog.OnNotifyDismissListener() {
					@Override
					public void onDismiss() {
						// Skips the reload when the view was destroyed while the dialog was open;
						// otherwise it also calls setVerificationFail(true) before the dialog
						// sequence.
						if (!isViewDestroy) {
							DashBoard1_Fragment.this.performDataTransferProgress(-1);
							DashBoard1_Fragment.this.onDashboardApiCall();
							DashBoard1_Fragment.this.setVerificationFail(true);
							DashBoard1_Fragment.this.handleGetStartedAndCelebDialog();
						}
					}
				});
		newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogTheme);
		// The success dialog reuses the "Welcome_Back_Invalid_Dialog" tag.
		newFragment.show(fm, "Welcome_Back_Invalid_Dialog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new fragment instance starts with no remembered group, so displayConnection will open
		// group 0.
		previousItem = -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every section hook reads this saved view, so none of them may run before this line.
		mView = inflater.inflate(R.layout.dash_board, container, false);
		isViewDestroy = false;
		LinearLayout root = (LinearLayout) mView.findViewById(R.id.root_view);
		Util.applyFont(getActivity(), root, "fonts/HelveticaLTStd.otf");
		Util.applyFontForOneView(getActivity(), mView.findViewById(R.id.mybody_title), "fonts/AvantGarde.ttf");
		Util.applyFontForOneView(getActivity(), mView.findViewById(R.id.goal_title), "fonts/AvantGarde.ttf");
		Util.applyFontForOneView(getActivity(), mView.findViewById(R.id.mylabs_title), "fonts/AvantGarde.ttf");
		Util.applyFontForOneView(getActivity(), mView.findViewById(R.id.care_circle_title), "fonts/AvantGarde.ttf");

		// Each pager's prev/next buttons stay disabled until a display hook calls
		// initPagerNavigation for that pager.
		mView.findViewById(R.id.lab_prev).setEnabled(false);
		mView.findViewById(R.id.lab_next).setEnabled(false);

		mView.findViewById(R.id.body_cate_prev).setEnabled(false);
		mView.findViewById(R.id.body_cate_next).setEnabled(false);

		mView.findViewById(R.id.dashboard_goal_prev).setEnabled(false);
		mView.findViewById(R.id.dashboard_goal_next).setEnabled(false);

		mView.findViewById(R.id.care_circle_prev).setEnabled(false);
		mView.findViewById(R.id.care_circle_next).setEnabled(false);
		mView.findViewById(R.id.add_connection).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DashBoard1_Fragment.this.onAddConnectionClick();
			}
		});
		setActionBarTitle(mView, "360", getResources().getDrawable(R.drawable.ic_360_s));

		mView.findViewById(R.id.ab_back_btn).setVisibility(View.GONE);
		mView.findViewById(R.id.customize_content).setVisibility(View.VISIBLE);

		SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
		// Pull-to-refresh reloads the dashboard; disableRefreshIcon later stops the spinner.
		initSwipeRefreshLayout(swipeContainer, new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				DashBoard1_Fragment.this.onDashboardApiCall();
			}
		});

		return mView;
	}

	@Override
	public void onDestroyView() {
		// Set before super so that dialog callbacks arriving during teardown already see the view
		// as gone.
		isViewDestroy = true;
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		if (expandList != null) {
			// Saves the list's height while its view still exists, so displayConnection can
			// restore it when the list is shown again.
			expandListHeight = expandList.getMeasuredHeight();
		}
		super.onStop();
	}

	@Override
	protected LinearLayout removeAllConnectionContentView(boolean isRemoveView) {
		// The container is returned whether or not its children were cleared, so the caller can
		// add views into it.
		LinearLayout connectionContent = (LinearLayout) mView.findViewById(R.id.connection_content);
		if (isRemoveView)
			connectionContent.removeAllViews();
		return connectionContent;
	}

	@Override
	protected void setErrorMessageInviteWelcomeDialog(String countRemain) {
		WelcomeBackFragmentDialog dialog = (WelcomeBackFragmentDialog) getFragmentManager().findFragmentByTag("Welcome_Back_Dialog");
		if (dialog != null) {
			try {
				// countRemain is parsed as a number: below 2 selects the singular message, so "1"
				// gives welcome_invite_error, and 2 or more gives welcome_invite_error_many. A
				// null or non-numeric value throws here and falls back to the singular message.
				if (Integer.parseInt(countRemain) < 2)
					dialog.setErrorMessage(String.format(
							getString(R.string.welcome_invite_error), countRemain));
				else
					dialog.setErrorMessage(String.format(
							getString(R.string.welcome_invite_error_many), countRemain));
			} catch (Exception e) {
				dialog.setErrorMessage(String.format(
						getString(R.string.welcome_invite_error), countRemain));
			}
		}
	}
}
