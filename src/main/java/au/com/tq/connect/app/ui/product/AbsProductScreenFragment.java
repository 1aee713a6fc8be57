/*
 * Base screen that stacks product-related content fragments in its child fragment manager and
 * serves as the host for each of them. On a fresh start it adds the subclass's initial fragment.
 * When the arguments carry a product id, it then goes straight to that product's detail, share or
 * check-in content. Child fragments call back through the host methods, which swap content with
 * replaceContentWithFragment under a back-stack tag. Detail entries use a per-product tag, so the
 * share and check-in flows can later pop back to that exact detail. The action bar title is worked
 * out from whichever content fragment is current.
 */
package au.com.tq.connect.app.ui.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.ui.ScreenFragment;
import au.com.tq.connect.app.ui.common.CompletableHost;
import au.com.tq.connect.app.ui.product.drives.DriveSectionsFragment;
import au.com.tq.connect.app.ui.share.FacebookCheckInFragment;
import au.com.tq.connect.app.ui.share.ShareProductFragment;
import au.com.tq.connect.lib.db.entity.Product;
import au.com.tq.connect.lib.entity.ProductFilter;

import timber.log.Timber;

public abstract class AbsProductScreenFragment extends ScreenFragment<ProductScreensComponent>
        implements CompletableHost,
        ProductDetailFragment.HostProtocol,
        ProductGridFragment.HostProtocol,
        DriveSectionsFragment.HostProtocol,
        FacebookCheckInFragment.HostProtocol {

    /**
     * Argument holding the product id to open on a fresh start. Its presence alone triggers the
     * advance logic in onActivityCreated.
     */
    protected static final String ARGUMENT_ADVANCE_TO_PRODUCT = "advance_to_product";

    /**
     * Boolean argument. When true, the detail is pushed and the share screen is pushed on top of
     * it. It is checked before the check-in flag, so it wins if both are set.
     */
    protected static final String ARGUMENT_ADVANCE_TO_SHARE = "advance_to_share";

    /**
     * Boolean argument that opens the detail in its check-in form instead of the plain detail.
     */
    protected static final String ARGUMENT_ADVANCE_TO_CHECK_IN = "advance_to_check_in";

    @Override
    protected ProductScreensComponent createFragmentComponent() {
        return DaggerProductScreensComponent.builder()
                .applicationComponent(AppComponent.component())
                .build();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs only on a fresh start. After a restore the child fragment manager already holds
        // content, and adding again would stack a second initial fragment and repeat the advance.
        if (getCurrentContentFragment() == null) {
            Fragment initialFragment = createInitialFragment();
            addContentFragment(initialFragment);

            // The arguments must be non-null here. An empty Bundle, as BookmarksScreenFragment
            // sets, simply skips the advance.
            Bundle productArguments = getArguments();
            if (productArguments.containsKey(ARGUMENT_ADVANCE_TO_PRODUCT)) {
                String atdwId = productArguments.getString(ARGUMENT_ADVANCE_TO_PRODUCT);
                boolean advanceToShare = productArguments.getBoolean(ARGUMENT_ADVANCE_TO_SHARE, false);
                boolean advanceToCheckIn = productArguments.getBoolean(ARGUMENT_ADVANCE_TO_CHECK_IN, false);
                // The detail is pushed before the share screen so that finishing a share (see
                // onCompleted) pops back to this product's detail by its tag.
                if (advanceToShare) {
                    onProductSelected(atdwId);
                    onShareProductClicked(atdwId);
                } else if (advanceToCheckIn) {
                    // Uses the same per-product tag as the plain detail, so onCheckInFinished can
                    // pop back to this entry.
                    replaceContentWithFragment(
                            ProductDetailFragment.newInstanceForCheckIn(atdwId),
                            createProductDetailFragmentBackStackTag(atdwId));
                } else {
                    onProductSelected(atdwId);
                }
            }
        }
    }

    /**
     * Only a finished share is handled, and any other sender is ignored. Popping to the detail's
     * tag with flag 0 removes the entries above it but leaves the detail itself showing.
     */
    @Override
    public void onCompleted(Object sender) {
        if (sender instanceof ShareProductFragment) {
            ShareProductFragment senderFragment = (ShareProductFragment) sender;
            getChildFragmentManager().popBackStack(
                    createProductDetailFragmentBackStackTag(senderFragment.getAtdwProductId()), 0);
        }
    }

    /**
     * Supplies the first content fragment. It is called once per fresh start, before any advance.
     */
    protected abstract Fragment createInitialFragment();

    /**
     * Chooses the title by the type of the current content. Unknown content logs a warning and
     * yields an empty title, so subclasses handle their own content types before delegating here.
     */
    @Override
    protected String getTitle() {
        Fragment content = getCurrentContentFragment();
        String title;
        if (content instanceof ProductDetailFragment) {
            title = ((ProductDetailFragment) content).getCurrentProductTitle();
        } else if (content instanceof ShareProductFragment) {
            title = getString(R.string.title_share_product);
        } else if (content instanceof FacebookCheckInFragment) {
            title = getString(R.string.title_check_in);
        } else if (content instanceof ProductPositionMapFragment) {
            title = getString(R.string.title_map);
        } else if (content instanceof ProductGridFragment) {
            title = ((ProductGridFragment) content).getStaticQueryTitle();
        } else if (content instanceof DriveSectionsFragment) {
            title = ((DriveSectionsFragment) content).getCurrentSectionName();
        } else {
            Timber.w("getTitle for unknown content fragment %s.", content);
            title = "";
        }
        return title;
    }

    @Override
    public void onProductDisplayed(Product product) {
        // The title is refreshed once the detail has its product, because getTitle reads it from
        // the detail fragment.
        actionBarController.setTitle(getTitle());
    }

    @Override
    public void onShowMap(ProductPositionMapFragment map) {
        replaceContentWithFragment(map, "map");
    }

    @Override
    public void onProductSelected(String atdwId) {
        replaceContentWithFragment(
                ProductDetailFragment.newInstance(atdwId),
                createProductDetailFragmentBackStackTag(atdwId));
    }

    @Override
    public void onShareProductClicked(String atdwId) {
        replaceContentWithFragment(
                ShareProductFragment.newInstance(atdwId),
                "share");
    }

    @Override
    public void onCheckInClicked(String facebookPlaceId, String name, String atdwId) {
        replaceContentWithFragment(
                FacebookCheckInFragment.newInstance(facebookPlaceId, name, atdwId),
                "checkIn");
    }

    @Override
    public void onCheckInFinished(String atdwId) {
        getChildFragmentManager().popBackStack(
                createProductDetailFragmentBackStackTag(atdwId),
                0);
    }

    @Override
    public void onShowStaticQueryProductGrid(String title, ProductFilter filter) {
        replaceContentWithFragment(
                ProductGridFragment.newInstanceForStaticQuery(
                        title,
                        filter,
                        false),
                "staticProductGrid");

    }

    @Override
    public void onStartJourneySelected(String atdwId) {
        // Records a "Start Drive" event, then opens the drive at its first section, position 0.
        getTracker().trackEvent(
                "Drives",
                "Start Drive",
                atdwId);
        onJourneySectionSelected(atdwId, 0);
    }

    @Override
    public void onJourneySectionSelected(String journeyAtdwId, int positionInDrive) {
        replaceContentWithFragment(
                DriveSectionsFragment.newInstance(journeyAtdwId, positionInDrive),
                "section");
    }

    @Override
    public void onSectionDisplayed() {
        actionBarController.setTitle(getTitle());
    }

    /**
     * Opens the same detail entry as onProductSelected, under the same per-product tag.
     */
    @Override
    public void onSuggestedStopSelected(String atdwId) {
        replaceContentWithFragment(
                ProductDetailFragment.newInstance(atdwId),
                createProductDetailFragmentBackStackTag(atdwId));
    }

    /**
     * Per-product back-stack tag. For example, id 123 gives "productDetail123", and share and
     * check-in completion pop back to that tag.
     */
    private static String createProductDetailFragmentBackStackTag(String productId) {
        return "productDetail" + productId;
    }

}
