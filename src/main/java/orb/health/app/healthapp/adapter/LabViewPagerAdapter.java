/*
 * Builds one ViewPager page per entry of labview, reading each page's report from that entry's map
 * under the testList string at the same position. For a report with data, the first entry is drawn
 * through PanelActivity, either as a comment or as an animated panel. The remaining entries are
 * built lazily behind a SEE MORE footer and can be collapsed again with SEE LESS. Below the
 * panels, the same asset lookup as the no-lab pager fills an evidence text with tappable markers.
 * The isAnimationOn flag is copied into each panel's data at build time.
 */
package orb.health.app.healthapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.LabReportView;
import orb.health.app.healthapp.data.sub.LabReportPanelData;

public class LabViewPagerAdapter extends PagerAdapter {

    /**
     * handleClickAction casts this to BaseActivity, and instantiateItem casts it to PanelActivity,
     * so the host must be a PanelActivity.
     */
    private Activity mContext;
    /**
     * Paired with testList by index: page n reads labview.get(n).get(testList.get(n)), so testList
     * needs at least as many entries as labview.
     */
    private ArrayList<HashMap<String, LabReportView>> labview;
    private ArrayList<String> testList;
    /**
     * Defaults to false until setAnimationForLab is called. It is only read when a panel is built,
     * so a change affects panels built afterwards, not ones already on screen.
     */
    private boolean isAnimationOn;

    public LabViewPagerAdapter(Activity mContext, ArrayList<HashMap<String, LabReportView>> labview, ArrayList<String> testList) {
        this.labview = labview;
        this.mContext = mContext;
        this.testList = testList;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Compares by identity with the root returned from instantiateItem, assumed to be a
        // ScrollView.
        return view == ((ScrollView) o);
    }

    @Override
    public int getCount() {
        return labview.size();
    }

    /**
     * Popup shown when a marker in the evidence text is tapped. It reads the marker's row from
     * labview/<fileName>.csv and does nothing if there is no row.
     */
    private void handleClickAction(String key, String fileName) {

        String csvLine = getLineFromCSV(key, "labview/" + fileName + ".csv");
        if (!Util.isEmpty(csvLine)) {
            ((BaseActivity) mContext).displayPopup(Html.fromHtml(csvLine));
        }
    }

