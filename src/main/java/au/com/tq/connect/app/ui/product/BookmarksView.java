/*
 * Marker view type for the bookmarks presenter; it declares no callbacks.
 */
package au.com.tq.connect.app.ui.product;

public interface BookmarksView {
}
