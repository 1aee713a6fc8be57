/*
 * Runs the two reset calls against UserAccount and tracks whether each is in flight. Each request
 * method sets its BehaviorSubject flag to true, subscribes to the UserAccount observable, and sets
 * the flag back to false when that observable terminates. The two restartable subscriptions
 * registered in onCreate relay those flags to the view, which shows or hides progress dialogs.
 * Results and errors are routed to the view's success or failure callbacks.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.os.Bundle;

import au.com.tq.connect.common.nucleus.AsyncRxPresenter;
import au.com.tq.connect.lib.account.UserAccount;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class
	ResetPasswordPresenter
	extends AsyncRxPresenter<ResetPasswordView>
{
	/**
	 * Both flags start at false, so the in-flight check and the view's first progress callback see
	 * "not submitting" before any request.
	 */
	protected final BehaviorSubject<Boolean> submitResetState = BehaviorSubject.create( false );
	protected final BehaviorSubject<Boolean> submitRequestCodeState = BehaviorSubject.create( false );
	protected final UserAccount userAccount;

	public ResetPasswordPresenter( final UserAccount userAccount )
	{
		this.userAccount = userAccount;
	}

	@Override
	public void onCreate( final Bundle savedState )
	{
		super.onCreate( savedState );

		// Ids 0 and 1 identify the two restartables, and both are subscribed right away at the end
		// of onCreate.
		registerRestartable( 0, new Func0<Subscription>()
		{
			@Override
			public Subscription call()
			{
				return submitResetState
					.observeOn( AndroidSchedulers.mainThread() )
					.observeOn( AndroidSchedulers.mainThread() )
					.compose( ResetPasswordPresenter.this.<Boolean>deliverLatestCache() )
					.subscribe(
						new Action1<Boolean>()
						{
							@Override
							public void call( final Boolean submitting )
							{
								getView().onSubmittingPasswordResetChanged( submitting );
							}
						}
					);
			}
		} );

		registerRestartable( 1, new Func0<Subscription>()
		{
			@Override
			public Subscription call()
			{
				return submitRequestCodeState
					.observeOn( AndroidSchedulers.mainThread() )
					.compose( ResetPasswordPresenter.this.<Boolean>deliverLatestCache() )
					.subscribe(
						new Action1<Boolean>()
						{
							@Override
							public void call( final Boolean submitting )
							{
								getView().onSubmittingRequestCodeChanged( submitting );
							}
						}
					);
			}
		} );

		subscribeRestartable( 0 );
		subscribeRestartable( 1 );
	}

	public void resetPassword( final String confirmationCode, final String email, final String newPassword )
	{
		// BehaviorSubject replays its latest value on subscription, so this reads the current flag
		// without waiting; calling again while a reset is still running throws
		// IllegalStateException.
		if ( submitResetState.toBlocking().first() )
		{
			throw new IllegalStateException( "Already submitting a request." );
		}

		submitResetState.onNext( true );

		userAccount.requestResetPassword( confirmationCode, email, newPassword )
			.observeOn( AndroidSchedulers.mainThread() )
			.compose( ResetPasswordPresenter.this.deliverWithUnsubscribe() )
			.doOnTerminate( new Action0()
			{
				// doOnTerminate runs on both completion and error, so the flag and its progress
				// dialog are cleared either way.
				@Override
				public void call()
				{
					submitResetState.onNext( false );
				}
			} )
			.subscribe(
				new Action1<UserAccount.ResetPasswordResult>()
				{
					@Override
					public void call( final UserAccount.ResetPasswordResult result )
					{
						// An error value of 0 means success; any other value is passed on whole so
						// the view can test its individual error flags.
						if ( result.error == 0 )
						{
							getView().onPasswordResetSuccess();
						}
						else
						{
							getView().onPasswordResetFailure( result );
						}
					}
				},
				new Action1<Throwable>()
				{
					@Override
					public void call( final Throwable throwable )
					{
						// Thrown exceptions are logged and reported as a null result, which the
						// view shows as an unknown error.
						Timber.e( throwable, "Unhandled exception resetting password." );
						getView().onPasswordResetFailure( null );
					}
				}
			);
	}

	public void requestResetCode( final String email )
	{
		// Same guard as resetPassword but with its own flag, so a code request and a reset can be
		// in flight at the same time.
		if ( submitRequestCodeState.toBlocking().first() )
		{
			throw new IllegalStateException( "Already submitting a request." );
		}

		submitRequestCodeState.onNext( true );

		userAccount.requestResetCode( email )
			.observeOn( AndroidSchedulers.mainThread() )
			.compose( ResetPasswordPresenter.this.deliverWithUnsubscribe() )
			.doOnTerminate( new Action0()
			{
				@Override
				public void call()
				{
					submitRequestCodeState.onNext( false );
				}
			} )
			.subscribe(
				new Action1<UserAccount.RequestResetCodeResult>()
				{
					@Override
					public void call( final UserAccount.RequestResetCodeResult result )
					{
						if ( result.error == 0 )
						{
							getView().onRequestCodeSuccess();
						}
						else
						{
							getView().onRequestCodeFailure( result );
						}
					}
				},
				new Action1<Throwable>()
				{
					@Override
					public void call( final Throwable throwable )
					{
						Timber.e( throwable, "Unhandled exception requesting reset code." );
						getView().onRequestCodeFailure( null );
					}
				}
			);
	}
}
