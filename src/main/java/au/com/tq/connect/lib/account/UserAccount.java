/*
 * Keeps the signed-in User in a GsonPreference and runs the account calls made through
 * AccountService. Each login path authorizes, fetches or takes profile details, builds a User and
 * stores it with setActiveUser; passing null signs out of Facebook and Google, deletes the stored
 * user and clears product bookmarks. Public methods check input on the calling thread and return
 * an immediate result when a check fails. Otherwise the work runs on Schedulers.io() through
 * Async.toAsync, started as soon as call() is invoked. Results carry an error bit mask, and
 * ApiExceptionHandler subclasses passed to onErrorReturn map Retrofit failures and service codes
 * onto it.
 */
package au.com.tq.connect.lib.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import au.com.tq.connect.common.android.prefs.GsonPreference;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;
import au.com.tq.connect.common.retrofit.NetworkUnavailableException;
import au.com.tq.connect.lib.db.TransactionScope;
import au.com.tq.connect.lib.db.accessor.ProductMetadataAccessor;
import au.com.tq.connect.lib.db.entity.ProductMetadata;
import au.com.tq.connect.lib.social.GoogleConstants;
import au.com.tq.connect.service.queensland.entity.ApiResponse;
import au.com.tq.connect.service.queensland.entity.AuthorizeResponse;
import au.com.tq.connect.service.queensland.entity.DetailsResponse;
import au.com.tq.connect.service.queensland.service.AccountService;

import com.facebook.Session;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Provider;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import retrofit.RetrofitError;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.util.async.Async;

import timber.log.Timber;

public final class UserAccount {

    /**
     * Asked for a TransactionScope on each sign-out; the bookmark reset runs inside it.
     */
    protected final Provider<TransactionScope> transactionScopeProvider;

    /**
     * The stored active user. Reads, writes, deletes and change notifications all go through this
     * preference, and writes and deletes happen only inside setActiveUser while updateUserLock is
     * held.
     */
    private final GsonPreference<User> activeUser;
    private final AccountService accountService;
    private final ProductMetadataAccessor metadataAccessor;

    private final Context applicationContext;

    /**
     * Held for the whole body of each setActiveUser task, so a sign-out (provider revokes, delete,
     * bookmark reset) and the storing of a new user never interleave on the io threads.
     */
    private final ReentrantLock updateUserLock = new ReentrantLock();

    public UserAccount(GsonPreference<User> activeUser,
                       AccountService accountService,
                       ProductMetadataAccessor metadataAccessor,
                       Provider<TransactionScope> transactionScopeProvider,
                       @ApplicationContext Context applicationContext) {
        this.activeUser = activeUser;
        this.accountService = accountService;
        this.metadataAccessor = metadataAccessor;
        this.transactionScopeProvider = transactionScopeProvider;
        this.applicationContext = applicationContext;
    }

    /**
     * Stores the given user, or signs out when user is null. The work is scheduled on
     * Schedulers.io() and the returned Observable is dropped, so this method returns before the
     * change is applied. A caller that reads activeUser straight afterwards may still see the old
     * value. The same holds inside the login and update tasks below: their result can be emitted
     * before the stored user changes.
     */
    public void setActiveUser(final User user) {

        Async.toAsync(new Action0() {
            @Override
            public void call() {
                updateUserLock.lock();
                try {
                    if (user == null) {
                        // The Facebook session, if any, is closed and its cached token is cleared.
                        if (Session.getActiveSession() != null) {
                            Session.getActiveSession().closeAndClearTokenInformation();
                        }

                        // A separate client with the Plus login scope is built only for sign-out;
                        // blockingConnect waits on this io thread.
                        GoogleApiClient apiClient = new GoogleApiClient.Builder(applicationContext)
                                .addApi(Plus.API)
                                .addScope(Plus.SCOPE_PLUS_LOGIN)
                                .build();

                        ConnectionResult connectionResult = apiClient.blockingConnect();
                        // If connecting fails, the Google step is skipped and sign-out still goes
                        // on to delete the stored user and reset bookmarks.
                        if (connectionResult.isSuccess()) {
                            Plus.AccountApi.clearDefaultAccount(apiClient);
                            // await() blocks until the revoke finishes, so disconnect runs only
                            // after it.
                            Plus.AccountApi.revokeAccessAndDisconnect(apiClient).await();
                            apiClient.disconnect();
                        }

                        activeUser.delete();

                        // Every bookmarked product is unbookmarked and stamped with the current
                        // time as its last bookmark edit, then the whole list is saved in one call
                        // inside the scope's run. With no bookmarks the loop does nothing and save
                        // gets an empty list.
                        transactionScopeProvider.get().run(new Func0<Void>() {
                            @Override
                            public Void call() {
                                List<ProductMetadata> metadata = metadataAccessor.readBookmarkedProducts();
                                for (ProductMetadata pm : metadata) {
                                    pm.isBookmarked = false;
                                    pm.bookmarkLastEdited = DateTime.now();
                                }
                                metadataAccessor.save(metadata);
                                return null;
                            }
                        });

                    } else {
                        // A non-null user replaces the stored one whole; no fields are merged
                        // here, so callers build the complete User first.
                        activeUser.set(user);
                    }
                } finally {
                    // Unlocking in finally keeps the lock from staying held when a provider call
                    // or the database step throws.
                    updateUserLock.unlock();
                }
            }
        }, Schedulers.io()).call();

    }

    /**
     * Emits the value stored at subscription time first, then each later change that the
     * preference reports.
     */
    public Observable<User> getActiveUser() {
        return activeUser.observeValue()
                .startWith(activeUser.get());
    }

