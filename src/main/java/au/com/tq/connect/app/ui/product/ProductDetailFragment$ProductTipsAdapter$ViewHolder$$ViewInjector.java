/*
 * Binds the two text views of a tip row to a ViewHolder by id and clears them again; the
 * ViewHolder constructor runs inject on each newly inflated tip row.
 */
package au.com.tq.connect.app.ui.product;

import android.view.View;
import android.widget.TextView;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

public class ProductDetailFragment$ProductTipsAdapter$ViewHolder$$ViewInjector<T extends ProductDetailFragment.ProductTipsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Both ids must exist in the tip row layout, or the lookup throws.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_tip_title, "field 'tipTitleText'");
    target.tipTitleText = finder.castView(view, R.id.text_tip_title, "field 'tipTitleText'");
    view = finder.findRequiredView(source, R.id.text_tip_content, "field 'tipContentText'");
    target.tipContentText = finder.castView(view, R.id.text_tip_content, "field 'tipContentText'");
  }

  @Override public void reset(T target) {
    target.tipTitleText = null;
    target.tipContentText = null;
  }
}
