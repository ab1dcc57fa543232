/*
 * Groups one shared MyActivityCommon with a list of MyActivityData entries. getData hands back the
 * stored list itself, so changes a caller makes show up here.
 */
package orb.health.app.healthapp.data.sub;

import java.util.ArrayList;

public class MyActivity {

    private MyActivityCommon common;

    private ArrayList<MyActivityData> data;

    public MyActivityCommon getCommon() {
        return common;
    }

    public void setCommon(MyActivityCommon common) {
        this.common = common;
    }

    public ArrayList<MyActivityData> getData() {
        return data;
    }

    public void setData(ArrayList<MyActivityData> data) {
        this.data = data;
    }

}
