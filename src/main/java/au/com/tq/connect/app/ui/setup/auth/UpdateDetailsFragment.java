/*
 * Builds the account screen: an outer fragment that owns a child fragment stack, a details page
 * for viewing and saving the signed-in user's profile, and a change-password page pushed over it.
 * Each page hands its work to a presenter, which reports back through the page's view interface to
 * drive progress dialogs, error dialogs and success messages. The details page asks the outer
 * fragment to push the password page, and the password page reports completion through
 * CompletableHost, which pops it. Log-out and a missing user are passed up to the host through
 * HostProtocol.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BackPressedHandler;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.app.ui.common.AlertDialogFragment;
import au.com.tq.connect.app.ui.common.CompletableHost;
import au.com.tq.connect.app.ui.common.ErrorDialogFragment;
import au.com.tq.connect.app.ui.common.FragmentManagerBackHandler;
import au.com.tq.connect.app.ui.common.MessageDialogFragment;
import au.com.tq.connect.app.ui.common.ProgressDialogFragment;
import au.com.tq.connect.app.ui.setup.CountrySelectFragment;
import au.com.tq.connect.common.android.content.Intents;
import au.com.tq.connect.common.android.util.InputMethodManagerUtils;
import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.android.util.fragments.ActivityRequires;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.common.android.widget.floatlabellayout.FloatLabelTextViewLayout;
import au.com.tq.connect.lib.account.User;
import au.com.tq.connect.lib.account.UserAccount;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import rx.functions.Func1;

import timber.log.Timber;

/**
 * Holds no content itself: its layout is a single frame filled through the child fragment manager,
 * so back presses and completions are resolved against that child stack.
 */
@ParentRequires(UpdateDetailsFragment.HostProtocol.class)
public final class UpdateDetailsFragment extends BaseActivity.BaseFragment implements BackPressedHandler, CompletableHost {
    public interface HostProtocol {
        void onLoggedOut();
    }

    /**
     * Created in onCreate, so it exists before any back press is delegated to it.
     */
    protected FragmentManagerBackHandler backHandler;

