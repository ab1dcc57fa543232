/*
 * Runs the launch screen. It plays an optional sound, resets static and stored session data, and
 * asks the server for the newest version. It then plays a three-step logo intro before fading in
 * the login form. The intro is chained through onAnimationEnd: the O letter shrinks and slides
 * left, then the RB letters are placed beside it and flipped, then the whole logo group shrinks
 * and moves up, and only then is the form shown. Login input goes through User.login, and server
 * replies arrive in onDataTransferResultHandler, which shows an error dialog, opens the dashboard
 * or shows a non-cancelable update dialog.
 */
package orb.health.app.healthapp.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.firebase.client.AuthData;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.BaseApplication;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.ActionEnum;
import orb.health.app.healthapp.common.ServerConfig;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.ChatToken;
import orb.health.app.healthapp.data.OrbVersion;
import orb.health.app.healthapp.data.User;
import orb.health.app.healthapp.database.DashBoardDB;
import orb.health.app.healthapp.fragment.CustomFragmentDialog;

/**
 * Registers itself as the listener on each of the three intro AnimatorSets, so one onAnimationEnd
 * can advance the sequence by checking which set ended.
 */
public class MainActivity extends BaseActivity implements Animator.AnimatorListener {

    /**
     * Set once the intro has started, so a later start's pre-draw listener does not run it again.
     */
    private boolean introStarted = false;
    /**
     * Size of the O letter after its scale-down, captured in the pre-draw listener and used to
     * position the RB letters and to size the final logo.
     */
    private float oLetterWidth;
    private float oLetterHeight;
    /**
     * These scale factors start with the values here, and startAnimation may replace them based on
     * screen width, so the intro steps read them only after it has run.
     */
    private float O_LETTER_SCALE = 0.55f;
    private float RB_LETTER_SCALE = 0.8f;
    /**
     * Gap in pixels added between the scaled O and the RB letters.
     */
    private float RB_MARGIN_LEFT = 15.0f;
    private float ORB_LETTER_SCALE = 0.7f;
    /**
     * Final logo height, set in performORBAnim and used to place the login form below it.
     */
    private float logoHeight;
    /**
     * Compared by identity in onAnimationEnd to pick the next intro step.
     */
    private AnimatorSet animORB, animRB, animFadein;
    /**
     * Screen size, filled in startAnimation; every later layout calculation depends on it.
     */
    private DisplayMetrics dm;
    /**
     * Kept so that a repeated version result does not stack a second update dialog.
     */
    private AlertDialog updateDialog;

    /**
     * Resets app-wide static state left by an earlier session, so a new login starts without old
     * Firebase references, body categories, profile image or Firebase URL.
     */
    private void clearStaticData() {
        BaseApplication mApp = (BaseApplication) getApplication();
        mApp.clearFireBaseRef();
        Util.bodyCateList.clear();
        User.profileBitmap = null;
        ServerConfig.FIREBASE_URL = null;

    }

