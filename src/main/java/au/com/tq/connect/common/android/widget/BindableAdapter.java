package au.com.tq.connect.common.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter that splits getView into creating a view (newView, only when there is no view to
 * reuse) and filling it (bindView, every time). getView reads the item through getItem, so a
 * subclass that keeps its own list only has to override getItem.
 */
public abstract class BindableAdapter<T> extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;

    public BindableAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public abstract T getItem(int position);

    @Override
    public final View getView(int position, View view, ViewGroup container) {
        if (view == null) {
            view = newView(inflater, position, container);
            if (view == null) {
                throw new IllegalStateException("newView result must not be null.");
            }
        }
        bindView(getItem(position), position, view);
        return view;
    }

    /**
     * Creates a view for the position; bindView fills it afterwards.
     */
    public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

    /**
     * Fills a view made by newView, which may have shown another position before.
     */
    public abstract void bindView(T item, int position, View view);

    /**
     * Holds its items in a list given by setData. A null list counts as empty.
     */
    public abstract static class ListBindableAdapter<T> extends BindableAdapter<T> {

        private List<T> data;

        public ListBindableAdapter(Context context) {
            super(context);
        }

        /**
         * Keeps the caller's list, not a copy.
         */
        public void setData(List<T> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public T getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }
    }
}
