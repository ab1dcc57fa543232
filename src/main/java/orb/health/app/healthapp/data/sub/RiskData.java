/*
 * Holds one test result for a risk view laid out as a bar of three segments. Each of the begin,
 * middle and end parts has a colour and a float width, and there are low, medium and high label
 * texts. It also holds four value strings, a result, a status colour and a float percent. Only
 * testName and testId use renamed JSON keys; every other field is read from a key equal to its own
 * name. Each field has a getter and a matching setter with no checks, so values can come from Gson
 * or be set later by hand.
 */
package orb.health.app.healthapp.data.sub;

public class RiskData {

    @com.google.gson.annotations.SerializedName("test_name")
    private String testName;
    @com.google.gson.annotations.SerializedName("test_id")
    private String testId;
    /**
     * order is kept as text, so comparing it as a string puts "10" before "9".
     */
    private String order;
    private String unit;
    /**
     * The four values are stored as raw strings; nothing here parses or orders them.
     */
    private String value1;
    private String value2;
    private String value3;
    private String value4;
    /**
     * colorBar is an int, unlike the string colours below, and stays 0 when its key is absent or
     * it is never set.
     */
    private int colorBar;

    private String colorBegin, colorMiddle, colorEnd;
    private String mediumText, lowText, highText;
    /**
     * Widths are floats with no range check here; they start at 0 until JSON or the setters fill
     * them.
     */
    private float widthBegin, widthMiddle, widthEnd;

    private String colorStatus;
    private String result;

    /**
     * percent is likewise a float that stays 0 unless it is set.
     */
    private float percent;


    public int getColorBar() {
        return colorBar;
    }

    public void setColorBar(int colorBar) {
        this.colorBar = colorBar;
    }

    public String getColorStatus() {
        return colorStatus;
    }

    public void setColorStatus(String colorStatus) {
        this.colorStatus = colorStatus;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }


    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public float getWidthBegin() {
        return widthBegin;
    }

    public void setWidthBegin(float widthBegin) {
        this.widthBegin = widthBegin;
    }

    public float getWidthMiddle() {
        return widthMiddle;
    }

    public void setWidthMiddle(float widthMiddle) {
        this.widthMiddle = widthMiddle;
    }

    public float getWidthEnd() {
        return widthEnd;
    }

    public void setWidthEnd(float widthEnd) {
        this.widthEnd = widthEnd;
    }

    public String getColorBegin() {
        return colorBegin;
    }

    public void setColorBegin(String colorBegin) {
        this.colorBegin = colorBegin;
    }

    public String getColorMiddle() {
        return colorMiddle;
    }

    public void setColorMiddle(String colorMiddle) {
        this.colorMiddle = colorMiddle;
    }

    public String getColorEnd() {
        return colorEnd;
    }

    public void setColorEnd(String colorEnd) {
        this.colorEnd = colorEnd;
    }

    public String getMediumText() {
        return mediumText;
    }

    public void setMediumText(String mediumText) {
        this.mediumText = mediumText;
    }

    public String getLowText() {
        return lowText;
    }

    public void setLowText(String lowText) {
        this.lowText = lowText;
    }

    /**
     * Reads highText.
     */
    public String getHighText() {
        return highText;
    }

    public void setHighText(String highText) {
        this.highText = highText;
    }


    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public String getValue4() {
        return value4;
    }

    public void setValue4(String value4) {
        this.value4 = value4;
    }


}
