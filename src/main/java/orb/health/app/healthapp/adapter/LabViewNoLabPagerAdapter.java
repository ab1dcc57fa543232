/*
 * Builds one ViewPager page for each Lab in labList, titled with the lab's name and a fixed
 * drawable. The body text comes from bundled assets, keyed by the lab's getLoinc value.
 * instantiateItem calls displayOutput, which finds that key's row in lab_content_list.csv, takes
 * the row's last comma field as a file name, and loads labview/<name>.txt. Markers "(1)" to "(9)"
 * in that text become red tappable spans. A tap looks up the marker's row in labview/<name>.csv
 * and shows it in the hosting activity's popup. getLineFromCSV is the single lookup used for both
 * steps.
 */
package orb.health.app.healthapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.sub.Lab;

public class LabViewNoLabPagerAdapter extends PagerAdapter {

    /**
     * Held as an Activity, but handleClickAction casts it to BaseActivity, so the adapter only
     * works inside a BaseActivity.
     */
    private Activity mContext;
    private ArrayList<Lab> labList;

    public LabViewNoLabPagerAdapter(Activity mContext, ArrayList<Lab> labList) {
        this.labList = labList;
        this.mContext = mContext;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are matched by identity. instantiateItem returns the inflated layout root, which
        // this cast and destroyItem both assume is a ScrollView.
        return view == ((ScrollView) o);
    }

    @Override
    public int getCount() {
        return labList.size();
    }

    /**
     * Runs when a marker span is tapped. The row is rendered as HTML in the popup, and nothing
     * happens when the CSV is missing or has no matching row.
     */
    private void handleClickAction(String key, String fileName) {


        String csvLine = getLineFromCSV(key, "labview/" + fileName + ".csv");
        if (!Util.isEmpty(csvLine)) {
            ((BaseActivity) mContext).displayPopup(Html.fromHtml(csvLine));
        }
    }


    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        ((ViewPager) parent).removeView((ScrollView) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all live
        // pages instead of keeping them.
        return POSITION_NONE;
    }


    /**
     * Returns the first line that starts with key, or null when the asset can't be opened or no
     * line matches.
     */
    public String getLineFromCSV(String key, String path) {

        BufferedReader bufferedReader = null;
        try {
            AssetManager assetManager = mContext.getResources().getAssets();
            InputStream inputStream = assetManager.open(path);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // This is a prefix match, not a field comparison. For example, key "123" also
                // matches a row "1234,..." if that row comes first, and an empty key matches the
                // first line.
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
     * Returns true only when the content view was filled from a text asset. Both failure paths
     * show the gray, centred no_content string instead.
     */
    public boolean displayOutput(TextView content, String key) {

        boolean flag = false;
        String csvLine = getLineFromCSV(key, "lab_content_list.csv");
        if (!Util.isEmpty(csvLine)) {
            // Example: a row "123,Glucose,glucose" splits into three pieces, so fileName is
            // "glucose" and the text is read from labview/glucose.txt. split drops trailing empty
            // fields, so a trailing comma does not produce an empty name.
            String pieces[] = csvLine.split(",");
            String fileName = pieces[pieces.length - 1];
            String data = Util.readTextFromAsset(mContext, "labview/" + fileName + ".txt");

            // The row exists but its text asset is missing or empty.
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
                // ClickableSpans only receive taps when the TextView uses a LinkMovementMethod.
                content.setMovementMethod(LinkMovementMethod.getInstance());
                flag = true;
            }
        }else {
            // No row for this key in lab_content_list.csv.
            content.setText(R.string.no_content);
            content.setTextColor(mContext.getResources().getColor(R.color.gray));
            content.setGravity(Gravity.CENTER);
        }
        return flag;
    }


    /**
     * Converts the HTML to styled text first, so the span offsets refer to the rendered characters
     * rather than the markup. Each occurrence of each marker gets a click span and a red colour
     * span. For example, "A (1) B (1)" gets spans at [2,5) and [8,11).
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
                // Moving past the current match is what keeps the loop from finding the same
                // occurrence forever.
                begin = key.length() + start;

                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // key and fileName are captured per span, so each marker opens its own row
                        // from the file belonging to this page.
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
        // The view is inflated without attaching it and then added by hand, so each call builds a
        // fresh page with default gravity and colours.
        View view = inflater.inflate(R.layout.lab_view_item, parent, false);
        parent.addView(view);
        Lab lab = labList.get(position);
        view.findViewById(R.id.lab_view_data_content).setVisibility(View.VISIBLE);

        Util.applyFont(mContext, view.findViewById(R.id.root_view), "fonts/HelveticaLTStd.otf");
        Util.applyFontForOneView(mContext, view.findViewById(R.id.lab_view_content_title), "fonts/AvantGarde.ttf");


        //display the content of evidence
        TextView content = (TextView) view.findViewById(R.id.lab_view_content);
        String key = lab.getLoinc();
        // The return value is ignored here; the no_content fallback is already applied inside
        // displayOutput.
        displayOutput(content, key);


        TextView title = (TextView) view.findViewById(R.id.lab_view_content_title);
        title.setText(lab.getName());
        // Every page shows the same no_lab_blood icon to the left of the title.
        Drawable image = mContext.getResources().getDrawable(R.drawable.no_lab_blood);
        title.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
        return view;
    }

}
