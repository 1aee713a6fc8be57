/*
 * Hosts the setup wizard: each step fragment calls back through its HostProtocol and the activity
 * swaps the next fragment into the content container. Forward steps the user may back out of are
 * added to the back stack; once login, registration, trip, connect accounts or experience is
 * confirmed, popFragmentBackStack clears the whole stack and the next fragment replaces the base
 * one with no back stack entry, so Back cannot reopen finished steps. The final confirmation
 * stores the injected completion preference and switches to MainActivity. Back presses go first to
 * the fragment back handler, then to an exit confirmation.
 */
package au.com.tq.connect.app.ui.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.app.ui.ConnectActivity;
import au.com.tq.connect.app.ui.MainActivity;
import au.com.tq.connect.app.ui.common.BackPressConfirmation;
import au.com.tq.connect.app.ui.common.CompletableHost;
import au.com.tq.connect.app.ui.common.FragmentManagerBackHandler;
import au.com.tq.connect.app.ui.setup.auth.ForgotPasswordFragment;
import au.com.tq.connect.app.ui.setup.auth.LoginFragment;
import au.com.tq.connect.app.ui.setup.auth.RegisterFragment;
import au.com.tq.connect.app.ui.setup.auth.ResetPasswordFragment;
import au.com.tq.connect.common.android.prefs.BooleanPreference;

import javax.inject.Inject;

public final class SetupActivity extends ConnectActivity<SetupComponent> implements ActionBarController.Provider,
        CompletableHost, ConnectAccountsFragment.HostProtocol, ExperienceFragment.HostProtocol,
        LoginRegisterSelectFragment.HostProtocol, MyTripFragment.HostProtocol, ServicesDetectFragment.HostProtocol,
        SetupCompletedFragment.HostProtocol, ForgotPasswordFragment.HostProtocol,
        LoginFragment.HostProtocol, RegisterFragment.HostProtocol,
        ResetPasswordFragment.HostProtocol {
    @Override
    protected SetupComponent createActivityComponent() {
        // Builds the per-activity component on top of the application component; injectSelf then
        // uses it to fill setupCompleted.
        return DaggerSetupComponent.builder().applicationComponent(AppComponent.component()).build();
    }

    @Override
    protected void injectSelf() {
        component().inject(this);
    }

    @Inject
    protected BooleanPreference setupCompleted;

    private ActionBarController actionBarController;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBarController = ActionBarController.createSimpleController(this);

        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Adds the intro screen only when the container is empty; after recreation the fragment
        // manager has already restored the current step, and adding another would put a second
        // fragment in the container.
        if (fm.findFragmentById(android.R.id.content) == null) {
            ft.add(android.R.id.content, IntroFragment.newInstance());
        }
        ft.commit();

        backPressConfirmation = new BackPressConfirmation(this, R.string.exit_setup_confirm);
        fragmentBackHandler = new FragmentManagerBackHandler(getSupportFragmentManager(), this, android.R.id.content);
    }

    /**
     * True only between onResume and onPause; onBackPressed does nothing outside that window, so
     * no back navigation or fragment pop starts while the activity is paused.
     */
    private boolean isResumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        this.isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isResumed = false;
    }

    private BackPressConfirmation backPressConfirmation;
    private FragmentManagerBackHandler fragmentBackHandler;

    @Override
    public void onBackPressed() {
        // The fragment back handler gets the press first; only if it declines does the activity
        // decide about leaving. From the intro screen Back leaves at once, from any other base
        // screen only when the confirmation allows it.
        if (isResumed && !fragmentBackHandler.handleOnBackPressed()) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment f = fm.findFragmentById(android.R.id.content);
            if (f instanceof IntroFragment || backPressConfirmation.shouldBackExit()) {
                super.onBackPressed();
            }
        }
    }

    protected void popFragmentBackStack() {
        final FragmentManager fm = getSupportFragmentManager();
        // Pops back to before the first entry, inclusive, which clears every entry in one step.
        // Example: with entries Intro to Select and Select to Login, popping entry 0 restores the
        // intro screen, which the caller then replaces without a back stack entry. An empty stack
        // is left as it is.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    // Marks setup as completed
    protected void onSetupComplete() {
        setupCompleted.set(true);
    }

    protected void finishAndGoToMain() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onCompleted(final Object sender) {
        // Only the intro fragment is acted on as sender; completion from any other sender is
        // ignored.
        if (sender instanceof IntroFragment) {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(android.R.id.content, LoginRegisterSelectFragment.newInstance(true))
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onRegisterSelected() {
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(android.R.id.content, RegisterFragment.newInstance(true))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onLoginSelected() {
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(android.R.id.content, LoginFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onSkipSelected() {
        // Skipping authentication goes straight to location setup, kept on the back stack so Back
        // returns to the choice screen.
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(android.R.id.content, ServicesDetectFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onRegisterCompleted() {
        // Registration success leads to the trip step; the stack is cleared first so the
        // authentication screens cannot be reached with Back.
        popFragmentBackStack();
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .replace(android.R.id.content, MyTripFragment.newInstance())
                .commit();
    }

    @Override
    public void onRegisterSkipped() {
        // Skipping registration goes to location setup, with Back returning to the registration
        // screen.
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(android.R.id.content, ServicesDetectFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onLoginCompleted() {
        // Login success leads to connecting accounts as the new base screen, with the
        // authentication screens removed from the stack.
        popFragmentBackStack();
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .replace(android.R.id.content, ConnectAccountsFragment.newInstance())
                .commit();
    }

    @Override
    public void onForgotPasswordClicked(String withDefaultEmailAddress) {
        // The named entry lets onPasswordResetSuccess pop back to just before this transaction,
        // however many screens were pushed after it.
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(android.R.id.content, ForgotPasswordFragment.newInstance(withDefaultEmailAddress))
                .addToBackStack("forgotPassword")
                .commit();
    }

    @Override
    public void onAlreadyHaveCodeClicked(String withDefaultEmailAddress) {
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(android.R.id.content, ResetPasswordFragment.newInstance(withDefaultEmailAddress))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onPasswordResetSuccess() {
        // Pops immediately and inclusively to the forgotPassword entry, removing both the reset
        // and the forgot screens and returning to the screen that opened forgot password; if no
        // such entry exists nothing is popped.
        getSupportFragmentManager().popBackStackImmediate("forgotPassword", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onConnectAccountsCompleted() {
        // Connecting accounts leads to location setup as the new base screen.
        popFragmentBackStack();
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .replace(android.R.id.content, ServicesDetectFragment.newInstance())
                .commit();
    }

    @Override
    public void onMyTripCompleted() {
        // The registration path therefore runs trip, then connect accounts, then location setup.
        popFragmentBackStack();
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .replace(android.R.id.content, ConnectAccountsFragment.newInstance())
                .commit();
    }

    @Override
    public void onServicesDetectionCompleted() {
        // Added to the back stack so Back from the experience screen returns to location setup;
        // onExperienceConfirmed clears this entry again.
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(android.R.id.content, ExperienceFragment.newInstance("Setup Notifications"))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onExperienceConfirmed() {
        popFragmentBackStack();
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .replace(android.R.id.content, SetupCompletedFragment.newInstance())
                .commit();
    }

    @Override
    public void onConfirmSetupCompleted() {
        // The preference is stored before the activity finishes and MainActivity is started.
        onSetupComplete();
        finishAndGoToMain();
    }

    @Override
    public ActionBarController getActionBarController() {
        return actionBarController;
    }
}
