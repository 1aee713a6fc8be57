/*
 * Adapts a list of Pair values for a spinner-style view, showing each pair's second element as
 * text and using the first as a key for findPosition. When displayHint is set, the first add to an
 * empty adapter slips in a placeholder pair at position 0 whose second element is the hint text.
 * getView shows that row as a hint and getDropDownView shows it blank. Every real item therefore
 * sits one position later than its index in the added data.
 */
package au.com.tq.connect.app.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import au.com.tq.connect.R;

import java.util.Collection;

public final class PairArrayAdapter<T1, T2> extends ArrayAdapter<Pair<T1, T2>> {

    private Context context;
    private final int resource;
    /**
     * Stays 0 until setDropDownViewResource is called, and getDropDownView inflates it, so that
     * call must come before the drop-down is shown.
     */
    private int dropDownResource;
    private boolean displayHint;
    private String hintText;

    public PairArrayAdapter(Context context, int resource) {
        this(context, resource, false);
    }

    public PairArrayAdapter(Context context, int resource, boolean displayHint) {
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.displayHint = displayHint;
        // Hint text comes from the string resource here, while the four-argument constructor takes
        // it from the caller.
        hintText = this.context.getResources().getString(R.string.hint_please_select);
    }

    public PairArrayAdapter(Context context, int resource, boolean displayHint, String hintText) {
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.displayHint = displayHint;
        this.hintText = hintText;
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
        dropDownResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        // Clearing the text lets the TextView show its hint, which is read back from the
        // placeholder pair's second element.
        if (displayHint && position == 0){
            ((TextView)convertView.findViewById(android.R.id.text1)).setText("");
            ((TextView)convertView.findViewById(android.R.id.text1)).setHint(getItem(position).second.toString());
        } else {
            populateTextView((TextView)convertView, getItem(position));
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(dropDownResource, parent, false);
        }

        if (displayHint && position == 0){
            ((TextView)convertView).setText("");
        } else{
            populateTextView((TextView)convertView, getItem(position));
        }

        return convertView;
    }

    @Override
    public void add(Pair<T1, T2> object) {
        addHintWhereApplicable();
        super.add(object);
    }

    @Override
    public void addAll(Collection<? extends Pair<T1, T2>> collection) {
        addHintWhereApplicable();
        super.addAll(collection);
    }

    @Override
    public void addAll(Pair<T1, T2>... items) {
        addHintWhereApplicable();
        super.addAll(items);
    }

    private void addHintWhereApplicable() {
        // Runs before every add, but inserts only when the list is empty, so the placeholder lands
        // once at index 0; after a clear() the next add puts it back.
        if (displayHint && super.getCount() == 0){
            super.add(new Pair("", hintText));
        }
    }

    public int findPosition(final T1 t1ValueToSearch) {
        final int sz = getCount();
        for (int idx = 0; idx < sz; idx++) {
            final Pair<T1, T2> item = getItem(idx);
            // Pairs with a null first element are skipped; the placeholder's first element is an
            // empty string, so searching for "" returns 0 when the hint is shown.
            if (item.first != null && item.first.equals(t1ValueToSearch)) {
                return idx;
            }
        }
        return -1;
    }

    private void populateTextView(final TextView textView, final Pair<T1, T2> pair) {
        textView.setText(pair.second != null ? pair.second.toString() : "");
    }
}
