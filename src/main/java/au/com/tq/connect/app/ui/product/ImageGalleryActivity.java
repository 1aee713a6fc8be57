/*
 * Shows a gallery of product images. createIntent packs an image list and a category into intent
 * extras, and onCreate reads them back and hands both to the carousel's adapter.
 */
package au.com.tq.connect.app.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.ConnectActivity;

import butterknife.ButterKnife;

import java.util.ArrayList;

public class ImageGalleryActivity extends ConnectActivity {

	/**
	 * createIntent and onCreate must use these same keys for the images and category to arrive.
	 */
	public static final String EXTRA_IMAGELIST = "au.com.tq.connect.extra.GALLERY_IMAGE_LIST";
	public static final String EXTRA_CATEGORY  = "au.com.tq.connect.extra.GALLERY_CATEGORY";


	public static Intent createIntent(Context context, ArrayList<String> images, String category) {
		return new Intent(context, ImageGalleryActivity.class)
			.putStringArrayListExtra(EXTRA_IMAGELIST, images)
			.putExtra(EXTRA_CATEGORY, category);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_gallery);

		// Expects to be started through createIntent, which always puts both extras.
		Bundle extras = getIntent().getExtras();
		ArrayList<String> images = extras.getStringArrayList(EXTRA_IMAGELIST);
		String category = extras.getString(EXTRA_CATEGORY);

		// Requires the activity_image_gallery layout to contain a ProductCarouselView with id
		// gallery.
		ProductCarouselView productCarouselView = ButterKnife.findById(this, R.id.gallery);
		ProductCarouselView.CategoryImageAdapter adapter = productCarouselView.getAdapter();
		// The adapter receives the image list and category exactly as they were put in the intent.
		adapter.setImages(images, category);
	}
}
