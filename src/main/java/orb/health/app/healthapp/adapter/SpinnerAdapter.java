package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.R;

/**
 * Spinner rows showing each item's toString() in R.id.spinner_text, the view the screens read the
 * selected text from.
 */
public class SpinnerAdapter<T> extends ArrayAdapter<T> {
    private final boolean multiLine;

    public SpinnerAdapter(Context context, ArrayList<T> items) {
        this(context, items, false);
    }

    /**
     * @param multiLine true lets a long item wrap onto more lines; otherwise it is cut to one line
     */
    public SpinnerAdapter(Context context, ArrayList<T> items, boolean multiLine) {
        super(context, R.layout.item_spinner, R.id.spinner_text, items);
        this.multiLine = multiLine;
    }

    private View bind(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false);
        }
        TextView text = (TextView) view.findViewById(R.id.spinner_text);
        T item = getItem(position);
        text.setText(item == null ? "" : String.valueOf(item));
        text.setSingleLine(!multiLine);
        text.setEllipsize(multiLine ? null : TextUtils.TruncateAt.END);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }
}
