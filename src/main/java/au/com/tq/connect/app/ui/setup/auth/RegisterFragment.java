/*
 * Hosts the registration screen: it inflates a layout with three containers and fills them with
 * Facebook, Google and QueenslandCom registration child fragments. As the children's host it
 * receives the base auth success callback and the form's skip callback. On success it records a
 * tracker event, and it forwards both outcomes to the parent's HostProtocol declared at the
 * bottom. The allowSkip argument is passed through to the register form.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.common.android.util.fragments.Fragments;

/** Top-level registration fragment, which hosts all the various auth fragments */
public final class RegisterFragment
      extends BaseActivity.BaseFragment
      implements AuthProcessFragment.HostProtocol, QueenslandComRegisterFragment.HostProtocol
{
   /**
    * Keeps allowSkip in the arguments, so it is still available when onActivityCreated builds the
    * form child after recreation.
    */
   public static RegisterFragment newInstance(boolean allowSkip) {
      RegisterFragment fragment = new RegisterFragment();
      Bundle args = new Bundle();
      args.putBoolean("allowSkip", allowSkip);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      return inflater.inflate(R.layout.fragment_setup_register, container, false);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);
      getTracker().trackScreenView("Register");

      // Create child auth fragments if necessary
      FragmentManager fm = getChildFragmentManager();
      // One transaction adds only the missing children; after recreation the child manager has
      // restored them, so each lookup finds a fragment and none is added twice.
      FragmentTransaction ft = fm.beginTransaction();

      Fragment fragment = fm.findFragmentById(R.id.layout_facebook_login);
      if (fragment == null) {
         fragment = FacebookLoginFragment.newInstanceForRegister();
         ft.add(R.id.layout_facebook_login, fragment);
      }

      fragment = fm.findFragmentById(R.id.layout_google_login);
      if (fragment == null) {
         fragment = GoogleLoginFragment.newInstanceForRegister();
         ft.add(R.id.layout_google_login, fragment);
      }

      fragment = fm.findFragmentById(R.id.layout_queensland_com_registration);
      if (fragment == null) {
         boolean allowSkip = getArguments().getBoolean("allowSkip");
         fragment = QueenslandComRegisterFragment.newInstance(allowSkip);
         ft.add(R.id.layout_queensland_com_registration, fragment);
      }

      // Committed even when no child was added.
      ft.commit();
   }

   @Override
   public void onResume()
   {
      super.onResume();
      ActionBarController actionBar = ActionBarController.get(getActivity());
      // The title is set on every resume rather than only once.
      actionBar.setTitle(getResources().getString(R.string.title_registration));
   }

   @Override
   public void onAuthProcessSuccess()
   {
      getTracker().trackEvent("Account", "Registered");

      HostProtocol host = Fragments.castHost(this, HostProtocol.class);
      host.onRegisterCompleted();
   }

   @Override
   public void onSkipSelected()
   {
      HostProtocol host = Fragments.castHost(this, HostProtocol.class);
      host.onRegisterSkipped();
   }

   /**
    * Must be implemented by the parent, since castHost looks it up on each callback.
    */
   public interface HostProtocol
   {
      void onRegisterCompleted();
      void onRegisterSkipped();
   }
}
