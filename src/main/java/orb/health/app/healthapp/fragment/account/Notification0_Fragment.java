/*
 * Holds the notification settings logic shared by a view subclass: it loads saved push settings
 * into toggles and sends edited settings for syncing. After the activity is created, initToggle
 * parses the stored JSON and calls setToggleResult once per category. That method does nothing
 * here and is overridden to update a view. onSubmitClick shows progress and starts the sync, and a
 * successful result pops this fragment off the back stack.
 */
package orb.health.app.healthapp.fragment.account;

import android.os.Bundle;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.NotificationData;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification0_Fragment extends BaseFragment {

    @Override
    public void onDataTransferResultHandler(boolean success, String resultTitle, String resultDetail, Object data,
            String msgCode) {
        super.onDataTransferResultHandler(success, resultTitle, resultDetail, data, msgCode);
        if (success) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * No-op hook; resvalue is never null when called from initToggle.
     */
    protected void setToggleResult(int toggleId, String resvalue) {

    }

    /**
     * Returns null instead of throwing when the key is absent or unreadable, since any exception
     * is swallowed.
     */
    protected static String avoidMissingKey(JSONObject jsonObj, String key) {
        String value = null;
        try {
            value = jsonObj.getString(key);
        } catch (Exception e) {
        }

        return value;
    }

    private void initToggle() {
        String push_setting = Util.getDataFromPreferences(getActivity(), "push_setting");
        String resvalue = null;

        try {
            // If the stored string is not valid JSON, the catch below skips every toggle.
            JSONObject jObjSingle = new JSONObject(push_setting);
            resvalue = avoidMissingKey(jObjSingle, "lab");

            // A missing or empty value defaults to "1", so categories never saved show as enabled.
            setToggleResult(R.id.setting_nof_lab, Util.isEmpty(resvalue) ? "1" : resvalue);

            resvalue = avoidMissingKey(jObjSingle, "risk");
            setToggleResult(R.id.setting_nof_risk, Util.isEmpty(resvalue) ? "1" : resvalue);

            resvalue = avoidMissingKey(jObjSingle, "connection");
            setToggleResult(R.id.setting_nof_connection, Util.isEmpty(resvalue) ? "1" : resvalue);

            resvalue = avoidMissingKey(jObjSingle, "celebration");
            setToggleResult(R.id.setting_nof_celeb, Util.isEmpty(resvalue) ? "1" : resvalue);

            resvalue = avoidMissingKey(jObjSingle, "encouragement");
            setToggleResult(R.id.setting_nof_en, Util.isEmpty(resvalue) ? "1" : resvalue);

            resvalue = avoidMissingKey(jObjSingle, "smessage");
            setToggleResult(R.id.setting_nof_sm, Util.isEmpty(resvalue) ? "1" : resvalue);

            resvalue = avoidMissingKey(jObjSingle, "annotation");
            setToggleResult(R.id.setting_nof_anno, Util.isEmpty(resvalue) ? "1" : resvalue);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so a subclass's inflated view exists when setToggleResult is
        // called.
        initToggle();
    }

    public void onSubmitClick(String nof_lab, String nof_risk, String nof_connection, String nof_celeb,
            String nof_en, String nof_sm, String nof_anno) {
        performDataTransferProgress(1);
        NotificationData nd = new NotificationData();
        nd.syncPushSetting(this, nof_lab, nof_risk, nof_connection, nof_celeb, nof_en, nof_sm, nof_anno);

    }
}
