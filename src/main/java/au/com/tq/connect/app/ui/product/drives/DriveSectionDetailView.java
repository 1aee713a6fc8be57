package au.com.tq.connect.app.ui.product.drives;

import au.com.tq.connect.lib.db.entity.query.ProductSummary;
import au.com.tq.connect.lib.entity.FullJourneySection;

import java.util.List;

/**
 * View of one drive section: the section with its suggested stops, or the error that stopped it
 * loading.
 */
public interface DriveSectionDetailView {

    void onDetail(FullJourneySection section, List<ProductSummary> suggestedStops);

    void onError(Throwable e);

    void onBookmarkingUnavailable();
}
