package orb.health.app.healthapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.activity.MainActivity;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.connection.DataTransferHandler;
import orb.health.app.healthapp.data.sub.BodyCategories;
import orb.health.app.healthapp.fragment.CustomFragmentDialog;
import orb.health.app.healthapp.fragment.ProgressDialogFragment;
import orb.health.app.healthapp.fragment.connection.Customize1_Fragment;

public class BaseFragment extends Fragment implements DataTransferHandler {

    private int scrollPosition;

    // Field stores trigger's information for resuming the app.
    protected boolean isPause;
    protected String resumeMesg;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPause = false;
        resumeMesg = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void initActionBar(View v, String actionLabel, String actionDesc,
                               Drawable actionIcon) {
        // Set onClickListener for "Back" button.
        v.findViewById(R.id.ab_back_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hides the keyboard before leaving the screen so it does not stay open
                        // over the previous one.
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                        onActionBarBackPress();
                    }
                });

        // Set onClickListener for "360" button.
        v.findViewById(R.id.ab_customize_360).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The host activity must be a PanelActivity, or the cast throws
                        // ClassCastException.
                        Customize1_Fragment frag = new Customize1_Fragment();
                        ((PanelActivity) getActivity()).replaceFragment(frag, "");
                    }
                });

        // Set title text for actionbar.
        TextView actionBarTitle = (TextView) v.findViewById(R.id.ab_title);
        actionBarTitle.setText(actionLabel);

        // Set description text if the action-bar has one.
        if (actionDesc != null) {
            ((TextView) v.findViewById(R.id.ab_title_desc)).setText(actionDesc);
            ((TextView) v.findViewById(R.id.ab_title_desc))
                    .setVisibility(View.VISIBLE);
        }

        // Set icon image
        if (actionIcon != null) {
            actionBarTitle.setCompoundDrawablesWithIntrinsicBounds(actionIcon,
                    null, null, null);
        }
        Util.applyFontForOneView(getActivity(), actionBarTitle,
                "fonts/AvantGarde.ttf");
    }

    /**
     * Dismiss the progress dialog after receiving response from a async task.
     */
    public void dismissProgressDialog() {
        // Only acts while visible; a hidden fragment leaves the dialog showing. The tag must match
        // the one used in performDataTransferProgress.
        if (isVisible()) {
            Fragment prev = getFragmentManager().findFragmentByTag(
                    "transfer_progress");
            if (prev != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(prev);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * An Util method for displaying list item of body categories.
     *
     * @param parentView      Parent View of the display list (Linear Layout).
     * @param list            List item.
     * @param isRegCate       Is it regional categories.
     * @param clickListener   An onClick listener of list item.
     */
    protected void displayBodyCategory(View parentView,
                                       ArrayList<BodyCategories> list, boolean isRegCate, View.OnClickListener clickListener) {
        LinearLayout ll = (LinearLayout) parentView;
        // Cleared before the empty check, so a null or empty list leaves an empty container.
        ll.removeAllViews();
        if (list == null || list.size() < 1) return;
        int count = list.size();

        int processedNo = 0;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = null;
        LinearLayout cRow = null;

        for (int i = 0; i < count; i++) {
            // With a non-null root and no attach flag, inflate attaches the row and returns ll
            // itself. The lookup below then finds the first common_row, which is this one because
            // ll was just cleared.
            if (i == 0) {
                // Inflate a new layout to contain new row.
                v = inflater.inflate(R.layout.common_row_item, ll);
            }

            // Get the row view.
            cRow = (LinearLayout) v.findViewById(R.id.common_row);

            // Inflate the item into the row view.
            View subItemLayout = inflater.inflate(R.layout.body_cate_sub_item,
                    cRow, false);
            cRow.addView(subItemLayout);

            String colorPostfix = "";
            ImageView subItemImage = (ImageView) subItemLayout
                    .findViewById(R.id.item_img);

            // Regional categories always use the "_blood" suffix whatever their color. Otherwise
            // the color picks the suffix, e.g. short name "heart" with "green" gives
            // "ic_heart_green". An unlisted color leaves no suffix, and a null color throws
            // NullPointerException in the switch.
            if (isRegCate) {
                colorPostfix = "_blood";
            } else {
                switch (list.get(i).getColor()) {
                    case "red":
                        colorPostfix += "_red";
                        break;
                    case "green":
                        colorPostfix += "_green";
                        break;
                    case "orange":
                        colorPostfix += "_orange";
                        break;
                    case "info":
                        colorPostfix += "_blood";
                        break;
                }
            }

            // getIdentifier returns 0 when no drawable has the built name.
            int drawableId = getResources().getIdentifier("ic_" + list.get(i).getShortName() + colorPostfix,
                    "drawable", this.getActivity().getPackageName());
            subItemImage.setImageResource(drawableId);

            // Set BodyCategories object as a Tag of list item for referencing later.
            subItemImage.setTag(list.get(i));
            // Set click-listener for each item.
            subItemImage.setOnClickListener(clickListener);

            // Apply for font-generated text.
            TextView itemText = (TextView) subItemLayout
                    .findViewById(R.id.item_text);
            String name = list.get(i).getName();
            // Only the displayed label is shortened; the tag still carries the full BodyCategories
            // object.
            if (name.equals("Cardiovascular")) {
                name = "Cardio";
            }
            itemText.setText(name);
            Util.applyFontForOneView(getActivity(), itemText,
                    "fonts/HelveticaLTStd.otf");

            processedNo += 1;

            // Every third item closes a row. A new row is added only if items remain, so a count
            // that is a multiple of 3 (e.g. 6) ends with no empty trailing row.
            if (processedNo % 3 == 0) {
                // Begin a new row.
                if (i < (count - 1)) {
                    v = inflater.inflate(R.layout.common_row_item, ll, false);

                    ll.addView(v);
                }
            }

            // Runs only on the last item (processedNo reaches count) when that row is not full. It
            // pads the row with blank placeholders up to 3 cells. For example, 7 items leave 1 in
            // the last row, so 2 blanks are added.
            if (processedNo >= count && processedNo % 3 != 0) {
                // Add some blank items for UI consistency.
                int residual = 3 - cRow.getChildCount();

                for (int j = 0; j < residual; j++) {
                    subItemLayout = inflater.inflate(
                            R.layout.body_cate_sub_item, cRow, false);

                    cRow.addView(subItemLayout);

                    // modify image of item
                    subItemImage = (ImageView) subItemLayout
                            .findViewById(R.id.item_img);
                    // Blanks get neither a tag nor the click listener, so only real categories
                    // respond to taps.
                    subItemImage.setImageResource(getResources().getIdentifier(
                            "blank_150", "drawable",
                            this.getActivity().getPackageName()));
                }
            }
        }
    }

    /**
     * Display a dialog after an asynctask completed.
     *
     * @param message       Dialog's message.
     * @param clickListener Click listener passed to the dialog.
     */
    protected CustomFragmentDialog displayDialogAfterAsynctask(String message, View.OnClickListener clickListener) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.commitAllowingStateLoss();
        CustomFragmentDialog dialog = CustomFragmentDialog.newInstance(
                getString(R.string.dialog_title), message, false, clickListener);
        dialog.setStyle(DialogFragment.STYLE_NORMAL,
                R.style.CustomDialogTheme);
        // When hidden, or past the state save, the dialog is created and returned but never shown.
        if (isVisible() && !isPause) {
            dialog.show(fm, "Alert_Dialog");
        }
        return dialog;
    }

    protected int getScrollPosition() {
        int scrollPos = 0;
        ViewGroup scrollView = getScrollView();
        if (scrollView == null) return 0;
        // Any ViewGroup other than ScrollView reports 0.
        if (scrollView instanceof ScrollView) {
            ScrollView sc = (ScrollView) scrollView;
            scrollPos = sc.getScrollY();
        }
        return scrollPos;
    }

    /**
     * Returns null when the view is not created, the id is absent, or the cast fails; the
     * exception is swallowed. Subclasses may override this to supply their own container.
     */
    protected ViewGroup getScrollView() {
        ViewGroup scrollView = null;
        try {
            scrollView = (ScrollView) getView().findViewById(R.id.my_scroll_view);
        } catch (Exception e) {
        }
        return scrollView;
    }

    /**
     * Display simple action bar with title (and optional icon) at its center.
     *
     * @param v           A "common_action_bar" resource layout view.
     * @param actionLabel Text of title.
     * @param actionIcon  An optional icon drawable for action bar.
     */
    protected void setActionBarTitle(View v, String actionLabel,
                                     Drawable actionIcon) {
        initActionBar(v, actionLabel, null, actionIcon);
    }

    /**
     * Display action bar with title and description (and optional icon) at its center.
     *
     * @param v           A "common_action_bar" resource layout view.
     * @param actionLabel Text of title.
     * @param actionDesc  Text of description.
     * @param actionIcon  An optional icon drawable for action bar.
     */
    protected void setActionBarTitle(View v, String actionLabel,
                                     String actionDesc, Drawable actionIcon) {
        initActionBar(v, actionLabel, actionDesc, actionIcon);
    }

    /***
     * Init ViewPager's navigation.
     *
     * @param pager View Pager instance.
     * @param prev  "Previous" button of navigation.
     * @param next  "Next" button of navigation.
     * @param adap  A PagerAdapter regarding the pager.
     */
    public void initPagerNavigation(final ViewPager pager, final PagerAdapter adap,
                                    final View prev, final View next) {
        prev.setEnabled(false);
        next.setEnabled(false);

        int curIndex = pager.getCurrentItem(); // First index is 0.
        int count = adap.getCount();

        if (curIndex == 0) {
            // Disable previous navigation if our ViewPager is begin.
            prev.setEnabled(false);
        } else {
            prev.setEnabled(true);
        }

        // count now holds the last index. For example, 3 pages at index 2 give 2, so next is
        // disabled. An empty adapter gives -1 and also disables next.
        count -= 1;

        if (count < 1 || curIndex >= count) {
            // Disable next navigation if:
            // our ViewPager only contains one screen or current index is in the last
            // screen.
            next.setEnabled(false);
        } else {
            next.setEnabled(true);
        }

        // Each call adds another listener; the pager keeps all of them.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                prev.setEnabled(true);
                next.setEnabled(true);
                // The first page disables prev and the last page disables next; other pages enable
                // both.
                if (index < 1) {
                    prev.setEnabled(false);
                } else if (index >= (adap.getCount() - 1)) {
                    next.setEnabled(false);
                }
            }
        });

        prev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                previousPage(pager, prev, next);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextPage(pager, prev, next);
            }
        });
    }

    public void initSwipeRefreshLayout(SwipeRefreshLayout mSwipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {

        mSwipeRefreshLayout.setColorSchemeResources(R.color.conn_green, R.color.conn_orange,
                R.color.conn_red, R.color.conn_blue);
        mSwipeRefreshLayout.setOnRefreshListener(listener);

        // The spinner scales in and comes to rest 150 pixels from the top.
        mSwipeRefreshLayout.setProgressViewOffset(true, 0, 150);
    }

    /**
     * Action to perform when "Next" button of ViewPager is press.
     *
     * @param pager View Pager instance.
     * @param prev  "Previous" button of navigation.
     * @param next  "Next" button of navigation.
     */
    protected void nextPage(ViewPager pager, View prev, View next) {
        int curIndex = pager.getCurrentItem(); // First index is 0.
        int count = pager.getAdapter().getCount();

        curIndex += 1;

        if (!prev.isEnabled()) {
            prev.setEnabled(true);
        }
        count -= 1;
        // Landing on the last index disables next. For example, 4 pages at index 2 move to 3,
        // which equals 3. No upper bound check is made here, so next must be disabled at the end.
        if (curIndex == count) {
            next.setEnabled(false);
        }

        pager.setCurrentItem(curIndex, true);
    }

    /**
     * Action to perform when a "Back" button of Action-bar is press.
     */
    public void onActionBarBackPress() {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {

            // On the task root with nothing to pop, the press does nothing.
            if (!getActivity().isTaskRoot()) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDataTransferResultHandler(final boolean success,
                                            String message, final String code,
                                            Object result, String tag) {
        // Remove first progress dialog out of this fragment.
        dismissProgressDialog();

        // Results arriving while hidden, or for a successful request, are dropped without any
        // dialog.
        if (isVisible()) {
            if (!success) {
                // With the code COMMAND_SUCCESSFUL the home screen is opened only while state is
                // not saved. After onSaveInstanceState the message is kept instead and shown as a
                // dialog by onResume.
                if (code != null
                        && code.equals("COMMAND_SUCCESSFUL")) {
                    if (!isPause) {
                        resumeMesg = null;

                        Intent intent = new Intent();
                        intent.setClass(this.getActivity(), MainActivity.class);
                        // These flags clear the current task, so MainActivity becomes its only
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        resumeMesg = message;
                    }
                } else {
                    // Failures show a dialog only when there is a non-empty message. After the
                    // state save it is kept and shown by onResume, as above.
                    if (!Util.isEmpty(message)) {
                        if (!isPause) {
                            displayDialogAfterAsynctask(message, null);
                        } else {
                            resumeMesg = message;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // getView may already be null here, so the keyboard is hidden only when a window token
        // exists.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getView() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captured here and restored by revertScrollPosition in onResume.
        scrollPosition = getScrollPosition();
    }

    @Override
    public void onResume() {
        super.onResume();

        isPause = false;

        // A deferred message is shown once, then cleared so a later resume does not repeat it.
        if (resumeMesg != null) {
            displayDialogAfterAsynctask(resumeMesg, null);
            resumeMesg = null;
        }

        revertScrollPosition();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks the fragment as past its state save; onResume clears the flag.
        isPause = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The activities save no instance state, so onSaveInstanceState is not called; a stopped
        // fragment manager refuses commits all the same.
        isPause = true;
    }

    @Override
    public void performDataTransferProgress(int receiving) {
        // Display progress dialog under the "transfer_progress" tag.
        FragmentManager fm = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.commitAllowingStateLoss();
        ProgressDialogFragment newFragment;
        // -1 selects the loading text; any other value selects the saving text.
        if (receiving == -1) {
            newFragment = ProgressDialogFragment.newInstance(getString(R.string.loading_text));
        } else {
            newFragment = ProgressDialogFragment.newInstance(getString(R.string.saving_text));
        }

        // Tag shared with dismissProgressDialog, which looks the dialog up by it.
        newFragment.show(fm, "transfer_progress");
    }

    /**
     * Action to perform when "Previous" button of ViewPager is press.
     *
     * @param pager View Pager instance.
     * @param prev  "Previous" button of navigation.
     * @param next  "Next" button of navigation.
     */
    protected void previousPage(ViewPager pager, View prev, View next) {
        int curIndex = pager.getCurrentItem(); // First index is 0.

        curIndex -= 1;

        if (!next.isEnabled()) {
            next.setEnabled(true);
        }

        // Landing on index 0 disables prev; no lower bound check is made here.
        if (curIndex == 0) {
            prev.setEnabled(false);
        }

        pager.setCurrentItem(curIndex, true);
    }

    /**
     * Restore the scroll view to its saved scroll position.
     */
    @SuppressLint("NewApi")
    protected void revertScrollPosition() {
        ViewGroup scrollView = getScrollView();
        if (scrollView == null) return;
        // Waits for layout because scrolling before the child is measured cannot reach the saved
        // offset. Requires the scroll view to have at least one child.
        scrollView.getChildAt(0).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // Retries on every layout pass until the content is tall enough to reach
                        // the saved offset, then removes itself. If the view is already at or past
                        // the offset, the listener is removed at once.
                        if (scrollView.getScrollY() < scrollPosition) {
                            scrollView.scrollTo(0, scrollPosition);
                            if (scrollView.getScrollY() >= scrollPosition) {
                                // removeOnGlobalLayoutListener exists only from API 16; older
                                // versions need the deprecated name.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    scrollView.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                } else {
                                    scrollView.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }
                            }
                        } else {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                scrollView.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            } else {
                                scrollView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                });
    }
}
