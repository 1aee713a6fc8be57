/*
 * Callbacks through which SummaryPresenter drives the summary screen: loading started, a result
 * loaded, or an error.
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.lib.WhatsHot;

public interface SummaryView
{
    void onWhatsHot(WhatsHot whatsHot);

    void onWhatsHotError(Throwable e);

    void onLoading();
}