    /**
     * Reports only whether the preference holds a value; this method makes no check of the token's
     * expiry.
     */
    public boolean hasActiveUser() {
        return activeUser.isSet();
    }

    /**
     * Registers a trip for the active user. Date checks run first and are combined into one mask:
     * a start date with no end date gives ERROR_MISSING_END_DATE (32), and an end before the start
     * gives ERROR_START_AFTER_END (64). Only when the mask is 0 does the network call start.
     */
    public Observable<RegisterTripResult> registerTrip(final Set<String> destinations, final LocalDate startDate, final LocalDate endDate, final boolean subscribe) {

        // Passing nothing at all (no destinations, no dates, subscribe false) throws here on the
        // calling thread instead of producing a result.
        if ((destinations == null) && (startDate == null) && (endDate == null) && !subscribe)
            throw new IllegalArgumentException("Invalid trip data.");

        int localError = 0;

        // Dates must come as a pair: one without the other sets the flag for the missing side,
        // while both missing skips the date checks.
        if ((startDate != null) || (endDate != null)) {
            if (startDate == null) localError |= RegisterTripResult.ERROR_MISSING_START_DATE;
            if (endDate == null) localError |= RegisterTripResult.ERROR_MISSING_END_DATE;
        }

        if ((startDate != null) && (endDate != null)) {
            if (startDate.isAfter(endDate)) localError |= RegisterTripResult.ERROR_START_AFTER_END;
        }

        // A start more than two years ahead is refused. A start three years from today, minus two
        // years, is one year ahead and isAfter today, so it is flagged; a start exactly two years
        // ahead lands on today and passes.
        if ((startDate != null) && (startDate.minusYears(2).isAfter(LocalDate.now()))) {
            localError |= RegisterTripResult.ERROR_TOO_FAR_IN_FUTURE;
        }

        if (localError != 0) {
            return Observable.just(new RegisterTripResult(localError));
        }

        // The user is read now, on the calling thread, so the request uses the account that was
        // active when registerTrip was called, even if it changes before the io task runs.
        final User activeUser = this.activeUser.get();

        return Async.toAsync(new Func0<RegisterTripResult>() {
            @Override
            public RegisterTripResult call() {
                // A null or empty destination set is sent as null; otherwise the set is copied to
                // a list in its iteration order and passed to Strings.concat with a comma
                // separator.
                String destinationsCsv = null;
                if ((destinations != null) && (destinations.size() > 0))
                    destinationsCsv = Strings.concat(",", new ArrayList<String>(destinations));

                // Dates go out as yyyy-MM-dd strings, and absent dates as null.
                String startDateStr = null;
                if (startDate != null)
                    startDateStr = startDate.toString("yyyy-MM-dd");

                String endDateStr = null;
                if (endDate != null)
                    endDateStr = endDate.toString("yyyy-MM-dd");

                // The header value is the token type and the access token joined by one space, and
                // the subscribe flag is sent as the text true or false. Anything thrown here is
                // turned into a RegisterTripResult by the handler attached below.
                accountService.registerTrip(activeUser.tokenType() + " " + activeUser.accessToken(), destinationsCsv, startDateStr, endDateStr, (subscribe ? "true" : "false"));

                // Success carries error 0 and echoes the subscribe flag; results from local checks
                // report subscribed false through the one-argument constructor.
                return new RegisterTripResult(0, subscribe);
            }
        }, Schedulers.io()).call()
                .onErrorReturn(new RegisterTripExceptionHandler());
    }

    /**
     * This method returns on the first failed check instead of combining flags: an empty email
     * gives ERROR_MISSING_EMAIL without the pattern test being run.
     */
    public Observable<RequestResetCodeResult> requestResetCode(final String email) {

        if (TextUtils.isEmpty(email))
            return Observable.just(new RequestResetCodeResult(RequestResetCodeResult.ERROR_MISSING_EMAIL));

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
            return Observable.just(new RequestResetCodeResult(RequestResetCodeResult.ERROR_EMAIL_MALFORMED));

        return Async.toAsync(new Func0<RequestResetCodeResult>() {
            @Override
            public RequestResetCodeResult call() {

                // The service's return value is ignored; reaching the next line means the request
                // succeeded. A Retrofit error becomes a RequestResetCodeResult, with UserNotFound
                // mapped to ERROR_USER_NOT_FOUND.
                accountService.forgottenPassword(email);

                return new RequestResetCodeResult(0);
            }
        }, Schedulers.io()).call()
                .onErrorReturn(new RequestResetCodeExceptionHandler());
    }

    /**
     * All local checks run and their flags are ORed, so every problem is reported at once. For
     * example, an empty token with a password shorter than AccountService.MINIMUM_PASSWORD_LENGTH
     * gives ERROR_MISSING_CODE (16) | ERROR_PASSWORD_REQUIREMENTS_UNMET (1024) = 1040.
     */
    public Observable<ResetPasswordResult> requestResetPassword(final String token, final String email, final String newPassword) {

        int localError = 0;

        if (TextUtils.isEmpty(token))
            localError |= ResetPasswordResult.ERROR_MISSING_CODE;

        // Email and password each report at most one flag, because the format or length check runs
        // only when the field is non-empty.
        if (TextUtils.isEmpty(email)) {
            localError |= ResetPasswordResult.ERROR_MISSING_EMAIL;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            localError |= ResetPasswordResult.ERROR_EMAIL_MALFORMED;
        }

        if (TextUtils.isEmpty(newPassword)) {
            localError |= ResetPasswordResult.ERROR_MISSING_PASSWORD;
        } else if (newPassword.length() < AccountService.MINIMUM_PASSWORD_LENGTH) {
            localError |= ResetPasswordResult.ERROR_PASSWORD_REQUIREMENTS_UNMET;
        }

        if (localError != 0) {
            return Observable.just(new ResetPasswordResult(localError));
        }

        return Async.toAsync(new Func0<ResetPasswordResult>() {
            @Override
            public ResetPasswordResult call() {

                // The service codes MaximumResetAttempts, InvalidResetToken and UserNotFound come
                // back as result flags through ResetPasswordExceptionHandler; when none of the
                // returned codes is recognised, the result is ERROR_UNKNOWN.
                accountService.resetPassword(token, email, newPassword);

                return new ResetPasswordResult(0);
            }
        }, Schedulers.io()).call()
                .onErrorReturn(new ResetPasswordExceptionHandler());

    }

