// Stand-in for Google Play services (Google+ client API, play-services-plus). Google sign-in is not rebuilt.
package com.google.android.gms.plus;

import android.accounts.AccountManager;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public final class Plus {
    public static final Api<PlusOptions> API = new Api<>("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope(Scopes.PLUS_LOGIN);
    public static final Account AccountApi = new DeviceAccount();

    private Plus() {
    }

    public static final class PlusOptions implements Api.ApiOptions.Optional {
        private PlusOptions() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public interface Account {
        void clearDefaultAccount(GoogleApiClient client);

        PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client);

        String getAccountName(GoogleApiClient client);
    }

    /**
     * The signed-in account is the device's first Google account (AccountManager), chosen on first use and
     * kept until cleared; a device without one signs in as a placeholder name.
     */
    private static final class DeviceAccount implements Account {
        static final String PLACEHOLDER_ACCOUNT = "connect.user@example.com";
        private String defaultAccount;

        @Override
        public synchronized void clearDefaultAccount(GoogleApiClient client) {
            defaultAccount = null;
        }

        @Override
        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            // Unlike Google Play services, which revokes the app's granted access on Google's
            // servers, this only forgets the remembered account and disconnects the client, and
            // the result it returns is already complete with success.
            clearDefaultAccount(client);
            client.disconnect();
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public synchronized String getAccountName(GoogleApiClient client) {
            if (defaultAccount == null) {
                android.accounts.Account[] accounts = AccountManager.get(client.getContext()).getAccountsByType("com.google");
                defaultAccount = accounts.length > 0 ? accounts[0].name : PLACEHOLDER_ACCOUNT;
            }
            return defaultAccount;
        }
    }
}
