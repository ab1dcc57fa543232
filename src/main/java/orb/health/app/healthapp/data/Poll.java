/*
 * Models the current poll: its title, questions, chart results and total vote count, plus whether
 * there is a poll at all. Replies to both the "poll" and "votePoll" actions are written to PollDB
 * and parsed by decodeGsonToObject, and getDataFromDb parses the cached copy the same way, so the
 * cache holds whichever poll or vote reply came last. Parsing reads the outer object by hand: the
 * nested "poll" object goes to Gson, and hasPoll, totalUserVote and pollChart are then applied on
 * top of the result.
 */
package orb.health.app.healthapp.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.sub.PollDetail;
import orb.health.app.healthapp.database.PollDB;
import orb.health.app.healthapp.fragment.dashboard.Poll0_Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class Poll extends BaseData {

    private String title;

    @SerializedName("is_active")
    private String isActive;

    @SerializedName("hasPoll")
    private boolean hasPoll;
    private String id;
    private String description;

    @SerializedName("questions")
    private ArrayList<PollDetail> questionList;

    private String statistic;
    private String slug;
    private int totalVote;

    @SerializedName("pollChart")
    private ArrayList<PollDetail> pollChartList;

    /**
     * Starts from an empty Poll, so even when the response has no "poll" object, the result still
     * carries hasPoll and totalVote.
     */
    private Poll decodeGsonToObject(String json) {

        try {

            JSONObject object = new JSONObject(json);

            Gson gson = new Gson();
            Poll poll = new Poll();

            String jsPoll = avoidMissingKey(object, "poll");
            String hasPoll = avoidMissingKey(object, "hasPoll");
            String totalUserVote = avoidMissingKey(object, "totalUserVote");

            if(jsPoll != null)
                poll = gson.fromJson(jsPoll, Poll.class);

            // Compared as text, so only the exact string "true" sets the flag; any other value
            // gives false.
            poll.hasPoll = hasPoll.equals("true");
            // An empty value counts as 0; otherwise the text is parsed, so "12" gives 12.
            poll.totalVote = Util.isEmpty(totalUserVote) ? 0 : Integer.parseInt(totalUserVote);

            // pollChart is read from the outer object only when hasPoll is "true". Otherwise
            // pollChartList keeps whatever Gson filled from the poll object, or stays null.
            if(hasPoll.equals("true")) {
                String pollChart = avoidMissingKey(object, "pollChart");

                if(pollChart != null) {
                    PollDetail[] pd = gson.fromJson(pollChart, PollDetail[].class);
                    poll.pollChartList = new ArrayList<PollDetail>(Arrays.asList(pd));
                }
            }

            return poll;
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses whatever PollDB currently holds, whether it came from a poll reply or a vote reply.
     */
    public Poll getDataFromDb(Poll0_Fragment f) {
        PollDB pdb = new PollDB(f.getActivity());
        return decodeGsonToObject(pdb.getJsonString());
    }

    public void getDataFromServer(final Poll0_Fragment f) {

        setParam(new RequestParams(), "poll");
        requestData(f, new OnResult() {
            @Override
            public Object onResultSuccess(String jsResult) {

                // An exception from either the cache write or the parse makes the callback return
                // null.
                try {
                    PollDB pdb = new PollDB(f.getActivity());
                    pdb.addAndUpdateJson(jsResult);

                    return decodeGsonToObject(jsResult);
                } catch(Exception e) {
                    return null;
                }
            }
        });
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getIsActive() {
        return isActive;
    }

    public ArrayList<PollDetail> getPollChartList() {
        return pollChartList;
    }

    public ArrayList<PollDetail> getQuestionList() {
        return questionList;
    }

    public String getSlug() {
        return slug;
    }

    public String getStatistic() {
        return statistic;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalVote() {
        return totalVote;
    }

    public boolean isHasPoll() {
        return hasPoll;
    }

    /**
     * The vote reply has the same shape as a poll reply, so it replaces the cache and is decoded
     * into a fresh Poll.
     */
    public void votePoll(final Poll0_Fragment f, String pollId, String questionId) {

        RequestParams p = new RequestParams();
        p.put("pid", pollId);
        p.put("qid", questionId);

        setParam(p, "votePoll");
        requestData(f, new OnResult() {
            @Override
            public Object onResultSuccess(String jsResult) {

                try {
                    PollDB pdb = new PollDB(f.getActivity());
                    pdb.addAndUpdateJson(jsResult);

                    return decodeGsonToObject(jsResult);
                } catch(Exception e) {
                    return null;
                }
            }
        });
    }
}
