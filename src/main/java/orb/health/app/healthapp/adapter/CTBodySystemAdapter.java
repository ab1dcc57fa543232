/*
 * Lays out body categories three to a page as icon-and-name cells, with the icon drawable "ic_"
 * plus the short name. Tapping an icon replaces the current fragment in PanelActivity with a
 * Body1_Fragment. That fragment gets a copy of the full list and the index of the tapped category.
 * The last page is padded with blank cells so its row keeps three columns.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.sub.BodyCategories;
import orb.health.app.healthapp.fragment.bodyreport.Body1_Fragment;

public class CTBodySystemAdapter extends PagerAdapter {
    private ArrayList<BodyCategories> bodyCateList;
    private BaseFragment fm;
    /**
     * Cells per page. It drives the page count, each page's index range and the padding.
     */
    private int numberOfCols = 3;

    public CTBodySystemAdapter(BaseFragment fm, ArrayList<BodyCategories> bodyCateList) {
        this.bodyCateList = bodyCateList;
        this.fm = fm;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        // Rounds up a partial page. For example, 4 categories give 4/3.0 = 1.33, so 2 pages.
        return (int) Math.ceil(bodyCateList.size()/(numberOfCols * 1.0f));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page's root must be a LinearLayout for this cast and the one in destroyItem.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) fm.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.common_row_content, container, false);
        ((ViewPager) container).addView(itemView);

        LinearLayout layoutSlider = (LinearLayout) itemView.findViewById(R.id.common_row_content);
        // For page 1 with 4 categories, the range 3..6 is clamped to 3..4, so only index 3 is
        // drawn.
        int startIndex = position * numberOfCols;
        int endIndex = startIndex + numberOfCols;
        if (endIndex > bodyCateList.size()) {
            endIndex = bodyCateList.size();
        }
        View row = null;
        for (int index = startIndex; index < endIndex; index++) {
            BodyCategories cate = bodyCateList.get(index);
            // One row per page, created on the first index and shared by that page's cells.
            if (index == startIndex) {
                row = inflater.inflate(R.layout.common_row_item, layoutSlider, false);
                layoutSlider.addView(row);
            }
            LinearLayout mlayout = (LinearLayout) row.findViewById(R.id.common_row);
            View item = inflater.inflate(R.layout.connection_timeline_support, mlayout, false);
            mlayout.addView(item);

            ImageView imgThumb = (ImageView) item.findViewById(R.id.ct_item_img);
            // Unlike BodySystemAdapter, no color suffix is used. Each short name needs a matching
            // drawable, because getDrawable throws Resources.NotFoundException for id 0.
            int res = fm.getResources().getIdentifier("ic_" + cate.getShortName(), "drawable", fm.getActivity().getPackageName());
            imgThumb.setImageDrawable(fm.getResources().getDrawable(res));
            TextView itemName = (TextView) item.findViewById(R.id.ct_item_text);
            itemName.setText(cate.getName());
            Util.applyFontForOneView(fm.getActivity(), itemName, "fonts/HelveticaLTStd.otf");
            // The click handler reads this tag to find the tapped category.
            imgThumb.setTag(cate);
            imgThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bundle gets its own list instance, not the adapter's list.
                    ArrayList<BodyCategories> items = new ArrayList<BodyCategories>(bodyCateList);
                    // indexOf uses equals, so with duplicate categories the first match's index is
                    // sent.
                    int pos = items.indexOf((BodyCategories)v.getTag());
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("bodyList", items);
                    // The tapped category's position is passed under "currentBodyPosition", next
                    // to the whole list under "bodyList".
                    bundle.putInt("currentBodyPosition", pos);
                    Body1_Fragment f = new Body1_Fragment();
                    f.setArguments(bundle);
                    ((PanelActivity)fm.getActivity()).replaceFragment(f, null);
                }
            });

            // pad the last, partly filled row with blank cells
            if ((index + 1) >= bodyCateList.size() && (index + 1) % numberOfCols != 0) {
                // With 4 categories the last page holds 1 cell, so 2 blank cells are added. This
                // runs only at the list's last index when the size is not a multiple of 3.
                int blankCount = numberOfCols - mlayout.getChildCount();
                for (int j = 0; j < blankCount; j++) {
                    View itemBlank = inflater.inflate(R.layout.connection_timeline_support, mlayout, false);
                    mlayout.addView(itemBlank);
                    ImageView imgThumbBlank = (ImageView) itemBlank.findViewById(R.id.ct_item_img);
                    imgThumbBlank.setImageResource(fm.getResources().getIdentifier("blank_150", "drawable", fm.getActivity().getPackageName()));
                }
            }
        }

        return itemView;
    }
}
