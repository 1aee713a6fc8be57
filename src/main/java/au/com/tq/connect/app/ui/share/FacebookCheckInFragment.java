/*
 * Runs a two-step Facebook check-in inside a child content frame. PhotoFragment lets the user take
 * a photo, pick one or skip, and MessageFragment collects the text; both reach this parent by
 * casting getParentFragment. The parent then opens a Facebook session, asks for publish_actions if
 * it is missing, and hands page id, product id, message and photo to the presenter, whose
 * callbacks drive the progress dialog, error dialog or finish. The photo URI, the message and a
 * pending-submit flag survive recreation through the saved state bundle.
 */
package au.com.tq.connect.app.ui.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BackPressedHandler;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.ui.common.ErrorDialogFragment;
import au.com.tq.connect.app.ui.common.FacebookUiLifecycleFragment;
import au.com.tq.connect.app.ui.common.FragmentManagerBackHandler;
import au.com.tq.connect.app.ui.common.ProgressDialogFragment;
import au.com.tq.connect.app.ui.product.FacebookCheckInPresenter;
import au.com.tq.connect.app.ui.product.FacebookCheckInView;
import au.com.tq.connect.common.android.content.Intents;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;

import nucleus.factory.RequiresPresenter;

@ParentRequires(FacebookCheckInFragment.HostProtocol.class)
@RequiresPresenter(FacebookCheckInPresenter.class)
public final class FacebookCheckInFragment extends
        PresenterFragment<Object, FacebookCheckInView, FacebookCheckInPresenter> implements
        BackPressedHandler, FacebookUiLifecycleFragment.HostProtocol, FacebookCheckInView {

    /**
     * Built in onActivityCreated, so back handling depends on that having run first.
     */
    protected BackPressedHandler backHandler;

    /**
     * Passed to the session open and permission request calls; it is looked up by tag so a
     * recreated parent reuses the restored instance.
     */
    protected FacebookUiLifecycleFragment fbLifecycleFragment;

    /**
     * The URI from the photo step, or null when the user skipped the photo.
     */
    protected Uri photoUri;

    protected String messageText;

    /**
     * True only while a publish permission request is outstanding; onFacebookStatusCallback reads
     * it to resume the submit.
     */
    protected boolean submitPending;

    /**
     * Implemented by the host; it receives the product id when the flow ends by cancel or success,
     * and a submit error does not end it.
     */
    public interface HostProtocol {
        void onCheckInFinished(String productAtdwId);
    }

    /**
     * The three strings are stored under keys read later: pageId and productAtdwId by submit,
     * productDisplayName by MessageFragment, and productAtdwId by the finish callbacks.
     */
    public static FacebookCheckInFragment newInstance(String pageId, String productDisplayName,
            String atdwProductId) {
        FacebookCheckInFragment fragment = new FacebookCheckInFragment();
        Bundle args = new Bundle();
        args.putString("pageId", pageId);
        args.putString("productDisplayName", productDisplayName);
        args.putString("productAtdwId", atdwProductId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a frame is inflated here; the steps are placed into content_frame by child fragment
        // transactions.
        return inflater.inflate(R.layout.view_content_frame, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first creation nothing is restored and the fields keep their defaults of null and
        // false.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
            messageText = savedInstanceState.getString("messageText", null);
            submitPending = savedInstanceState.getBoolean("submitPending", false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built over the child fragment manager, whose back stack holds the message step added by
        // progressToMessage.
        backHandler = new FragmentManagerBackHandler(getChildFragmentManager(), getActivity());
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Looking up by tag before adding avoids a second lifecycle fragment after recreation.
        fbLifecycleFragment = (FacebookUiLifecycleFragment)
                fm.findFragmentByTag("facebookLifecycleFragment");
        if (fbLifecycleFragment == null) {
            fbLifecycleFragment = new FacebookUiLifecycleFragment();
            fm.beginTransaction().add(fbLifecycleFragment, "facebookLifecycleFragment").commit();
        }
        // The photo step is placed only into an empty frame, so after recreation whichever step
        // was showing stays.
        Fragment current = fm.findFragmentById(R.id.content_frame);
        if (current == null) {
            ft.replace(R.id.content_frame, new PhotoFragment());
        }
        ft.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null values are not written, and onCreate then reads them back as null.
        if (photoUri != null) {
            outState.putParcelable("photoUri", photoUri);
        }
        if (messageText != null) {
            outState.putString("messageText", messageText);
        }
        outState.putBoolean("submitPending", submitPending);
    }

    @Override
    public boolean handleOnBackPressed() {
        return backHandler.handleOnBackPressed();
    }

    /**
     * The transaction is added to the back stack so back returns to the photo step. It is
     * committed allowing state loss because it can run from an image picker result, which may
     * arrive after state was saved.
     */
    protected void progressToMessage(Uri photoUri) {
        this.photoUri = photoUri;
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new MessageFragment())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    protected void progressToSubmit(String message) {
        this.messageText = message;
        trySubmit();
    }

    /**
     * Example: an open session that already has publish_actions submits at once; an open session
     * without it sets submitPending, requests the permission and waits for
     * onFacebookStatusCallback; a session still closed after openActiveSession with login UI
     * disallowed shows the error dialog and stops.
     */
    private void trySubmit() {
        Session session = Session.getActiveSession();
        if (session == null || !session.isOpened()) {
            session = Session.openActiveSession(getActivity(), fbLifecycleFragment, false, null);
            if (session == null || !session.isOpened()) {
                ErrorDialogFragment.show(getChildFragmentManager(), "error",
                        R.string.title_general_error_dialog,
                        getString(R.string.message_check_in_failure));
                return;
            }
        }
        if (!session.getPermissions().contains("publish_actions")) {
            // The permission request is tied to the lifecycle fragment, and its request code lets
            // that fragment recognise the result.
            Session.NewPermissionsRequest newPermissionsRequest = new Session
                    .NewPermissionsRequest(fbLifecycleFragment, "publish_actions")
                    .setDefaultAudience(SessionDefaultAudience.FRIENDS)
                    .setRequestCode(10201);
            // The flag is set before the request so a status callback fired by the request already
            // sees it.
            submitPending = true;
            session.requestNewPublishPermissions(newPermissionsRequest);
        } else {
            submit();
        }
    }

    /**
     * Any status callback while the flag is set clears it, and only an open session that now holds
     * publish_actions retries. Otherwise the user stays on the message step with no dialog shown.
     */
    @Override
    public void onFacebookStatusCallback(Session session, SessionState sessionState,
            Exception ex) {
        if (submitPending) {
            submitPending = false;
            if (session != null && session.isOpened()
                    && session.getPermissions().contains("publish_actions")) {
                trySubmit();
            }
        }
    }

    /**
     * Sends the same product id as a success, so the host cannot tell cancel from success through
     * this call.
     */
    protected void cancel() {
        Fragments.castHost(this, HostProtocol.class)
                .onCheckInFinished(getArguments().getString("productAtdwId"));
    }

    protected void submit() {
        String pageId = getArguments().getString("pageId");
        String productId = getArguments().getString("productAtdwId");
        // photoUri is null when the photo was skipped, and messageText may be an empty string.
        getPresenter().submit(productId, pageId, messageText, photoUri);
    }

    @Override
    public void onSubmitError() {
        ErrorDialogFragment.show(getChildFragmentManager(), "error",
                R.string.title_general_error_dialog,
                getString(R.string.message_check_in_failure));
    }

    @Override
    public void onSubmitSuccess() {
        Toast.makeText(getActivity(), R.string.message_check_in_success, Toast.LENGTH_LONG).show();
        Fragments.castHost(this, HostProtocol.class)
                .onCheckInFinished(getArguments().getString("productAtdwId"));
    }

    @Override
    public void onSubmitStateChanged(boolean submitting) {
        if (submitting) {
            ProgressDialogFragment.show(getChildFragmentManager(), "submitProgressFragment",
                    R.string.label_check_in_submitting, false);
        } else {
            ProgressDialogFragment.dismiss(getChildFragmentManager(), "submitProgressFragment");
        }
    }

    /**
     * First step: camera and gallery launches are delegated to a headless ImagePickerFragment,
     * whose result comes back through onImagePicked.
     */
    public static class PhotoFragment extends BaseActivity.BaseFragment implements ImagePickerFragment.HostProtocol {

        protected ImagePickerFragment imagePickerFragment;

        @InjectView(R.id.button_take_photo)
        protected Button takePhotoButton;

        @InjectView(R.id.button_pick_photo)
        protected Button pickPhotoButton;

        @InjectView(R.id.link_no_photo)
        protected View linkNoPhoto;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_share_check_in_photo, container, false);
            ButterKnife.inject(this, rootView);
            // Skipping moves on with a null photo URI.
            linkNoPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((FacebookCheckInFragment) getParentFragment()).progressToMessage(null);
                }
            });
            // The camera button is disabled when no activity can handle image capture; the gallery
            // button is always wired.
            if (!Intents.canStartActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), getActivity())) {
                takePhotoButton.setEnabled(false);
            } else {
                takePhotoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imagePickerFragment.startCamera();
                    }
                });
            }
            pickPhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imagePickerFragment.startPhotoPicker();
                }
            });
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // findOrCreate reuses the tagged child after recreation, so a camera file URI it saved
            // is not lost.
            if (imagePickerFragment == null) {
                imagePickerFragment = ImagePickerFragment.findOrCreate(getChildFragmentManager(), "imagePickerFragment");
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Clears the injected views once the layout is gone.
            ButterKnife.reset(this);
        }

        @Override
        public void onImagePicked(Uri image) {
            ((FacebookCheckInFragment) getParentFragment()).progressToMessage(image);
        }
    }

    /**
     * Second step: collects the message text and forwards check-in or cancel to the parent.
     */
    public static class MessageFragment extends BaseActivity.BaseFragment {

        @InjectView(R.id.edit_message)
        protected TextView messageTextView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_check_in_message, container, false);
            ButterKnife.inject(this, rootView);
            // The product name comes from the parent's arguments, not this fragment's own.
            TextView productNameTextView = (TextView) rootView.findViewById(R.id.text_product_name);
            productNameTextView.setText(getParentFragment()
                    .getArguments().getString("productDisplayName"));
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            ButterKnife.reset(this);
        }

        @OnClick(R.id.button_check_in)
        public void onCheckInClicked() {
            // The text is read at click time, and an empty message is passed on as it is.
            String messageText = messageTextView.getText().toString();
            ((FacebookCheckInFragment) getParentFragment()).progressToSubmit(messageText);
        }

        @OnClick(R.id.button_cancel)
        public void onCancelClicked() {
            ((FacebookCheckInFragment) getParentFragment()).cancel();
        }
    }

}