    /**
     * Changes the password of the active user, who is captured on the calling thread before
     * validation. The old password is only checked for presence here; the service decides whether
     * it is right, and its answer is reported as ERROR_OLD_PASSWORD_INCORRECT (IncorrectPassword)
     * or ERROR_INVALID_PASSWORD (InvalidPassword).
     */
    public Observable<ChangePasswordResult> changePassword(final String oldPassword, final String newPassword) {

        final User activeUser = this.activeUser.get();

        int localError = 0;

        if (TextUtils.isEmpty(oldPassword)) {
            localError |= ChangePasswordResult.ERROR_MISSING_OLD_PASSWORD;
        }

        // An empty old password together with a new one that is too short gives
        // ERROR_MISSING_OLD_PASSWORD (16) | ERROR_PASSWORD_REQUIREMENTS_UNMET (128) = 144.
        if (TextUtils.isEmpty(newPassword)) {
            localError |= ChangePasswordResult.ERROR_MISSING_NEW_PASSWORD;
        } else if (newPassword.length() < AccountService.MINIMUM_PASSWORD_LENGTH) {
            localError |= ChangePasswordResult.ERROR_PASSWORD_REQUIREMENTS_UNMET;
        }

        if (localError != 0) {
            return Observable.just(new ChangePasswordResult(localError));
        }

        return Async.toAsync((new Func0<ChangePasswordResult>() {
                    @Override
                    public ChangePasswordResult call() {

                        accountService.changePassword(activeUser.tokenType() + " " + activeUser.accessToken(), oldPassword, newPassword);

                        return new ChangePasswordResult(0);
                    }

                }), Schedulers.io()
        ).call()
                .onErrorReturn(new ChangePasswordExceptionHandler());

    }

    /**
     * Updates the active user's name and location. Flags combine: country "au" with no state and
     * an empty last name gives ERROR_MISSING_LAST_NAME (16) | ERROR_MISSING_STATE_AU (64) = 80,
     * since the AU check ignores case.
     */
    public Observable<UpdateUserResult> updateUserDetails(String firstName, String lastName, final String country, final String state) {
        int localError = 0;
        if (TextUtils.isEmpty(firstName))
            localError |= UpdateUserResult.ERROR_MISSING_FIRST_NAME;

        if (TextUtils.isEmpty(lastName))
            localError |= UpdateUserResult.ERROR_MISSING_LAST_NAME;

        if (TextUtils.isEmpty(country))
            localError |= UpdateUserResult.ERROR_MISSING_COUNTRY;

        // A state is required only for AU; any other country accepts an empty state.
        if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("AU") && TextUtils.isEmpty(state))
            localError |= UpdateUserResult.ERROR_MISSING_STATE_AU;

        if (localError != 0) {
            return Observable.just(new UpdateUserResult(localError));
        }
        // Read on the calling thread after validation. The update sends this stored email
        // unchanged, so this method cannot change the email.
        final User currentUser = activeUser.get();

