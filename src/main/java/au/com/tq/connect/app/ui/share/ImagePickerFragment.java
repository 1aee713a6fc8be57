/*
 * Headless fragment that launches camera capture or a gallery picker for its host and hands back
 * the image URI. startCamera creates a temporary file, remembers its URI across recreation and
 * passes it as the capture output. onActivityResult takes the returned data URI, or falls back to
 * that file for camera requests, then broadcasts a media scan and calls the host's onImagePicked.
 * A cancelled result deletes the pending camera file.
 */
package au.com.tq.connect.app.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import au.com.tq.connect.R;
import au.com.tq.connect.app.util.Files;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;

import java.io.File;
import java.io.IOException;

@ParentRequires(ImagePickerFragment.HostProtocol.class)
public final class ImagePickerFragment extends Fragment {

    /**
     * Bundle key for the pending camera file URI.
     */
    public static final String PHOTO_URI = "au.com.tq.connect.share.photo_uri";

    /**
     * Non-null only between startCamera and the handling of its result.
     */
    protected Uri cameraFileTargetUri;

    /**
     * Reuses the instance under this tag. A new instance is attached only when the scheduled
     * commit runs, not on return.
     */
    public static ImagePickerFragment findOrCreate(FragmentManager fm, String tag) {
        ImagePickerFragment fragment = (ImagePickerFragment) fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new ImagePickerFragment();
            fm.beginTransaction().add(fragment, tag).commit();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraFileTargetUri = savedInstanceState.getParcelable(PHOTO_URI);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when null, so a restore then yields null.
        outState.putParcelable(PHOTO_URI, cameraFileTargetUri);
    }

    public void startCamera() {
        File tempFile;
        try {
            // If the file cannot be created, a toast is shown and nothing is launched.
            tempFile = Files.createImageFile();
        } catch (IOException ex) {
            Toast.makeText(getActivity(), R.string.error_could_not_start_camera, Toast.LENGTH_LONG)
                    .show();
            return;
        }
        cameraFileTargetUri = Uri.fromFile(tempFile);
        // 10001 marks a camera request and 10002 a picker request; onActivityResult matches these
        // codes.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, cameraFileTargetUri), 10001);
    }

    public void startPhotoPicker() {
        Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(pickPhoto, 10002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10001:
            case 10002:
                if (resultCode == Activity.RESULT_OK) {
                    Uri streamUri;
                    // A data URI is preferred. With no data, a camera result falls back to the
                    // EXTRA_OUTPUT file, while a picker result shows a toast and stops.
                    if (data != null && data.getData() != null) {
                        streamUri = data.getData();
                    } else if (requestCode == 10001) {
                        streamUri = cameraFileTargetUri;
                    } else {
                        Toast.makeText(getActivity(), R.string.toast_add_photo_error, Toast.LENGTH_LONG).show();
                        break;
                    }
                    // The media scan broadcast is sent before the host is notified.
                    Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScan.setData(streamUri);
                    getActivity().sendBroadcast(mediaScan);
                    Fragments.castHost(this, HostProtocol.class).onImagePicked(streamUri);
                    // Clearing the URI after a camera success stops a later cancel from deleting
                    // the delivered file.
                    if (requestCode == 10001) {
                        cameraFileTargetUri = null;
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Example: the picker is cancelled with no camera launch pending, the URI is
                    // null and nothing is deleted.
                    if (cameraFileTargetUri != null) {
                        new File(cameraFileTargetUri.getPath()).delete();
                        cameraFileTargetUri = null;
                    }
                } else {
                    // Other result codes only show a toast, and any pending camera file is kept.
                    Toast.makeText(getActivity(), R.string.toast_add_photo_error, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // Request codes not issued here go to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public interface HostProtocol {
        void onImagePicked(Uri image);
    }
}
