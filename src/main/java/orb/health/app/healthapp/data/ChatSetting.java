/*
 * Fetches the patient's chat feature setting for one doctor and returns it as a new ChatSetting:
 * whether chat is on, whether an automatic response is set, and its message. The request object
 * only sends the request; the result is built in the callback.
 */
package orb.health.app.healthapp.data;

import com.loopj.android.http.RequestParams;

import orb.health.app.healthapp.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSetting extends BaseData {

    private String responseMessage;

    private boolean isChatEnable;

    private boolean isHavingResponse;

    public void getChatSettingOnServer(BaseFragment fm, String groupId) {

        RequestParams params = new RequestParams();
        params.put("userType", "patient");
        params.put("feature", "sm");
        // The groupId argument is sent under the "doctorId" key.
        params.put("doctorId", groupId);

        setParam(params, "getFeatureSetting");

        requestData(fm, new OnResult() {

            @Override
            public Object onResultSuccess(String jsonStr) {
                ChatSetting setting = null;

                try {

                    // Every key read here is required; if "feature_setting", "chat_status",
                    // "response.checked" or "response.message" is missing, the JSONException drops
                    // the whole result to null rather than returning a partly filled setting.
                    JSONObject obj = new JSONObject(jsonStr).getJSONObject("feature_setting");

                    setting = new ChatSetting();
                    setting.setIsChatEnable(obj.getBoolean("chat_status"));

                    setting.setIsHavingResponse(obj.getJSONObject("response").getBoolean("checked"));
                    setting.setResponseMessage(obj.getJSONObject("response").getString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    setting = null;
                }

                return setting;
            }
        });
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public boolean isChatEnable() {
        return isChatEnable;
    }

    public boolean isHavingResponse() {
        return isHavingResponse;
    }

    public void setIsChatEnable(boolean bool) {
        isChatEnable = bool;
    }

    public void setIsHavingResponse(boolean bool) {
        isHavingResponse = bool;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

}
