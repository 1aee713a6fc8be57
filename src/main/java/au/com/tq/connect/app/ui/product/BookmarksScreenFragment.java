/*
 * Bookmarks screen that starts on BookmarksFragment and takes all other product navigation from
 * AbsProductScreenFragment.
 */
package au.com.tq.connect.app.ui.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import au.com.tq.connect.R;

public final class BookmarksScreenFragment extends AbsProductScreenFragment
        implements BookmarksFragment.HostProtocol {

    public static BookmarksScreenFragment newInstance() {
        BookmarksScreenFragment f = new BookmarksScreenFragment();
        // An empty Bundle is set because the base class reads the arguments. It holds no advance
        // keys, so only the bookmarks list opens.
        Bundle arguments = new Bundle();
        f.setArguments(arguments);
        return f;
    }

    @Override
    protected Fragment createInitialFragment() {
        return BookmarksFragment.newInstance();
    }

    /**
     * The bookmarks list gets its own title here. For it, the base lookup would only log a warning
     * and return an empty title.
     */
    @Override
    protected String getTitle() {
        Fragment content = getCurrentContentFragment();
        return content instanceof BookmarksFragment
                ? getString(R.string.nav_item_bookmarks)
                : super.getTitle();
    }
}
