/*
 * Shows the celebration list in a RecyclerView that has a collapsed mode and an expanded mode.
 * "View all" hides the panel icon, swaps the collapse container for the expand container, hides
 * itself and tells the adapter to show every item. The back button reverses each of those steps.
 * The parent's progress and redraw hooks are carried out here on the inflated view, and item taps
 * go to onCelebrationListClick.
 */
package orb.health.app.healthapp.fragment.celebration;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.adapter.CelebrationListAdapter;
import orb.health.app.healthapp.data.CelebrationDetail;

public class CelebrationList1_Fragment extends CelebrationList0_Fragment {

    private CelebrationListAdapter mCelebrationListAdapter;
    private View mView;

    @Override
    protected void invalidateList() {
        // The parent calls this after replacing the shared list's contents, and the click handlers
        // call it after changing the display mode.
        mCelebrationListAdapter.notifyDataSetChanged();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.celeb_list, container, false);
        mView.findViewById(R.id.celeb_list_view_all).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((PanelActivity) getActivity()).showHidePanelIcon(false);
                // Expanded mode swaps the containers, and the back button swaps them back.
                mView.findViewById(R.id.celeb_collapse_container).setVisibility(View.GONE);
                mView.findViewById(R.id.celeb_expand_container).setVisibility(View.VISIBLE);
                // The "view all" button hides itself here and is shown again by the back button.
                v.setVisibility(View.GONE);

                // The display mode is changed before the refresh, so the rebound rows use the new
                // mode.
                mCelebrationListAdapter.setItemDisplayAll();
                invalidateList();
            }
        });
        mView.findViewById(R.id.celeb_back_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((PanelActivity) getActivity()).showHidePanelIcon(true);

                mView.findViewById(R.id.celeb_collapse_container).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.celeb_list_view_all).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.celeb_expand_container).setVisibility(View.GONE);

                mCelebrationListAdapter.setItemDisplayDefault();
                invalidateList();
            }
        });
        return mView;
    }

    @Override
    protected ProgressBar getProgressBarView() {
        return (ProgressBar) mView.findViewById(R.id.celeb_progress);
    }

    @Override
    protected void showProgress() {
        mView.findViewById(R.id.celeb_progress).setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideProgress() {
        mView.findViewById(R.id.celeb_progress).setVisibility(View.GONE);
    }

    @Override
    protected void initListView(final ArrayList<CelebrationDetail> arr) {
        final RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.celeb_recycler_list);
        // The RecyclerView's own size does not depend on how many items it holds, so it can skip
        // some layout passes when items change.
        recyclerView.setHasFixedSize(true);

        //use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);


        // The adapter gets the parent's list object, which the parent later refills in place.
        mCelebrationListAdapter = new CelebrationListAdapter(getActivity(), arr);

        mCelebrationListAdapter.setOnRecyclerClickListener(new CelebrationListAdapter.RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClickListener(CelebrationDetail celebrationDetail) {
                onCelebrationListClick(celebrationDetail);
            }
        });

        recyclerView.setAdapter(mCelebrationListAdapter);
    }

}
