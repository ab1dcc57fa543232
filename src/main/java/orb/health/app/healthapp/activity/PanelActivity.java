/*
 * Acts as the base screen for the app's sections. It combines a sliding-up panel that holds a
 * ViewPager, a bottom row of navigation buttons, an avatar greeting, and helpers that draw
 * lab-report rows as either a snapping seek bar or a static composite image. onCreate sets the
 * layout, assigns overlayView, runs the no-argument initPanel, attaches click handlers and then
 * checks GCM registration. Subclasses are told apart by their simple class name, which lets the
 * screen highlight their icon and skip reopening the current one. A timestamp stored under
 * "token_expried" is checked on resume and before every fragment replace; a valid check refreshes
 * it, otherwise the user is sent to MainActivity.
 */
package orb.health.app.healthapp.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sytalix.snappingseekbar.library.views.SnappingSeekBar;
import com.sytalix.snappingseekbar.library.views.SeekBarItem;

import java.util.Locale;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.PanelPagerAdapter;
import orb.health.app.healthapp.common.ActionEnum;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.connection.OrbRestClient;
import orb.health.app.healthapp.custom.RoundedAvatarDrawable;
import orb.health.app.healthapp.custom.SoftKeyboardStateHelper;
import orb.health.app.healthapp.custom.Typefaces;
import orb.health.app.healthapp.data.User;
import orb.health.app.healthapp.data.sub.LabReportPanelData;
import orb.health.app.healthapp.fragment.CustomFragmentDialog;
import orb.health.app.healthapp.gcm.GCM;

