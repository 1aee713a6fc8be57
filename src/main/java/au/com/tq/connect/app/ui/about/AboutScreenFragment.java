/*
 * Shows the About screen as a ScreenFragment whose children are a policy page, a licence list and
 * the intro tutorial. PolicyFragment's buttons call back into its parent AboutScreenFragment to
 * push the other two children onto the back stack. The title follows whichever child is shown.
 * When the hosted child reports completion, the activity is asked to show the home screen.
 */
package au.com.tq.connect.app.ui.about;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.ui.ScreenDisplay;
import au.com.tq.connect.app.ui.ScreenFragment;
import au.com.tq.connect.app.ui.common.CompletableHost;
import au.com.tq.connect.app.ui.setup.IntroFragment;
import au.com.tq.connect.common.android.content.Intents;

import butterknife.ButterKnife;

import nucleus.factory.RequiresPresenter;

public class AboutScreenFragment extends ScreenFragment implements CompletableHost {

    public static AboutScreenFragment newInstance() {
        return new AboutScreenFragment();
    }

    @NonNull @Override
    protected String getTitle() {
        Fragment current = getCurrentContentFragment();
        if (current instanceof LicensesFragment) {
            return getString(R.string.link_open_source_licenses);
        }
        return getString(R.string.nav_item_about);
    }

    @Override
    protected Fragment createInitialContentFragment() {
        // The policy page is the base of the stack, so back from the licences or tutorial returns
        // to it.
        return new PolicyFragment();
    }

    protected void showOpenSourceLicenses() {
        // A null back-stack name is allowed; entries are only popped in order, never by name.
        replaceContentWithFragment(new LicensesFragment(), null);
    }

    protected void showWelcomeTutorial() {
        replaceContentWithFragment(IntroFragment.newInstance(), null);
    }

    @Override
    public void onCompleted(Object sender) {
        // The host activity must implement ScreenDisplay.Provider, or this cast throws.
        ScreenDisplay content = ((ScreenDisplay.Provider) getActivity()).getScreenDisplay();
        content.showHome();
    }

    /**
     * Its click handlers cast getParentFragment() to AboutScreenFragment, so it only works when
     * hosted there.
     */
    public static class PolicyFragment extends BaseActivity.BaseFragment {

        protected TextView aboutTextView;
        protected Button buttonPlayWelcome;
        protected TextView linkPrivacyPolicy;
        protected TextView linkOpenSourceLicenses;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_policy, container, false);
            // Injection must happen before the next line, which uses a bound field.
            ButterKnife.inject(this, v);
            // The summary string holds HTML markup, which is rendered into styled text rather than
            // shown raw.
            aboutTextView.setText(Html.fromHtml(getString(R.string.text_about_summary_html)));
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            getTracker().trackScreenView("About");

            buttonPlayWelcome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AboutScreenFragment) getParentFragment()).showWelcomeTutorial();
                }
            });

            linkPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is tracked before the external browser intent is started.
                    getTracker().trackEvent("External Links", "Open External URL", "http://travel.example/privacy");
                    startActivity(Intents.createUrlIntent("http://travel.example/privacy"));
                }
            });

            linkOpenSourceLicenses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AboutScreenFragment) getParentFragment()).showOpenSourceLicenses();
                }
            });
        }
    }

    /**
     * The annotation names the presenter this fragment is paired with; the presenter loads the
     * text and pushes it back through onAttributions.
     */
    @RequiresPresenter(LicensesPresenter.class)
    public static class LicensesFragment extends PresenterFragment<Object, LicensesView, LicensesPresenter>
            implements LicensesView {

        TextView licenseText;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_licenses, container, false);
            licenseText = ButterKnife.findById(v, R.id.text);
            return v;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Cleared so a destroyed view is not referenced; onAttributions relies on being called
            // only while a view is attached.
            licenseText = null;
        }

        @Override
        public void onAttributions(Spannable attributions) {
            licenseText.setText(attributions);
        }
    }
}
