/*
 * Renders a poll in two states inside one container: clickable answer choices, or an animated bar
 * chart of vote counts. Both display methods clear the container and inflate a fixed layout whose
 * views are found by numbered id names, so the n-th PollDetail fills the n-th slot. Answer images
 * carry the detail id as their tag, and a click passes it with the poll id to onSubmitPollAnswer.
 * The result view shows poll_question_result and starts one slide-in animation per bar once layout
 * has measured it. mView and pollContainerView are set in onCreateView and must exist before any
 * display hook runs.
 */
package orb.health.app.healthapp.fragment.dashboard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.Poll;
import orb.health.app.healthapp.data.sub.PollDetail;

public class Poll1_Fragment extends Poll0_Fragment {
    private View mView;
    private LinearLayout pollContainerView;

    /**
     * Resolves an id by name at runtime, e.g. "q2_name". getIdentifier returns 0 when the layout
     * defines no such id, so each list must have no more entries than the layout has numbered
     * slots.
     */
    private int getResourceId(String pVariableName) {
        return getResources().getIdentifier(pVariableName, "id", getActivity().getApplication().getPackageName());
    }

    @Override
    protected void displayPollAnswerForQuestion(Poll poll) {
        pollContainerView.removeAllViews();
        mView.findViewById(R.id.poll_question_result).setVisibility(View.GONE);
        int i = 0;
        // With attachToRoot true the returned view is pollContainerView itself, so the lookups
        // below search the freshly inflated question slots.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.daily_pool_question, pollContainerView, true);
        for (PollDetail thisPoll : poll.getQuestionList()) {
            i++;
            SmartImageView img = (SmartImageView) view.findViewById(getResourceId("q" + i + "_img"));
            if (thisPoll.getLinkImage() != null)
                img.setImageUrl(thisPoll.getLinkImage());

            // The click handler reads the answer id back from this tag.
            img.setTag(thisPoll.getId());
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onSubmitPollAnswer(poll.getId(), (String) arg0.getTag());
                }
            });
            TextView name = (TextView) view.findViewById(getResourceId("q" + i + "_name"));
            name.setText(thisPoll.getName());
        }
    }

    @Override
    protected void displayPollResult(ArrayList<PollDetail> list, final int totalVote) {
        int i = 0;
        mView.findViewById(R.id.poll_question_result).setVisibility(View.VISIBLE);
        pollContainerView.removeAllViews();
        // A non-null root makes inflate attach the layout and return the container, so
        // view.findViewById covers the result slots.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.daily_pool_result, pollContainerView);
        final LinearLayout ln = (LinearLayout) view.findViewById(R.id.root_view);

        // Find max = 100% for this poll
        int max = 0;
        // The highest count becomes the full bar height, and every other bar is scaled against it.
        for (PollDetail thisPoll : list) max = Math.max(max, thisPoll.getTotalVoteInt());
        final int finalMax = max;

        for (PollDetail thisPoll : list) {
            i++;
            final ImageView pollChart = (ImageView) view.findViewById(getResourceId("poll_result_" + i));
            pollChart.setTag(thisPoll);
            SmartImageView img = (SmartImageView) view.findViewById(getResourceId("poll_result_img_" + i));
            if (thisPoll.getLinkImage() != null)
                img.setImageUrl(thisPoll.getLinkImage());

            TextView name = (TextView) view.findViewById(getResourceId("poll_result_name_" + i));
            try {
                // Pluralises by count: 1 gives "1 vote" and 2 gives "2 votes". If the conversion
                // throws, the catch uses the neutral "vote(s)" wording.
                int y1 = Integer.valueOf(thisPoll.getTotalVote()).intValue();
                name.setText(new StringBuilder(String.valueOf(thisPoll.getName())).append("\n").append(thisPoll.getTotalVote()).append(" ").append(y1 >= 2 ? "votes" : "vote").toString());
            } catch (Exception e) {
                name.setText(new StringBuilder(String.valueOf(thisPoll.getName())).append("\n").append(thisPoll.getTotalVote()).append(" vote(s)").toString());
            }

            ViewTreeObserver viewTreeObserver = pollChart.getViewTreeObserver();
            if (viewTreeObserver != null) {
                // Height is zero until layout runs, so the bar is animated from this callback,
                // which fires after the chart is measured.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public void onGlobalLayout() {
                        PollDetail pollDetail = (PollDetail) pollChart.getTag();
                        int y1 = pollDetail.getTotalVoteInt();
                        // Translates the bar down by its unfilled share. Height 200, max 10 and 4
                        // votes give 200 - 4*200/10 = 120, so 80 px (40%) shows, and the top
                        // answer gets 0 and shows fully. Multiplying before dividing keeps integer
                        // precision.
                        int barHeight = pollChart.getHeight() - y1 * pollChart.getHeight() / finalMax;
                        pollChart.setVisibility(View.VISIBLE);
                        // Slides the bar from fully shifted down (translation equal to its height)
                        // up to barHeight over three seconds.
                        ObjectAnimator animation = ObjectAnimator.ofFloat(pollChart, "translationY",
                                new float[]{(float) pollChart.getHeight(), (float) barHeight});
                        AnimatorSet s = new AnimatorSet();
                        s.play(animation);
                        s.setDuration(3000);
                        s.start();

                        // Unregisters after the first run so later layout passes don't restart the
                        // animation.
                        removeGlobalOnLayoutListenerIfNeeded();
                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    private void removeGlobalOnLayoutListenerIfNeeded() {
                        ViewTreeObserver obs = ln.getViewTreeObserver();
                        if (obs == null || !obs.isAlive())
                            return;

                        // Before Jelly Bean only the older removeGlobalOnLayoutListener name
                        // exists, hence the version split and the suppressed deprecation warning.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                            obs.removeGlobalOnLayoutListener(this);
                        else
                            obs.removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    @Override
    protected void displayQuestion(String question) {
        ((TextView) mView.findViewById(R.id.poll_question)).setText(question);
    }

    @Override
    protected void hideProgressIcon() {
        mView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to container.
        mView = inflater.inflate(R.layout.daily_pool, container, false);

        pollContainerView = (LinearLayout) mView.findViewById(R.id.poll_container);

        Util.applyFont(getActivity(), mView.findViewById(R.id.root_view), "fonts/HelveticaLTStd.otf");
        return mView;
    }

    @Override
    protected void showProgressIcon() {
        mView.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
    }

}
