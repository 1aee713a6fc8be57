/*
 * Shows an email and password form, passes the entered credentials to the attached presenter to
 * log in, and turns the flags on the presenter's result into error messages. onCreateView inflates
 * the layout, binds the two edit boxes through ButterKnife, and wires the forgot-password button
 * to the parent's HostProtocol and the go button to the presenter. onDestroyView unbinds the
 * boxes, so the click handlers work only while the view exists. The progress label and the error
 * list feed the AuthProcessFragment base.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import au.com.tq.connect.R;
import au.com.tq.connect.common.android.util.InputMethodManagerUtils;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.lib.account.UserAccount;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * Lists the host interfaces the parent must implement; the forgot-password handler looks up this
 * fragment's HostProtocol through castHost.
 */
@ParentRequires({
   QueenslandComLoginFragment.HostProtocol.class,
   AuthProcessFragment.HostProtocol.class
})
@RequiresPresenter(AuthProcessPresenter.QueenslandComAuthPresenter.class)
/** Asks for account credentials and authenticates with them */
public final class QueenslandComLoginFragment extends AuthProcessFragment<UserAccount.QldComAuthResult, AuthProcessPresenter.QueenslandComAuthPresenter>
{
   public interface HostProtocol
   {
      /** Called when the "Forgot password?" button is clicked, with the email address currently in the edit box */
      void onForgotPasswordClicked(String email);
   }

   // Views
   protected EditText emailEditText;
   protected EditText passwordEditText;

   public static QueenslandComLoginFragment newInstance()
   {
      return new QueenslandComLoginFragment();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View v = inflater.inflate(R.layout.fragment_login_queensland_com, container, false);
      ButterKnife.inject(this, v);

      v.findViewById(R.id.button_forgot_password).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Passes the email box text as typed, which may be empty and is not trimmed.
            HostProtocol host = Fragments.castHost(QueenslandComLoginFragment.this, HostProtocol.class);
            host.onForgotPasswordClicked(emailEditText.getText().toString());
         }
      });

      v.findViewById(R.id.button_go).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Each call hides the soft keyboard only if that box has focus, so at most one of the
            // two calls takes effect.
            hideKeyboard(emailEditText);
            hideKeyboard(passwordEditText);

            // Text is sent unvalidated and untrimmed; the presenter reports problems back as flags
            // that provideErrorStrings maps.
            String email = emailEditText.getText().toString();
            String password = passwordEditText.getText().toString();

            AuthProcessPresenter.QueenslandComAuthPresenter presenter = getPresenter();
            presenter.loginWithQueenslandCom(email, password);
         }
      });

      return v;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clears the bound view fields after the base teardown, so the fragment holds no references
      // to the destroyed view tree.
      ButterKnife.reset(this);
   }

   @Override
   int getProgressTextResource() {
      return R.string.label_logging_in;
   }

   @Override
   protected List<String> provideErrorStrings(UserAccount.QldComAuthResult authResult)
   {
      List<String> errorMessages = new ArrayList<>();
      if (authResult.hasError(UserAccount.QldComAuthResult.ERROR_MISSING_EMAIL)) {
         errorMessages.add(getString(R.string.error_missing_email));
      }
      if (authResult.hasError(UserAccount.QldComAuthResult.ERROR_EMAIL_MALFORMED)) {
         errorMessages.add(getString(R.string.error_malformed_email_address));
      }
      if (authResult.hasError(UserAccount.QldComAuthResult.ERROR_MISSING_PASSWORD)) {
         errorMessages.add(getString(R.string.error_missing_password));
      }
      return errorMessages;
   }

   private void hideKeyboard(View inputControl)
   {
      // Skips the hide call when the control lacks focus.
      if (inputControl.isFocused()) {
         InputMethodManagerUtils.hideSoftInput(getActivity(), inputControl);
      }
   }
}
