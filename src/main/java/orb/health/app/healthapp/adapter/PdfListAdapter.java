/*
 * Feeds an ExpandableListView from a list of (status, files) pairs. Each pair's first becomes a
 * group row labelled from the status, and its second supplies child rows showing file names.
 * Groups and children share one row layout, so each view method sets both the text and the icon on
 * whatever row it receives.
 */
package orb.health.app.healthapp.adapter;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.data.sub.LabInfo;

/**
 * The report's pdf files grouped by status ("final", "corrected", ...): one group per status, one
 * child per file.
 */
public class PdfListAdapter extends BaseExpandableListAdapter {
    private final BaseActivity activity;
    private final ArrayList<Pair<String, List<LabInfo.PdfFile>>> data;

    public PdfListAdapter(BaseActivity activity, ArrayList<Pair<String, List<LabInfo.PdfFile>>> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as having no groups.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<LabInfo.PdfFile> files = data.get(groupPosition).second;
        // A group whose file list is null shows no children.
        return files == null ? 0 : files.size();
    }

    @Override
    public Pair<String, List<LabInfo.PdfFile>> getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).second.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are plain positions, and hasStableIds is false, so ids carry no
        // meaning across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private View inflateRow(View convertView, ViewGroup parent) {
        // A recycled row may come from a group or a child, since both kinds use item_pdf_file.
        if (convertView != null) {
            return convertView;
        }
        return LayoutInflater.from(activity).inflate(R.layout.item_pdf_file, parent, false);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = inflateRow(convertView, parent);
        TextView text = (TextView) view.findViewById(R.id.pdf_file_name);
        String status = getGroup(groupPosition).first;
        // For example "final" shows as "Final Lab Report PDF".
        if (status != null && status.length() > 0) {
            status = Character.toUpperCase(status.charAt(0)) + status.substring(1);
        }
        text.setText(status + " Lab Report PDF");
        // Group rows get the lab report icon at the start of the text.
        text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lab_report_gray_s, 0, 0, 0);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View view = inflateRow(convertView, parent);
        TextView text = (TextView) view.findViewById(R.id.pdf_file_name);
        LabInfo.PdfFile file = (LabInfo.PdfFile) getChild(groupPosition, childPosition);
        text.setText(file.name);
        // Clears the icon that a recycled group row may still carry.
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable so that a click on a file row reaches the list's child click
        // listener.
        return true;
    }
}
