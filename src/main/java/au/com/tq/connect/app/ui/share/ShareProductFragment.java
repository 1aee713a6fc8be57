/*
 * Lets the user share a product as text alone, or with a photo taken by the camera or picked from
 * the gallery. onActivityCreated loads the product and its first region off the main thread and
 * builds the share message, with a loading view shown until the message arrives. The photo buttons
 * hand off to a child ImagePickerFragment. Its onImagePicked callback, like the no-photo link,
 * opens a system share chooser. The message and a started-chooser flag survive recreation through
 * saved state, and the fragment reports completion to its CompletableHost parent when it resumes
 * after the chooser or when loading fails.
 */
package au.com.tq.connect.app.ui.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.app.ui.common.CompletableHost;
import au.com.tq.connect.common.android.content.Intents;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.entity.Product;
import au.com.tq.connect.lib.entity.Region;

import butterknife.ButterKnife;
import butterknife.InjectView;

import javax.inject.Inject;

import rx.Observable;
import rx.android.app.AppObservable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Both the load-failure path and the return from the chooser cast the host to CompletableHost and
 * call onCompleted.
 */
@ParentRequires(CompletableHost.class)
public final class ShareProductFragment extends BaseActivity.BaseFragment<ShareProductFragment.Injector> implements ImagePickerFragment.HostProtocol {

	@Inject
    protected ConnectData connectData;
	@Inject
	protected ProductAccessor productAccessor;
    @InjectView(R.id.button_take_photo) protected Button buttonTakePhoto;
    @InjectView(R.id.button_pick_photo) protected Button buttonOpenGallery;
    @InjectView(R.id.link_no_photo) protected TextView linkNoPhoto;

    /**
     * Set just before a chooser is launched. The next onResume treats it as "the share has been
     * handed off" and completes.
     */
    protected boolean hasStartedChooser = false;
    /**
     * Null means the message has not been built yet, and onActivityCreated starts loading it. A
     * restored non-null value skips the load.
     */
    protected String messageContent = null;

    protected LoadableContentLayout loadableContentLayout;
    /**
     * Created or found in onActivityCreated. That runs after onCreateView, so it is set before any
     * button can be clicked.
     */
    protected ImagePickerFragment imagePickerFragment;

    /**
     * The ATDW id is stored under the "productId" argument key, which every later lookup of the
     * product reads.
     */
    public static ShareProductFragment newInstance(String atdwId) {
        ShareProductFragment f = new ShareProductFragment();
        Bundle args = new Bundle();
        args.putString("productId", atdwId);
        f.setArguments(args);
        return f;
    }

    public String getAtdwProductId() {
        return getArguments().getString("productId");
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_share, container, false);
		ButterKnife.inject(this, v);
		// The layout's root must be a LoadableContentLayout; it switches between the loading view
		// and the content.
		loadableContentLayout = ((LoadableContentLayout) v);
		loadableContentLayout.showLoadingView();

