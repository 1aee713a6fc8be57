package au.com.tq.connect.app.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.tq.connect.common.android.util.Predicate;

import java.util.Collections;
import java.util.List;

/**
 * Spinner adapter over a list whose items show their toString. Position 0 is a hint row ("Please
 * select …") whose item is null, so a spinner still on the hint reports no selected item; the
 * list's items follow from position 1. Like PairArrayAdapter with displayHint, but for any type.
 */
public final class HintListAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final String hintText;
    private final int resource;
    private final int dropDownResource;
    private List<T> data = Collections.emptyList();

    /**
     * Both layouts must be, or have, a TextView with the id android.R.id.text1.
     */
    public HintListAdapter(Context context, @StringRes int hint, @LayoutRes int resource, @LayoutRes int dropDownResource) {
        this.inflater = LayoutInflater.from(context);
        this.hintText = context.getString(hint);
        this.resource = resource;
        this.dropDownResource = dropDownResource;
    }

    /**
     * Keeps the caller's list, not a copy. Null counts as empty.
     */
    public void setData(List<T> data) {
        this.data = data != null ? data : Collections.<T>emptyList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size() + 1;
    }

    /**
     * Null for the hint row at position 0.
     */
    @Override
    public T getItem(int position) {
        return position == 0 ? null : data.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView != null ? convertView : inflater.inflate(resource, parent, false), true);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView != null ? convertView : inflater.inflate(dropDownResource, parent, false), false);
    }

    /**
     * The position of the first item the predicate accepts (counting the hint row), or -1.
     */
    public int findPosition(Predicate<T> predicate) {
        for (int idx = 0, sz = data.size(); idx < sz; idx++) {
            if (predicate.call(data.get(idx))) {
                return idx + 1;
            }
        }
        return -1;
    }

    private View bind(int position, View view, boolean showHint) {
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        // A recycled view may still hold an item's text, which would hide the hint.
        if (position == 0) {
            text.setText("");
            text.setHint(showHint ? hintText : null);
        } else {
            T item = getItem(position);
            text.setText(item != null ? item.toString() : "");
        }
        return view;
    }
}
