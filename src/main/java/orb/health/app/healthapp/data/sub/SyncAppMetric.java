/*
 * Describes one metric category from a synced app. Its id, icon, name, description, sort id and
 * last date arrive under short JSON keys and land in category-prefixed fields, with the MetricItem
 * list beneath them. serverPosition has no annotation, so Gson fills it only from a serverPosition
 * key and otherwise leaves 0; setServerPosition lets callers set it afterwards. It sits between
 * SyncDataApp, which lists these categories, and the MetricItem entries.
 */
package orb.health.app.healthapp.data.sub;

import java.util.ArrayList;

public class SyncAppMetric {



    @com.google.gson.annotations.SerializedName("id")
    private String categoryId;
    @com.google.gson.annotations.SerializedName("icon")
    private String categoryIcon;
    @com.google.gson.annotations.SerializedName("name")
    private String categoryName;
    @com.google.gson.annotations.SerializedName("desc")
    private String categoryDesc;

    /**
     * The sort id is text, so ordering by it as a string puts "10" before "2".
     */
    @com.google.gson.annotations.SerializedName("sortid")
    private String categorySortId;
    @com.google.gson.annotations.SerializedName("lastDate")
    private String lastDate;


    private ArrayList<MetricItem> itemList;


    private int serverPosition;



    public String getCategoryId() {
        return categoryId;
    }

    public int getServerPosition() {
        return serverPosition;
    }

    public void setServerPosition(int serverPosition) {
        this.serverPosition = serverPosition;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public String getCategorySortId() {
        return categorySortId;
    }

    public String getLastDate() {
        return lastDate;
    }

    /**
     * Returns the stored list itself, or null when no items were supplied.
     */
    public ArrayList<MetricItem> getItemList() {
        return itemList;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    public void setCategorySortId(String categorySortId) {
        this.categorySortId = categorySortId;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public void setItemList(ArrayList<MetricItem> itemList) {
        this.itemList = itemList;
    }

}
