/*
 * Loads a poll from the server once the activity exists and draws it through empty hooks that
 * subclasses override: the question always, then either the results or the answer choices. Both
 * the initial load and votes sent through onSubmitPollAnswer report back through
 * onDataTransferResultHandler, and a vote is marked by the tag "votePoll".
 */
package orb.health.app.healthapp.fragment.dashboard;

import android.os.Bundle;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.Poll;
import orb.health.app.healthapp.data.sub.PollDetail;

public class Poll0_Fragment extends BaseFragment {
	private Poll mPoll;

	private void handlePollData(Poll p) {
		// When the poll has results, they are drawn with the chart list and total votes; otherwise
		// the answer choices are offered.
		if (p.isHasPoll()) {
			displayQuestion(p.getTitle());
			displayPollResult(p.getPollChartList(), p.getTotalVote());
		} else {
			displayQuestion(p.getTitle());
			displayPollAnswerForQuestion(p);
		}
	}

	protected void displayPollAnswerForQuestion(Poll p) {
	}

	protected void displayPollResult(ArrayList<PollDetail> pollList, int totalVote) {
	}

	protected void displayQuestion(String title) {
	}

	protected void hideProgressIcon() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mPoll is created here, and onSubmitPollAnswer uses it, so a vote can only be sent after
		// onActivityCreated.
		mPoll = new Poll();
		mPoll.getDataFromServer(this);
		showProgressIcon();
	}

	@Override
	public void onDataTransferResultHandler(boolean isSuccess, String message, String code, Object data,
			String tag) {
		hideProgressIcon();
		// A failed transfer only hides the progress icon, and for a vote the progress dialog.
		if (isSuccess) {
			if (data != null) {
				// A success with null data redraws nothing; non-null data must be a Poll or the
				// cast throws.
				handlePollData((Poll) data);
			}
			// The progress dialog opened by onSubmitPollAnswer is closed only for vote replies.
			if (tag.equals("votePoll")) {
				dismissProgressDialog();
			}
		} else if (tag.equals("votePoll")) {
			dismissProgressDialog();
		}
	}

	public void onSubmitPollAnswer(String pollId, String votes) {
		performDataTransferProgress(-1);
		mPoll.votePoll(this, pollId, votes);
	}

	protected void showProgressIcon() {
	}
}
