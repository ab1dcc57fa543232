/*
 * Holds one poll option with id, name, two image strings, a vote count kept as text and a float
 * vote share.
 */
package orb.health.app.healthapp.data.sub;

import orb.health.app.healthapp.common.Util;

public class PollDetail {

    private String id, name;
    private String totalVote;

    @com.google.gson.annotations.SerializedName("link_image")
    private String linkImage;

    public String getLinkImage() {
        return linkImage;
    }

    /**
     * Gives 0 when Util.isEmpty accepts the text and otherwise uses Integer.parseInt, so "42"
     * yields 42 while "4.2" throws NumberFormatException.
     */
    public int getTotalVoteInt() {
        return Util.isEmpty(totalVote) ? 0 : Integer.parseInt(totalVote);
    }

    public String getTotalVote() {
        return totalVote;
    }

    public float getPercentVote() {
        return percentVote;
    }

    private float percentVote;


    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    private String image;
}
