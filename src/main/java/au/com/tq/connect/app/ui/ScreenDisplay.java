package au.com.tq.connect.app.ui;

import android.support.annotation.NonNull;

import au.com.tq.connect.lib.entity.ProductFilter;

/**
 * Contract of actions to show the different screens.
 */
public interface ScreenDisplay {

    void showHome();

    void showExplore();

    void showExplore(String regionCode);

    void showDrives();

    void showBookmarks();

    void showSettings();

    void showAccount();

    void showLogin();

    void showRegister();

    void showAbout();

    void showMaps();

    void showMapsWithFilter(@NonNull ProductFilter filter);

    void showWiFi();

    void showTips();

    void showSearch();

    void showSearch(@NonNull ProductFilter filter);

    void showWhatsHot();

    /**
     * The region string picks which region opens; the no-argument overload leaves the choice to
     * the implementation.
     */
    void showWhatsHot(@NonNull String region);

    boolean isHome();

    boolean isShowingContent();

    /**
     * Implemented by the hosting activity. Fragments cast getActivity() to this type, so a host
     * that does not implement it throws ClassCastException.
     */
    interface Provider {

        @NonNull
        ScreenDisplay getScreenDisplay();
    }
}
