/*
 * Feeds a list of product summaries to a RecyclerView grid and binds each row through a
 * ProductSummaryGridViewHolder. That holder is built with the adapter's shared Picasso instance,
 * tag and click listeners. setProducts may first reorder the list so that products listed in
 * ProductSync.productSignature lead their category, and then refreshes the whole grid.
 */
package au.com.tq.connect.app.ui.product;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.atdw.entity.Product;
import au.com.tq.connect.lib.ProductSync;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;

import com.squareup.picasso.Picasso;

import java.util.List;

public final class ProductSummaryAdapter extends RecyclerView.Adapter<ProductSummaryAdapter.ProductViewHolder> {

	protected final Picasso picasso;
	public final Object picassoTag;

	protected final ProductSummaryGridViewHolder.BookmarkClickedListener bookmarkClickedListener;
	protected final ProductSummaryGridViewHolder.ProductClickedListener productClickedListener;

	private List<ProductSummary> products;


	public ProductSummaryAdapter(
			Picasso picasso,
			ProductSummaryGridViewHolder.BookmarkClickedListener bookmarkClickedListener,
			ProductSummaryGridViewHolder.ProductClickedListener productClickedListener
	) {
		this.picasso = picasso;
		// The adapter itself serves as the Picasso request tag, so every image request made
		// through its holders shares one tag.
		this.picassoTag = this;

		this.bookmarkClickedListener = bookmarkClickedListener;
		this.productClickedListener = productClickedListener;

		// Item ids are the row positions returned by getItemId.
		setHasStableIds(true);
	}

	/**
	 * The list is kept by reference and reordered in place, so the caller's list changes too. When
	 * isDrive is true the order is left as given.
	 */
	public void setProducts(List<ProductSummary> products,boolean isDrive) {
		this.products = products;

		// Move signature products to the front of their category
		if(!isDrive){
		List<Product> productSignature=ProductSync.productSignature;
		if(productSignature!=null&&productSignature.size()>0){
			for(int j=0;j<productSignature.size();j++){
				if(this.products!=null){
					for(int i=0;i<this.products.size();i++){
						// Example: with [A hotel, B food, C hotel] and signature C, C is removed
						// from index 2, the scan below finds the first hotel at index 0, and the
						// list becomes [C, A, B].
						if(this.products.get(i).atdwId.equals(productSignature.get(j).productId)){
							String category =this.products.get(i).category;
							ProductSummary	productSummary=this.products.get(i);
							this.products.remove(i);
							boolean inserted=false;
							for(int k=0;k<this.products.size();k++){
								if(this.products.get(k).category.equals(category)){
									this.products.add(k,productSummary);
									inserted=true;
									break;
								}
							}
							// If no other product shares the category, the product goes back to
							// its old index.
							if(!inserted){
								this.products.add(i,productSummary);
							}
						}


				}
				}
			}
		}



		}
		// Called on every path, including a null list, which getItemCount reports as zero rows.
		notifyDataSetChanged();
	}

	public ProductSummary getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_for_grid, viewGroup, false);
		return new ProductViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ProductViewHolder holder, int position) {
		holder.delegate.bind(products.get(position), true);
	}

	@Override
	public int getItemCount() {
		return products == null ? 0 : products.size();
	}

	public class ProductViewHolder extends RecyclerView.ViewHolder {

		public final ProductSummaryGridViewHolder delegate;

		public ProductViewHolder(View itemView) {
			super(itemView);

			// Each holder gets the adapter-wide listeners once, at creation, and keeps them
			// through rebinds.
			delegate = new ProductSummaryGridViewHolder(itemView, picasso, picassoTag);
			delegate.setBookmarkClickedListener(bookmarkClickedListener);
			delegate.setProductClickedListener(productClickedListener);
		}
	}
}
