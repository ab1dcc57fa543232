/*
 * Shows a list of celebrations as a dialog, one per page, with prev/next arrows. newInstance
 * stores the list in the arguments, and the parent reads it back and calls displayPagerItem, which
 * builds the adapter and sets the first arrow state. Swipes and arrow clicks both keep the arrows
 * in step with the page, through the page listener and through nextPage and previousPage. When the
 * dialog is dismissed, an optional listener is told first.
 */
package orb.health.app.healthapp.fragment.celebration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.CelebrationDialogPagerAdapter;
import orb.health.app.healthapp.data.CelebrationDetail;

public class CelebrationDialog1_Fragment extends CelebrationDialog0_Fragment{

    View mView;

    private OnCelebrationDialogListener onDismissListener;

    /**
     * The list travels in the fragment arguments instead of a constructor, so it is there again
     * when the system recreates the fragment.
     */
    public static CelebrationDialog1_Fragment newInstance(ArrayList<CelebrationDetail> arr) {
        CelebrationDialog1_Fragment frag = new CelebrationDialog1_Fragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("celebArr", arr);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two-argument inflate attaches the layout to container when container is non-null.
        mView = inflater.inflate(R.layout.celeb_dialog, container);
        return mView;
    }

    @Override
    protected void displayPagerItem(ArrayList<CelebrationDetail> arr) {
        ViewPager viewPager = (ViewPager) mView.findViewById(R.id.celeb_dialog_pager);
        CelebrationDialogPagerAdapter adapter = new CelebrationDialogPagerAdapter(this, arr);
        viewPager.setAdapter(adapter);

        ImageView prevImageView = (ImageView) mView.findViewById(R.id.celeb_prev);
        ImageView nextImageView = (ImageView) mView.findViewById(R.id.celeb_next);

        nextImageView.setEnabled(false);
        prevImageView.setEnabled(false);

        // The dialog opens on the first item, so prev stays disabled, and next is enabled only if
        // there is a second item.
        if(arr.size() > 1){
            nextImageView.setEnabled(true);
        }

        initPagerNavigation(viewPager, adapter, mView.findViewById(R.id.celeb_prev), mView.findViewById(R.id.celeb_next));
    }

    public void initPagerNavigation(final ViewPager viewPager, final PagerAdapter myPagerAdapter, final View prev, final View next) {
        // addOnPageChangeListener adds a listener rather than replacing one, so each call leaves
        // one more listener on the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                prev.setEnabled(true);
                next.setEnabled(true);
                // prev turns off on the first page and next on the last page. Both are re-enabled
                // first, so moving back into the middle restores them.
                if (i < 1) {
                    prev.setEnabled(false);
                }
                else if (i >= myPagerAdapter.getCount() - 1) {
                    next.setEnabled(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                previousPage(viewPager, prev, next);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nextPage(viewPager, prev, next);
            }
        });
    }

    protected void nextPage(ViewPager pager , View prev , View next) {
        // Example: with 4 pages and page 2 showing, nextItem and lastItem are both 3, so next is
        // disabled before the move. A disabled view gets no clicks, so nextItem stays within
        // range.
        int nextItem = pager.getCurrentItem() + 1;
        int lastItem = pager.getAdapter().getCount() - 1;
        if(!prev.isEnabled()){
            prev.setEnabled(true);
        }
        if(nextItem == lastItem){
            next.setEnabled(false);
        }
        pager.setCurrentItem(nextItem, true);
    }

    protected void previousPage(ViewPager pager , View prev , View next) {
        // Example: moving from page 1 to page 0 disables prev, which blocks any further backward
        // clicks.
        int previousItem = pager.getCurrentItem() - 1;
        if(!next.isEnabled()){
            next.setEnabled(true);
        }
        if(previousItem == 0){
            prev.setEnabled(false);
        }
        pager.setCurrentItem(previousItem, true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is optional and is told before the dialog's own dismissal runs.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
        super.onDismiss(dialog);
    }

    public interface OnCelebrationDialogListener{
        public void onDismiss();
    }

    public void setOnCelebrationDismiss(OnCelebrationDialogListener onDismissListener){
        this.onDismissListener = onDismissListener;
    }



}
