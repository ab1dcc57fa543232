/*
 * Fetches connection-timeline data for one category and metric, then passes its body systems,
 * metrics, bar chart pages, goal, streak and gain/loss status to view hooks that are empty here
 * and meant for subclasses to override. doCreate reads the query from the fragment arguments and
 * onSubmitAPI sends it. Replies come back through onDataTransferResultHandler into initData. Chart
 * pages are kept in bardataList and barDataTitle at matching indexes, and chartPosition points at
 * the page shown; a null page stands for an earlier time range that is loaded only when the pager
 * selects it. Leaving the screen resets the dashboard's stored data so the dashboard can decide
 * whether to reload.
 */
package orb.health.app.healthapp.fragment.connection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.common.Constant;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.CT;
import orb.health.app.healthapp.data.WearableGoal;
import orb.health.app.healthapp.data.sub.BodyCategories;
import orb.health.app.healthapp.data.sub.CTChartData;
import orb.health.app.healthapp.data.sub.CTDataStreak;
import orb.health.app.healthapp.data.sub.CTGoal;
import orb.health.app.healthapp.data.sub.CTMetric;
import orb.health.app.healthapp.database.ConnectionDB;
import orb.health.app.healthapp.database.DashBoardDB;

public class CT0_Fragment extends BaseFragment {
    /**
     * Chart pages in time order, oldest on the left; index 0 is null while an earlier range exists
     * but has not been fetched.
     */
    private ArrayList<com.github.mikephil.charting.data.BarData> bardataList;
    /**
     * Title for each page, at the same index as bardataList, with an empty string beside each null
     * page.
     */
    private ArrayList<String> barDataTitle;
    /**
     * Last CT reply; its time range tells a refresh of the same range apart from a newly loaded
     * page, and onResume replays it to refill the views.
     */
    private CT globalCT;
    /**
     * Current query, overwritten by each onSubmitAPI call and reused when paging or matching
     * subtypes.
     */
    protected String category,metricID,dateTo,subTypeName,timeType,powerBy;
    protected boolean isFirstTimeToPage;
    private int chartPosition; // for title
    /**
     * Read by resetDashBoardData: when true, leaving deletes the stored dashboard and connection
     * data and marks the dashboard for reload.
     */
    private boolean isGoalChange; //dashboard reset
    /**
     * Once true, later replies skip body systems and metrics and only redraw the chart, goal and
     * gain/loss; onResume clears it.
     */
    private boolean isLoadChartOnly;
    /**
     * Forces the next CT reply to rebuild the chart even when its time range equals the cached
     * one; initData clears it after each reply.
     */
    private boolean isMetricSelected;
    /**
     * Set by the action bar back handler so that onPause does not reset the dashboard data a
     * second time.
     */
    private boolean isActionBarBackPress;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isGoalChange = false;
        globalCT = null;

