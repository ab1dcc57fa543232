/*
 * Shows a sequence of learn-more pages built from four parallel string arrays, with the page count
 * taken from content. Each page shows a title, an optional drawable looked up by the name in img,
 * and HTML content. In that content, markers "(1)" to "(9)" are red and open the matching alert
 * string in the activity's popup. Prev and Next buttons pass navigation to the owning fragment,
 * along with a flag saying whether the page is the first or the last.
 */
package orb.health.app.healthapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.custom.CustomButton;
import orb.health.app.healthapp.fragment.bodyreport.LearnMore0_Fragment;

public class LearnMorePagerAdapter extends PagerAdapter {

    private Activity context;
    private LearnMore0_Fragment fragment;
    /**
     * Indexed by page position. title and img need at least as many entries as content, and alert
     * needs an entry for every marker that appears in the content.
     */
    private String[] title, content, img, alert;

    public LearnMorePagerAdapter(LearnMore0_Fragment fragment, String[] title, String[] content, String[] img, String[] alert) {
        // The activity is taken once here and used for inflating and fonts, while clickHandler
        // fetches fragment.getActivity() again on each tap.
        context = fragment.getActivity();
        this.title = title;
        this.content = content;
        this.img = img;
        this.fragment = fragment;
        this.alert = alert;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == ((ScrollView) o);
    }

    @Override
    public int getCount() {
        // The page count follows content alone.
        return content.length;
    }

    /**
     * Maps "(n)" to alert[n-1]. For example, "(3)" shows alert[2]. Any key not matched by the
     * earlier branches falls through to alert[8].
     */
    private void clickHandler(String key) {
        if (key.equals("(1)"))
            ((BaseActivity) fragment.getActivity()).displayPopup(Html.fromHtml(alert[0]));
        else if (key.equals("(2)"))
            ((BaseActivity) fragment.getActivity()).displayPopup(Html.fromHtml(alert[1]));
        else if (key.equals("(3)"))
            ((BaseActivity) fragment.getActivity()).displayPopup(Html.fromHtml(alert[2]));
        else if (key.equals("(4)"))
            ((BaseActivity) fragment.getActivity()).displayPopup(Html.fromHtml(alert[3]));
        else if (key.equals("(5)"))
            ((BaseActivity) fragment.getActivity()).displayPopup(Html.fromHtml(alert[4]));
        else if (key.equals("(6)"))
            ((BaseActivity) fragment.getActivity()).displayPopup(Html.fromHtml(alert[5]));
        else if (key.equals("(7)"))
            ((BaseActivity) fragment.getActivity()).displayPopup(Html.fromHtml(alert[6]));
        else if (key.equals("(8)"))
            ((BaseActivity) fragment.getActivity()).displayPopup(Html.fromHtml(alert[7]));
        else
            ((BaseActivity) fragment.getActivity()).displayPopup(Html.fromHtml(alert[8]));

    }

    private SpannableString setClickableText(String originalText, String keyOfText[]) {

        // Offsets are taken from the rendered HTML text, not the raw markup, so the spans line up
        // with what the user sees.
        SpannableString ss = SpannableString.valueOf(Html.fromHtml(originalText));
        for (int i = 0; i < keyOfText.length; i++) {
            final String key = keyOfText[i];
            String textData = ss.toString();
            int begin = 0;
            while (begin < textData.length()) {
                int start = textData.indexOf(key, begin);
                if (start == -1)
                    break;
                // begin moves past the match so the next indexOf finds the following occurrence
                // and the loop ends.
                begin = key.length() + start;
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The tapped TextView's tag is set to the marker before the popup is
                        // shown.
                        widget.setTag(key);
                        clickHandler(key);
                    }
                }, start, begin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ss.setSpan(new ForegroundColorSpan(Color.RED), start, begin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ss;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        ((ViewPager) parent).removeView((ScrollView) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The default returns POSITION_UNCHANGED, so unlike the lab pagers, notifyDataSetChanged
        // keeps existing pages instead of rebuilding them.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup parent, final int position) {

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.learn_more_item, parent, false);
        Util.applyFont(context, view, "fonts/HelveticaLTStd.otf");
        ((ViewPager) parent).addView(view);
        String title = this.title[position];
        String content = this.content[position];
        String img = this.img[position];

        ((TextView) view.findViewById(R.id.learn_more_title)).setText(title);
        // An empty img entry hides the image. Any other value is resolved as a drawable name
        // through Util.getResourceId.
        if (img.equals("")) {
            ((ImageView) view.findViewById(R.id.learn_more_img)).setVisibility(View.GONE);
        } else {
            int resId = Util.getResourceId(context, img, "drawable");
            ((ImageView) view.findViewById(R.id.learn_more_img)).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.learn_more_img)).setImageResource(resId);
        }

        // Same nine markers that clickHandler knows how to map to alert entries.
        String keyOfText[]=new String[]{"(1)","(2)","(3)","(4)","(5)","(6)","(7)","(8)","(9)"};
        SpannableString ss=setClickableText(content,keyOfText);
        ((TextView)view.findViewById(R.id.learn_more_content)).setText(ss);
        ((TextView)view.findViewById(R.id.learn_more_content)).setMovementMethod(LinkMovementMethod.getInstance());

        CustomButton prev = (CustomButton) view.findViewById(R.id.learn_more_prev);
        CustomButton next = (CustomButton) view.findViewById(R.id.learn_more_next);
        // Example with 3 pages: page 0 disables Prev, page 2 disables Next, and page 1 enables
        // both. With a single page, only Prev is disabled and Next keeps its state from the
        // layout.
        if (position < 1) prev.setEnabled(false);
        else if (position >= getCount() - 1) next.setEnabled(false);
        else {
            prev.setEnabled(true);
            next.setEnabled(true);
        }
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean first = false;
                // position is captured per page, so first is true only on page 0.
                if (position < 1) {
                    first = true;
                }
                fragment.onPrevClick(first);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean last = false;
                // last is true only on the final page. Both flags are passed on, and the fragment
                // decides what to do at the ends.
                if (position >= getCount() - 1) {
                    last = true;
                }
                fragment.onNextClick(last);
            }
        });

        return view;
    }
}
