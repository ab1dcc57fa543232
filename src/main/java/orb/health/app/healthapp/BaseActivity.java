/*
 * Base screen for the app's activities: it shows a sliding in-app banner for push broadcasts and
 * turns a tap on it into navigation, and it shows and removes a shared progress dialog around data
 * transfers. It also handles back presses against the fragment back stack and offers date pickers
 * that write a zero-padded date into a view. Each subclass supplies the banner view through
 * headUpNotificationView. The broadcast receiver, the hide handler and that view share the
 * banner's visibility and its pending hide message, so a new broadcast cancels the old hide timer
 * before scheduling another.
 */
package orb.health.app.healthapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import orb.health.app.healthapp.activity.ConnectionActivity;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.activity.LabActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.connection.DataTransferHandler;
import orb.health.app.healthapp.connection.OrbRestClient;
import orb.health.app.healthapp.data.ListDoctor;
import orb.health.app.healthapp.data.User;
import orb.health.app.healthapp.data.sub.ChatGroup;
import orb.health.app.healthapp.fragment.ProgressDialogFragment;
import orb.health.app.healthapp.fragment.chat.Chat0_Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements DataTransferHandler {

  //----------------Data transfer  progress
  ProgressDialogFragment pfm;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fades this activity in and the previous one out when it opens.
    overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    // Only senders holding the app's signature permission (this app) reach the receiver.
    registerReceiver(mHandleMessageReceiver, new IntentFilter("orb.health.app.healthapp.DISPLAY_MESSAGE"),
        "orb.health.app.healthapp.permission.DISPLAY_MESSAGE", null);
  }

  @Override
  public void onBackPressed() {
    // With no fragments stacked, a non-root activity closes, but a task root closes only when its
    // class simple name is MainActivity; any other root ignores Back.
    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
      if (!isTaskRoot()) {
        finish();
      } else {
        if (this.getClass().getSimpleName().equals("MainActivity"))
          finish();
      }
    } else {
      // Cancels this activity's outstanding REST requests before popping, so a response for the
      // fragment being left does not arrive afterwards.
      OrbRestClient.cancelRequest(BaseActivity.this);
      getSupportFragmentManager().popBackStack();
    }
  }

  @Override
  protected void onDestroy() {
    // unregisterReceiver throws if the receiver is not registered; catching it lets
    // super.onDestroy still run, and dropping message 0 stops a queued hide from touching this
    // destroyed activity's banner.
    try {
      handler.removeMessages(0);
      unregisterReceiver(mHandleMessageReceiver);
    } catch (Exception ex) {
    }
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // instance state is intentionally not saved
  }


  /**
   * Hides the banner when message 0 arrives, sliding it up only if it is still visible; the
   * receiver posts that message 3000 ms after showing it.
   */
  Handler handler = new Handler(new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {
      View v = BaseActivity.this.headUpNotificationView();
      if (v.getVisibility() == View.VISIBLE) {
        v.startAnimation(AnimationUtils.loadAnimation(BaseActivity.this, R.anim.slide_up));
      }
      v.setVisibility(View.GONE);
      return true;
    }
  });


  /**
   * Handles local broadcasts: a "profilePic" broadcast refreshes the header once a bitmap is
   * loaded, and any other non-empty message becomes an in-app banner, but only below Lollipop.
   */
  private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String newMessage = intent.getExtras().getString("message");
      final String type = intent.getExtras().getString("type");
      final String id = intent.getExtras().getString("id");
      final String jsonData = intent.getExtras().getString("jsonData");

      if (type.equals("profilePic") && User.profileBitmap != null) {
        BaseActivity.this.setUserProfilePicAndName(null);
      } else if (!Util.isEmpty(newMessage) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        final View v = BaseActivity.this.headUpNotificationView();
        if (v == null)
          return;
        // Clears any pending hide so an older timer cannot cut the new banner short.
        BaseActivity.this.handler.removeMessages(0);
        String groupKey = "";
        try {
          // A chat message for the group already open in the chat screen gets no banner; a missing
          // or malformed key leaves groupKey empty, so the banner is shown.
          if (type.equals("new_message") && !Util.isEmpty(jsonData)) {
            JSONObject data = new JSONObject(jsonData);
            groupKey = data.getString("key");
          }
        } catch (Exception ex) {
        }
        if (Util.isEmpty(groupKey) || !groupKey.equals(Chat0_Fragment.sChatGroup)) {
          // A hidden banner slides down and starts its 3000 ms hide timer only after the animation
          // ends; a banner already showing just restarts the timer with the new text.
          if (v.getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.slide_down);
            v.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
              @Override
              public void onAnimationStart(Animation animation) {
              }

              @Override
              public void onAnimationEnd(Animation animation) {
                BaseActivity.this.handler.sendEmptyMessageDelayed(0, 3000);
              }

              @Override
              public void onAnimationRepeat(Animation animation) {

              }
            });
          } else {
            BaseActivity.this.handler.sendEmptyMessageDelayed(0, 3000);
          }
          v.setVisibility(View.VISIBLE);
          TextView text = ((TextView) v.findViewById(R.id.notification_text));
          text.setText(newMessage);
          // The system notification id is kept on the view so a tap can cancel the matching
          // status-bar entry.
          v.setTag(intent.getExtras().getInt("notificationId"));
          v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              NotificationManager notificationManager = (NotificationManager) BaseActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
              notificationManager.cancel((Integer) v.getTag());
              // Navigation happens only when a "token" is stored in preferences; without one the
              // tap just dismisses the system notification.
              if (!Util.isEmpty(Util.getDataFromPreferences(BaseActivity.this.getBaseContext(), "token"))) {
                Intent intent = new Intent();
                switch (type) {
                  // Builds a doctor carrying its chat group from the payload's group_id and key,
                  // then opens the connection screen; a missing field logs and stays put.
                  case "new_message":
                    try {
                      JSONObject data = new JSONObject(jsonData);
                      ListDoctor doctor = new ListDoctor();
                      ChatGroup chatGroup = new ChatGroup(data.getString("group_id"), "", data.getString("key"));
                      doctor.setChatGroup(chatGroup);
                      doctor.setId(data.getString("doctor_id"));
                      doctor.setLastName(data.getString("doctor_name"));
                      intent.putExtra("doctor", doctor);
                      intent.setClass(BaseActivity.this, ConnectionActivity.class);
                      BaseActivity.this.startActivity(intent);
                      BaseActivity.this.finish();
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                    break;
                  case "new_lab_ok":
                  case "out_of_range": {
                    intent.putExtra("specific_id", id);
                    intent.setClass(BaseActivity.this, LabActivity.class);
                    BaseActivity.this.startActivity(intent);
                    BaseActivity.this.finish();
                  }
                  break;
                  // Passes the raw annotation JSON along with its lab_report_id so the lab screen
                  // can open that report.
                  case "annotation": {
                    try {
                      JSONObject json = new JSONObject(jsonData);
                      intent.putExtra("annotation_data", jsonData);
                      intent.putExtra("specific_id", json.getString("lab_report_id"));
                      intent.setClass(BaseActivity.this, LabActivity.class);
                      BaseActivity.this.startActivity(intent);
                      BaseActivity.this.finish();
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                  }
                  break;
                  case "patient_connected_doctor":
                  case "doctor_rejected_patient":
                  case "patient_have_pending_request": {
                    intent.setClass(BaseActivity.this, ConnectionActivity.class);
                    BaseActivity.this.startActivity(intent);
                    BaseActivity.this.finish();
                  }
                  break;
                  // Progress updates navigate nowhere.
                  case "in_complete":
                  case "complete":
                    break;
                  case "at_risk": {
                    intent.setClass(BaseActivity.this, DashBoardActivity.class);
                    BaseActivity.this.startActivity(intent);
                    BaseActivity.this.finish();
                  }
                  break;
                  default:
                    intent.setClass(BaseActivity.this, DashBoardActivity.class);
                    BaseActivity.this.startActivity(intent);
                    BaseActivity.this.finish();
                    break;
                }
              }
            }
          });
        }
      }
    }
  };

  /**
   * Shows the text in a dialog with web URLs turned into tappable links; the positive button only
   * dismisses it.
   */
  public void displayPopup(Spanned msg) {
    TextView message = new TextView(BaseActivity.this);
    message.setPadding(25, 25, 25, 25);
    SpannableString s = new SpannableString(msg);
    Linkify.addLinks(s, Linkify.WEB_URLS);
    message.setText(s);
    message.setMovementMethod(LinkMovementMethod.getInstance());
    new AlertDialog.Builder(this).setView(message)
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int which) {
          }
        }).setIcon(android.R.drawable.ic_dialog_alert)
        .show();
  }

  @Override
  public void onDataTransferResultHandler(boolean success, String message,
                                          String code, Object result,
                                          String tag) {
    // Runs for every result, success or failure, and only removes the progress dialog;
    // commitAllowingStateLoss lets it run even after the activity's state has been saved.
    Fragment fragment =
        getSupportFragmentManager().findFragmentByTag(
            "transfer_progress");
    if (fragment != null) {
      FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
      fragTransaction.remove(fragment);
      fragTransaction.commitAllowingStateLoss();
    }
  }

  public void performDataTransferProgress(int progressCode) {
    FragmentManager fm =
        getSupportFragmentManager();
    fm.beginTransaction().commitAllowingStateLoss();

    // A code of -1 shows the loading text, and any other value shows the saving text.
    if (progressCode == -1) {
      ProgressDialogFragment.newInstance(getString(R.string.loading_text)).show(fm,
          "transfer_progress");
    } else {
      ProgressDialogFragment.newInstance(getString(R.string.saving_text)).show(fm,
          "transfer_progress");
    }
  }

  /**
   * Opens a picker on today's date with future dates blocked, then passes the choice as strings to
   * datepickerDataHandler.
   */
  public void showDatePickerDialog(final View v) {
    Calendar c = Calendar.getInstance();
    int year = c.get(Calendar.YEAR);
    int month = c.get(Calendar.MONTH);
    int day = c.get(Calendar.DAY_OF_MONTH);
    DatePickerDialog dpDialog = new DatePickerDialog(BaseActivity.this, new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, so March arrives as 2 and becomes "03"; a day of 5
        // becomes "05".
        monthOfYear = monthOfYear + 1;
        String month = monthOfYear > 9 ? new StringBuilder().append(monthOfYear).toString() : new StringBuilder().append("0").append(monthOfYear).toString();
        String selectedDay = dayOfMonth > 9 ? new StringBuilder().append(dayOfMonth).toString() : new StringBuilder().append("0").append(dayOfMonth).toString();
        datepickerDataHandler(v, String.valueOf(year), month, selectedDay);
      }
    }, year, month, day);

    dpDialog.getDatePicker().setMaxDate(new Date().getTime());
    dpDialog.show();
  }

  /**
   * Same as the other overload, but starts on the given date, whose month must be zero-based as
   * DatePickerDialog expects.
   */
  public void showDatePickerDialog(final View v, int year, int month, int day) {
    DatePickerDialog dpDialog = new DatePickerDialog(BaseActivity.this, new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        monthOfYear = monthOfYear + 1;
        String month = monthOfYear > 9 ? new StringBuilder().append(monthOfYear).toString() : new StringBuilder().append("0").append(monthOfYear).toString();
        String selectedDay = dayOfMonth > 9 ? new StringBuilder().append(dayOfMonth).toString() : new StringBuilder().append("0").append(dayOfMonth).toString();
        datepickerDataHandler(v, String.valueOf(year), month, selectedDay);
      }
    }, year, month, day);

    dpDialog.getDatePicker().setMaxDate(new Date().getTime());
    dpDialog.show();
  }

  /**
   * Writes year-month-day into v, which must be a TextView, and turns its text black; subclasses
   * can override it to handle the picked date differently.
   */
  public void datepickerDataHandler(View v, String year, String month,
                                    String day) {
    ((TextView) v).setText(year + "-" + month + "-" + day);
    ((TextView) v).setTextColor(getResources().getColor(
        android.R.color.black));
  }

  /**
   * Gives the banner view that receives pushed messages; it must contain R.id.notification_text,
   * and the receiver skips showing a banner when this returns null.
   */
  protected abstract View headUpNotificationView();

  /**
   * Does nothing by default; subclasses that show the user's picture override it, and the receiver
   * calls it with null.
   */
  protected void setUserProfilePicAndName(String nameStr) {
  }

}
