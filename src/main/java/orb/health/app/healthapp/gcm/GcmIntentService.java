/*
 * Turns incoming GCM intents into status-bar notifications and an in-app broadcast. The wakeful
 * receiver starts onHandleIntent, which acts only on the "gcm" message type and reads the aps,
 * key, specific_id, doctor_name and data extras. It skips the notice when a new_message belongs to
 * the chat group named in Chat0_Fragment.sChatGroup; otherwise sendNotification picks a target
 * activity and notification id from the key, posts the notice, and then calls
 * sendBroadcastToCurrentActivity. The wake lock is released at the end whatever the message type
 * or outcome.
 */
package orb.health.app.healthapp.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.ConnectionActivity;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.activity.LabActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.ListDoctor;
import orb.health.app.healthapp.data.sub.ChatGroup;
import orb.health.app.healthapp.fragment.chat.Chat0_Fragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
	NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;

	/**
	 * IntentService uses this name for its worker thread; intents are handled one at a time on
	 * that thread.
	 */
	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// Only the "gcm" type reaches the handling below; send_error and deleted_messages intents
		// go straight to releasing the wake lock.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			if ("send_error".equals(messageType)) {
			} else if ("deleted_messages".equals(messageType)) {
			} else if ("gcm".equals(messageType)) {
                // Any exception from parsing or from sendNotification lands in the outer catch, so
                // one bad message is logged and the wake lock is still released.
                try {
                    String aps = extras.getString("aps");
                    String key = extras.getString("key");
                    // Optional extras default to an empty string so the Util.isEmpty checks later
                    // treat absent and blank alike; aps and key have no default.
                    String id = extras.containsKey("specific_id") ? extras.getString("specific_id") : "";
                    String doctorName = extras.containsKey("doctor_name") ? extras.getString("doctor_name") : "";
                    String jsonData = extras.containsKey("data") ? extras.getString("data") : "";
                    
                    String msg;
                    try {
                        // The visible text is the "alert" field of the aps JSON; unparsable or
                        // null aps, or a missing alert, gives an empty message rather than
                        // dropping the notice.
                        msg = (new JSONObject(aps)).getString("alert");
                    } catch (Exception e) {
                        msg = "";
                    }
                    
                    String msgKey = "";
                    try {
                        // The chat key is read only for new_message pushes that carry data; if key
                        // is null the NPE is swallowed here and msgKey stays empty.
                        if (key.equals("new_message") && !Util.isEmpty(jsonData)) {
                            msgKey = (new JSONObject(jsonData)).getString("key");
                        }
                    } catch (Exception e) {}

                    // Send push notification
                    if (Util.isEmpty(msgKey) || !msgKey.equals(Chat0_Fragment.sChatGroup))
                        sendNotification(msg, key, id, doctorName, jsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Repeats the notice's fields and id as extras on a DISPLAY_MESSAGE broadcast.
	 */
	private void sendBroadcastToCurrentActivity(String msg, String key, String id, String data, int notificationId) {
		Intent intent = new Intent("orb.health.app.healthapp.DISPLAY_MESSAGE");
		// Setting the package limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		intent.putExtra("message", msg);
		intent.putExtra("type", key);
		intent.putExtra("id", id);
		intent.putExtra("jsonData", data);
		intent.putExtra("notificationId", notificationId);
		getApplicationContext().sendBroadcast(intent);
		 
	}
	
	private void sendNotification(String msg, String key, String id, String doctorName, String data) {
		// nextInt(99999) gives 0 to 99998, so after adding 3 the random id runs from 3 to 100001
		// and never equals the fallback ids 0 and 2 used below.
		int notificationID = new Random().nextInt(99999);
		notificationID += 3;
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		String message = msg;
		Intent intent = new Intent();
		switch (key) {
		case "complete":
		case "in_complete":
			message = msg;
			break;
		case "doctor_rejected_patient":
		case "patient_have_pending_request":
		case "patient_connected_doctor":
			message = msg + doctorName;
			intent.setClass(this, ConnectionActivity.class);
			break;
		case "annotation":
			try {
				JSONObject jsonData = new JSONObject(data);
				message = msg;
				intent.putExtra("annotation_data", data);
				intent.putExtra("specific_id", jsonData.getString("lab_report_id"));
				intent.setClass(this, LabActivity.class);
				// The report id doubles as the notification id, e.g. "57" gives id 57, so a later
				// push for the same report replaces the earlier notice; an empty id gives 2. A
				// missing field throws JSONException, leaving the random id.
				notificationID =  Util.isEmpty(jsonData.getString("lab_report_id")) ? 2 : Integer.parseInt(jsonData.getString("lab_report_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			break;
		case "new_message":
			JSONObject jsonData;
			try {
				jsonData = new JSONObject(data);
				message = msg;
				// Notices for one chat group share the group id as notification id, so each new
				// message in a group replaces that group's previous notice.
				notificationID =  Util.isEmpty(jsonData.getString("group_id")) ? 2 : Integer.parseInt(jsonData.getString("group_id"));
				ListDoctor doctor = new ListDoctor();
				ChatGroup chatGroup = new ChatGroup(jsonData.getString("group_id"),"",jsonData.getString("key"));
				doctor.setChatGroup(chatGroup);
				doctor.setId(jsonData.getString("doctor_id"));
				doctor.setLastName(jsonData.getString("doctor_name"));
				intent.putExtra("doctor", doctor);
				intent.setClass(this, ConnectionActivity.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case "at_risk":
			intent.setClass(this, DashBoardActivity.class);
			break;
		case "out_of_range":
		case "new_lab_ok":
			intent.putExtra("specific_id", id);
			intent.setClass(this, LabActivity.class);
			// A lab id such as "12" becomes notification id 12; an empty id maps to 0.
			notificationID =  Util.isEmpty(id) ? 0 : Integer.parseInt(id);
			break;
		case "poll":
			intent.setClass(this, DashBoardActivity.class);
			intent.putExtra("trigger_poll", true);
			break;
		default:
			intent.setClass(this, DashBoardActivity.class);
			break;
		}

		// NEW_TASK is needed to start an activity from a service context; CLEAR_TASK replaces any
		// existing task with the target activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// One request code per notification id, so a new notice keeps the taps of the others.
		PendingIntent pIntent = PendingIntent.getActivity(this.getApplicationContext(), notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		 
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_launcher))
				.setContentTitle("ORB Health")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setAutoCancel(true).setContentText(message);

		// The custom sound is added only when the app's sound setting is on; otherwise no sound is
		// set on the builder.
		if(Util.isAppSoundSettingOn(getApplicationContext()))
			builder.setSound(Uri.parse("android.resource://"+ getPackageName()+ "/"+ R.raw.notification_sound));
		builder.setPriority(NotificationCompat.PRIORITY_MAX);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentIntent(pIntent);
		// Notifying with an id already shown replaces that notice, and the broadcast reuses the
		// same id.
		mNotificationManager.notify(notificationID,builder.build());
		sendBroadcastToCurrentActivity(message,key,id,data,notificationID);
	}
}