    /**
     * Only swaps the list. Visible pages change once notifyDataSetChanged runs, and then every
     * page is rebuilt because getItemPosition returns POSITION_NONE.
     */
    public void setLabView(ArrayList<HashMap<String, LabReportView>> labview) {
        this.labview = labview;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        ((ViewPager) parent).removeView((ScrollView) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces all pages to be recreated on notifyDataSetChanged, so new labview data or a new
        // animation flag reaches pages already built.
        return POSITION_NONE;
    }


    /**
     * First line beginning with key, found by prefix match, or null if the asset is missing,
     * unreadable or has no match.
     */
    public String getLineFromCSV(String key, String path) {

        BufferedReader bufferedReader = null;
        try {
            AssetManager assetManager = mContext.getResources().getAssets();
            InputStream inputStream = assetManager.open(path);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.startsWith(key))
                    return line;
            }


        } catch (IOException e) {
            return null;
        } finally {
            // Closing the reader closes the asset stream under it.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }


    /**
     * Returns true only when text was loaded and made clickable. A missing CSV row or an empty
     * text asset both show the gray centred no_content message.
     */
    public boolean displayOutput(TextView content, String key) {

        boolean flag = false;
        String csvLine = getLineFromCSV(key, "lab_content_list.csv");
        if (!Util.isEmpty(csvLine)) {
            String pieces[] = csvLine.split(",");
            // Uses the last comma field as the asset name. For example, "123,Glucose,glucose"
            // leads to labview/glucose.txt.
            String fileName = pieces[pieces.length - 1];
            String data = Util.readTextFromAsset(mContext, "labview/" + fileName + ".txt");

            if (Util.isEmpty(data)) {
                content.setText(R.string.no_content);
                content.setTextColor(mContext.getResources().getColor(R.color.gray));
                content.setGravity(Gravity.CENTER);
            } else {
                content.setTextColor(mContext.getResources().getColor(R.color.black));
                String[] keyOfText = {
                        "(1)", "(2)", "(3)", "(4)", "(5)", "(6)", "(7)", "(8)", "(9)"
                };
                content.setText(setClickableText(data, keyOfText, fileName));
                // Without LinkMovementMethod the ClickableSpans added below would not respond to
                // taps.
                content.setMovementMethod(LinkMovementMethod.getInstance());
                flag = true;
            }
        } else {
            content.setText(R.string.no_content);
            content.setTextColor(mContext.getResources().getColor(R.color.gray));
            content.setGravity(Gravity.CENTER);
        }
        return flag;
    }


    /**
     * Marks every occurrence of "(1)" to "(9)" in the rendered HTML text red and clickable.
     * Offsets come from the rendered string, so for "X (2)" the span covers [2,5).
     */
    private SpannableString setClickableText(String originalText, String keyOfText[], final String fileName) {

        SpannableString ss = SpannableString.valueOf(Html.fromHtml(originalText));
        for (final String key : keyOfText) {
            String textData = ss.toString();
            int begin = 0;
            while (begin < textData.length()) {
                int start = textData.indexOf(key, begin);
                if (start == -1)
                    break;
                // begin moves to the end of the match so the next search starts after it and the
                // loop ends.
                begin = key.length() + start;

                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        handleClickAction(key, fileName);
                    }
                }, start, begin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                ss.setSpan(new ForegroundColorSpan(Color.RED), start, begin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        return ss;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {

        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.lab_view_item, parent, false);
        parent.addView(view);
        // If the map has no entry for the test, or the report has no data, the page stays as the
        // bare inflated layout with no panels, title or evidence.
        final LabReportView labReport = labview.get(position).get(testList.get(position));
        if (labReport != null && labReport.getData().size() > 0) {

            view.findViewById(R.id.lab_view_data_content).setVisibility(View.VISIBLE);
            final LinearLayout seekBarRoot = (LinearLayout) view.findViewById(R.id.lab_view_seekbar_content);

            // One slot per data entry. Slot 0 is filled now, and the others stay null until the
            // first SEE MORE tap builds them.
            final View[] singlePanel = new View[labReport.getData().size()];
            LabReportPanelData labData = labReport.getData().get(0);
            // The date is converted before display and stored as the entry's second name.
            labData.setSecondName(Util.dateConvert(labData.getDate(), true));
            labData.setAnimationOn(isAnimationOn);
            // Entries of type "NonStandard" or "Info" are shown as a comment. In that case slot 0
            // is not filled and no SEE MORE footer is wired, so only the first entry appears.
            if (labData.getType().equals("NonStandard") || labData.getType().equals("Info")) {
                ((PanelActivity) mContext).displayLabComment(seekBarRoot, labData, null, true, false, null);
            } else {
                singlePanel[0] = ((PanelActivity) mContext).displayPanelWithAnimation(seekBarRoot, labData, false, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                // The SEE MORE footer is only made visible when the report has more than one
                // entry.
                if (labReport.getData().size() > 1) {
                    singlePanel[0].findViewById(R.id.lab_panel_more_content).setVisibility(View.VISIBLE);
                    TextView moreTextView = (TextView) singlePanel[0].findViewById(R.id.see_more);
                    moreTextView.setText("SEE MORE");
                    Util.applyFontForOneView(mContext, moreTextView, "fonts/HelveticaLTStd.otf");
                    moreTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.see_more), null);
                }
                // With a single entry, singlePanel has length 1, so the loop below does nothing.
                singlePanel[0].findViewById(R.id.lab_panel_more_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // build the remaining panels on first expand, afterwards only show them again
                        for (int i = 1; i < singlePanel.length; i++) {
                            if (singlePanel[i] == null) {
                                LabReportPanelData labData = labReport.getData().get(i);
                                labData.setSecondName(Util.dateConvert(labData.getDate(), true));
                                labData.setAnimationOn(isAnimationOn);
                                if (labData.getType().equals("NonStandard") || labData.getType().equals("Info")) {
                                    singlePanel[i] = ((PanelActivity) mContext).displayLabComment(seekBarRoot, labData, null, true, false, null);
                                } else {
                                    singlePanel[i] = ((PanelActivity) mContext).displayPanelWithAnimation(seekBarRoot, labData, false, false, null);
                                }
                                // When i reaches the last index, the last panel's footer is turned
                                // into SEE LESS.
                                int last = labReport.getData().size();
                                if (i >= last - 1) { // last one
                                    singlePanel[last - 1].findViewById(R.id.lab_panel_more_content).setVisibility(View.VISIBLE);
                                    TextView seeLess = (TextView) singlePanel[last - 1].findViewById(R.id.see_more);
                                    seeLess.setText("SEE LESS");
                                    Util.applyFontForOneView(mContext, seeLess, "fonts/HelveticaLTStd.otf");
                                    seeLess.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.see_less), null);

                                    singlePanel[last - 1].findViewById(R.id.lab_panel_more_content).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Collapsing hides every panel after the first and
                                            // shows panel 0's SEE MORE footer again. Panels are
                                            // hidden rather than removed, so re-expanding reuses
                                            // them.
                                            for (int i = 1; i < singlePanel.length; i++) {
                                                singlePanel[i].setVisibility(View.GONE);
                                                singlePanel[0].findViewById(R.id.lab_panel_more_content).setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }
                            } else {
                                singlePanel[i].setVisibility(View.VISIBLE);
                            }
                            // Panel 0's footer is hidden once the list is expanded, so only the
                            // SEE LESS footer at the bottom remains.
                            singlePanel[0].findViewById(R.id.lab_panel_more_content).setVisibility(View.GONE);
                        }
                    }
                });
            }

            if (labReport.getData().size() > 0) {
                // Applies the body font to the whole page first, then a separate font to the
                // title.
                Util.applyFont(mContext, view.findViewById(R.id.root_view), "fonts/HelveticaLTStd.otf");
                Util.applyFontForOneView(mContext, view.findViewById(R.id.lab_view_content_title), "fonts/AvantGarde.ttf");


                //display the content of evidence
                TextView content = (TextView) view.findViewById(R.id.lab_view_content);
                // The evidence text and title both come from the first data entry, even when more
                // entries are shown.
                String key = labReport.getData().get(0).getLoinc();
                displayOutput(content, key);


                TextView title = (TextView) view.findViewById(R.id.lab_view_content_title);
                title.setText(labReport.getData().get(0).getName());
            }
        }

        return view;
    }


    /**
     * Only stores the flag. Existing pages pick it up when they are rebuilt, for example after
     * notifyDataSetChanged.
     */
    public void setAnimationForLab(boolean isAnimationOn) {

        this.isAnimationOn = isAnimationOn;
    }
}