        // Copies into finals so the anonymous Func0 can capture the non-final parameters.
        final String finalFirstName = firstName;
        final String finalLastName = lastName;
        return Async.toAsync(new Func0<UpdateUserResult>() {
            @Override
            public UpdateUserResult call() {
                accountService.update(currentUser.tokenType() + " " + currentUser.accessToken(), currentUser.email(), finalFirstName, finalLastName, country, state);
                // After the update the details are fetched again, and the User is built from
                // currentUser with the five detail fields replaced by the server's values rather
                // than the typed ones.
                DetailsResponse details = accountService.details(currentUser.tokenType() + " " + currentUser.accessToken());
                User user = new User.Builder(currentUser)
                        .setEmail(details.email)
                        .setFirstName(details.firstName)
                        .setLastName(details.lastName)
                        .setCountry(details.country)
                        .setState(details.state)
                        .build();
                // Both server calls must succeed before the stored user is touched. A failure in
                // either becomes an UpdateUserResult, whose handler knows no service codes, so the
                // mask ends as network, no-network or unknown.
                setActiveUser(user);
                return new UpdateUserResult(0);
            }
        }, Schedulers.io()).call()
                .onErrorReturn(new UpdateUserExceptionHandler());

    }

    /**
     * Fetches the details for the active user again and stores the rebuilt User, then emits one
     * null item and completes. No error handler is attached, so any failure reaches the subscriber
     * through onError.
     */
    public Observable<Void> refreshUserDetails() {

        return Async.toAsync(new Func0<Void>() {
            @Override
            public Void call() {

                // Unlike the other methods, the user is read inside the io task, so it reflects
                // the stored value when the task runs.
                User currentUser = activeUser.get();

                DetailsResponse details = accountService.details(currentUser.tokenType() + " " + currentUser.accessToken());
                User user = new User.Builder(currentUser)
                        .setEmail(details.email)
                        .setFirstName(details.firstName)
                        .setLastName(details.lastName)
                        .setCountry(details.country)
                        .setState(details.state)
                        .build();
                setActiveUser(user);
                return null;
            }
        }, Schedulers.io()).call();

    }

    /**
     * Signs in with email and password. Checks combine flags: an empty email and an empty password
     * give ERROR_MISSING_EMAIL (8192) | ERROR_MISSING_PASSWORD (256) = 8448. Password length is
     * not checked for login.
     */
    public Observable<QldComAuthResult> loginWithQldCom(final String email, final String password) {

        int localError = 0;

        if (TextUtils.isEmpty(email)) {
            localError |= QldComAuthResult.ERROR_MISSING_EMAIL;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            localError |= QldComAuthResult.ERROR_EMAIL_MALFORMED;
        }

        if (TextUtils.isEmpty(password))
            localError |= QldComAuthResult.ERROR_MISSING_PASSWORD;

        if (localError != 0) {
            // Failures of the local checks bypass applyQldComAuthErrorHandlers, so they never
            // trigger a sign-out.
            return Observable.just(new QldComAuthResult(QldComAuthResult.RESULT_ERROR, localError, email));
        }

        Observable<QldComAuthResult> observable = Async.toAsync(new Func0<QldComAuthResult>() {
            @Override
            public QldComAuthResult call() {

                // The grant is the literal "Password", and the returned token is used at once to
                // fetch the profile.
                AuthorizeResponse ar = accountService.authorizeWithQldCom("Password", email, password);
                // The stored expiry is the current epoch milliseconds plus ar.expiresIn, added as
                // it comes.
                long expires = System.currentTimeMillis() + ar.expiresIn;

                DetailsResponse details = accountService.details(ar.tokenType + " " + ar.accessToken);

                // Email and password come from the form; names and location come from the details
                // response.
                User user = new User.Builder()
                        .setLoginType(User.LOGIN_TYPE_QUEENSLAND)
                        .setAccessToken(ar.tokenType, ar.accessToken, expires)
                        .setPassword(password)
                        .setEmail(email)
                        .setFirstName(details.firstName)
                        .setLastName(details.lastName)
                        .setCountry(details.country)
                        .setState(details.state)
                        .build();

                setActiveUser(user);

                return new QldComAuthResult(QldComAuthResult.RESULT_SUCCESS, 0, email);
            }
        }, Schedulers.io()).call();

        // Any error, including a failed details call after a successful authorize, signs out and
        // is mapped to a QldComAuthResult that carries the email used.
        return applyQldComAuthErrorHandlers(observable, email);
    }

    /**
     * Registers a new account, then signs in with the same credentials. Validation follows
     * loginWithQldCom and adds the password length, name, country and AU-state rules, with all
     * failing checks ORed into one mask.
     */
    public Observable<QldComAuthResult> registerAndLoginWithQldCom(final String email,
                                                                   final String firstName,
                                                                   final String lastName,
                                                                   final String password,
                                                                   final String country,
                                                                   final String state) {

        int localError = 0;

        if (TextUtils.isEmpty(email)) {
            localError |= QldComAuthResult.ERROR_MISSING_EMAIL;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            localError |= QldComAuthResult.ERROR_EMAIL_MALFORMED;
        }

        if (TextUtils.isEmpty(password)) {
            localError |= QldComAuthResult.ERROR_MISSING_PASSWORD;
        } else if (password.length() < AccountService.MINIMUM_PASSWORD_LENGTH) {
            localError |= QldComAuthResult.ERROR_PASSWORD_REQUIREMENTS_UNMET;
        }

        if (TextUtils.isEmpty(firstName))
            localError |= QldComAuthResult.ERROR_MISSING_FIRST_NAME;

        if (TextUtils.isEmpty(lastName))
            localError |= QldComAuthResult.ERROR_MISSING_LAST_NAME;

        if (TextUtils.isEmpty(country))
            localError |= QldComAuthResult.ERROR_MISSING_COUNTRY;

        if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("AU") && TextUtils.isEmpty(state))
            localError |= QldComAuthResult.ERROR_MISSING_STATE_AU;

        if (localError != 0) {
            return Observable.just(new QldComAuthResult(QldComAuthResult.RESULT_ERROR, localError, email));
        }

        Observable<QldComAuthResult> observable = Async.toAsync(new Func0<QldComAuthResult>() {
            @Override
            public QldComAuthResult call() {

                // Registration must succeed before authorize is tried; a DuplicateUser code from
                // the service becomes ERROR_USER_EXISTS.
                accountService.registerWithQldCom(email, firstName, lastName, password, country, state);

                AuthorizeResponse ar = accountService.authorizeWithQldCom("Password", email, password);
                long expires = System.currentTimeMillis() + ar.expiresIn;

                // No details call follows: the stored profile is built from the submitted values,
                // not from the server's copy.
                User user = new User.Builder()
                        .setLoginType(User.LOGIN_TYPE_QUEENSLAND)
                        .setAccessToken(ar.tokenType, ar.accessToken, expires)
                        .setPassword(password)
                        .setEmail(email)
                        .setFirstName(firstName)
                        .setLastName(lastName)
                        .setCountry(country)
                        .setState(state)
                        .build();

                setActiveUser(user);

                return new QldComAuthResult(QldComAuthResult.RESULT_SUCCESS, 0, email);
            }
        }, Schedulers.io()).call();

        // If registration succeeds but authorize or a later step fails, the account already exists
        // on the server while this method reports an error and signs out locally.
        return applyQldComAuthErrorHandlers(observable, email);
    }

    /**
     * Builds the login client with default Plus options plus the scopes that GoogleConstants adds.
     */
    protected GoogleApiClient buildGoogleApiClient() {
        GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient
                .Builder(applicationContext)
                .addApi(Plus.API, Plus.PlusOptions.builder().build());
        return GoogleConstants.addScopes(apiClientBuilder).build();
    }

    /**
     * Signs in with the Google account chosen on the device. Each step blocks the io thread:
     * connect, token fetch, backend authorize and details. A failed connect or token fetch throws
     * ProviderException; the error chain signs out, and the handler rethrows it, so the subscriber
     * sees an error rather than a result.
     */
    public Observable<OAuthProviderAuthResult> loginWithGoogle() {

        Observable<OAuthProviderAuthResult> observable = Async.toAsync(new Func0<OAuthProviderAuthResult>() {
                                                                           @Override
                                                                           public OAuthProviderAuthResult call() {

                                                                               GoogleApiClient apiClient = buildGoogleApiClient();
                                                                               ConnectionResult result = apiClient.blockingConnect();
                                                                               // This try pairs with the finally below, so the
                                                                               // client is disconnected on every exit path,
                                                                               // including a failed connect.
                                                                               try {

                                                                               if (!result.isSuccess()) {
                                                                                   Timber.e("Unable to connect to GoogleApiClient (%d)", result.getErrorCode());
                                                                                   throw new ProviderException();
                                                                               }

                                                                               String accountName = Plus.AccountApi.getAccountName(apiClient);
                                                                               String token = null;

                                                                               try {
                                                                                   token = GoogleAuthUtil.getToken(applicationContext, accountName, GoogleConstants.scopeString());
                                                                                   // clear the cached token and fetch a fresh one
                                                                                   GoogleAuthUtil.clearToken(applicationContext, token);
                                                                                   token = GoogleAuthUtil.getToken(applicationContext, accountName, GoogleConstants.scopeString());
                                                                               } catch (IOException | GoogleAuthException e) {
                                                                                   // Both exception types become ProviderException,
                                                                                   // which ApiExceptionHandler rethrows instead of
                                                                                   // turning into a result.
                                                                                   Timber.e(e, "Error acquiring access token.");
                                                                                   throw new ProviderException();
                                                                               }

                                                                               // The Google token is exchanged for the service's
                                                                               // own token, and that token is the one stored and
                                                                               // used in later headers.
                                                                               AuthorizeResponse ar = accountService.authorizeWithProvider("Google", token);

                                                                               long expires = System.currentTimeMillis() + ar.expiresIn;

                                                                               DetailsResponse details = accountService.details(ar.tokenType + " " + ar.accessToken);

                                                                               // For provider logins every profile field, email
                                                                               // included, comes from the details response.
                                                                               User user = new User.Builder()
                                                                                       .setLoginType(User.LOGIN_TYPE_GOOGLE)
                                                                                       .setAccessToken(ar.tokenType, ar.accessToken, expires)
                                                                                       .setEmail(details.email)
                                                                                       .setFirstName(details.firstName)
                                                                                       .setLastName(details.lastName)
                                                                                       .setCountry(details.country)
                                                                                       .setState(details.state)
                                                                                       .build();

                                                                               setActiveUser(user);

                                                                               // emailUsed is null for provider logins, matching
                                                                               // the null passed to the error handlers.
                                                                               return new OAuthProviderAuthResult(OAuthProviderAuthResult.RESULT_SUCCESS, 0, null);
                                                                               } finally {
                                                                                   apiClient.disconnect();
                                                                               }
                                                                           }
                                                                       }, Schedulers.io()
        ).call();

        return applyOAuthProviderAuthErrorHandlers(observable, null);
    }

    /**
     * Signs in with a Facebook session by sending its access token to the service; the session's
     * state is not checked here.
     */
    public Observable<OAuthProviderAuthResult> loginWithFacebook(final Session session) {

        Observable<OAuthProviderAuthResult> observable = Async.toAsync(new Func0<OAuthProviderAuthResult>() {
            @Override
            public OAuthProviderAuthResult call() {

                AuthorizeResponse ar = accountService.authorizeWithProvider("Facebook", session.getAccessToken());

                long expires = System.currentTimeMillis() + ar.expiresIn;

                DetailsResponse details = accountService.details(ar.tokenType + " " + ar.accessToken);

                User user = new User.Builder()
                        .setLoginType(User.LOGIN_TYPE_FACEBOOK)
                        .setAccessToken(ar.tokenType, ar.accessToken, expires)
                        .setEmail(details.email)
                        .setFirstName(details.firstName)
                        .setLastName(details.lastName)
                        .setCountry(details.country)
                        .setState(details.state)
                        .build();

                setActiveUser(user);

                return new OAuthProviderAuthResult(OAuthProviderAuthResult.RESULT_SUCCESS, 0, null);
            }
        }, Schedulers.io()).call();

        return applyOAuthProviderAuthErrorHandlers(observable, null);
    }

    /**
     * Wraps a provider login. doOnError signs out on any error before onErrorReturn turns it into
     * a result, and doOnNext signs out on a non-success result. Both hooks sit upstream of
     * onErrorReturn, so the results that the exception handler builds pass through neither hook
     * and cause no second sign-out.
     */
    private Observable<OAuthProviderAuthResult> applyOAuthProviderAuthErrorHandlers(Observable<OAuthProviderAuthResult> observable, final String emailUsed) {
        return observable
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setActiveUser(null);
                    }
                })
                .doOnNext(new Action1<OAuthProviderAuthResult>() {
                    @Override
                    public void call(OAuthProviderAuthResult authResult) {
                        if (authResult.result != OAuthProviderAuthResult.RESULT_SUCCESS) {
                            setActiveUser(null);
                        }
                    }
                })
                .onErrorReturn(new OAuthProviderAuthResultExceptionHandler(emailUsed));
    }

    /**
     * Same chain as the provider version, for QldCom results; emailUsed is copied into every error
     * result that the handler builds.
     */
    private Observable<QldComAuthResult> applyQldComAuthErrorHandlers(Observable<QldComAuthResult> observable, final String emailUsed) {
        return observable
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setActiveUser(null);
                    }
                })
                .doOnNext(new Action1<QldComAuthResult>() {
                    @Override
                    public void call(QldComAuthResult qldComAuthResult) {
                        if (qldComAuthResult.result != QldComAuthResult.RESULT_SUCCESS) {
                            setActiveUser(null);
                        }
                    }
                })
                .onErrorReturn(new QldComAuthResultExceptionHandler(emailUsed));
    }

    /**
     * Results of changePassword. Bits 0 to 2 stay with Result, and these flags use bits 3 to 7.
     */
    public static class ChangePasswordResult extends Result {
        public static final int ERROR_INVALID_PASSWORD                  = 1 << 3;

        public static final int ERROR_MISSING_OLD_PASSWORD                  = 1 << 4;
        public static final int ERROR_MISSING_NEW_PASSWORD                  = 1 << 5;
        public static final int ERROR_OLD_PASSWORD_INCORRECT                = 1 << 6;
        public static final int ERROR_PASSWORD_REQUIREMENTS_UNMET           = 1 << 7;


        public ChangePasswordResult(int error) {
            super(error);
        }


    }

    /**
     * Flags for requestResetPassword use bits 3 to 10, so any of them can be ORed with the network
     * bits of Result.
     */
    public static class ResetPasswordResult extends Result {
        public static final int ERROR_MISSING_EMAIL                 = 1 << 3;
        public static final int ERROR_MISSING_CODE                  = 1 << 4;
        public static final int ERROR_MISSING_PASSWORD              = 1 << 5;

        public static final int ERROR_USER_NOT_FOUND        = 1 << 6;
        public static final int ERROR_MAX_RESET_ATTEMPTS    = 1 << 7;
        public static final int ERROR_INVALID_RESET_TOKEN   = 1 << 8;
        public static final int ERROR_EMAIL_MALFORMED   = 1 << 9;
        public static final int ERROR_PASSWORD_REQUIREMENTS_UNMET   = 1 << 10;


        public ResetPasswordResult(int error) {
            super(error);
        }
    }

    /**
     * Flags use bits 3 to 5; the bit values do not follow declaration order.
     */
    public static class RequestResetCodeResult extends Result {
        public static final int ERROR_MISSING_EMAIL     = 1 << 3;
        public static final int ERROR_EMAIL_MALFORMED     = 1 << 5;


        public static final int ERROR_USER_NOT_FOUND   = 1 << 4;

        public RequestResetCodeResult(int error) {
            super(error);
        }

    }

    /**
     * Flags use bits 8 to 15, above bits 3 to 6 defined by AuthResult, so local and service flags
     * share one mask. The private constructor leaves creation to code inside UserAccount.
     */
    public static class QldComAuthResult extends AuthResult {
        public static final int ERROR_MISSING_FIRST_NAME    = 1 << 9;
        public static final int ERROR_MISSING_LAST_NAME     = 1 << 10;
        public static final int ERROR_MISSING_COUNTRY       = 1 << 11;
        public static final int ERROR_MISSING_STATE_AU      = 1 << 12;
        public static final int ERROR_MISSING_PASSWORD      = 1 << 8;
        public static final int ERROR_MISSING_EMAIL      = 1 << 13;
        public static final int ERROR_EMAIL_MALFORMED   = 1 << 14;
        public static final int ERROR_PASSWORD_REQUIREMENTS_UNMET   = 1 << 15;

        private QldComAuthResult(int result, int error, String emailUsed) {
            super(result, error, emailUsed);
        }
    }

    /**
     * Adds only ERROR_MISSING_EMAIL at bit 8; in the code here, provider results carry a null
     * emailUsed.
     */
    public static class OAuthProviderAuthResult extends AuthResult {
        public static final int ERROR_MISSING_EMAIL    = 1 << 8;

        public OAuthProviderAuthResult(int result, int error, String emailUsed) {
            super(result, error, emailUsed);
        }
    }

    /**
     * result tells success from failure apart from the mask: results from local checks and from
     * the handlers use RESULT_ERROR with a non-zero mask, and success uses RESULT_SUCCESS with 0.
     */
    public static abstract class AuthResult extends Result {
        public static final int RESULT_SUCCESS = 0;
        public static final int RESULT_ERROR   = 1;

        /**
         * Shared service-error flags for both login result types, at bits 3 to 6.
         */
        public static final int ERROR_OAUTH_USER_NOT_FOUND  = 1 << 3;
        public static final int ERROR_OAUTH_USER_INACTIVE   = 1 << 6;
        public static final int ERROR_USER_EXISTS           = 1 << 5;
        public static final int ERROR_INVALID_CREDENTIALS   = 1 << 4;


        public final int result;
        /**
         * The email the login was attempted with, or null for provider logins.
         */
        public final String emailUsed;

        /**
         * Private, yet the nested subclasses can call it because they are members of the same
         * top-level class.
         */
        private AuthResult(int result, int error, String emailUsed) {
            super(error);
            this.result = result;
            this.emailUsed = emailUsed;
        }
    }

    /**
     * Date flags use bits 4 to 7; subscribed reports the flag that was sent on success.
     */
    public static class RegisterTripResult extends Result {

        public static final int ERROR_MISSING_START_DATE	    = 1 << 4;
        public static final int ERROR_MISSING_END_DATE	        = 1 << 5;
        public static final int ERROR_START_AFTER_END	        = 1 << 6;
        public static final int ERROR_TOO_FAR_IN_FUTURE	        = 1 << 7;

        public final boolean subscribed;

        /**
         * Used for failures from local checks and from the handler, which therefore report
         * subscribed false.
         */
        public RegisterTripResult(int error) {
            this(error, false);
        }

        public RegisterTripResult(int error, boolean subscribed) {
            super(error);
            this.subscribed = subscribed;
        }
    }

    /**
     * Flags for updateUserDetails use bits 3 to 6.
     */
    public static class UpdateUserResult extends Result {

        public static final int ERROR_MISSING_FIRST_NAME	    = 1 << 3;
        public static final int ERROR_MISSING_LAST_NAME	        = 1 << 4;
        public static final int ERROR_MISSING_COUNTRY	        = 1 << 5;
        public static final int ERROR_MISSING_STATE_AU	        = 1 << 6;

        public UpdateUserResult(int error) {
            super(error);
        }
    }

    /**
     * Thrown when a provider step fails (the Facebook me request, the Google connect or the token
     * fetch). Because it is not a RetrofitError, ApiExceptionHandler rethrows it instead of
     * mapping it.
     */
    protected static class ProviderException extends RuntimeException {
    }

    /**
     * Base result: error is a bit mask in which 0 means success. Bits 0 to 2 are set only by
     * ApiExceptionHandler, for transport failures and unrecognised errors.
     */
    public static class Result {
        public static final int ERROR_NETWORK               = 1 << 0;
        public static final int ERROR_NO_NETWORK            = 1 << 1;
        public static final int ERROR_UNKNOWN               = 1 << 2;



        public final int error;

        public Result(int error) {
            this.error = error;
        }

        /**
         * True only when every bit of mask is set in errors: mask 5 (ERROR_NETWORK |
         * ERROR_UNKNOWN) against errors 4 is false, and against 7 is true. A mask of 0 is always
         * true.
         */
        public static boolean hasError(int mask, int errors) {
            return ((mask & errors) == mask);
        }

        public boolean hasError(int mask) {
            return hasError(mask, error);
        }
    }


    /**
     * Adds the MissingPassword and MissingEmail codes to the shared login codes and builds
     * RESULT_ERROR results that carry the email.
     */
    static class QldComAuthResultExceptionHandler extends BaseAuthResultExceptionHandler<QldComAuthResult> {

        public QldComAuthResultExceptionHandler(String emailUsed) {
            super(emailUsed);
        }

        @Override
        int errorForCode(String errorCode) {

            // Codes not matched here go to the base mapping, which returns 0 for any code it does
            // not know.
            switch (errorCode) {
                case "MissingPassword":
                    return QldComAuthResult.ERROR_MISSING_PASSWORD;
                case "MissingEmail":
                    return QldComAuthResult.ERROR_MISSING_EMAIL;
                default:
                    return super.errorForCode(errorCode);
            }
        }

        @Override
        QldComAuthResult createResult(int error) {
            return new QldComAuthResult(QldComAuthResult.RESULT_ERROR, error, emailUsed);
        }
    }

    /**
     * Same pattern for provider logins, where only MissingEmail is added.
     */
    static class OAuthProviderAuthResultExceptionHandler extends BaseAuthResultExceptionHandler<OAuthProviderAuthResult> {

        public OAuthProviderAuthResultExceptionHandler(String emailUsed) {
            super(emailUsed);
        }

        @Override
        int errorForCode(String errorCode) {

            switch (errorCode) {
                case "MissingEmail":
                    return OAuthProviderAuthResult.ERROR_MISSING_EMAIL;
                default:
                    return super.errorForCode(errorCode);
            }
        }

        @Override
        OAuthProviderAuthResult createResult(int error) {
            return new OAuthProviderAuthResult(OAuthProviderAuthResult.RESULT_ERROR, error, emailUsed);
        }
    }

    /**
     * Holds the email for the built result and maps the service codes shared by both login paths.
     */
    static abstract class BaseAuthResultExceptionHandler<T extends AuthResult> extends ApiExceptionHandler<T> {
        final String emailUsed;

        public BaseAuthResultExceptionHandler(String emailUsed) {
            this.emailUsed = emailUsed;
        }

        @Override
        int errorForCode(String errorCode) {
            // Returning 0 leaves an unknown code out of the mask; ApiExceptionHandler turns a mask
            // that is still zero into ERROR_UNKNOWN.
            switch (errorCode) {
                case "UserNotFound":
                    return AuthResult.ERROR_OAUTH_USER_NOT_FOUND;
                case "UserInactive":
                    return AuthResult.ERROR_OAUTH_USER_INACTIVE;
                case "DuplicateUser":
                    return AuthResult.ERROR_USER_EXISTS;
                case "InvalidUsernamePassword":
                    return AuthResult.ERROR_INVALID_CREDENTIALS;
                default:
                    return 0;
            }
        }
    }

    /**
     * Maps the reset-password codes; any other code gives 0.
     */
    static class ResetPasswordExceptionHandler extends ApiExceptionHandler<ResetPasswordResult> {

        @Override
        int errorForCode(String errorCode) {
            switch (errorCode) {
                case "MaximumResetAttempts":
                    return ResetPasswordResult.ERROR_MAX_RESET_ATTEMPTS;
                case "InvalidResetToken":
                    return ResetPasswordResult.ERROR_INVALID_RESET_TOKEN;
                case "UserNotFound":
                    return ResetPasswordResult.ERROR_USER_NOT_FOUND;
                default:
                    return 0;
            }
        }

        @Override
        ResetPasswordResult createResult(int error) {
            return new ResetPasswordResult(error);
        }
    }

    /**
     * Recognises only UserNotFound.
     */
    static class RequestResetCodeExceptionHandler extends ApiExceptionHandler<RequestResetCodeResult> {

        @Override
        int errorForCode(String errorCode) {
            switch (errorCode) {
                case "UserNotFound":
                    return RequestResetCodeResult.ERROR_USER_NOT_FOUND;
                default:
                    return 0;
            }
        }

        @Override
        RequestResetCodeResult createResult(int error) {
            return new RequestResetCodeResult(error);
        }
    }

    /**
     * No service codes are recognised, so a 4xx response ends as ERROR_UNKNOWN, while transport
     * failures still give the network flags.
     */
    static class RegisterTripExceptionHandler extends ApiExceptionHandler<RegisterTripResult> {

        @Override
        int errorForCode(String errorCode) {
            return 0;
        }

        @Override
        RegisterTripResult createResult(int error) {
            return new RegisterTripResult(error);
        }
    }

    /**
     * Like the trip handler, it maps no service codes.
     */
    static class UpdateUserExceptionHandler extends ApiExceptionHandler<UpdateUserResult> {

        @Override
        int errorForCode(String errorCode) {
            return 0;
        }

        @Override
        UpdateUserResult createResult(int error) {
            return new UpdateUserResult(error);
        }
    }

    /**
     * Maps the two password codes that the service can return for a change.
     */
    static class ChangePasswordExceptionHandler extends ApiExceptionHandler<ChangePasswordResult> {

        @Override
        int errorForCode(String errorCode) {
            switch (errorCode) {
                case "InvalidPassword":
                    return ChangePasswordResult.ERROR_INVALID_PASSWORD;
                case "IncorrectPassword":
                    return ChangePasswordResult.ERROR_OLD_PASSWORD_INCORRECT;
                default:
                    return 0;
            }
        }

        @Override
        ChangePasswordResult createResult(int error) {
            return new ChangePasswordResult(error);
        }
    }

    /**
     * Plain Result mapping with no service codes.
     */
    static class BasicResultExceptionHandler extends ApiExceptionHandler<Result> {

        @Override
        int errorForCode(String errorCode) {
            return 0;
        }

        @Override
        Result createResult(int error) {
            return new Result(error);
        }
    }

    /**
     * Turns a failure into a result for onErrorReturn. A RetrofitError becomes a mask; any other
     * RuntimeException is rethrown and a checked throwable is wrapped, so both reach the
     * subscriber as errors. Subclasses supply only the code mapping and the result type.
     */
    static abstract class ApiExceptionHandler<T extends Result> implements Func1<Throwable, T> {
        @Override
        public final T call(Throwable throwable) {

            if (throwable instanceof RetrofitError) {

                RetrofitError re = (RetrofitError) throwable;

                int error = 0;

                // No-network takes precedence over the generic network flag when the cause is
                // NetworkUnavailableException.
                if (re.getCause() instanceof NetworkUnavailableException) {
                    error = Result.ERROR_NO_NETWORK;
                } else if (re.getKind() == RetrofitError.Kind.NETWORK) {
                    error = Result.ERROR_NETWORK;
                }

                // A 503 sets 4 and the body is never read; a 404 leaves error at 0, so the body is
                // parsed below.
                if (re.getKind() == RetrofitError.Kind.HTTP) {
                    int status = re.getResponse().getStatus();
                    // anything outside the 4xx range is treated as an unknown error
                    if ((status < 400) || (status > 499)) {
                        error = Result.ERROR_UNKNOWN;
                    }
                }

                // Reached by 4xx responses and by failures whose kind is neither NETWORK nor HTTP.
                if (error == 0) {
                    ApiResponse response = (ApiResponse) re.getBodyAs(ApiResponse.class);
                    List<String> serviceErrors = (response != null) ? response.collateErrors() : new ArrayList<String>();
                    // Every code is mapped and ORed: UserNotFound plus InvalidUsernamePassword
                    // through BaseAuthResultExceptionHandler gives 8 | 16 = 24. A null body gives
                    // an empty list.
                    for (int idx = 0, sz = serviceErrors.size(); idx < sz; idx++) {
                        error |= errorForCode(serviceErrors.get(idx));
                    }

                    // fall back to unknown when no service error code was recognised
                    if (error == 0) {
                        error = Result.ERROR_UNKNOWN;
                    }
                }

                return createResult(error);
            } else if (throwable instanceof RuntimeException) {
                throw (RuntimeException) throwable;
            } else {
                throw new RuntimeException(throwable);
            }
        }

        /**
         * Returns the flag for one service code, or 0 when the code is not recognised.
         */
        abstract int errorForCode(String errorCode);

        /**
         * Builds the subclass's result type from the final mask.
         */
        abstract T createResult(int error);
    }

}
