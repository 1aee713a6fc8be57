/*
 * Collects name, email, password, country and state, sends them to the presenter to register and
 * log in, and maps the error flags on the result to messages. onCreateView binds the views and
 * wires the go and skip buttons, hiding skip when the allowSkip argument is false.
 * onActivityCreated then finds or adds a child country select fragment. The go handler reads that
 * fragment, so it relies on onActivityCreated having run. Skip is forwarded to the parent's
 * HostProtocol, while the progress text and error strings feed the AuthProcessFragment base.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.setup.CountrySelectFragment;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.lib.account.UserAccount;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

@ParentRequires({
   QueenslandComRegisterFragment.HostProtocol.class,
   AuthProcessFragment.HostProtocol.class
})
@RequiresPresenter(AuthProcessPresenter.QueenslandComAuthPresenter.class)
/**
 * Asks for account credentials plus some info (name, country, state) and registers an
 * account.
 */
public final class QueenslandComRegisterFragment
      extends AuthProcessFragment<UserAccount.QldComAuthResult, AuthProcessPresenter.QueenslandComAuthPresenter>
{
   // Implemented by the parent; RegisterFragment implements it and forwards skip to its own host.
   public interface HostProtocol
   {
      /** Called if the user chooses to skip auth entirely */
      void onSkipSelected();
   }

   // Views
   protected EditText editFirstName;
   protected EditText editLastName;
   protected EditText editEmail;
   protected EditText editPassword;
   protected Button buttonGo;
   protected Button buttonSkip;

   // Child fragment that supplies country and state; it stays null until onActivityCreated sets
   // it.
   protected CountrySelectFragment countrySelect;

   // Stores allowSkip in the arguments bundle, which survives fragment recreation, and
   // onCreateView reads it back to decide whether the skip button is shown.
   public static QueenslandComRegisterFragment newInstance(boolean allowSkip) {
      QueenslandComRegisterFragment fragment = new QueenslandComRegisterFragment();
      Bundle args = new Bundle();
      args.putBoolean("allowSkip", allowSkip);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View v = inflater.inflate(R.layout.fragment_register_queensland_com, container, false);
      ButterKnife.inject(this, v);

      buttonGo.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            String firstName = editFirstName.getText().toString();
            String lastName = editLastName.getText().toString();
            String email = editEmail.getText().toString();
            String password = editPassword.getText().toString();
            // Country and state come from the child fragment rather than from bound views.
            String country = countrySelect.getSelectedCountry();
            String state = countrySelect.getSelectedState();

            AuthProcessPresenter.QueenslandComAuthPresenter presenter = getPresenter();
            // Values are sent unvalidated; missing or invalid fields come back as flags that
            // provideErrorStrings handles.
            presenter.registerAndLoginWithQueenslandCom(firstName, lastName, email, password, country, state);
         }
      });

      // When false, the skip button gets no listener and is set to GONE, so it also takes no
      // layout space.
      boolean allowSkip = getArguments().getBoolean("allowSkip");
      if (allowSkip) {
          buttonSkip.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                HostProtocol host = Fragments.castHost(QueenslandComRegisterFragment.this, HostProtocol.class);
                host.onSkipSelected();
             }
          });
      } else {
          buttonSkip.setVisibility(View.GONE);
      }

      return v;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);

      FragmentManager fm = getChildFragmentManager();
      // After recreation the child manager has already restored the country fragment, so it is
      // looked up first and added only when absent, which avoids a second copy in the container.
      countrySelect = (CountrySelectFragment)fm.findFragmentById(R.id.country_select);
      if (countrySelect == null) {
         // add it
         countrySelect = new CountrySelectFragment();
         fm.beginTransaction().add(R.id.country_select, countrySelect).commit();
      }
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      ButterKnife.reset(this);
   }

   @Override
   int getProgressTextResource() {
      // Progress label shown while registration runs.
      return R.string.label_registering;
   }

   @Override
   protected List<String> provideErrorStrings(UserAccount.QldComAuthResult authResult)
   {
      List<String> errorMessages = new ArrayList<>();
      if (authResult.hasError(UserAccount.QldComAuthResult.ERROR_MISSING_FIRST_NAME)) {
         errorMessages.add(getString(R.string.error_register_missing_first_name));
      }
      if (authResult.hasError(UserAccount.QldComAuthResult.ERROR_MISSING_LAST_NAME)) {
         errorMessages.add(getString(R.string.error_register_missing_last_name));
      }
      if (authResult.hasError(UserAccount.QldComAuthResult.ERROR_MISSING_EMAIL)) {
         errorMessages.add(getString(R.string.error_register_missing_email));
      }
      if (authResult.hasError(UserAccount.QldComAuthResult.ERROR_EMAIL_MALFORMED)) {
         errorMessages.add(getString(R.string.error_malformed_email_address));
      }
      if (authResult.hasError(UserAccount.QldComAuthResult.ERROR_PASSWORD_REQUIREMENTS_UNMET)) {
         errorMessages.add(getString(R.string.error_invalid_password));
      }
      if (authResult.hasError(UserAccount.QldComAuthResult.ERROR_MISSING_PASSWORD)) {
         errorMessages.add(getString(R.string.error_missing_password));
      }
      if (authResult.hasError(UserAccount.QldComAuthResult.ERROR_MISSING_COUNTRY)) {
         errorMessages.add(getString(R.string.error_register_missing_country));
      }
      if (authResult.hasError(UserAccount.QldComAuthResult.ERROR_MISSING_STATE_AU)) {
         errorMessages.add(getString(R.string.error_register_missing_state));
      }
      return errorMessages;
   }
}
