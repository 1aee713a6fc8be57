package au.com.tq.connect.app.ui.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows a wrapped adapter's items with a header row before each section. A section starts at a
 * position of the wrapped adapter; its header is a row of the section layout whose TextView shows
 * the section title. Under a StaggeredGridLayoutManager a header spans all columns.
 */
public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The wrapped adapter's view types are moved up by one to keep this one free.
     */
    private static final int SECTION_TYPE = 0;

    private final LayoutInflater layoutInflater;
    private final int sectionResourceId;
    private final int textResourceId;
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter baseAdapter;
    /**
     * Keyed by each header's position in this adapter.
     */
    private final SparseArray<Section> sections = new SparseArray<>();

    @SuppressWarnings("rawtypes")
    public SimpleSectionedRecyclerViewAdapter(Context context, @LayoutRes int sectionResourceId,
            @IdRes int textResourceId, RecyclerView.Adapter baseAdapter) {
        this.layoutInflater = LayoutInflater.from(context);
        this.sectionResourceId = sectionResourceId;
        this.textResourceId = textResourceId;
        this.baseAdapter = baseAdapter;

        // The wrapped adapter only reports whole-list changes (ProductSummaryAdapter.setProducts).
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public static class Section {
        final int firstPosition;
        final int title;

        /**
         * @param firstPosition position in the wrapped adapter of the section's first item
         */
        public Section(int firstPosition, @StringRes int title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    /**
     * Replaces the sections, which must come in order of first position.
     */
    public void setSections(Section[] sections) {
        this.sections.clear();

        // Each header moves the rows after it down by one.
        int offset = 0;
        for (Section section : sections) {
            this.sections.append(section.firstPosition + offset, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    private boolean isSectionHeaderPosition(int position) {
        return sections.get(position) != null;
    }

    /**
     * The wrapped adapter's position for one of this adapter's item rows.
     */
    private int sectionedPositionToPosition(int sectionedPosition) {
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.keyAt(i) > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    @Override
    public int getItemCount() {
        return baseAdapter.getItemCount() + sections.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : baseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = layoutInflater.inflate(sectionResourceId, parent, false);
            // Inflated into the RecyclerView, the row gets its layout manager's params.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            return new SectionViewHolder(view, textResourceId);
        } else {
            return baseAdapter.onCreateViewHolder(parent, viewType - 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) holder).title.setText(sections.get(position).title);
        } else {
            baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = (TextView) view.findViewById(textResourceId);
        }
    }
}
