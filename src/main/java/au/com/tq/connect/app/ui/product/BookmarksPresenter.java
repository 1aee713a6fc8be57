/*
 * Presenter for the bookmarks screen that asks the data layer to sync bookmarks from the account
 * each time a view is attached.
 */
package au.com.tq.connect.app.ui.product;

import au.com.tq.connect.common.nucleus.AsyncRxPresenter;
import au.com.tq.connect.lib.ConnectData;

public class BookmarksPresenter extends AsyncRxPresenter<BookmarksView> {

    private final ConnectData connectData;

    public BookmarksPresenter(ConnectData connectData) {
        this.connectData = connectData;
    }

    @Override
    protected void onTakeView(BookmarksView bookmarksView) {
        super.onTakeView(bookmarksView);
        connectData.synchroniseBookmarksFromAccount();
    }
}