        // Starts the first request at once; the reply arrives later through
        // onDataTransferResultHandler.
        doCreate();
        isMetricSelected = false;
    }

    private void doCreate(){
        //chart
        bardataList = new ArrayList<>();
        barDataTitle = new ArrayList<>();
        chartPosition = 0;
        isFirstTimeToPage = true;
        //category
        category = getArguments().getString("category");
        metricID = getArguments().getString("metricID");
        dateTo = getArguments().getString("dateTo");
        subTypeName = getArguments().getString("subTypeName");
        timeType = getArguments().getString("timeType");
        powerBy = getArguments().getString("powerBy");
        // Sends the request using exactly the argument values that were just stored.
        onSubmitAPI(category, metricID, dateTo, subTypeName, timeType);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActionBarBackPress = false;
    }

    public void setGoalChange(boolean goalChange) {
        isGoalChange = goalChange;
    }

    @Override
    public void onActionBarBackPress() {
        isActionBarBackPress = true;
        // The reset happens before popping so the dashboard's arguments already carry the reload
        // flag when it comes back.
        FragmentManager fm = resetDashBoardData();
        fm.popBackStack();
    }

    @Override
    public void onDataTransferResultHandler(boolean isSuccess, String message, String code, Object data, String tag) {
        super.onDataTransferResultHandler(isSuccess, message, code, data, tag);
        initData(data);
    }

    // Process Data ---------------------------------------------------------------------------------

    private void initData(Object data){
        // CT replies come from onSubmitAPI; WearableGoal replies come from the goal calls and
        // refresh only the streak.
        if(data instanceof CT){
            //if page select diffent time change the metric will info diffent
            CT ct = (CT) data;
            if (ct!=null){
                if(!isLoadChartOnly) {
                    //body cate
                    if(ct.getBodyCate()!=null){
                        displaySupportBodySystem(ct.getBodyCate(), powerBy);
                    }
                    // metrics
                    handleMetricData(ct.getMetrics());

                    isLoadChartOnly = true;
                }
                // ploting data
                ArrayList<CTChartData> chartData = ct.getChart();
                // The same range without a metric change means the pages already hold this data,
                // so they are only redrawn and the current page keeps its own title. Any other
                // reply is treated as new data for page 0.
                if(globalCT!=null && globalCT.getTimeRangeDisplay().equals(ct.getTimeRangeDisplay()) && !isMetricSelected){  //page select difent time
                    handleChartData(chartData, subTypeName,  ct.getChartMax(), ct.getPreviousTime(), ct.getTimeRangeDisplay(), false);
                    if(barDataTitle!=null && barDataTitle.size()!=0)setTitleForView(barDataTitle.get(chartPosition), timeType);
                }else{
                    handleChartData(chartData, subTypeName,  ct.getChartMax(), ct.getPreviousTime(), ct.getTimeRangeDisplay(), true);
                    setTitleForView(ct.getTimeRangeDisplay(), timeType);
                }

                //goal and streaks
                handleGoalData(ct.getGoal(), ct.getDataStreak());
                //Gain Loss
                setGainLoss(ct.getStatusGainLoss());
            }
            // The reply is cached even on the redraw-only path, so the next comparison uses the
            // latest range.
            globalCT = ct;
        }else if(data instanceof WearableGoal){
            WearableGoal goal = (WearableGoal) data;
            if(goal==null || goal.getDataStreak()==null){
                return;
            }
            displayDataStreak(goal.getDataStreak(), category);
        }
        isMetricSelected = false;
    }

    /**
     * Finds the index of metricID; when no id matches, the loop runs to the end and the index
     * falls back to 0, which also covers an empty list.
     */
    private void handleMetricData(ArrayList<CTMetric> metrics){
        int position = 0,
                subType = 0;
        for(CTMetric m : metrics){
            if(m.getId().equals(metricID)){
                subType = getSubtypePosition(m.getSubtype());
                break;
            }
            position++;
        }
        if(position>=metrics.size()){
            position = 0;
        }
        displayMetrics(metrics, metricID, position, subType);
    }

    private void handleGoalData(CTGoal goal, CTDataStreak dataStreak){
        if(goal == null){
            hideGoal();
        }else{
            displayGoal(goal, category);
            displayDataStreak(dataStreak, category);
        }
    }

    /**
     * With isChangeData true, builds one BarData from the chosen series and places it at index 0,
     * then inserts a null page in front if an earlier range exists. Example: the first load gives
     * [cur]; with a previous time it becomes [null, cur] and chartPosition 1; paging to 0 loads
     * the earlier range, which replaces the null, giving [earlier, cur] and then [null, earlier,
     * cur] with chartPosition 1.
     */
    private void handleChartData( ArrayList<CTChartData> chartData, String subTypeName, float chartMax, String previousValue, String title, boolean isChangeData){
        CTChartData cc = null;
        if(!Util.isEmpty(subTypeName)) {
            for (CTChartData c : chartData) {
                if (subTypeName.equals(c.getSubType())) {
                    cc = c;
                    break;
                }
            }
        }
        if(cc == null){
            // With no subtype name, or none that a series carries, the first chart series is used.
            cc = chartData.get(0);
        }
        if(isChangeData){
            ArrayList<BarEntry> barDatas = new ArrayList<>();
            ArrayList<String> dates = new ArrayList<>();
            int[] color = new int[cc.getChartItemData().size()];
            int[] color2 = new int[cc.getChartItemData().size()];
            int count = 0;
            int size = cc.getChartItemData().size();
            // More than seven bars get month-and-day labels; seven or fewer get three-letter
            // weekday labels.
            boolean isWeek = (size>7);
            for(CTChartData.ChartItemData cd : cc.getChartItemData()){
                //date conveter
                if (count >= size - 1 && bardataList.size() < 1) { //Last bar
                    dates.add("Today");
                } else {
                    dates.add(dateConverter(cd.timeDate, isWeek));
                }
                // Each bar gets a dark fill colour and a lighter line colour; an empty or
                // unrecognised colour name falls back to orange.
                if(Util.isEmpty(cd.color)){
                    color[count] = Constant.COLOR_ORANGE_DARK;
                    color2[count] = Constant.COLOR_ORANGE;
                }else if(cd.color.equals("red")){
                    color[count] = Constant.COLOR_RED_DARK;
                    color2[count] = Constant.COLOR_RED;
                }else if(cd.color.equals("green")){
                    color[count] = Constant.COLOR_GREEN_DARK;
                    color2[count] = Constant.COLOR_GREEN;
                }else if(cd.color.equals("blue")){
                    color[count] = Constant.COLOR_BLUE_DARK;
                    color2[count] = Constant.COLOR_BLUE;
                }else{
                    color[count] = Constant.COLOR_ORANGE_DARK;
                    color2[count] = Constant.COLOR_ORANGE;
                }
                // A value that does not parse as a float becomes a zero bar with an empty label,
                // so the bar indexes stay in step with the date labels.
                try {
                    barDatas.add(new BarEntry(Float.valueOf(cd.value), count,cd.displayValue));
                }catch (Exception err){
                    barDatas.add(new BarEntry(0, count,""));
                }
                count++;
            }

            BarDataSet barDataSet1 = new BarDataSet(barDatas, "DataSet");
            barDataSet1.setBarSpacePercent(35f);//bar width
            barDataSet1.setColors(color);
            barDataSet1.setLineColors(color2);

            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            dataSets.add(barDataSet1);

            com.github.mikephil.charting.data.BarData chartData1 = new com.github.mikephil.charting.data.BarData(dates, dataSets);
            // The y-axis maximum comes from the reply, not from the bars, so every page of one
            // reply shares the server's scale.
            chartData1.setYMax(chartMax);

            if(bardataList.size()<1) {
                bardataList.add(chartData1);
                barDataTitle.add(title);
            }else{
                bardataList.set(0, chartData1);
                barDataTitle.set(0, title);
            }

            if(!Util.isEmpty(previousValue)) {
                bardataList.add(0, null); //null before
                barDataTitle.add(0, "");
                chartPosition = 1;
            }
        }

        // Series of type duration are labelled Duration; others use their category name.
        if(cc.getType().equals("duration")){
            displayChart(bardataList, chartPosition, previousValue, "Duration", cc.getUnit());
        }else{
            displayChart( bardataList, chartPosition, previousValue, cc.getCateName(), cc.getUnit());
        }
    }

    /**
     * Parses a yyyy-MM-dd string; on a parse failure the stack trace is printed and an empty label
     * is returned.
     */
    private String dateConverter(String date,boolean isMonth){
        String result = "";
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        //Get the Date with Calendar
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(formater.parse(date));
            if(isMonth) {
                result = new SimpleDateFormat("MMM dd", Locale.US).format(calendar.getTime());
            }else{
                result = new SimpleDateFormat("EEE", Locale.US).format(calendar.getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * scale is the page index in bardataList. A null page triggers a request for timeRange, and
     * the reply fills that page; a loaded page only updates the title. chartPosition moves to the
     * page in both cases.
     */
    protected void onChartPageSelected(int position, int scale, String timeRange) {
        //call api if no data
        if(bardataList.get(scale)==null) {
            onSubmitAPI(category, metricID, timeRange, subTypeName, timeType);
        }else{
            setTitleForView(barDataTitle.get(scale), timeType);
        }
        chartPosition  = scale;
    }

    /**
     * Returns the index of the subtype whose name equals subTypeName, or 0 when the name is empty,
     * the list is null or no subtype matches.
     */
    public int getSubtypePosition(ArrayList<CTMetric.CTSubType> subTypes){
        int result = 0;
        if(!Util.isEmpty(subTypeName) && subTypes!=null) {
            int position = 0;
            for (CTMetric.CTSubType sub : subTypes) {
                if(subTypeName.equals(sub.name)){
                    break;
                }
                position++;
            }
            if(position<subTypes.size()) {
                result = position;
            }
        }
        return result;
    }

    /**
     * The dashboard is found by its fragment tag. If it exists, its arguments get a reload flag,
     * and on a goal change its stored dashboard and connection tables are deleted first. Without
     * it, only the dashboard table is deleted. The manager is returned so the back handler can pop
     * with it.
     */
    private FragmentManager resetDashBoardData(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment dashboard = fm.findFragmentByTag("dashboard_fragment");
        if(dashboard!=null){
            Bundle dashBundle = dashboard.getArguments();
            if(isGoalChange) {
                DashBoardDB db = new DashBoardDB(getActivity());
                db.deleteDashBoard();
                ConnectionDB connectionDB = new ConnectionDB(getActivity());
                connectionDB.deleteConnection();
                dashBundle.putBoolean("isReloadData", true);
            }else{
                dashBundle.putBoolean("isReloadData", false);
            }
        }else{
            DashBoardDB db = new DashBoardDB(getActivity());
            db.deleteDashBoard();
        }
        return fm;
    }

    public void onSubmitAPIAndClearChart(String category, String metricID, String datetime, String subTypeName, String timeType){
        // Set before the request so the reply takes the rebuild branch even if its time range
        // matches the cached one.
        isMetricSelected = true;
        onSubmitAPI(category, metricID, datetime, subTypeName, timeType);

        // New lists, not cleared ones: the chart pager's adapter holds the old ones until the
        // reply replaces it.
        bardataList = new ArrayList<>();
        barDataTitle = new ArrayList<>();
        chartPosition = 0;
    }

    public void onSubmitAPI(String category, String metricID, String datetime, String subTypeName, String timeType){
        this.category = category;
        this.metricID = metricID;
        this.dateTo = datetime;
        this.subTypeName = subTypeName;
        this.timeType = timeType;

        // Progress is shown before every request; the reply handler in the base class follows it.
        performDataTransferProgress(-1);
        new CT().getConnectionTimelineData(this, category, metricID, datetime, subTypeName, timeType);
    }

    public void onSubmitGoalAPI(String goalText) {
        performDataTransferProgress(-1);

        //edit in server
        WearableGoal wearableGoal  = new WearableGoal();
        // The reply is a WearableGoal and only refreshes the data streak in initData.
        wearableGoal.getWearableStreakData(this, goalText, metricID);
    }

    public void onSubmitOnOffGoalAPI(String onOff) {
        performDataTransferProgress(-1);
        WearableGoal wg = new WearableGoal();
        wg.changeStatusUserGoal(this, metricID, onOff);
    }

    public void onSubmitGainLoss(String onOff, int goalNumber) {
        performDataTransferProgress(-1);

        // Bars are recoloured locally against the new goal before the server call is made.
        changeChartColorBasedOnGoal(goalNumber);
        //edit in server
        WearableGoal wearableGoal  = new WearableGoal();
        wearableGoal.setGainLoss(this, onOff);
    }

    /**
     * Each bar's percentage of the goal is rounded up and mapped to a colour: below 1 blue, 1 to
     * 33 red, 34 to 66 orange, 67 or more green. Example for gain with goal 200: a value of 50
     * gives 25 and turns red, and a value of 150 gives 75 and turns green. For loss the ratio is
     * inverted, so a zero value gives infinity and turns blue. Null pages are skipped, and the
     * chart view is invalidated afterwards.
     */
    public void changeChartColorBasedOnGoal(int goalNumber){
        boolean isGain = isGain();
        for(com.github.mikephil.charting.data.BarData bar : bardataList){
            if(bar!=null) {
                ArrayList<BarEntry> v = ((BarDataSet) bar.getDataSets().get(0)).getYVals();
                ArrayList<Integer> color = ((BarDataSet) bar.getDataSets().get(0)).getColors();    //dark
                ArrayList<Integer> color2 = ((BarDataSet) bar.getDataSets().get(0)).getLineColors(); //line
                for(int i = 0;i<v.size();i++){
                    float value = v.get(i).getVal();
                    float compare ;
                    if(isGain) {
                        // value is a float, so a goal of 0 gives an infinite or NaN result instead
                        // of an exception, and those results fall into the blue case.
                        compare  =  (float) Math.ceil((value * 100) / goalNumber);
                    }else{
                        compare =  (float) Math.ceil((goalNumber*100) / value);
                    }
                    if(compare<1 || Float.isInfinite(compare) || Float.isNaN(compare)){
                        color.set(i, Constant.COLOR_BLUE_DARK);
                        color2.set(i, Constant.COLOR_BLUE);
                    }else if((compare >= 1) && (compare <= 33)){
                        color.set(i, Constant.COLOR_RED_DARK);
                        color2.set(i, Constant.COLOR_RED);
                    }else if((compare >= 34) && (compare <= 66)){
                        color.set(i, Constant.COLOR_ORANGE_DARK);
                        color2.set(i, Constant.COLOR_ORANGE);
                    }else if((compare >= 67)){
                        color.set(i, Constant.COLOR_GREEN_DARK);
                        color2.set(i, Constant.COLOR_GREEN);
                    }
                }
            }
        }
        invalidateChartView();
    }

    // Data View -------------------------------------------------------------------------------

    protected void displaySupportBodySystem(ArrayList<BodyCategories> bodyCategory, String powerBy){}
    /**
     * Empty view hooks; a subclass overrides them to draw what initData and handleChartData pass
     * in.
     */
    protected void displayMetrics(ArrayList<CTMetric> metric, String id, int position, int subTypePosition){}
    protected void displayChart( ArrayList<com.github.mikephil.charting.data.BarData> bardataList, int scale, String previousTime, String categoryName, String categoryUnit){}
    protected void invalidateChartView(){}
    protected void displayGoal(CTGoal goal, String category){}
    protected void displayDataStreak(CTDataStreak dataStreak, String category){}
    protected void hideGoal(){}
    protected void setTitleForView(String title, String timeType){}
    /**
     * Defaults to gain, which sets the direction of the goal ratio in changeChartColorBasedOnGoal.
     */
    protected boolean isGain(){
        return true;
    }
    protected void setGainLoss(String statusGainLoss){}
    protected void setActionBar(String category){}

    // -----------------------------------------------------------------------------------------

    @Override
    public void onResume() {
        // Cleared so that the next CT reply redraws body systems and metrics as well as the chart.
        isLoadChartOnly  = false;
        // When the flag is set, the query is rebuilt from the arguments and requested again, and
        // the flag is cleared so this runs once. Otherwise the cached reply is replayed to refill
        // the views without a request.
        if(getArguments().getBoolean("isReleadData", false)){
            doCreate();
            getArguments().putBoolean("isReleadData", false);
            isMetricSelected = true;
        }else{
            if(globalCT!=null) {
                initData(globalCT);
            }
        }
        setActionBar(category);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Any pause not caused by the action bar back button still resets the dashboard data, for
        // example when the system back key is used.
        if(!isActionBarBackPress)resetDashBoardData(); //Getback press
        super.onPause();
    }
}