public class PanelActivity extends BaseActivity implements View.OnClickListener,
        SoftKeyboardStateHelper.SoftKeyboardStateListener {
    /**
     * Body of the sliding panel, whose height the keyboard callbacks switch between 0 and
     * MATCH_PARENT. It is null until initPanel() assigns it, which is why both callbacks check it
     * first.
     */
    LinearLayout dragView;
    /**
     * Dimming layer that the slide listener tints and shows or hides. It is assigned in onCreate
     * before initPanel() so that the listener never finds it null.
     */
    private View overlayView;

    /**
     * Builds the bar for one report row. The thumb is the `draw` bubble with the result text
     * painted on it by Util.writeOnDrawable. The bar gets the five snap items, gray 12-size
     * indicator labels, the blue progress track and the row's click handler.
     */
    private SnappingSeekBar createSnappingSeekBarProgrammatically(SeekBarItem items[], String currentIndicatorText,
                                                                  int draw, boolean isRunningAnimation, View.OnClickListener clickEvent) {

        SnappingSeekBar seekBar = new SnappingSeekBar(getBaseContext());
        Drawable thumb = Util.writeOnDrawable(PanelActivity.this, draw,
                currentIndicatorText, 255, 0, 0);
        seekBar.setThumbDrawable(thumb);

        seekBar.setItems(items, true);

        seekBar.setTextIndicatorColor(getResources().getColor(R.color.gray));
        /**
         * Set the font size and typeface for the text indicator
         */
        seekBar.setTextSize(12, Typefaces.get(this,
                "fonts/HelveticaLTStd.otf"));

        seekBar.setTextIndicatorTopMargin(8f);
        seekBar.setSeekBarClickEvent(clickEvent);
        seekBar.setProgressDrawable(R.drawable.seek_blue);
        return seekBar;
    }

    /**
     * Inflates and attaches the row through displayLabComment first, then fills its panel_content
     * in one of two ways. Type "StaticValue" gets a composite image; any other type gets a
     * five-point seek bar. Any exception, such as a null type or colour, is caught and printed, so
     * the row keeps its title and comment but loses its bar. The row view is returned either way.
     */
    private View initPanel(LinearLayout content, final LabReportPanelData item,
                                   String status, boolean runAnimation, boolean expandComment,
                                   View.OnClickListener clickEvent) {
        View parentView = displayLabComment(content, item, status,
                runAnimation, expandComment, clickEvent);
        final LinearLayout panelRoot = (LinearLayout) parentView
                .findViewById(R.id.lab_panel_root);

        try {
            if (item.getType().equals("StaticValue")) {
                Drawable thumb = getResources().getDrawable(
                        R.drawable.slider_bubble);
                if (thumb != null) {
                    int thumbWidth = thumb.getIntrinsicWidth();
                    // The colour string decides three things: whether it contains "right" picks
                    // the side for the result circle, its lowercased whole value names the
                    // background drawable, and whether it contains "red" picks ic_red over
                    // ic_green.
                    boolean isRightSideBar = item.getColor().contains("right");
                    int  iconEnvelope = getResources().getIdentifier(
                            item.getColor().toLowerCase(Locale.US), "drawable",
                            getPackageName());
                    int iconDraw =  item.getColor().contains("red") ? R.drawable.ic_red
                            : R.drawable.ic_green;
                    Bitmap background = BitmapFactory.decodeResource(getResources(),
                            iconEnvelope);
                    // The decoded resource is copied to a mutable ARGB_8888 bitmap before it is
                    // drawn onto the canvas.
                    Bitmap bmp = background.copy(Bitmap.Config.ARGB_8888, true);
                    int w = bmp.getWidth();

                    Bitmap circleDraw = Util.writeOnDrawableToBitmap(
                            PanelActivity.this, iconDraw,
                            item.getResult(), 255, 7, 0, false);
                    int h = circleDraw.getHeight();
                    int dest = w;
                    // The canvas takes the background's width and the result circle's height. The
                    // background is centred vertically in it, and the circle fills the full
                    // height.
                    Bitmap target = Bitmap.createBitmap(dest, h,
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(target);
                    canvas.drawBitmap(bmp, 0, h / 2 - bmp.getHeight() / 2,
                            new Paint());
                    // The circle is centred on the left or right quarter of the width. With a
                    // width of 400 and a circle height of 60, the left case draws at x = 100 - 30
                    // = 70 and the right case at x = 400 - 100 - 30 = 270, centred at 300.
                    if (!isRightSideBar) {
                        canvas.drawBitmap(
                                circleDraw,
                                dest / 4 - h / 2,
                                0,
                                new Paint());
                    } else {
                        canvas.drawBitmap(
                                circleDraw,
                                dest - (dest / 4) - h / 2,
                                0,
                                new Paint());
                    }
                    LinearLayout panelContent = (LinearLayout) parentView
                            .findViewById(R.id.panel_content);
                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The image is inset on each side by half of slider_bubble's intrinsic width.
                    imageParams.setMargins(thumbWidth / 2, 0, thumbWidth / 2,
                            0);
                    ImageView imageView = new ImageView(this);
                    imageView.setAdjustViewBounds(true);
                    imageView.setLayoutParams(imageParams);
                    imageView.setImageDrawable(new BitmapDrawable(
                            getResources(), target));
                    panelContent.addView(imageView);

                }
            } else {
                // Only the exact value "green" gets the plain bubble thumb; every other colour
                // gets the pink one.
                int draw =  item.getColor().equals("green") ? R.drawable.slider_bubble
                        : R.drawable.slider_bubble_pink;
                String colorBarBegin = item.getColorBarBegin();
                String colorBarEnd = item.getColorBarEnd();
                int type = 0;// both are available
                // A "vacant" suffix is cut at the first underscore, so the name before it picks
                // the seek_ drawable. Because the end check runs last, type ends as 2 when both
                // sides are vacant.
                if (item.getColorBarBegin().contains("vacant")) {
                    colorBarBegin = colorBarBegin.split("_")[0];
                    type = 1;// begin of the bar is vacant
                }
                if (item.getColorBarEnd().contains("vacant")) {
                    colorBarEnd = colorBarEnd.split("_")[0];
                    type = 2;// end of the bar is vacant
                }
                // A segment narrower than 25 percent gets an empty status label instead of the
                // item's status text.
                String statusBegin = item.getPercentBarLeft() < 25 ? ""
                        : item.getStatusBegin();
                String statusEnd = item.getPercentBarRight() < 25 ? ""
                        : item.getStatusEnd();

                // The five snap points are min at 0, the left status at half the left segment, the
                // avg with its unit at the boundary, the right status at the middle of the right
                // segment, and max at 100. With left 40 and right 60 the positions are 0, 20, 40,
                // 40 + 60/2 = 70 and 100.
                SeekBarItem items[] = new SeekBarItem[5];
                items[0] = new SeekBarItem();
                items[0].widthPercent = 0;
                items[0].positionPercent = 0;
                // getIdentifier returns 0 when there is no drawable named "seek_" plus the colour.
                items[0].drawableId = getResources().getIdentifier(
                        "seek_" + colorBarBegin, "drawable",
                        getPackageName());
                items[0].label = item.getMin();
                items[1] = new SeekBarItem();
                items[1].widthPercent = 0;
                items[1].positionPercent = item.getPercentBarLeft() / 2;
                items[1].drawableId = getResources().getIdentifier(
                        "seek_" + colorBarBegin, "drawable",
                        getPackageName());
                items[1].label = statusBegin;
                // middle point
                items[2] = new SeekBarItem();
                items[2].widthPercent = item.getPercentBarLeft();
                items[2].positionPercent = item.getPercentBarLeft();
                items[2].drawableId = getResources().getIdentifier(
                        "seek_" + colorBarBegin, "drawable",
                        getPackageName());
                items[2].label = item.getAvg()
                        + "\n"
                        + item.getUnit();
                items[3] = new SeekBarItem();
                items[3].widthPercent = 0;
                items[3].positionPercent = item.getPercentBarLeft()
                        + item.getPercentBarRight() / 2;
                items[3].drawableId = getResources().getIdentifier(
                        "seek_" + colorBarEnd, "drawable",
                        getPackageName());
                items[3].label = statusEnd;
                items[4] = new SeekBarItem();
                items[4].widthPercent = item.getPercentBarRight();
                items[4].positionPercent = 100;
                items[4].drawableId = getResources().getIdentifier(
                        "seek_" + colorBarEnd, "drawable",
                        getPackageName());
                items[4].label = item.getMax();
                final SnappingSeekBar sb = createSnappingSeekBarProgrammatically(
                        items, item.getResult(), draw, runAnimation, clickEvent);
                sb.setId(R.id.panel_seek_bar);
                // The item is stored as both the bar's seekbar tag and its view tag, so either
                // lookup returns the LabReportPanelData.
                sb.setSeekbarTag(item);
                sb.setTag(item);
                sb.setType(type);

                LinearLayout panelContent = (LinearLayout) parentView
                        .findViewById(R.id.panel_content);
                panelContent.addView(sb);

                // Progress is applied only on the first global layout, after the bar has been
                // measured. The listener then removes itself so it runs once. The percent is cast
                // to int, so any fraction is truncated.
                ViewTreeObserver vto = panelRoot.getViewTreeObserver();
                if (vto != null) {
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            if (item.isAnimationOn()) {
                                // When the item asks for animation, the bar animates to its value
                                // after 500 ms; otherwise it jumps there at once.
                                sb.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        sb.animateToProgress((int) item.getPercent());
                                    }
                                }, 500);
                            } else {
                                sb.setProgress((int) item.getPercent());
                            }
                            removeGlobalOnLayoutListenerIfNeeded();
                        }

                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        private void removeGlobalOnLayoutListenerIfNeeded() {
                            final ViewTreeObserver observer = panelRoot
                                    .getViewTreeObserver();
                            if (observer != null && observer.isAlive()) {
                                // removeOnGlobalLayoutListener exists only from API 16, so older
                                // devices use the deprecated name.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    observer.removeGlobalOnLayoutListener(this);
                                } else {
                                    observer.removeOnGlobalLayoutListener(this);
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parentView;
    }

    /**
     * Sets up the shared screen furniture: the settings button, the greeting, the active nav icon,
     * the animated logo as the drag handle, the overlay fade, fonts on the panel, and the pager
     * adapter.
     */
    private void initPanel() {
        final SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        findViewById(R.id.setting_btn).setOnClickListener(this);
        try {
            // If reading the user throws, the greeting is not set.
            User user = new User();
            setUserProfilePicAndName(user.getUserInformation(this).getFirstName());
        } catch (Exception e) {

        }

        setActiveIcon();
        final ImageView mainDragView = (ImageView) findViewById(R.id.frame_logo);
        // The background is set before getBackground() is cast, so logo_frame has to inflate to an
        // AnimationDrawable or the cast throws.
        mainDragView.setBackgroundResource(R.drawable.logo_frame);
        AnimationDrawable frameAnimation = (AnimationDrawable) mainDragView
                .getBackground();
        frameAnimation.start();

        dragView = (LinearLayout) findViewById(R.id.dragView);
        slidingLayout.setDragView(mainDragView);
        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Black overlay alpha grows with the slide offset up to 153 of 255 (60 percent).
                // For example, an offset of 0.5 gives 76, which is the colour 0x4C000000.
                int alpha = (int) (153 * slideOffset);
                int color = 0;
                color |= alpha << 24; // A
                color |= 0 << 8; // G
                color |= 0 << 16; // R
                color |= 0 << 0; // B
                // The overlay is shown on the first slide movement. Collapsing hides it and
                // anchoring shows it again.
                if (overlayView.getVisibility() == View.GONE) {
                    overlayView.setVisibility(View.VISIBLE);
                }
                overlayView.setBackgroundColor(color);

            }

            @Override
            public void onPanelExpanded(View panel) {
            }

            @Override
            public void onPanelCollapsed(View panel) {
                overlayView.setVisibility(View.GONE);
            }

            @Override
            public void onPanelAnchored(View panel) {
                overlayView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPanelHidden(View panel) {
            }
        });

        Util.applyFont(getApplicationContext(), dragView,
                "fonts/HelveticaLTStd.otf");

        // Set the pager with an adapter

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        PanelPagerAdapter pagerAdapter = new PanelPagerAdapter(
                getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
    }

    /**
     * Returns true and opens MainActivity, finishing this screen, when the stored timestamp is
     * empty or older than 900000 ms (15 minutes). Otherwise it rewrites the timestamp to now, so
     * the limit runs from the latest check, and returns false. A non-numeric stored value makes
     * Long.valueOf throw, and nothing here catches it.
     */
    public boolean checkTokenExpired() {
        boolean isExpired = true;
        String element = Util.getDataFromPreferences(getApplicationContext(),
                "token_expried");
        if (Util.isEmpty(element)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            long time = Long.valueOf(element);
            long currentTime = System.currentTimeMillis();
            // A stored 1,000,000 checked at 1,900,001 gives 900,001, which has expired; a
            // difference of exactly 900,000 still counts as valid.
            if (currentTime - time > 900000) {
                // clear data
                Util.storeDataToPreferences(getApplicationContext(),
                        "token_expried", "");
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                // update currentTime
                Util.storeDataToPreferences(getApplicationContext(),
                        "token_expried", String.valueOf(currentTime));
                isExpired = false;
            }
        }
        return isExpired;
    }

    public void collapsePanel() {
        SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * Inflates lab_panel_item and attaches it to content at once. It tags the root with the item
     * and uses the second name as the title when that name is non-empty. A non-null status adds
     * the icon "report_" plus the lowercased status, and both the root and the icon use
     * clickEvent.
     */
    public View displayLabComment(LinearLayout content,
                                  final LabReportPanelData item, String status,
                                  boolean runAnimation, boolean expandComment,
                                  View.OnClickListener clickEvent) {

        LayoutInflater mInflater = LayoutInflater.from(this);
        View newView = mInflater.inflate(R.layout.lab_panel_item, content,
                false);
        content.addView(newView);
        LinearLayout strip = (LinearLayout) newView
                .findViewById(R.id.lab_panel_root);
        strip.setTag(item);
        strip.setOnClickListener(clickEvent);
        TextView title = (TextView) newView.findViewById(R.id.lab_panel_title);
        String displayName = !Util.isEmpty(item.getSecondName()) ? item
                .getSecondName() : item.getName();

        title.setText(displayName);

        Util.applyFontForOneView(getBaseContext(), title,
                "fonts/AvantGarde.ttf");

        if (status != null) {
            int staticIcon = getResources().getIdentifier("report_" + status.toLowerCase(Locale.US), "drawable", getPackageName());

            ImageView statusView = (ImageView) newView
                    .findViewById(R.id.lab_panel_status);
            statusView.setImageResource(staticIcon);
            statusView.setOnClickListener(clickEvent);

        }

        final TextView panelComment = (TextView) newView
                .findViewById(R.id.panel_comment);

        // The comment block appears only when runAnimation is true and the comment is non-empty.
        // With expandComment it starts collapsed, and each tap on the block toggles the text.
        if (runAnimation && !Util.isEmpty(item.getCommentInfo())) {
            newView.findViewById(R.id.panel_comment_content).setVisibility(
                    View.VISIBLE);
            panelComment.setText(item.getCommentInfo());
            if (expandComment) {
                panelComment.setVisibility(View.GONE);
                newView.findViewById(R.id.panel_comment_content).setClickable(
                        true);
                View.OnClickListener commentEvent = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (panelComment.getVisibility() == View.VISIBLE) {
                            panelComment.setVisibility(View.GONE);
                        } else {
                            panelComment.setVisibility(View.VISIBLE);
                        }
                    }
                };
                newView.findViewById(R.id.panel_comment_content)
                        .setOnClickListener(commentEvent);
            }
        } else {
            newView.findViewById(R.id.panel_comment_content).setVisibility(
                    View.GONE);
        }
        return newView;
    }

    /**
     * This overload always passes runAnimation true, so its comment block can show.
     */
    public View displayPanelWithAnimation(LinearLayout content,
                                          LabReportPanelData item, String status,
                                          boolean expandComment, View.OnClickListener clickEvent) {
        return initPanel(content, item, status, true, expandComment, clickEvent);
    }

    /**
     * This overload passes no status, so no status icon is set, and the caller's flag decides
     * whether the comment block can show.
     */
    public View displayPanelWithAnimation(LinearLayout content,
                                          LabReportPanelData item, boolean isRunningAnimation,
                                          boolean expandComment, View.OnClickListener clickEvent) {
        return initPanel(content, item, null, isRunningAnimation, expandComment, clickEvent);

    }

    public void expandPanel() {
        SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Opens the panel fully and moves the pager to its second page, index 1.
        pager.setCurrentItem(1);
    }

    @Override
    protected View headUpNotificationView() {
        return findViewById(R.id.notification_container);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. A camera capture or a valid gallery image goes to cropping,
        // and a finished crop refreshes only the avatar, since a null name leaves the greeting as
        // it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Util.REQUEST_CAMERA:
                    Util.startCropImageActivity(Util.getCapturedImageUri(), this,
                            true);
                    break;
                case Util.REQUEST_GALLERY:
                    if (Util.isImageFile(this, data.getData())) {
                        Util.startCropImageActivity(data.getData(), this, true);
                    } else {
                        Toast.makeText(this,
                                R.string.image_invalid, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case Util.REQUEST_CROP:
                    setUserProfilePicAndName(null);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each nav target opens only when fragments are stacked or this screen is a different
        // subclass, so tapping the current tab with an empty back stack does nothing. Pending REST
        // calls are cancelled before the switch, even for taps that do nothing.
        int entry=getSupportFragmentManager().getBackStackEntryCount();
        String className = this.getClass().getSimpleName();
        // Be aware for this part. Canel all call before startActivity
        OrbRestClient.cancelRequest(this);
        switch (v.getId()) {
            case R.id.lab_btn:
                if (entry > 0 || !className.equals("LabActivity")) {
                    Intent intent = new Intent(getBaseContext(),
                            LabActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.connection_btn:
                if (entry > 0 || !className.equals("ConnectionActivity")) {
                    Intent intent = new Intent(getBaseContext(),
                            ConnectionActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.setting_btn:
                // Settings is always opened, with the SETTING action extra, and this screen
                // finishes.
                Intent intent = new Intent(getBaseContext(),
                        AccountManagementActivity.class);
                intent.putExtra("action", ActionEnum.MYACTION.SETTING);
                startActivity(intent);
                finish();
                break;
            case R.id.panel_profile:
                Util.startCameraIntent(this);
                break;
            case R.id.logout:
                final FragmentManager fm = getSupportFragmentManager();
                // The confirm handler finds the dialog by the "Alert_Dialog" tag used in show()
                // below, so the two tags have to match.
                View.OnClickListener onY = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CustomFragmentDialog cdd = (CustomFragmentDialog) fm
                                .findFragmentByTag("Alert_Dialog");
                        cdd.dismiss();
                        finish();
                        Intent intent = new Intent(PanelActivity.this,
                                MainActivity.class);
                        startActivity(intent);
                    }
                };
                CustomFragmentDialog customFragmentDialog = CustomFragmentDialog.newInstance(
                        getString(R.string.dialog_title), getString(R.string.logout_msg),
                        true, onY);
                customFragmentDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogTheme);
                customFragmentDialog.show(fm, "Alert_Dialog");
                break;
            case R.id.dashboard_btn:
                if (entry > 0 || !className.equals("DashBoardActivity")) {
                    Intent intent1 = new Intent(getBaseContext(),
                            DashBoardActivity.class);
                    startActivity(intent1);
                    finish();
                }
                break;
            case R.id.alert_btn:
                if (entry > 0
                        || !className.equals("AlertActivity")) {
                    Intent intent1 = new Intent(getBaseContext(),
                            AlertActivity.class);
                    startActivity(intent1);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The keyboard helper watches sliding_layout and calls onSoftKeyboardOpened and
        // onSoftKeyboardClosed on this activity.
        SoftKeyboardStateHelper keyboardStateHelper = new SoftKeyboardStateHelper(
                findViewById(R.id.sliding_layout));
        keyboardStateHelper.addSoftKeyboardStateListener(this);
        overlayView = findViewById(R.id.overlay_img);

        initPanel();

        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.lab_btn).setOnClickListener(this);
        findViewById(R.id.dashboard_btn).setOnClickListener(this);
        findViewById(R.id.connection_btn).setOnClickListener(this);
        findViewById(R.id.alert_btn).setOnClickListener(this);
        findViewById(R.id.panel_profile).setOnClickListener(this);
        //Register GCM
        GCM gcmController = GCM.getInstance(this);
        // Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (gcmController.checkPlayServices()) {
            String regid = gcmController.getRegistrationId();
            // Registration runs only when no stored registration id exists, whether it is null or
            // empty.
            if (regid == null || regid.isEmpty()) {
                gcmController.registerInBackground();
            }
        } else {
            Log.i("GCM", "No valid Google Play Services APK found.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result is ignored here, because an expired token already redirects and finishes
        // inside the check.
        checkTokenExpired();
    }

    @Override
    public void onSoftKeyboardClosed() {
        if (dragView != null) {
            SlidingUpPanelLayout.LayoutParams params = (SlidingUpPanelLayout.LayoutParams) dragView
                    .getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dragView.setLayoutParams(params);
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        if (dragView != null) {
            SlidingUpPanelLayout.LayoutParams params = (SlidingUpPanelLayout.LayoutParams) dragView
                    .getLayoutParams();
            // While the keyboard is open, the panel body collapses to zero height; closing the
            // keyboard restores MATCH_PARENT.
            params.height = 0;
            dragView.setLayoutParams(params);

        }
    }

    /**
     * Runs only while the token is valid. It swaps main_content with animations and adds the
     * change to the back stack, which makes onClick's entry count non-zero.
     */
    public void replaceFragment(Fragment fragment, String fragmentTag) {
        if (!this.checkTokenExpired()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.start_activity_show,
                    R.anim.start_activity_hide, R.anim.finish_activity_show,
                    R.anim.finish_activity_hide);

            transaction.replace(R.id.main_content, fragment, fragmentTag);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Works the same as replaceFragment, but the swap is not added to the back stack, so Back does
     * not return to the earlier fragment.
     */
    public void replaceFragmentWithoutAddBackStack(Fragment fragment,
                                                   String fragmentTag) {
        if (!this.checkTokenExpired()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.start_activity_show,
                    R.anim.start_activity_hide, R.anim.finish_activity_show,
                    R.anim.finish_activity_hide);

            transaction.replace(R.id.main_content, fragment, fragmentTag);
            transaction.commit();
        }
    }

    /**
     * Highlights the button and label of the running subclass, matched by its simple name; names
     * outside the four listed leave every icon off.
     */
    protected void setActiveIcon() {
        String className = this.getClass().getSimpleName();
        switch (className) {
            case "DashBoardActivity":
                findViewById(R.id.dashboard_btn).setActivated(true);
                findViewById(R.id.dashboard_text).setActivated(true);
                break;
            case "LabActivity":
                findViewById(R.id.lab_btn).setActivated(true);
                findViewById(R.id.lab_text).setActivated(true);
                break;
            case "ConnectionActivity":
                findViewById(R.id.connection_btn).setActivated(true);
                findViewById(R.id.connection_btn_text).setActivated(true);
                break;
            case "AlertActivity":
                findViewById(R.id.alert_btn).setActivated(true);
                findViewById(R.id.alert_text).setActivated(true);
                break;
        }
    }

    /**
     * Scales the static User.profileBitmap to a 50 dp square and shows it rounded above the
     * profile text. For example, a density of 2.0 gives 100 px. Exceptions during scaling are
     * swallowed, and a non-null name sets the text to "Hi " plus the name.
     */
    @Override
    public void setUserProfilePicAndName(String name) {
        if (User.profileBitmap != null) {
            try {
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                // avatar size of 50dp in pixels
                int size = (int) (50 * metrics.density);
                Bitmap bmp = Bitmap.createScaledBitmap(User.profileBitmap, size, size, false);
                RoundedAvatarDrawable roundedDrawableOuter = new RoundedAvatarDrawable(bmp);
                ((TextView) findViewById(R.id.panel_profile)).setCompoundDrawablesWithIntrinsicBounds(
                        null, new BitmapDrawable(getResources(), roundedDrawableOuter.getRoundedBitmap()), null, null);
            } catch (Exception e) {
            }
        }
        if (name != null) {
            ((TextView) findViewById(R.id.panel_profile)).setText("Hi "+name);
        }
    }

    /**
     * Hiding disables the sliding layout and sets panel_view's height to 0. Showing enables the
     * layout again and restores the sliding_panel_height dimension.
     */
    public void showHidePanelIcon(boolean isShow) {
        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.panel_view);
        SlidingUpPanelLayout layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        if (!isShow) {
            layout.setEnabled(false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewGroup
                    .getLayoutParams();
            params.height = 0;
            viewGroup.setLayoutParams(params);

        } else {
            int height = (int) getResources().getDimension(
                    R.dimen.sliding_panel_height);
            layout.setEnabled(true);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewGroup
                    .getLayoutParams();
            params.height = height;
            viewGroup.setLayoutParams(params);

        }
    }

}
