/*
 * Models one chat message and sends text, files and seen markers to the server through the
 * BaseData request helpers. A send uses this object's fields as the request, and its callback
 * returns a copy of it stamped with the server's message id and chat status, or null when the
 * reply has no usable id. compareTo orders messages by time, so a sorted list runs from oldest to
 * newest.
 */
package orb.health.app.healthapp.data;

import com.loopj.android.http.RequestParams;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.common.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat extends BaseData implements Comparable<Chat> {

    private String user_id;

    private String user_type;

    private String name;

    private String message;

    private String message_type;

    private long time;

    private String message_id;

    private String file_link;

    private String lab_report_id;

    private String viewPdf;
    private String panel_id;

    /**
     * Set from the server's "status" flag on a successful send; false when the key is absent.
     */
    public boolean isChatEnable;

    public Chat() {

    }

    public Chat(String userId, String doctorName, String userType, String message, String message_type, String message_id, long time,
            String file_link) {

        this.user_id = userId;
        this.user_type = userType;
        this.name = doctorName;
        this.message = message;
        this.message_type = message_type;
        this.time = time;
        this.message_id = message_id;
        this.file_link = file_link;
    }

    /**
     * Copies the sender, type, text, kind, time, id and file link; name, lab report id, PDF and
     * panel id stay null in the copy.
     */
    public Chat(Chat chat) {
        this.user_id = chat.user_id;
        this.user_type = chat.user_type;
        this.message = chat.message;
        this.message_type = chat.message_type;
        this.time = chat.time;
        this.message_id = chat.message_id;
        this.file_link = chat.file_link;
    }

    @Override
    public int compareTo(Chat another) {
        long anotherTime = another.getTime();
        if (this.time > anotherTime) {
            return +1;
        } else if (this.time == anotherTime) {
            return 0;
        } else {
            return -1;
        }

    }

    public String getFile_link() {
        return file_link;
    }

    public String getLab_report_id() {
        return lab_report_id;
    }

    public String getMessage() {
        return message;
    }

    public String getMessage_id() {
        return message_id;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getName() {
        return name;
    }

    public String getPanel_id() {
        return panel_id;
    }

    public long getTime() {
        return time;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getViewPdf() {
        return viewPdf;
    }

    /**
     * Sends the file message with type "file" and the given file name. The callback requires a
     * non-empty "messageId"; it then returns a copy whose text is the server's file name and whose
     * link is "fileURL", with missing keys becoming empty strings.
     */
    public void sendImageToServer(BaseFragment fm, String groupId, String doctorId, final String message, String filename) {

        RequestParams params = new RequestParams();

        params.put("userType", doctorId);
        params.put("groupId", groupId);
        params.put("message", message);
        params.put("messageType", "file");
        params.put("fileName", filename);

        setParam(params, "pushFile");

        // The callback runs after this method returns, so it keeps a reference to copy from.
        final Chat mChat = this;
        requestData(fm, new OnResult() {

            @Override
            public Object onResultSuccess(String jsonStr) {
                Chat chat = null;
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    String messageId = json.has("messageId") ? json.getString("messageId") : "";
                    if (!Util.isEmpty(messageId)) {
                        String fileLink = json.has("fileURL") ? json.getString("fileURL") : "";
                        String fileName = json.has("fileName") ? json.getString("fileName") : "";

                        chat = new Chat(mChat);
                        chat.setMessage_id(messageId);
                        chat.setFile_link(fileLink);
                        chat.setMessage(fileName);

                        chat.isChatEnable = json.has("status") && json.getBoolean("status");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    chat = null;
                }

                return chat;
            }
        });
    }

    /**
     * Sends this object's own text and type. Unlike the file send, any present "messageId" is
     * accepted, even an empty one; only a missing key or bad JSON gives null.
     */
    public void sendMessageToServer(BaseFragment fm, String groupId, String doctorId) {

        RequestParams params = new RequestParams();

        params.put("userType", doctorId);
        params.put("groupId", groupId);
        params.put("message", message);
        params.put("messageType", message_type);

        setParam(params, "pushMessage");

        final Chat mChat = this;
        requestData(fm, new OnResult() {

            @Override
            public Object onResultSuccess(String jsonStr) {
                Chat chat = null;
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if (json.has("messageId")) {
                        String messageId = json.getString("messageId");
                        chat = new Chat(mChat);
                        chat.setMessage_id(messageId);

                        // Both the key and a true value are needed; a missing "status" yields
                        // false instead of an exception.
                        chat.isChatEnable = json.has("status") && json.getBoolean("status");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    chat = null;
                }

                return chat;
            }
        });
    }

    /**
     * The callback ignores the reply and returns null.
     */
    public void setChatMessageSeen(BaseFragment fm, String userType, String groupId, String type) {

        RequestParams params = new RequestParams();

        params.put("type", type);
        params.put("group_id", userType);
        params.put("message_id", groupId);

        setParam(params, "setChatMessageSeen");

        requestData(fm, new OnResult() {

            @Override
            public Object onResultSuccess(String jsonStr) {
                return null;
            }
        });
    }

    public void setFile_link(String file_link) {
        this.file_link = file_link;
    }

    public void setLab_report_id(String lab_report_id) {
        this.lab_report_id = lab_report_id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPanel_id(String panel_id) {
        this.panel_id = panel_id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setViewPdf(String viewPdf) {
        this.viewPdf = viewPdf;
    }

}
