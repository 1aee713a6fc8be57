package com.valtenor.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * The SDK's entry point for an app: set options, start the SDK's service with the app token
 * ("purring"), stop it, tell it when the app goes to the background or foreground, and read the
 * app token's verification status.
 */
public class ValteNorSDK {

    private static final Object contextLock = new Object();

    /**
     * The application context the SDK was started with, kept so the SDK can stop itself (for
     * example when the API refuses a request).
     */
    private static Context appContext;

    private ValteNorSDK() {
    }

    /**
     * Merges the given BC_OPTION_* values over the current ones; call before starting.
     */
    public static void setOptions(Map<String, String> options) {
        sharedContext().getSettings().putOptions(options);
    }

    public static void startPurringWithAppToken(Context context, String appToken) {
        Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (contextLock) {
            appContext = applicationContext;
        }
        Intent intent = new Intent(applicationContext, ValteNorSDKService.class);
        intent.putExtra("ValteNorSDK_APP_TOKEN", appToken);
        applicationContext.startService(intent);
    }

    public static void stopPurring() {
        Context context;
        synchronized (contextLock) {
            context = appContext;
        }
        if (context == null) {
            context = ValteNorSDKService.getServiceContext();
        }
        if (context != null) {
            context.stopService(new Intent(context, ValteNorSDKService.class));
        }
    }

    public static void didEnterBackground() {
        ValteNorSDKService.didEnterBackground();
    }

    public static void didEnterForeground() {
        ValteNorSDKService.didEnterForeground();
    }

    /**
     * The app token's verification status: NOT_PROVIDED without a token, NOT_VERIFIED until the
     * API has accepted (VERIFIED) or refused (INVALID) it.
     */
    public static BCAppTokenVerificationStatus getStatus() {
        if (BCAccountManagerHelper.isBlank(sharedContext().getSettings().getToken())) {
            return BCAppTokenVerificationStatus.BC_APP_TOKEN_VERIFICATION_STATUS_NOT_PROVIDED;
        }
        BCAppTokenVerificationStatus status = sharedContext().getAccountManager().getAppTokenStatus();
        return status != null ? status : BCAppTokenVerificationStatus.BC_APP_TOKEN_VERIFICATION_STATUS_NOT_VERIFIED;
    }

    static ServiceLocator sharedContext() {
        return ServiceLocator.Holder.INSTANCE;
    }

    /**
     * Verification states of the app token, stored as 0 to 3.
     */
    public enum BCAppTokenVerificationStatus {
        BC_APP_TOKEN_VERIFICATION_STATUS_NOT_PROVIDED,
        BC_APP_TOKEN_VERIFICATION_STATUS_NOT_VERIFIED,
        BC_APP_TOKEN_VERIFICATION_STATUS_VERIFIED,
        BC_APP_TOKEN_VERIFICATION_STATUS_INVALID
    }
}
