/*
 * Shows the final setup summary with an image and a continue button; pressing continue calls the
 * host's onConfirmSetupCompleted, which in SetupActivity stores completion and opens the main
 * screen. The image bitmap is loaded from assets when the view is created and released when it is
 * destroyed, and the action bar title is set on every resume.
 */
package au.com.tq.connect.app.ui.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.app.util.Drawables;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;

import butterknife.ButterKnife;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Final fragment of the setup process, where the user confirms that setup is complete.
 */
@ParentRequires(SetupCompletedFragment.HostProtocol.class)
public final class SetupCompletedFragment extends BaseActivity.BaseFragment {
    public interface HostProtocol {
        void onConfirmSetupCompleted();
    }

    public static SetupCompletedFragment newInstance() {
        return new SetupCompletedFragment();
    }

    private ImageView imageView;

    @SuppressFBWarnings("DM_GC")
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setup_final_summary, container, false);

        v.findViewById(R.id.button_continue).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Fragments.castHost(SetupCompletedFragment.this, HostProtocol.class).onConfirmSetupCompleted();
            }
        });
        imageView = ButterKnife.findById(v, R.id.image);
        System.gc();
        imageView.setImageBitmap(Drawables.getAssetImage(getActivity(), R.drawable.successful));

        return v;
    }

    @Override public void onResume() {
        super.onResume();
        ActionBarController.get(getActivity()).setTitle(getResources().getString(R.string.title_success));
    }

    @SuppressFBWarnings("DM_GC")
    @Override public void onDestroyView() {
        super.onDestroyView();
        // Dropping the bitmap and the field keeps the decoded image from outliving the view;
        // onCreateView loads it again if the view is rebuilt.
        imageView.setImageBitmap(null);
        imageView = null;
        System.gc();
    }

}
