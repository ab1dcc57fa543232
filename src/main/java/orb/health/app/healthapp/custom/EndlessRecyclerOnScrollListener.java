package orb.health.app.healthapp.custom;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for more rows when a list is scrolled to either end: onLoadOld when scrolled up to the
 * first row, onLoadMore when scrolled down to the last. Each end asks once until the number of
 * rows changes or the list is scrolled away from that end. The page counts up with each request.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager mLinearLayoutManager;
    private int previousTotal = -1;
    private boolean loadingOld;
    private boolean loadingMore;
    private int oldPage = 0;
    private int morePage = 0;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();

        if (totalItemCount != previousTotal) {
            previousTotal = totalItemCount;
            loadingOld = false;
            loadingMore = false;
        }
        if (firstVisibleItem > 0) {
            loadingOld = false;
        }
        if (lastVisibleItem < totalItemCount - 1) {
            loadingMore = false;
        }

        if (dy < 0 && !loadingOld && firstVisibleItem == 0) {
            loadingOld = true;
            oldPage++;
            onLoadOld(oldPage);
        } else if (dy > 0 && !loadingMore && totalItemCount > 0 && lastVisibleItem == totalItemCount - 1) {
            loadingMore = true;
            morePage++;
            onLoadMore(morePage);
        }
    }

    public abstract void onLoadOld(int currentPage);

    public abstract void onLoadMore(int currentPage);
}
