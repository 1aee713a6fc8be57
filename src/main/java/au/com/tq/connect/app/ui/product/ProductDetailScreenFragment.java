/*
 * Hosts the detail screen for one product, whose id is kept in the arguments under
 * "product_atdw_id", with a ProductDetailFragment as the first child. When a share or check-in for
 * that same product finishes, it clears the child back stack to go back to the detail view; any
 * other completion is handled by the parent class.
 */
package au.com.tq.connect.app.ui.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import au.com.tq.connect.app.ui.share.ShareProductFragment;

public class ProductDetailScreenFragment extends AbsProductScreenFragment {
    public static ProductDetailScreenFragment newInstance(String atdwId) {
        ProductDetailScreenFragment fragment = new ProductDetailScreenFragment();

        Bundle args = new Bundle();
        args.putString("product_atdw_id", atdwId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Fragment createInitialFragment() {
        return ProductDetailFragment.newInstance(getArguments().getString("product_atdw_id"));
    }

    @Override
    public void onCompleted(Object sender) {
        if (sender instanceof ShareProductFragment) {
            String productAtdwId = ((ShareProductFragment) sender).getAtdwProductId();
            // Only a share of this screen's own product is handled here; shares of any other
            // product fall through to super.
            if (productAtdwId.equals(getArguments().getString("product_atdw_id"))) {
                // It was sent

                // Return to the detail fragment
                getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Returning here keeps the parent class from also handling this completion.
                return;
            }
        }

        super.onCompleted(sender);
    }

    @Override
    public void onCheckInFinished(String atdwProductId) {
        // TextUtils.equals accepts null on either side, and two nulls count as equal.
        if (TextUtils.equals(atdwProductId, getArguments().getString("product_atdw_id"))) {
            // It was checked in

            // Return to the detail fragment
            getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            // A check-in for a different product is left to the parent class, and this back stack
            // is not touched.
            super.onCheckInFinished(atdwProductId);
        }
    }
}