		// Disables the button if the user has no camera (on a tablet without camera, for instance).
		Intent imageIntent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (!Intents.canStartActivity(imageIntent, getActivity()))
		{
			// Disabled without a listener, so the camera path cannot be reached.
			buttonTakePhoto.setEnabled(false);
		}
		else
		{
			buttonTakePhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imagePickerFragment.startCamera();
				}
			});
		}
		buttonOpenGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imagePickerFragment.startPhotoPicker();
			}
		});
		linkNoPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read at click time, so the link shares whatever message has been
				// built by then.
				dispatchShareText(messageContent);
			}
		});
		return v;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected view fields so they do not outlive the destroyed view.
        ButterKnife.reset(this);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the values written in onSaveInstanceState under the same keys.
		if (savedInstanceState != null) {
            hasStartedChooser = savedInstanceState.getBoolean("au.com.tq.connect.share.started_chooser");
            messageContent = savedInstanceState.getString("au.com.tq.connect.share.message_content");
        }
	}

	@Override
	protected void injectSelf() {
		component().inject(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        if (imagePickerFragment == null) {
            // Looking the child up by tag reuses the existing picker after recreation instead of
            // adding a second one.
            imagePickerFragment = ImagePickerFragment.findOrCreate(getChildFragmentManager(), "imagePickerFragment");
        }

		if (messageContent == null) {
            loadableContentLayout.showLoadingView();

			// Load the product, grab the product name, the region, and
			// build the right message.
			String atdwId = getArguments().getString("productId");
			// single() fails the stream unless exactly one product is emitted. zipWith then pairs
			// that product with the first region once both have emitted.
			Observable<String> messageLoader = productAccessor
					.readProductByAtdwId(atdwId)
					.single()
					.zipWith(connectData.findFirstRegionForProduct(atdwId), new Func2<Product, Region, Pair<Product, Region>>() {
						@Override
						public Pair<Product, Region> call(Product product, Region region) {
							return new Pair<>(product, region);
						}
					})
					.map(new Func1<Pair<Product, Region>, String>() {
						@Override
						public String call(Pair<Product, Region> productRegionPair) {
							Product product = productRegionPair.first;
							Region region = productRegionPair.second;

							// A missing region or hashtag becomes an empty string, so the
							// formatted message gets "" in that slot.
							String regionHashTag = region != null ? region.hashtag() : null;
							if (regionHashTag == null) {
								regionHashTag = "";
							}

							String message;
							// Only the "VICINFO" category picks the VIC template; every other
							// category uses the default one. Both are formatted with the product
							// name, the Queensland hashtag and the region hashtag, in that order.
							switch (product.category) {
								default:
									message = getActivity().getString(R.string.share_message_default, product.name, getActivity().getString(R.string.hashtag_queensland), regionHashTag);
									break;
								case "VICINFO":
									message = getActivity().getString(R.string.share_message_vic, product.name, getActivity().getString(R.string.hashtag_queensland), regionHashTag);
									break;
							}

							return message;
						}
					});

			// Created before subscribing so that the success callback can reach it and end the
			// subscription.
			final CompositeSubscription sub = new CompositeSubscription();
			sub.add(
				AppObservable.bindFragment(this, messageLoader.subscribeOn(Schedulers.io()))
					.subscribe(new Action1<String>() {
						@Override
						public void call(String s) {
							messageContent = s;
							loadableContentLayout.showContentView();
                            // The message is needed once, so the subscription ends after the first
                            // value.
                            sub.unsubscribe();
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							Timber.e(throwable, "Error preparing product share data, aborting");
							// Loading failed, so the share flow is ended by reporting completion
							// to the host rather than leaving the loading view up.
							Fragments.castHost(ShareProductFragment.this, CompletableHost.class).onCompleted(ShareProductFragment.this);
						}
					}));
		}
        else {
            // A restored message needs no reload, so the content is shown at once.
            loadableContentLayout.showContentView();
        }
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the flag means that if the activity is recreated while the chooser is open, the
		// new instance still completes when it resumes.
		outState.putBoolean("au.com.tq.connect.share.started_chooser", hasStartedChooser);
        outState.putString("au.com.tq.connect.share.message_content", messageContent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Launching a chooser pauses this fragment. Returning from it resumes with the flag true,
		// and the flow ends here.
		if (hasStartedChooser) {
			Fragments.castHost(this, CompletableHost.class).onCompleted(this);
		}

		((ActionBarController.Provider) getActivity()).getActionBarController().setTitle(getString(R.string.title_add_photo));
	}

    @Override
    public void onImagePicked(Uri image) {
        Intent sharePictureIntent = Intents.createShareImageIntent("image/*", image, messageContent, null);

        // The flag is set before startActivity so it is already true when the chooser's return
        // resumes this fragment.
        hasStartedChooser = true;
        getTracker().trackEvent("AndroidShareIntent", "Share Product + Photo", getArguments().getString("productId"));
        startActivity(Intent.createChooser(sharePictureIntent, getString(R.string.share_product_via)));
    }

    /**
     * The parameter shadows the field of the same name; the caller passes the field's current
     * value.
     */
    private void dispatchShareText(String messageContent) {
        getTracker().trackEvent("AndroidShareIntent", "Share Product", getArguments().getString("productId"));
        Intent shareIntent = Intents.createShareTextIntent(null, messageContent);
        hasStartedChooser = true;
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_product_via)));
    }


	public interface Injector {
		void inject(ShareProductFragment fragment);
	}
}
