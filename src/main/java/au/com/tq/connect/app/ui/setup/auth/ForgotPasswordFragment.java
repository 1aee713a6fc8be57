/*
 * Lets the user ask for a password reset code by email and then move on to entering a code. The
 * fragment reads the email field, passes it to ResetPasswordPresenter, and reacts to the
 * presenter's ResetPasswordView callbacks. It shows a progress dialog while the request runs, then
 * either a success message whose acknowledgement leads to code entry or an error message chosen
 * from the result's error flags. Both the "have code" button and the acknowledged success dialog
 * end in goToCodeEntry, which hands the current email to the host through HostProtocol. Views are
 * bound in onCreateView and released in onDestroyView.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.app.ui.common.ErrorDialogFragment;
import au.com.tq.connect.app.ui.common.MessageDialogFragment;
import au.com.tq.connect.app.ui.common.ProgressDialogFragment;
import au.com.tq.connect.common.android.util.InputMethodManagerUtils;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.lib.account.UserAccount;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.phrase.Phrase;

import nucleus.factory.RequiresPresenter;

@ParentRequires(ForgotPasswordFragment.HostProtocol.class)
@RequiresPresenter(ResetPasswordPresenter.class)
public final class ForgotPasswordFragment extends PresenterFragment<Object, ResetPasswordView, ResetPasswordPresenter>
    implements MessageDialogFragment.Listener, ResetPasswordView {

    /**
     * Bound by ButterKnife.inject in onCreateView and nulled by ButterKnife.reset in
     * onDestroyView, so they are only usable while the view exists.
     */
    @InjectView(R.id.edit_email) protected EditText emailEditText;
    @InjectView(R.id.button_request_reset_code) protected Button requestCodeButton;
    @InjectView(R.id.button_have_code) protected Button haveCodeButton;

    /**
     * Implemented by the host, which receives the email typed so far when the user goes on to code
     * entry.
     */
    public interface HostProtocol {
        void onAlreadyHaveCodeClicked(String email);
    }
    
    /**
     * The email, which may be null, is kept in the arguments under "presetEmail" so it survives
     * fragment recreation; onCreateView reads it back.
     */
    public static ForgotPasswordFragment newInstance(String presetEmail) {
        ForgotPasswordFragment f = new ForgotPasswordFragment();
        Bundle args = new Bundle();
        args.putString("presetEmail", presetEmail);
        f.setArguments(args);
        return f;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_setup_forgot_password, container, false);
        ButterKnife.inject(this, view);

        // Only on first creation; after a restore the edit text keeps its saved contents instead
        // of being reset to the preset.
        if (savedInstanceState == null) {
            emailEditText.setText(getArguments().getString("presetEmail"));
        }
        requestCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                InputMethodManagerUtils.hideSoftInput(getActivity());

                // The text is passed as typed, with no trimming or checking here.
                String email = emailEditText.getText().toString();
            	getPresenter().requestResetCode(email);
            }
        });
        haveCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCodeEntry();
            }
        });

        /**
         * Show buttons the same width as the largest button
         */
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
			@Override
            public void onGlobalLayout() {
                // The listener removes itself before measuring, so the widths are equalised once,
                // after the first layout pass. The removal method changed name at JELLY_BEAN (API
                // 16), hence the version branch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                LinearLayout buttonLayout = (LinearLayout) view.findViewById(R.id.layout_buttons);
                // Two passes: the first finds the widest child, the second sets every child's
                // layout width to it. For example, buttons 120 and 200 pixels wide both end up
                // 200.
                int widthToApply = 0;
                for(int i = 0; i<buttonLayout.getChildCount(); i++) {
                    View button = buttonLayout.getChildAt(i);
                    if(button.getWidth() > widthToApply) {
                        widthToApply = button.getWidth();
                    }
                }
                for(int i = 0; i<buttonLayout.getChildCount(); i++) {
                    ViewGroup.LayoutParams params = buttonLayout.getChildAt(i).getLayoutParams();
                    params.width = widthToApply;
                    buttonLayout.getChildAt(i).setLayoutParams(params);
                }
            }
        });

        return view;
	}
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	
    	// Clears the injected view fields so they no longer point into the destroyed view.
    	ButterKnife.reset(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTracker().trackScreenView("Forgot Password");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Assumes the activity implements ActionBarController.Provider; any other activity throws
        // ClassCastException here.
        ActionBarController.Provider actionBarProvider = (ActionBarController.Provider) getActivity();
        actionBarProvider.getActionBarController().setTitle(getString(R.string.title_forgot_password));
    }
    
    protected void showError(String message) {
    	ErrorDialogFragment.show(getChildFragmentManager(), "error", R.string.title_general_error_dialog, message);
    }    
    
    protected void goToCodeEntry() {
        // Whatever is in the email field, possibly empty, is passed on to the host.
        HostProtocol parent = Fragments.castHost(this, HostProtocol.class);
        parent.onAlreadyHaveCodeClicked(emailEditText.getText().toString());
    }

    @Override
    public void onMessageDialogAcknowledged(int messageDialogRequestCode) {
        // 0 is the request code that onRequestCodeSuccess gives its success dialog, so
        // acknowledging that dialog continues to code entry.
        if (messageDialogRequestCode == 0) {
            goToCodeEntry();
        }
    }

    @Override
    public void onSubmittingPasswordResetChanged(boolean isSubmitting) {
    }

    @Override
    public void onSubmittingRequestCodeChanged(boolean isSubmitting) {
        // The shared "progress" tag lets the dismiss branch find the dialog that the show branch
        // added.
        if (isSubmitting) {
            ProgressDialogFragment.show(getChildFragmentManager(), "progress", R.string.label_requesting_code, false);
        }
        else {
            ProgressDialogFragment.dismiss(getChildFragmentManager(), "progress");
        }
    }

    @Override
    public void onPasswordResetSuccess() {
    }

    @Override
    public void onPasswordResetFailure(UserAccount.ResetPasswordResult resetResult) {
    }

    @Override
    public void onRequestCodeSuccess() {
        // Fills the "email" key of the phrase string with the field's current text. The dialog
        // gets this fragment as listener and request code 0, so onMessageDialogAcknowledged can
        // react to it.
        String message = Phrase.from(getActivity(), R.string.message_password_change_request_email_sent_phrase)
                .put("email", emailEditText.getText().toString()).format().toString();
        MessageDialogFragment.show(getChildFragmentManager(), "success", R.string.title_success_dialog, message, this, 0);
    }

    @Override
    public void onRequestCodeFailure(UserAccount.RequestResetCodeResult resetResult) {
        // Checks run in order and the first matching error wins, so a result flagged with both
        // ERROR_NO_NETWORK and ERROR_MISSING_EMAIL shows only the network message. A null result,
        // or one with none of the listed errors, shows the unknown-error message.
        if (resetResult == null) {
            showError(getString(R.string.error_unknown));
        } else if (resetResult.hasError(UserAccount.Result.ERROR_NO_NETWORK)) {
            showError(getString(R.string.error_network_unavailable));
        } else if (resetResult.hasError(UserAccount.Result.ERROR_NETWORK)) {
            showError(getString(R.string.error_network_conversion));
        } else if (resetResult.hasError(UserAccount.RequestResetCodeResult.ERROR_MISSING_EMAIL)) {
            showError(getString(R.string.error_missing_email));
        } else if (resetResult.hasError(UserAccount.RequestResetCodeResult.ERROR_USER_NOT_FOUND)) {
            showError(getString(R.string.error_user_not_found_reset));
        } else if (resetResult.hasError(UserAccount.RequestResetCodeResult.ERROR_EMAIL_MALFORMED)) {
            showError(getString(R.string.error_malformed_email_address));
        } else {
            showError(getString(R.string.error_unknown));
        }
    }

}
