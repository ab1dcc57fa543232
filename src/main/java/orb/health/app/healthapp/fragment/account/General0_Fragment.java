/*
 * Loads and saves the general account settings, which are the time zone and the app sound flag,
 * and leaves display to subclasses through the empty displayTimezoneList, displaySoundSetting and
 * setSelectedTimezone hooks. onActivityCreated starts a server request for the current setting,
 * builds the time zone list from a local CSV, and shows the list and the stored sound flag. Server
 * answers come back through onDataTransferResultHandler, which tells them apart by request name.
 */
package orb.health.app.healthapp.fragment.account;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.GeneralSetting;

public class General0_Fragment extends BaseFragment {

    private Toast mToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        performDataTransferProgress(1);

        GeneralSetting page = new GeneralSetting();
        page.getGeneralFromServer(this);
        // The list is shown straight away with index 0 selected; once the server's time zone
        // arrives, setSelectedTimezone applies it.
        ArrayList<GeneralSetting> timezoneList = page.getTimezoneListFromCSV(getActivity());

        //SHOW THE LIST
        displayTimezoneList(timezoneList, 0);
        boolean soundSetting = Util.isAppSoundSettingOn(getActivity());
        displaySoundSetting(soundSetting);
    }

    /**
     * display soundSetting
     *
     * @param isOn
     */
    protected void displaySoundSetting(boolean isOn) {
        return ;
    }

    @Override
    public void onDataTransferResultHandler(boolean success, String resumeMesg, String detail, Object data, String requestName) {
        super.onDataTransferResultHandler(success, resumeMesg, detail, data, requestName);
        // For getGeneralSetting, data carries the time zone name as a String; a successful
        // setGeneralSetting pops the back stack to leave the screen.
        if (success && data != null && requestName.equals("getGeneralSetting")) {
            //GET VALUES
            String timezoneName = (String)data;
            setSelectedTimezone(timezoneName);

        } else if (success && requestName.equals("setGeneralSetting")) {
            //END THE TASK
            FragmentManager mgr = getActivity().getSupportFragmentManager();
            mgr.popBackStack();
        }
    }

    /**
     * Set selected timezone in Account->Setting->General
     *
     * @param name
     */
    protected void setSelectedTimezone(String name) {
        return ;
    }

    /**
     * display timezoneListView
     *
     * @param timezones
     * @param selectedIndex
     */
    protected void displayTimezoneList(ArrayList<GeneralSetting> timezones, int selectedIndex) {
        return ;
    }

    // called when submit click fired
    public void onSubmitClick(GeneralSetting setting, boolean soundSetting) {
        //SENT REQUEST TO SERVER TO COMPLETE SETTING
        performDataTransferProgress(1);
        GeneralSetting page = new GeneralSetting();
        page.setGeneralFromServer(this, setting.getTimezoneName());
        // The sound flag is stored locally as "1" or "0" at once, without waiting for the server
        // to confirm the time zone.
        Util.storeDataToPreferences(getActivity(), "sound_setting", soundSetting ? "1" : "0");
    }
}
