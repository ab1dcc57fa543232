/*
 * Lays out body categories three to a page for a ViewPager, each page one row of icon-and-name
 * cells. An icon's drawable name is "ic_" plus the short name plus a suffix from the category's
 * color, or "_blood" for every cell when isNoLabData is set. Each icon carries its category as a
 * tag and forwards clicks to the listener the caller passes in. The last page is padded with blank
 * cells so its row still has three columns.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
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
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.sub.BodyCategories;

public class BodySystemAdapter extends PagerAdapter {

    private ArrayList<BodyCategories> bodyCateList;
    private BaseFragment fm;
    /**
     * Cells per page. It drives the page count, each page's index range and the blank padding.
     */
    private int numberOfCols = 3;
    private boolean isNoLabData;
    private View.OnClickListener onBodyClick;

    public BodySystemAdapter(BaseFragment fm, ArrayList<BodyCategories> bodyCateList, boolean isNoLabData, View.OnClickListener onBodyClick) {
        this.bodyCateList = bodyCateList;
        this.fm = fm;
        this.isNoLabData = isNoLabData;
        this.onBodyClick = onBodyClick;

    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page's root view must be a LinearLayout, because it is cast here and in
        // isViewFromObject.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        // Rounds up a partial page. For example, 7 categories give 7/3.0 = 2.33, so 3 pages; an
        // empty list gives 0 pages.
        return (int) Math.ceil(bodyCateList.size()/(numberOfCols * 1.0f));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Needs the fragment to be attached, because it reaches its activity.
        LayoutInflater inflater = (LayoutInflater) fm.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.common_row_content, container, false);
        ((ViewPager) container).addView(itemView);

        LinearLayout layoutSlider = (LinearLayout) itemView.findViewById(R.id.common_row_content);
        // For page 2 with 7 categories, the range 6..9 is clamped to 6..7, so only index 6 is
        // drawn.
        int startIndex = position * numberOfCols;
        int endIndex = startIndex + numberOfCols;
        if (endIndex > bodyCateList.size()) {
            endIndex = bodyCateList.size();
        }
        View row = null;
        for (int index = startIndex; index < endIndex; index++) {
            // One row is created per page, on the first index, and every cell of the page goes
            // into it.
            if (index == startIndex) {
                row = inflater.inflate(R.layout.common_row_item, layoutSlider, false);
                layoutSlider.addView(row);
            }
            LinearLayout mlayout = (LinearLayout) row.findViewById(R.id.common_row);
            View item = inflater.inflate(R.layout.body_cate_sub_item, mlayout, false);
            mlayout.addView(item);

            ImageView imgThumb = (ImageView) item.findViewById(R.id.item_img);
            // A color outside the switch leaves the suffix empty, so the plain "ic_<shortName>"
            // icon is used.
            String type = "";
            if(isNoLabData) type = "_blood";
            else {
                switch (bodyCateList.get(index).getColor()) {
                    case "orange":
                        type += "_orange";
                        break;
                    case "red":
                        type += "_red";
                        break;
                    case "green":
                        type += "_green";
                        break;
                    case "info":
                        type += "_blood";
                        break;
                }
            }
            // For example, short name "liver" with color "red" resolves "ic_liver_red".
            // getIdentifier returns 0 when no drawable has that name.
            int res = fm.getResources().getIdentifier("ic_" + bodyCateList.get(index).getShortName() + type, "drawable", fm.getActivity().getPackageName());
            imgThumb.setImageResource(res);
            // The listener reads this tag to learn which category was tapped.
            imgThumb.setTag(bodyCateList.get(index));
            if(onBodyClick != null)
            imgThumb.setOnClickListener(onBodyClick);
            TextView itemName = (TextView) item.findViewById(R.id.item_text);
            String catName = bodyCateList.get(index).getName();
            // The name is shortened only on screen; the tag keeps the original category.
            if (catName.equals("Cardiovascular"))
                catName = "Cardio";
            itemName.setText(catName);
            Util.applyFontForOneView(fm.getActivity(), itemName, "fonts/HelveticaLTStd.otf");
            // pad the last, partly filled row with blank cells
            if ((index + 1) >= bodyCateList.size() && (index + 1) % numberOfCols != 0) {
                // Only true at the list's last index when the size is not a multiple of 3. With 7
                // categories the last page holds 1 cell, so 2 blanks are added.
                int blankCount = numberOfCols - mlayout.getChildCount();
                for (int j = 0; j < blankCount; j++) {
                    // Blank cells get the blank_150 image and no tag or click listener.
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