    public static UpdateDetailsFragment newInstance() {
        return new UpdateDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_content_frame, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built on the child manager so back handling acts on the pages stacked inside this
        // fragment.
        backHandler = new FragmentManagerBackHandler(getChildFragmentManager(), getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fm = getChildFragmentManager();

        // The child manager restores its fragments after recreation, so the details page is added
        // only when the frame is empty; adding it every time would stack a second copy over the
        // restored one.
        if (fm.findFragmentById(R.id.content_frame) == null) {
            fm.beginTransaction()
                    .add(R.id.content_frame, new DetailsFragment())
                    .commit();
        }

        getTracker().trackScreenView("My Details");
    }

    @Override
    public boolean handleOnBackPressed() {
        return backHandler.handleOnBackPressed();
    }

    @Override
    public void onCompleted(Object sender) {
        // Popping undoes the replace done by showChangePassword and brings the details page back;
        // completions from any other sender are ignored.
        if (sender instanceof ChangePasswordFragment) {
            getChildFragmentManager().popBackStack();
        }
    }

    /**
     * Called by DetailsFragment through getParentFragment; the back-stack entry lets both the back
     * button and onCompleted return to the details page.
     */
    protected void showChangePassword() {
        getChildFragmentManager()
                .beginTransaction()
                    .replace(R.id.content_frame, new ChangePasswordFragment())
                    .addToBackStack(null)
                .commit();
    }

    /**
     * Checks the confirmation locally and leaves the server call to its presenter, which replies
     * through the ChangePasswordView methods below.
     */
    @ActivityRequires(ActionBarController.Provider.class)
    @ParentRequires(CompletableHost.class)
    @RequiresPresenter(ChangePasswordPresenter.class)
    public static class ChangePasswordFragment extends PresenterFragment<Object, ChangePasswordView, ChangePasswordPresenter> implements MessageDialogFragment.Listener, ChangePasswordView {
        @InjectView(R.id.edit_old_password) protected EditText oldPasswordEditText;
        @InjectView(R.id.edit_new_password) protected EditText newPasswordEditText;
        @InjectView(R.id.edit_confirm_password) protected EditText confirmPasswordEditText;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);

            ButterKnife.inject(this, rootView);

            rootView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel reports completion without saving, so the parent pops this page just
                    // as after a successful change.
                    Fragments.castHost(ChangePasswordFragment.this, CompletableHost.class).onCompleted(ChangePasswordFragment.this);
                }
            });

            rootView.findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManagerUtils.hideSoftInput(getActivity());

                    String oldPassword = oldPasswordEditText.getText().toString();
                    String newPassword = newPasswordEditText.getText().toString();
                    String confirmNewPassword = confirmPasswordEditText.getText().toString();

                    // For new password "abc1" and confirmation "abc2" an error dialog is shown and
                    // changePassword is never called. An empty new password with an empty
                    // confirmation passes this check and is left to the presenter.
                    if (!newPassword.equals(confirmNewPassword)) {
                        ErrorDialogFragment.show(getChildFragmentManager(), "error", R.string.title_general_error_dialog, getString(R.string.error_passwords_must_match));
                        return;
                    }

                    // Progress, success and errors come back through onSubmitStateChanged,
                    // onChangePasswordSuccess and onChangePasswordError.
                    getPresenter().changePassword(oldPassword, newPassword);

                }
            });

            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            ButterKnife.reset(this);
        }

        /**
         * Runs on every resume; the cast relies on the activity implementing
         * ActionBarController.Provider.
         */
        @Override
        public void onResume() {
            super.onResume();

            ((ActionBarController.Provider)getActivity()).getActionBarController().setTitle(getString(R.string.title_change_password));
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            getTracker().trackScreenView("Change Password");
        }

        @Override
        public void onMessageDialogAcknowledged(int targetRequestCode) {
            // Request code 0 is the one passed with the success dialog, so acknowledging that
            // dialog closes this page through the parent.
            if (targetRequestCode == 0) {
                Fragments.castHost(this, CompletableHost.class).onCompleted(this);
            }
        }

        @Override
        public void onSubmitStateChanged(boolean isSubmitting) {
            // Show and dismiss use the same "progress" tag, so dismiss finds the dialog shown
            // earlier.
            if (isSubmitting) {
                ProgressDialogFragment.show(getChildFragmentManager(), "progress", R.string.label_progress_please_wait, false);

            } else {
                ProgressDialogFragment.dismiss(getChildFragmentManager(), "progress");
            }
        }

        @Override
        public void onChangePasswordSuccess() {

            MessageDialogFragment.show(getChildFragmentManager(), "success", R.string.title_success_dialog, getString(R.string.message_password_change_successful), this, 0);

        }

        @Override
        public void onChangePasswordError(UserAccount.ChangePasswordResult result) {

            // One message is added per recognised error flag; a null result, or one with no
            // recognised flag, falls back to a single unknown-error message.
            List<String> errorMessages = new ArrayList<>();

            if (result != null) {

                if (result.hasError(UserAccount.ChangePasswordResult.ERROR_INVALID_PASSWORD)) errorMessages.add(getString(R.string.error_invalid_password));
                if (result.hasError(UserAccount.ChangePasswordResult.ERROR_OLD_PASSWORD_INCORRECT)) errorMessages.add(getString(R.string.error_old_password_incorrect));
                if (result.hasError(UserAccount.ChangePasswordResult.ERROR_MISSING_OLD_PASSWORD)) errorMessages.add(getString(R.string.error_old_password_missing));
                if (result.hasError(UserAccount.ChangePasswordResult.ERROR_MISSING_NEW_PASSWORD)) errorMessages.add(getString(R.string.error_new_password_missing));
                if (result.hasError(UserAccount.ChangePasswordResult.ERROR_PASSWORD_REQUIREMENTS_UNMET)) errorMessages.add(getString(R.string.error_invalid_password));

            }

            if (errorMessages.size() == 0) errorMessages.add(getString(R.string.error_unknown));

            // Messages are joined by a blank line, so a result flagging both an incorrect and a
            // missing old password shows two paragraphs in one dialog.
            ErrorDialogFragment.show(getChildFragmentManager(), "error", R.string.title_general_error_dialog, Strings.concat("\n\n", errorMessages));
        }
    }

    /**
     * Shows the active user's profile, saves edits through UserDetailsPresenter, and offers
     * log-out, password change and an external link.
     */
    @ActivityRequires(ActionBarController.Provider.class)
    @ParentRequires(CompletableHost.class)
    @RequiresPresenter(UserDetailsPresenter.class)
    public static class DetailsFragment extends PresenterFragment<Object, DetailsView, UserDetailsPresenter> implements AlertDialogFragment.ResultListener, DetailsView {

        @InjectView(R.id.edit_email) protected FloatLabelTextViewLayout emailEditText;
        @InjectView(R.id.button_change_password) protected Button changePasswordButton;
        @InjectView(R.id.text_login_provider) protected TextView loginProviderTextView;
        @InjectView(R.id.edit_first_name) protected FloatLabelTextViewLayout firstNameEditText;
        @InjectView(R.id.edit_last_name) protected FloatLabelTextViewLayout lastNameEditText;

        /**
         * Assigned in onActivityCreated, which runs after onCreateView has set up the save
         * listener that reads it.
         */
        protected CountrySelectFragment countrySelect;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_update_details, container, false);

            ButterKnife.inject(this, rootView);

            rootView.findViewById(R.id.button_log_out).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogFragment.show(getChildFragmentManager(), "logout_confirm", DetailsFragment.this, 0,
                            R.string.title_log_out_confirm_dialog, R.string.message_log_out_confirm, R.string.button_ok, R.string.cancel);
                }
            });

            // Navigation goes straight through the parent fragment, so this page only works when
            // hosted by UpdateDetailsFragment.
            changePasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((UpdateDetailsFragment) getParentFragment()).showChangePassword();
                }
            });

            rootView.findViewById(R.id.button_update_trip_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "http://www.destination.example/update-details";
                    getTracker().trackEvent("External Links", "Open External URL", url);
                    startActivity(Intents.createUrlIntent(url));
                }
            });

            rootView.findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String firstName = firstNameEditText.getEditView().getText().toString();
                    String lastName = lastNameEditText.getEditView().getText().toString();
                    String country = countrySelect.getSelectedCountry();
                    String state = countrySelect.getSelectedState();

                    // Validation is left to the presenter, which throws IllegalStateException if
                    // an earlier update has not yet finished.
                    getPresenter().updateDetails(firstName, lastName, country, state);
                }
            });

            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            FragmentManager fm = getChildFragmentManager();

            // The child manager restores the picker after recreation, so a new one is added only
            // when the lookup finds none.
            countrySelect = (CountrySelectFragment)fm.findFragmentById(R.id.country_select);
            if (countrySelect == null) {
                countrySelect = new CountrySelectFragment();
                fm.beginTransaction().add(R.id.country_select, countrySelect).commit();
            }
        }

        /**
         * Runs again when the password page is popped, putting back the account title that page
         * replaced.
         */
        @Override
        public void onResume() {
            super.onResume();

            ((ActionBarController.Provider)getActivity()).getActionBarController().setTitle(getString(R.string.nav_item_account));
        }

        @Override
        public void onAlertAction(int requestCode, int which) {
            // Acts only on the positive button of the request-code-0 log-out dialog; the presenter
            // is asked to log out before the host is notified.
            if (requestCode == 0 && which == DialogInterface.BUTTON_POSITIVE) {
                getPresenter().logout();
                Fragments.castHost(getParentFragment(), HostProtocol.class).onLoggedOut();
            }
        }

        /**
         * Email and the change-password button are shown only for LOGIN_TYPE_QUEENSLAND accounts;
         * other types show a provider label, and an unrecognised type logs a warning and leaves
         * the label blank.
         */
        protected void updateUi(User user) {
            // login type 1 is an email/password account; 2 and 3 are Facebook and Google logins
            if (user.loginType() == User.LOGIN_TYPE_QUEENSLAND) {
                emailEditText.setVisibility(View.VISIBLE);
                changePasswordButton.setVisibility(View.VISIBLE);
                loginProviderTextView.setVisibility(View.GONE);
            } else {
                emailEditText.setVisibility(View.GONE);
                changePasswordButton.setVisibility(View.GONE);
                loginProviderTextView.setVisibility(View.VISIBLE);
                switch (user.loginType()) {
                    case User.LOGIN_TYPE_FACEBOOK:
                        loginProviderTextView.setText(R.string.logged_in_with_facebook);
                        break;
                    case User.LOGIN_TYPE_GOOGLE:
                        loginProviderTextView.setText(R.string.logged_in_with_google);
                        break;
                    default:
                        Timber.w("Unhandled login type.");
                        loginProviderTextView.setText("");
                        break;
                }
            }

            // The email is filled for every login type but its box is disabled, and the save
            // handler never reads it.
            emailEditText.getEditView().setText(user.email());
            emailEditText.getEditView().setEnabled(false);

            firstNameEditText.getEditView().setText(user.firstName());
            lastNameEditText.getEditView().setText(user.lastName());

            countrySelect.setSelectedCountry(user.country());
            countrySelect.setSelectedState(user.state());
        }

        @Override
        public void onCurrentUser(User user) {
            // A null user calls the host's onLoggedOut instead of filling the form.
            if (user == null) {
                Fragments.castHost(getParentFragment(), HostProtocol.class).onLoggedOut();
            } else {
                updateUi(user);
            }
        }

        @Override
        public void onUpdateError(List<Integer> errorStringResIds) {
            // Resource ids are resolved here because getString needs the fragment. For example,
            // missing first and last name ids become two messages separated by a blank line.
            List<String> errorMessages = Lists.map(errorStringResIds, new Func1<Integer, String>() {
                @Override
                public String call(Integer resId) {
                    return getString(resId);
                }
            });

            ErrorDialogFragment.show(getChildFragmentManager(), "error", R.string.title_general_error_dialog, Strings.concat("\n\n", errorMessages));
        }

        @Override
        public void onUpdateSuccess() {
            Toast.makeText(getActivity(), R.string.message_save_successful, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onUpdateStateChanged(boolean isUpdating) {
            if (isUpdating) {
                ProgressDialogFragment.show(getChildFragmentManager(), "progress", R.string.label_progress_please_wait, false);

            } else {
                ProgressDialogFragment.dismiss(getChildFragmentManager(), "progress");
            }
        }
    }

}
