/*
 * Reads and writes the account's timezone setting on the server and builds the list of timezone
 * choices from the timezone.csv asset. Each GeneralSetting in that list pairs a name with a
 * display value, and toString returns the value, so code that renders these with toString shows
 * the value column.
 */
package orb.health.app.healthapp.data;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;

import org.json.JSONObject;

public class GeneralSetting extends BaseData {

    private String timezoneName;

    private String timezoneValue;

    public GeneralSetting() {

    }

    public GeneralSetting(String name, String value) {
        timezoneName = name;
        timezoneValue = value;
    }

    /**
     * The callback returns the "timezone" string, or null when the key is missing or the reply is
     * not JSON.
     */
    public void getGeneralFromServer(BaseFragment fm) {

        RequestParams params = new RequestParams();

        setParam(params, "getGeneralSetting");
        requestData(fm, new OnResult() {

            @Override
            public Object onResultSuccess(String jsonStr) {
                String timezone = null;
                try {
                    JSONObject obj = new JSONObject(jsonStr);
                    timezone = obj.getString("timezone");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return timezone;
            }
        });
    }

    /**
     * The list always starts with a placeholder whose name is null and whose value is the
     * select-timezone prompt, so index 0 is never a real timezone.
     */
    public ArrayList<GeneralSetting> getTimezoneListFromCSV(Context context) {

        ArrayList<GeneralSetting> tzList = new ArrayList<GeneralSetting>();

        BufferedReader reader = null;

        tzList.add(new GeneralSetting(null, context.getString(R.string.select_timezone)));

        try {
            reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("timezone.csv")));

            String mLine;
            while ((mLine = reader.readLine()) != null) {
                // Each line must have at least two comma-separated fields: the first becomes the
                // name and the second the value, and any further fields are ignored.
                String[] tzArray = mLine.split(",");
                tzList.add(new GeneralSetting(tzArray[0], tzArray[1]));
            }
        } catch (IOException e) {
            // ignore
        } finally {
            // The reader is closed even after a failure; a failure to close is ignored, since the
            // list is already built.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return tzList;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public String getTimezoneValue() {
        return timezoneValue;
    }

    /**
     * Sends the chosen timezone; the callback ignores the reply and returns null.
     */
    public void setGeneralFromServer(BaseFragment fm, String timezone) {

        RequestParams params = new RequestParams();
        params.put("timezone", timezone);
        setParam(params, "setGeneralSetting");

        requestData(fm, new OnResult() {

            @Override
            public Object onResultSuccess(String jsonStr) {
                return null;
            }
        });
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public void setTimezoneValue(String timezoneValue) {
        this.timezoneValue = timezoneValue;
    }

    @Override
    public String toString() {
        return timezoneValue;
    }
}
