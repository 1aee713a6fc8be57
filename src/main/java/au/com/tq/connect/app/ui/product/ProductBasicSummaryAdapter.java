/*
 * Adapts a list of product summaries into rows of a list-style view, inflating the basic-detail
 * layout for each new row and rebinding a cached view holder when a row is reused. newView builds
 * a ProductSummaryGridViewHolder with the shared Picasso instance, a tag and both click listeners,
 * then stores it on the row; bindView reads it back to bind the item. setProducts must supply a
 * list before any item is read, because getItem indexes that list directly.
 */
package au.com.tq.connect.app.ui.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.common.android.widget.BindableAdapter;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;

import com.squareup.picasso.Picasso;

import java.util.List;

public final class ProductBasicSummaryAdapter extends BindableAdapter.ListBindableAdapter<ProductSummary> {
    protected final Picasso picasso;
    public final Object picassoTag;
    private List<ProductSummary> products;
    protected final ProductSummaryGridViewHolder.BookmarkClickedListener bookmarkClickedListener;
    protected final ProductSummaryGridViewHolder.ProductClickedListener productClickedListener;

    public ProductBasicSummaryAdapter(Context context, Picasso picasso, ProductSummaryGridViewHolder.BookmarkClickedListener bookmarkClickedListener, ProductSummaryGridViewHolder.ProductClickedListener productClickedListener) {
        super(context);
        this.picasso = picasso;
        // The adapter itself is the tag, so every holder this adapter creates receives the same
        // tag object.
        this.picassoTag = this;
        this.bookmarkClickedListener = bookmarkClickedListener;
        this.productClickedListener = productClickedListener;
    }

    public void setProducts(List<ProductSummary> products) {
        this.products = products;
        // Keeps the caller's list reference rather than copying it, then asks the host view to
        // redraw with the new items.
        this.notifyDataSetChanged();
    }

    @Override
    public ProductSummary getItem(int position) {
        return products.get(position);
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        View rowView = inflater.inflate(R.layout.item_product_basic_detail, container, false);
        ProductSummaryGridViewHolder vh = new ProductSummaryGridViewHolder(rowView, picasso, picassoTag);
        vh.setProductClickedListener(productClickedListener);
        vh.setBookmarkClickedListener(bookmarkClickedListener);

        // bindView casts this tag back to a holder, so every row it binds must have been created
        // by newView.
        rowView.setTag(vh);
        return rowView;
    }

    @Override
    public void bindView(ProductSummary item, int position, View view) {
        ProductSummaryGridViewHolder vh = (ProductSummaryGridViewHolder) (view.getTag());
        vh.bind(item, false);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id refers to a different product once setProducts changes the
        // list order.
        return position;
    }
}