    //login action
    private void loginAction() {

        // A stored email means remember me was checked at the last login; unchecking it stores an
        // empty string, which leaves the box unchecked here.
        String rememberEmail = Util.getDataFromPreferences(this, "email");
        if (!Util.isEmpty(rememberEmail)) {
            ((EditText) findViewById(R.id.login_email)).setText(rememberEmail);
            ((CheckBox) findViewById(R.id.remember_check)).setChecked(true);
        } else
            ((CheckBox) findViewById(R.id.remember_check)).setChecked(false);

        findViewById(R.id.login_submit).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        //close Keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        String email = ((EditText) findViewById(R.id.login_email))
                                .getText().toString().trim();
                        String pwd = ((EditText) findViewById(R.id.login_pwd))
                                .getText().toString().trim();

                        // If either field is empty after trimming, an error dialog is shown and
                        // nothing is sent.
                        if (Util.isEmpty(email) || Util.isEmpty(pwd)) {
                            FragmentManager fm = getSupportFragmentManager();
                            CustomFragmentDialog customFragmentDialog = CustomFragmentDialog
                                    .newInstance(getString(R.string.dialog_title),
                                            getString(R.string.login_un_pwd_err));
                            customFragmentDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogTheme);
                            customFragmentDialog.show(fm, "Alert_Dialog");
                            return;
                        }
                        // Shows progress before the request; the result comes back through
                        // onDataTransferResultHandler with the action signin.
                        performDataTransferProgress(1);
                        User user = new User();
                        user.login(MainActivity.this, email, pwd);
                    }
                });

        findViewById(R.id.sign_up).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                        intent.putExtra("action", ActionEnum.MYACTION.REGISTER);
                        startActivity(intent);
                    }
                });

        findViewById(R.id.forgot_pw).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this,
                                ForgotPassActivity.class);
                        intent.putExtra("action", ActionEnum.MYACTION.FORGOT_PASS);
                        startActivity(intent);
                    }
                });

        // This button and the privacy button both open PrivacyActivity and differ only in the type
        // extra.
        findViewById(R.id.login_info).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, PrivacyActivity.class);
                intent.putExtra("type", "terms_fragment");
                startActivity(intent);
            }
        });

        // Because loginAction runs from onStart, this replaces the listener that onCreate set on
        // the same button.
        findViewById(R.id.privacy_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PrivacyActivity.class);
                intent.putExtra("type", "privacy_fragment");
                startActivity(intent);
            }
        });
    }

    //shrink the "ORB" and move it up
    private void performORBAnim() {
        RelativeLayout rootGreyLayout = (RelativeLayout) findViewById(R.id.root);
        LinearLayout lettersMaskLayout = (LinearLayout) findViewById(R.id.letter_content);
        int[] location2 = new int[2];
        lettersMaskLayout.getLocationOnScreen(location2);

        // Width of the combined logo: the RB group's left edge plus its scaled width, times the
        // final scale. Example: left edge 300, width 200, RB scale 0.8 and ORB scale 0.7 give (300
        // + 160) * 0.7 = 322.
        float ORBwidth = (location2[0] + lettersMaskLayout.getMeasuredWidth() * RB_LETTER_SCALE) * ORB_LETTER_SCALE;
        float ORBHeight = oLetterHeight * ORB_LETTER_SCALE;

        logoHeight = oLetterHeight * ORB_LETTER_SCALE;

        // Horizontal shift for the shrunk logo; dm.widthPixels / 2 is integer division. Continuing
        // the example on a 1080-wide screen: 540 - 161 - (460 - 322) / 2 = 310.
        float sx2 = dm.widthPixels / 2 - ORBwidth / 2 - ((location2[0] + lettersMaskLayout.getMeasuredWidth() * RB_LETTER_SCALE - ORBwidth) / 2);
        // Vertical lift: half the screen height minus the logo height, with ORB_LETTER_SCALE
        // applied a second time.
        float sy2 = dm.heightPixels / 2 - ORBHeight * ORB_LETTER_SCALE;

        ObjectAnimator transferY = ObjectAnimator.ofFloat(rootGreyLayout, "translationY", 0f, -sy2);
        ObjectAnimator ORBSizeAnimX = ObjectAnimator.ofFloat(rootGreyLayout, "scaleX", 1.0f, ORB_LETTER_SCALE);
        ObjectAnimator ORBSizeAnimY = ObjectAnimator.ofFloat(rootGreyLayout, "scaleY", 1.0f, ORB_LETTER_SCALE);
        ObjectAnimator transferX = ObjectAnimator.ofFloat(rootGreyLayout, "translationX", 0f, sx2);

        animORB = new AnimatorSet();
        animORB.addListener(this);
        // The root group scales and moves as one, so the O and RB stay together.
        animORB.play(ORBSizeAnimX).with(ORBSizeAnimY).with(transferX).with(transferY);
        animORB.setDuration(800);
        animORB.start();


    }

    //place the "RB" next to the "O" and flip it in
    private void performRBLetterAnim() {

        ImageView iv_o_letter = (ImageView) findViewById(R.id.letter_o);
        int[] location = new int[2];
        iv_o_letter.getLocationOnScreen(location);
        ViewGroup.MarginLayoutParams p;

        LinearLayout lettersMaskLayout = (LinearLayout) findViewById(R.id.letter_content);

        // Scaling keeps the view centred, so this is the blank strip left on each side after the
        // RB scale. Example: width 200 at 0.8 gives (200 - 160) / 2 = 20.
        float marginLeft = (lettersMaskLayout.getMeasuredWidth() - lettersMaskLayout.getMeasuredWidth() * RB_LETTER_SCALE) / 2;
        float marginTop = (lettersMaskLayout.getMeasuredHeight() - lettersMaskLayout.getMeasuredHeight() * RB_LETTER_SCALE) / 2;
        float sy;
        // Puts the visible RB edge just after the scaled O: the O's left edge plus its scaled
        // width, minus the blank strip, plus the gap.
        float sx = location[0] + oLetterWidth - marginLeft + RB_MARGIN_LEFT;
        lettersMaskLayout.setX(sx);
        // The negative of the O's screen top, plus the blank strip and a 20 pixel offset; the
        // bottom margin is added in the translation below.
        sy = -location[1] + marginTop + 20;
        p = (ViewGroup.MarginLayoutParams) lettersMaskLayout.getLayoutParams();

        ObjectAnimator RBMask_scaleY = ObjectAnimator.ofFloat(lettersMaskLayout, "scaleY", RB_LETTER_SCALE, 0f);
        ObjectAnimator RBMask_scaleX = ObjectAnimator.ofFloat(lettersMaskLayout, "scaleX", RB_LETTER_SCALE, RB_LETTER_SCALE);
        // With one reversed repeat, scaleY goes from 0.8 to 0 and back to 0.8, giving the flip,
        // while scaleX holds at 0.8.
        RBMask_scaleY.setRepeatCount(1);
        RBMask_scaleY.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator RBMask_transferY = ObjectAnimator.ofFloat(lettersMaskLayout, "translationY", 0f, sy + p.bottomMargin);

        animRB = new AnimatorSet();
        animRB.play(RBMask_scaleY).with(RBMask_scaleX).with(RBMask_transferY);
        animRB.addListener(this);
        animRB.setDuration(500);
        animRB.start();

    }

    private void playSound() {
        // The launch sound plays only when the app sound setting is on.
        if (Util.isAppSoundSettingOn(this)) {

            MediaPlayer soundPlayer = MediaPlayer.create(this, R.raw.launch_16b);
            // The player is released once the sound has played.
            soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            soundPlayer.start();
        }
    }

    /**
     * Picks scale factors from the screen width, then waits for the O letter to be measured before
     * starting the first intro step.
     */
    private void startAnimation() {
        final ImageView img = (ImageView) findViewById(R.id.letter_o);
        //init screen dimension
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // A width strictly between 640 and 720 uses the largest factors and a width above 720 the
        // middle ones. A width of 640 or less, or exactly 720, keeps the field defaults of 0.55,
        // 0.8 and 0.7.
        if (dm.widthPixels > 640 && dm.widthPixels < 720) {
            O_LETTER_SCALE = 0.7f;
            RB_LETTER_SCALE = 0.9f;
            ORB_LETTER_SCALE = 0.9f;

        } else if (dm.widthPixels > 720) {
            O_LETTER_SCALE = 0.6f;
            RB_LETTER_SCALE = 0.8f;
            ORB_LETTER_SCALE = 0.8f;
        }

        img.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Pre-draw runs before each frame; a zero measured size means layout has not
                // happened yet, so the step waits for a later frame.
                if (img.getMeasuredHeight() != 0 && img.getMeasuredWidth() != 0 && (!introStarted)) {

                    int[] location = new int[2];
                    img.getLocationOnScreen(location);

                    // Moves the O left by half the screen minus half its scaled width; both
                    // halvings are integer division. Example: screen 1080, O width 300 and scale
                    // 0.6 give 540 - 150 * 0.6 = 450, so the O translates by -450.
                    float sx = dm.widthPixels / 2 - (img.getMeasuredWidth() / 2) * O_LETTER_SCALE;

                    oLetterWidth = img.getMeasuredWidth() * O_LETTER_SCALE;
                    oLetterHeight = img.getMeasuredHeight() * O_LETTER_SCALE;

                    //init animation effect
                    ObjectAnimator animX = ObjectAnimator.ofFloat(img, "translationX", 0f, -sx);
                    ObjectAnimator scaleImgX = ObjectAnimator.ofFloat(img, "scaleX", 1.0f, O_LETTER_SCALE);
                    ObjectAnimator scaleImgY = ObjectAnimator.ofFloat(img, "scaleY", 1.0f, O_LETTER_SCALE);

                    animFadein = new AnimatorSet();
                    animFadein.addListener(MainActivity.this);
                    animFadein.play(scaleImgX).with(scaleImgY).with(animX);
                    animFadein.setDuration(800);
                    animFadein.start();
                    introStarted = true;
                }
                // Once the intro has started the listener has nothing left to do.
                if (introStarted) {
                    img.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    //trigger version update popup
    private void triggerVersionPopup(String newestVersion) {

        // The dialog appears only when Util.isCorrectVersion reports false for the server's
        // version.
        if (!Util.isCorrectVersion(newestVersion)) {

            TextView tx = new TextView(this);
            tx.setPadding(25, 25, 25, 25);
            tx.setText(R.string.version_update_message);

            // A dialog already on screen is left as it is rather than shown again.
            if (updateDialog == null || (!updateDialog.isShowing())) {

                AlertDialog.Builder build = new AlertDialog.Builder(this);
                build.setView(tx);
                // Not cancelable, so the back key and outside taps do not close it.
                build.setCancelable(false);
                build.setPositiveButton(R.string.udpate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                updateDialog = build.create();
                updateDialog.show();

                // Setting a click listener on the button after show replaces the dialog's own
                // button handling, which would dismiss it, so the dialog stays open after the
                // store opens.
                updateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String packageName = getPackageName();
                        String url;

                        // getPackageInfo throws when the Play Store package is absent, so the
                        // market link is used only where the store app exists, and the web link is
                        // used otherwise.
                        try {
                            getPackageManager()
                                    .getPackageInfo("com.android.vending", 0);
                            url = "market://details?id=" + packageName;
                        } catch (final Exception e) {
                            url = "https://play.google.com/store/apps/details?id="
                                    + packageName;
                        }

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                });

            }
        }
    }

    @Override
    protected View headUpNotificationView() {
        return findViewById(R.id.notification_container);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {

        // animFadein is the O step and animRB the RB flip; any other set reaching this method is
        // animORB, the last step, which reveals the form.
        if (animator == animFadein) {
            performRBLetterAnim();
        } else if (animator == animRB) {
            performORBAnim();
        } else {
            ImageView iv_o_letter = (ImageView) findViewById(R.id.letter_o);
            int[] location = new int[2];
            iv_o_letter.getLocationOnScreen(location);

            View form = findViewById(R.id.login_form);

            // The form top is half the O's screen top plus the logo height, with integer division
            // for the half. Example: top 301 and logo 140 give 150 + 140 = 290, or 370 on screens
            // taller than 960.
            float sy = location[1] / 2 + logoHeight;
            //move the form further down on taller screens
            if (dm.heightPixels > 960)
                sy += 80;

            form.setY(sy);
            // Three values split the 600 ms evenly, so the form is fully opaque at 300 ms and then
            // holds.
            ObjectAnimator formFadeIn = ObjectAnimator.ofFloat(form, "alpha", 0f, 1.0f, 1.0f);

            AnimatorSet set = new AnimatorSet();
            set.play(formFadeIn);
            set.setDuration(600);
            set.start();

            form.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.animation);

        //clear all static data
        clearStaticData();

        RelativeLayout root = (RelativeLayout) findViewById(R.id.root_view);
        Util.applyFont(getApplicationContext(), root, "fonts/HelveticaLTStd.otf");
        // Local dashboard data is wiped each time this screen is created.
        new DashBoardDB(MainActivity.this).deleteAllData();

        // loginAction, run from onStart after this, sets a new listener on the same button that
        // also passes the type extra.
        findViewById(R.id.privacy_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        });

        //reset the cropped image
        CropImageActivity.cropBitmap = null;

        //Get newest version from server if the update dialog isn't showing
        if (updateDialog == null || (!updateDialog.isShowing()))
            new OrbVersion().getNewestVersionFromServer(this);

        //play launch sound
        playSound();
    }

    /**
     * Handles server replies by action name after the base handler runs: signin on success or
     * failure, getNewestVersion only on success.
     */
    @Override
    public void onDataTransferResultHandler(boolean isSuccess,
                                            String message, String code, Object dataBuffer, String action) {

        super.onDataTransferResultHandler(isSuccess, message, code, dataBuffer, action);

        if (action.equals("signin")) {

            // A failed login or a missing user both show the server's message.
            if (!isSuccess || dataBuffer == null) {
                FragmentManager fm = getSupportFragmentManager();
                CustomFragmentDialog customFragmentDialog = CustomFragmentDialog
                        .newInstance(getString(R.string.dialog_title), message);
                customFragmentDialog.setStyle(DialogFragment.STYLE_NORMAL,
                        R.style.CustomDialogTheme);
                customFragmentDialog.show(fm, "Alert_Dialog");
            } else {
                User user = (User) dataBuffer;
                // Stores the email only when remember me is checked, and an empty string
                // otherwise; loginAction reads this value on the next start.
                if (((CheckBox) findViewById(R.id.remember_check)).isChecked())
                    Util.storeDataToPreferences(this, "email", user.getEmail());
                else
                    Util.storeDataToPreferences(this, "email", "");

                Intent intent = new Intent(getBaseContext(), DashBoardActivity.class);
                // The user's celebration list is passed to the dashboard as a parcelable list.
                intent.putParcelableArrayListExtra("celebArr", user.getCelebList());
                startActivity(intent);
                // finish does not end this method, so the Firebase sign-in below still runs.
                finish();

                //login to fire base chat platform
                Firebase fireBaseRef = ((BaseApplication) getApplication()).getFireBaseInstance();
                ChatToken token = ChatToken.getTokenDataFromDB(MainActivity.this);
                // Skipped when the app has no Firebase instance. A missing stored token sends an
                // empty string, and both result callbacks ignore the outcome.
                if (fireBaseRef != null) fireBaseRef.authWithCustomToken(token != null ? token.getToken() : "", new Firebase.AuthResultHandler() {
                    @Override
                    public void onAuthenticated(AuthData authData) {
                    }

                    @Override
                    public void onAuthenticationError(FirebaseError firebaseError) {
                    }
                });
            }

        } else if (isSuccess && action.equals("getNewestVersion")) {
            String newestVersion = (String) dataBuffer;
            triggerVersionPopup(newestVersion);
        }
    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns, so any stored token, user or push setting is cleared
        // whenever the login screen is shown.
        super.onResume();

        //clear the stored session preferences
        Util.storeDataToPreferences(getApplicationContext(), "token_expried", "");
        Util.storeDataToPreferences(getApplicationContext(), "token", "");
        Util.storeDataToPreferences(getApplicationContext(), "is_no_lab", false);
        Util.storeDataToPreferences(getApplicationContext(), "user", "");
        Util.storeDataToPreferences(getApplicationContext(), "push_setting", "");

        //clear user profile bitmap
        User.profileBitmap = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both run on every start. The intro still starts only once per instance because of
        // introStarted.
        startAnimation();
        // Click listeners are set again on every start; setOnClickListener replaces the previous
        // one, so they do not pile up.
        loginAction();
    }
}
