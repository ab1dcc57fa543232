/*
 * Runs a patient's chat with one doctor over a Firebase group node. On creation it reads a stored
 * token and page size. Once the activity exists, it fetches the chat setting from the server; that
 * result signs in to Firebase, loads the newest `limit` messages and then attaches a listener for
 * later ones. Outgoing text and files go to the server first through Chat's send methods, and
 * accepted replies come back to onDataTransferResultHandler, which writes them to the group.
 * chatList is shared by the initial load, the live listener, paging and the upload task, and the
 * protected empty hooks leave drawing, titles and alerts to a subclass.
 */
package orb.health.app.healthapp.fragment.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.firebase.client.AuthData;
import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;
import com.loopj.android.http.Base64;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import orb.health.app.healthapp.BaseApplication;
import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.connection.OrbRestClient;
import orb.health.app.healthapp.custom.RoundedAvatarDrawable;
import orb.health.app.healthapp.data.Chat;
import orb.health.app.healthapp.data.ChatSetting;
import orb.health.app.healthapp.data.ChatToken;
import orb.health.app.healthapp.data.LabReportSingle;
import orb.health.app.healthapp.data.ListDoctor;
import orb.health.app.healthapp.data.User;
import orb.health.app.healthapp.data.sub.LabReportPanel;
import orb.health.app.healthapp.data.sub.LabReportPanelData;
import orb.health.app.healthapp.fragment.WebFragment;
import orb.health.app.healthapp.fragment.labreport.LabPanel1_Fragment;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class Chat0_Fragment extends BaseFragment {

	/**
	 * Sender role passed with every sent message and every seen-mark.
	 */
	private static String userType = "patient";
	/**
	 * Message type for outgoing text; addNewChatDataToList declares a local of the same name that
	 * hides this field.
	 */
	private static String messageType = "chat";
	
	/**
	 * Firebase child key of the doctor's chat group: set in onActivityCreated, read by
	 * authenticateFireBase, cleared in onDestroyView.
	 */
	public static String sChatGroup;

	/**
	 * Messages ordered oldest to newest: index 0 anchors paging in onLoadMessage, and the last
	 * entry is used to skip duplicates from the live listener.
	 */
	ArrayList<Chat> chatList;
	/**
	 * While isLockData is true, onLoadMessage fetches nothing; it is cleared when a message is
	 * added or when a recreated view finds an existing list.
	 */
	private boolean isResponseTurnOff, isLockData;
	private User user;
	private ListDoctor doctor;
	private boolean isDisplayDisclaimer;
	private Uri imgUri;
	private RoundedAvatarDrawable doctorProfileBitmap;
	private ChatSetting mChatSetting;
	/**
	 * Page size used both for the first history load and for each older page.
	 */
	private int limit;
	private String authenToken;
	Firebase rootRef;
	Firebase groupRef;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDisplayDisclaimer = true;
		isResponseTurnOff = false;
		chatList = new ArrayList<>();
		doctorProfileBitmap = null;
		// Paging stays locked until the first messages arrive.
		isLockData = true;

		// Without a stored token, limit and authenToken stay unset, so the Firebase sign-in fails.
		ChatToken token = ChatToken.getTokenDataFromDB(getActivity());
		if (token != null) {
			limit = token.getLimitInt();
			authenToken = token.getToken();
		}
		rootRef = ((BaseApplication) getActivity()
				.getApplication()).getFireBaseInstance();
		// The "doctor" argument is required: later steps read its chat group, id, name and
		// picture.
		doctor = this.getArguments().getParcelable("doctor");
		user = User.getInstance().getUserInformation(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The title is first shown without an avatar; downloadDoctorAvatar sets it again once the
		// picture is scaled.
		setTitle("Dr. " + doctor.getLastName(), doctorProfileBitmap);
		
		sChatGroup = doctor.getChatGroup().getKey();
		dismissProgressDialog();
		dismissProgressDialog();
		initListView(chatList, user.getUserId());
		
		// With an empty list and no setting, the fragment is new, so the setting is fetched and
		// the chain continues in the "getFeatureSetting" case. Otherwise the view was rebuilt over
		// retained fields, so only the state is redrawn.
		if (chatList.size() < 1 && mChatSetting == null) {
			performDataTransferProgress(-1);
			mChatSetting = new ChatSetting();
			mChatSetting.getChatSettingOnServer(this, doctor.getId());
		} else {
			handleChatStatusAndResponse(mChatSetting);
			if (chatList.size() > 0) {
				Chat lastChat = chatList.get(chatList.size() - 1);
				// Only the other party's last message is marked as seen.
				if (!lastChat.getUser_id().equals(user.getUserId())) {
					lastChat.setChatMessageSeen(this, doctor.getChatGroup()
							.getId(), lastChat.getMessage_id(), userType);
				}
			}
			isLockData = false;
		}
		if (doctorProfileBitmap == null) {
			downloadDoctorAvatar(doctor.getProfilePic());
		}
	}

	/**
	 * Reuses an existing Firebase session if there is one and otherwise signs in with the stored
	 * custom token; either way, history loading starts from initFireBaseData with the current
	 * group key.
	 */
	private void authenticateFireBase() {
		Firebase fbRef = ((BaseApplication) getActivity().getApplication())
				.getFireBaseInstance();
		if (fbRef.getAuth() == null) {
			Firebase.AuthResultHandler authResultHandler = new Firebase.AuthResultHandler() {
				@Override
				public void onAuthenticationError(FirebaseError error) {
					// Authenticated failed: no history loads, so the progress goes and the user is told
					dismissProgressDialog();
					Toast.makeText(getActivity(), error.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onAuthenticated(AuthData authData) {
					// Authenticated successfully with
					// payload authData
					initFireBaseData(sChatGroup);
				}
			};
			fbRef.authWithCustomToken(authenToken != null ? authenToken : "",
					authResultHandler);
		} else {
			initFireBaseData(sChatGroup);
		}
	}
	
	/**
	 * Params are a Bitmap or null at index 0 and the source Uri at index 1. onPreExecute shows a
	 * placeholder row, doInBackground encodes the content as Base64, and onPostExecute either
	 * removes the placeholder or sends it.
	 */
	private class uploadFilesTask extends AsyncTask<Object, Void, String> {
		Chat mChatFile;
		String fileName;

		@Override
		protected void onPreExecute() {
			handleDisclaimerAlert();
			String userId = user.getUserId();
			long gmt_in_long = getGmtInMillis();
			// The placeholder has an empty message id and type "file"; when the live listener
			// later returns this file, addNewChatDataToList finds it with compareTo and replaces
			// it in place.
			mChatFile = new Chat(userId, "Me",
					userType, "", "file",
					"", gmt_in_long, null);
			chatList.add(mChatFile);
			invalidateChatViewLastOfList();
		}

		@Override
		protected String doInBackground(Object... params) {
			Uri imageHandle = (Uri) params[1];
			String encodeFileString = "";
			// Camera and gallery pass a resized bitmap, which is re-encoded as JPEG at quality
			// 100; general files pass null and are read as raw bytes from the Uri.
			if (params[0] != null) {
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				((Bitmap) params[0]).compress(Bitmap.CompressFormat.JPEG, 100,
						outStream);
				// Base64 encoding via the bundled HTTP client library
				encodeFileString = Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT);
			} else {
				try {
					byte[] byteStream = Util.loadFile(getActivity(),
							imageHandle);
					if (byteStream != null) {
						encodeFileString = Base64.encodeToString(byteStream, Base64.DEFAULT);
					}
				} catch (IOException ex) {
					// The string stays empty here, and onPostExecute treats that as an upload
					// failure.
					ex.printStackTrace();
				}
			}
			fileName = Util.getFileNameOnUri(getActivity(),
					imageHandle);
			return encodeFileString;
		}

		@Override
		protected void onPostExecute(String encodeFileString) {
			if (Util.isEmpty(encodeFileString)) {
				Toast.makeText(getActivity(), R.string.upload_file_error,
						Toast.LENGTH_SHORT).show();
				// Scans from the newest row and removes only the first row that compares equal to
				// this placeholder.
				for (int i = (chatList.size() - 1); i >= 0; i--) {
					Chat chat = chatList.get(i);
					if (chat.compareTo(mChatFile) == 0) {
						chatList.remove(i);
						invalidateRemoveChatViewPosition(i, 1);
						return;
					}
				}
				return;
			}
			// The placeholder is sent, whatever rows arrived meanwhile. The server reply arrives as
			// "pushFile".
			mChatFile.sendImageToServer(Chat0_Fragment.this, doctor
					.getChatGroup().getId(), userType, encodeFileString,
					fileName);
		}

	}

	@Override
	public void onDataTransferResultHandler(boolean isSuccess, String errorTitle,
			String message, Object data, String requestType) {
		super.onDataTransferResultHandler(isSuccess, errorTitle, message, data,
				requestType);
		// Results are routed by the request name given when the call was started.
		switch (requestType) {
		case "pushMessage":
		case "pushFile": {
			if (isSuccess && data != null) {
				Chat chatMessage = (Chat) data;
				// When the server reports chat as disabled, a rejected file's placeholder is
				// removed, since text is never listed before acceptance. The input is then turned
				// off and the response bar is given an empty title.
				if (!chatMessage.isChatEnable) { // chat feature is disable
					if (requestType.equals("pushFile")) {
						for (int i = (chatList.size() - 1); i >= 0; i--) {
							Chat chat = chatList.get(i);
							if (chat.compareTo(chatMessage) == 0) {
								chatList.remove(i);
								invalidateRemoveChatViewPosition(i, 1);
								break;
							}
						}
					}
					displayAlert("message_error");
					onOffChatFeature(false);
					displayAutoResponseFloatingBar("");
				} else {
					// Only server-accepted messages are written to Firebase; the live listener
					// then adds them to the list.
					pushMessageToFireBase(chatMessage);
				}
			}
			break;
		}
		case "single": {
			if (isSuccess) {
				LabReportSingle singleLabData = (LabReportSingle) data;
				goToSingleLabPanel(singleLabData);
			}
			break;
		}
		// Firebase sign-in follows the setting fetch whether or not the fetch succeeded, so
		// history still loads without a setting.
		case "getFeatureSetting": {
			if (isSuccess && data != null) {
				mChatSetting = (ChatSetting) data;
				handleChatStatusAndResponse(mChatSetting);
			}
			performDataTransferProgress(-1);
			authenticateFireBase();
			break;
		}
		}
	}

	protected void displayAutoResponseFloatingBar(String title) {
	}

	/**
	 * Finds the panel whose lab id equals the report's specific id and opens LabPanel1_Fragment
	 * with its rows and report details. If no panel matches, nothing happens; any exception, such
	 * as a null panel list, shows a toast instead.
	 */
	public void goToSingleLabPanel(LabReportSingle singleData) {
		try {
			ArrayList<LabReportPanel> panelList = singleData.getListPanel();
			for (LabReportPanel panel : panelList) {
				if (panel.getLabDetailInfo().getLabId()
						.equals(singleData.getSpecificId())) {
					ArrayList<LabReportPanelData> list = panel
							.getLabDetailData();

					LabPanel1_Fragment fragment = new LabPanel1_Fragment();
					Bundle args = new Bundle();
					args.putParcelableArrayList("data", list);
					args.putString("labName", panel.getLabDetailInfo()
							.getName());
					args.putString("labDate", singleData.getLabInfo()
							.getReportDateFormat());
					args.putString("labStatus", singleData.getLabInfo()
							.getStatus());
					args.putString("panelId", panel.getLabDetailInfo()
							.getLabId());
					args.putString("reportId", singleData.getLabInfo()
							.getLabId());
					fragment.setArguments(args);
					((PanelActivity) getActivity()).replaceFragment(fragment,
							null);
					return;
				}
			}
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Data not available",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void onChatItemClick(Chat chatData) {
		// The file name is the last path segment in lower case: ".../Report.PDF" gives
		// "report.pdf", which has no image extension, so it is downloaded, while ".../scan.JPG" is
		// shown. A null link leaves the name "", which also counts as a download.
		if (chatData.getMessage_type().equals("file")) {
			String url = chatData.getFile_link();
			String fileName = "";
			try {
				String[] list = url.split("/");
				fileName = list[list.length - 1].toLowerCase();
			} catch (Exception e) {
			}
			boolean isDownload = !fileName.contains(".png")
					&& !fileName.contains(".jpg") && !fileName.contains(".jpeg")
					&& !fileName.contains(".gif") && !fileName.contains(".bmp");
			WebFragment fragment = new WebFragment();
			Bundle bundle = new Bundle();
			bundle.putString("title", "Dr. " + doctor.getLastName());
			bundle.putBoolean("isDownloadFile", isDownload);
			bundle.putString("fileName", fileName);
			bundle.putString("url", url);
			fragment.setArguments(bundle);
			((PanelActivity) getActivity()).replaceFragment(fragment, "");
		} else if (chatData.getMessage_type().equals("annotation")) {
			LabReportSingle labSingle = new LabReportSingle()
					.getLabSingleFromDb(this, chatData.getLab_report_id(),
							chatData.getPanel_id());
			if (labSingle != null) {
				goToSingleLabPanel(labSingle);
			} else {
				performDataTransferProgress(-1);
				labSingle = new LabReportSingle();
				labSingle.getDataFromServer(this, chatData.getLab_report_id(),
						chatData.getPanel_id());
			}
		}
	}

	/**
	 * Request codes are 1 for camera, 2 for gallery image and 3 for any file, as matched in
	 * onActivityResult.
	 */
	public void onChatCameraClick() {
		final AlertDialog.Builder picker = new AlertDialog.Builder(
				getActivity());
		picker.setTitle(getResources().getString(R.string.attach_file));
		picker.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		String[] items = {
				getResources().getString(R.string.take_pic),
				getResources().getString(R.string.send_photo),
				getResources().getString(R.string.send_file), };
		picker.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// The photo is written to a millisecond-named file under the public
					// Pictures/ORB folder. Its Uri is kept in imgUri because case 1 reads that
					// field rather than the result intent.
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					String path = Environment
							.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES)
							.toString();
					File folder = new File(path, "ORB");
					if (!folder.exists())
						folder.mkdir();
					String fileName = System.currentTimeMillis() + ".jpg";
					File imageFile = new File(folder, fileName);
					imgUri = Uri.fromFile(imageFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
					startActivityForResult(intent, 1);
				} else if (which == 1) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(
							Intent.createChooser(intent, "Gallery"), 2);
				} else {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("*/*");
					startActivityForResult(intent, 3);
				}
				dialog.dismiss();
			}
		});
		picker.show();
	}

	private void handleChatStatusAndResponse(ChatSetting settingData) {
		// The auto-response bar appears only if the setting has a response, chat is enabled and
		// the user has not called setAutoResponseOff; input enablement follows the setting every
		// time.
		if (settingData.isHavingResponse() && settingData.isChatEnable()
				&& !isResponseTurnOff) {
			displayAutoResponseFloatingBar(settingData.getResponseMessage());
		}
		onOffChatFeature(settingData.isChatEnable());
	}

	protected void onOffChatFeature(boolean isEnable) {
	}

	protected void setTitle(String title, Drawable img) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A fresh task is created for each result, since an AsyncTask instance can run only once.
		if (resultCode == Activity.RESULT_OK) {
			uploadFilesTask uploadTask = new uploadFilesTask();
			switch (requestCode) {
			case 1: {
				Uri imageHandler = imgUri;
				Bitmap bmp = Util.resizeImageBasedOnFileSize(imageHandler,
						getActivity());
				uploadTask.execute(bmp, imageHandler);
				break;
			}
			case 2: {
				Uri imageHandler = data.getData();
				// Gallery picks must be images; general files must return a non-null uploadable
				// size, or a toast is shown instead.
				if (Util.isImageFile(getActivity(),
						imageHandler)) {
					Bitmap bmp = Util.resizeImageBasedOnFileSize(
							imageHandler, getActivity());
					uploadTask.execute(bmp, imageHandler);
				} else {
					Toast.makeText(getActivity(), R.string.image_invalid,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 3: {
				Uri imageHandler = data.getData();
				if (Util.getUploadableFileSize(getActivity(),
						imageHandler) != null) {
					uploadTask.execute(null, imageHandler);
				} else {
					Toast.makeText(getActivity(), R.string.upload_file_error,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			}
		}
	}

	private void downloadDoctorAvatar(String url) {
		// Does nothing for an empty URL.
		if (!Util.isEmpty(url)) {
			OrbRestClient.getFile(getActivity(), url, new FileAsyncHttpResponseHandler(
					getActivity()) {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						File file) {
					if (statusCode == HttpStatus.SC_OK) {
						Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
						WindowManager wm = getActivity()
								.getWindowManager();
						@SuppressWarnings("deprecation")
						Display display = wm.getDefaultDisplay();
						DisplayMetrics metrics = new DisplayMetrics();
						display.getMetrics(metrics);
						// The avatar is scaled to a 35 dp square: density 2.0 gives 70 px, and 1.5
						// gives 52 because 52.5 is truncated.
						int pixelSize = (int) (35 * metrics.density);
						Bitmap smallPic = Bitmap.createScaledBitmap(bmp,
								pixelSize, pixelSize, false);
						// Kept in a field so that a rebuilt view reuses the avatar instead of
						// downloading it again.
						doctorProfileBitmap = new RoundedAvatarDrawable(
								smallPic);
						setTitle("Dr. " + doctor.getLastName(),
								doctorProfileBitmap);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, File file) {
					throwable.printStackTrace();
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		// The static group key lives as long as the view, while the Firebase listener is removed
		// only in onDestroy, with the fragment.
		sChatGroup = null;
		super.onDestroyView();
	}

	ChildEventListener mQueryRefListener;
	Query mQueryRef;

	@Override
	public void onDestroy() {
		if (mQueryRef != null) {
			mQueryRef.removeEventListener(mQueryRefListener);
		}
		super.onDestroy();
	}

	/**
	 * An empty group key shows a toast and loads nothing. Otherwise one read fetches the newest
	 * `limit` children by "time" and appends them in order as history; the live listener is
	 * attached only after that, so history always precedes live rows.
	 */
	private void initFireBaseData(String id) {
		if (Util.isEmpty(id)) {
			Toast.makeText(getActivity(), "Incorrect group request",
					Toast.LENGTH_SHORT).show();
		} else {
			groupRef = rootRef.child(id);
			groupRef.orderByChild("time").limitToLast(limit)
					.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot snapshot) {
							dismissProgressDialog();
							for (DataSnapshot data : snapshot.getChildren()) {
								Chat message = data.getValue(Chat.class);
								addNewChatDataToList(message, false);
							}
							createListenerForNewMessage();
						}

						@Override
						public void onCancelled(FirebaseError error) {
							dismissProgressDialog();
							dismissProgressDialog();
						}
					});
		}
	}

	// listens for the newest message only
	private void createListenerForNewMessage() {
		// limitToLast(1) also fires once on attach for the current newest child, which is usually
		// the last loaded message; the id check against the list's last entry skips it.
		mQueryRef = groupRef.orderByChild("time").limitToLast(1);
		final Chat0_Fragment fragment = this;
		mQueryRefListener = mQueryRef.addChildEventListener(new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
				Chat message = snapshot.getValue(Chat.class);
				String messageID = message.getMessage_id();
				if (chatList != null && chatList.size() > 0) {
					String lastMessageID = chatList.get(chatList.size() - 1).getMessage_id();
					if (!messageID.equals(lastMessageID)) {
						addNewChatDataToList(message, true);
					}
				} else {
					addNewChatDataToList(message, true);
				}
				// Marks incoming doctor messages as seen only while the fragment is visible.
				if (!message.getUser_id().equals(user.getUserId()) && isVisible()) {
					message.setChatMessageSeen(fragment,
							doctor.getChatGroup().getId(), messageID,
							userType);
				}
			}

			@Override
			public void onChildChanged(DataSnapshot snapshot, String previousChildKey) {
			}

			@Override
			public void onChildRemoved(DataSnapshot dataSnapshot) {
			}

			@Override
			public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {
			}


			@Override
			public void onCancelled(FirebaseError error) {
			}
		});
	}

	/**
	 * Shows the disclaimer once per fragment instance, on the first send or upload.
	 */
	private void handleDisclaimerAlert() {
		if (isDisplayDisclaimer) {
			displayAlert("disclaimer");
			isDisplayDisclaimer = false;
		}
	}

	protected void displayAlert(String alertType) {
	}

	/**
	 * Text is not listed here; it appears only after the server accepts it, it is pushed to
	 * Firebase and the listener returns it. Empty text is not sent, but the disclaimer still
	 * shows.
	 */
	public void onSendMessage(String textMessage) {
		handleDisclaimerAlert();
		if (!Util.isEmpty(textMessage)) {
			String userId = user.getUserId();
			long gmt_in_long = getGmtInMillis();
			Chat chatMessage = new Chat(userId, null, userType,
					textMessage, messageType, "", gmt_in_long, null);
			
			chatMessage.sendMessageToServer(this, doctor.getChatGroup()
					.getId(), userType);
		}
	}

	public void setAutoResponseOff() {
		isResponseTurnOff = true;
	}

	protected void initListView(ArrayList<Chat> chatList, String user_id) {
	}

	protected void invalidateChatViewFirstOfList() {
	}

	protected void invalidateChatViewLastOfList() {
	}

	protected void invalidateRemoveChatViewPosition(int position, int size) {
	}

	protected void invalidateChatViewInsertRange(int start, int size) {
	}

	protected void invalidateChatViewForPosition(int position) {
	}

	protected void hideLoadingListIcon() {
	}

	/**
	 * Calendar.getTimeInMillis returns epoch milliseconds, so the chosen time zone does not change
	 * the value.
	 */
	private long getGmtInMillis() {
		Calendar currentTime = Calendar.getInstance(TimeZone
				.getTimeZone("GMT+0"));

		return currentTime.getTimeInMillis();
	}

	/**
	 * Sets the display name: "You" for own files, "Me" for other own messages and "Dr. <last
	 * name>" for the doctor. History rows are always appended. Live rows are appended for chat
	 * text and for the doctor's other types; the user's own non-text rows instead update a
	 * matching row.
	 */
	private void addNewChatDataToList(Chat chatData, boolean isRealTime) {
		if (chatData != null) {
			if (chatData.getUser_id().equals(user.getUserId())) {
				if (chatData.getMessage_type().equals("file")) {
					chatData.setName("You");
				} else {
					chatData.setName("Me");
				}
			} else {
				chatData.setName("Dr. " + doctor.getLastName());
			}

			String messageType = chatData.getMessage_type();
			if (!isRealTime) {
				chatList.add(chatData);
				invalidateChatViewLastOfList();
			} else {
				if (messageType.equals("chat")) {
					chatList.add(chatData);
					invalidateChatViewLastOfList();
				} else if (!chatData.getUser_id().equals(user.getUserId())) {
					chatList.add(chatData);
					invalidateChatViewLastOfList();
				} else {
					// Scans from the end and stops at the first match: a row with an empty id is
					// replaced if compareTo matches, and a row with the same id is only redrawn.
					// If nothing matches, the message is not added.
					for (int i = (chatList.size() - 1); i >= 0; i--) {
						Chat chat = chatList.get(i);
						boolean isUpdate = true;
						if (Util.isEmpty(chat.getMessage_id())) {
							if (chat.compareTo(chatData) == 0) {
								chatList.set(i, chatData);
								invalidateChatViewForPosition(i);
								hideLoadingListIcon();
								isUpdate = false;
							}
						} else {
							if (chat.getMessage_id().equals(chatData.getMessage_id())) {
								invalidateChatViewForPosition(i);
								hideLoadingListIcon();
								isUpdate = false; 
							}
						}
						if (!isUpdate) break;
					}
				}
			}
			// Any non-null message, added or not, unlocks paging.
			isLockData = false;
		}
	}

	/**
	 * Fetches the page ending at the first message's time. endAt is inclusive, so that message
	 * comes back again and compareTo filters it out; with a limit of 20, at most 19 older rows are
	 * added. The lock is set right after the request and cleared only if a new row arrives, so
	 * paging stops at the start of the history.
	 */
	public void onLoadMessage() {
		if (!isLockData) {
			final Chat firstObject = chatList.get(0);
			groupRef.orderByChild("time").endAt(firstObject.getTime())
					.limitToLast(limit)
					.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot snapshot) {
							ArrayList<Chat> tmpList = new ArrayList<>();
							for (DataSnapshot data : snapshot.getChildren()) {
								Chat message = data.getValue(Chat.class);
								if (message.getUser_id().equals(
										user.getUserId())) {
									if (message.getMessage_type().equals("file")) {
										message.setName("You");
									} else {
										message.setName("Me");
									}
								} else {
									message.setName("Dr. "
											+ doctor.getLastName());
								}
								if (firstObject.compareTo(message) != 0) {
									tmpList.add(message);
									isLockData = false;
								}
							}
							if (tmpList.size() > 0) {
								chatList.addAll(0, tmpList);
								invalidateChatViewInsertRange(0,
										tmpList.size());
							} else {
								hideLoadingListIcon();
							}
						}

						@Override
						public void onCancelled(FirebaseError error) {
						}
					});
		}
		isLockData = true;
	}

	private void pushMessageToFireBase(Chat chatMessage) {
		// push() creates a new child key under the group; the completion listener only reports the
		// result, and the row itself is added by the live listener.
		groupRef
				.push()
				.setValue(chatMessage, new Firebase.CompletionListener() {
					@Override
					public void onComplete(FirebaseError firebaseError,
							Firebase firebase) {
						if (firebaseError != null) {
							Toast.makeText(getActivity(),
									firebaseError.getMessage(),
									Toast.LENGTH_SHORT).show();
							System.out.println("Data could not be saved. "
									+ firebaseError.getMessage());
						} else {
							System.out.println("Data saved. ");
						}
					}
				});
	}
}
