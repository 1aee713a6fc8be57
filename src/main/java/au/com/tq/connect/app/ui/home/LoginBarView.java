/*
 * Callbacks the login bar presenter uses to show or hide the bar.
 */
package au.com.tq.connect.app.ui.home;

public interface LoginBarView {

    void onShowBar();

    void onHideBar();
}
