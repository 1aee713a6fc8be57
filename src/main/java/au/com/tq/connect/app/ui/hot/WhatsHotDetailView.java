/*
 * Callbacks a detail presenter uses to report loading, failure or a loaded entity.
 */
package au.com.tq.connect.app.ui.hot;

public interface WhatsHotDetailView<EntityType> {
    void onLoading();
    void onError(Throwable error);
    void onDetail(EntityType entity);
}
