/*
 * Binds the product filter screen's views and listeners onto a FilterFragment, and clears those
 * bindings again. inject looks up each view by resource id through the Finder and casts it into
 * the matching field on the target. For the two select buttons and the ten checkboxes it also
 * attaches a listener that forwards to one of the fragment's three handlers. reset nulls the same
 * fourteen fields. ButterKnife.inject and ButterKnife.reset in the fragment's onCreateView and
 * onDestroyView reach this class, so the fields are non-null only between those two calls.
 */
package au.com.tq.connect.app.ui.product;

import android.view.View;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

/**
 * Writes the target's protected fields and calls its protected handlers directly, which works
 * because it shares the fragment's package.
 */
public class FilterFragment$$ViewInjector<T extends au.com.tq.connect.app.ui.product.FilterFragment> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup. Each listener receives its view through its own parameter instead
    // of reading this variable, so reassigning it later does no harm.
    View view;
    view = (View) finder.findRequiredView(source, R.id.edit_search_terms, "field 'searchTermsEditText'");
    // castView checks the found view against the field's declared type and reports the description
    // if the types do not match.
    target.searchTermsEditText = finder.castView(view, R.id.edit_search_terms, "field 'searchTermsEditText'");
    view = (View) finder.findRequiredView(source, R.id.button_search, "field 'searchButton'");
    target.searchButton = finder.castView(view, R.id.button_search, "field 'searchButton'");
    // The description names both the field and the handler, so a lookup failure points at every
    // binding that needs this view.
    view = (View) finder.findRequiredView(source, R.id.button_select_all, "field 'selectAllButton' and method 'onSelectChanged'");
    target.selectAllButton = finder.castView(view, R.id.button_select_all, "field 'selectAllButton'");
    // The debouncing listener ignores further clicks until it re-enables itself, so a rapid double
    // tap on Select All reaches onSelectChanged once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // Passing the clicked view lets a single handler tell Select All from Select None by its
          // id.
          target.onSelectChanged(p0);
        }
      });
    // Select None shares onSelectChanged with Select All.
    view = (View) finder.findRequiredView(source, R.id.button_select_none, "field 'selectNoneButton' and method 'onSelectChanged'");
    target.selectNoneButton = finder.castView(view, R.id.button_select_none, "field 'selectNoneButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSelectChanged(p0);
        }
      });
    // The cast below is needed because View has no setOnCheckedChangeListener. castView has
    // already checked the type when it set the field.
    view = (View) finder.findRequiredView(source, R.id.check_wifi_paid, "field 'filterWifiPaidCompoundButton' and method 'onOptionCheckChanged'");
    target.filterWifiPaidCompoundButton = finder.castView(view, R.id.check_wifi_paid, "field 'filterWifiPaidCompoundButton'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          // onOptionCheckChanged works out which wifi option to change from p0's id.
          target.onOptionCheckChanged(p0, p1);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.check_wifi_free, "field 'filterWifiFreeCompoundButton' and method 'onOptionCheckChanged'");
    target.filterWifiFreeCompoundButton = finder.castView(view, R.id.check_wifi_free, "field 'filterWifiFreeCompoundButton'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.onOptionCheckChanged(p0, p1);
        }
      });
    // The eight category checkboxes all route to onFilterCheckChanged, which reads its category
    // codes from the button's tag. The fragment sets those tags right after inject returns and
    // before its own setChecked calls, so the handler finds them whenever those calls change a
    // box.
    view = (View) finder.findRequiredView(source, R.id.check_accommodation, "field 'filterAccommCompoundButton' and method 'onFilterCheckChanged'");
    target.filterAccommCompoundButton = finder.castView(view, R.id.check_accommodation, "field 'filterAccommCompoundButton'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.onFilterCheckChanged(p0, p1);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.check_attractions_tours, "field 'filterAttractionTourCompoundButton' and method 'onFilterCheckChanged'");
    target.filterAttractionTourCompoundButton = finder.castView(view, R.id.check_attractions_tours, "field 'filterAttractionTourCompoundButton'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.onFilterCheckChanged(p0, p1);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.check_dest_info, "field 'filterDestInfoCompoundButton' and method 'onFilterCheckChanged'");
    target.filterDestInfoCompoundButton = finder.castView(view, R.id.check_dest_info, "field 'filterDestInfoCompoundButton'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.onFilterCheckChanged(p0, p1);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.check_event, "field 'filterEventCompoundButton' and method 'onFilterCheckChanged'");
    target.filterEventCompoundButton = finder.castView(view, R.id.check_event, "field 'filterEventCompoundButton'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.onFilterCheckChanged(p0, p1);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.check_restaurant, "field 'filterRestaurantCompoundButton' and method 'onFilterCheckChanged'");
    target.filterRestaurantCompoundButton = finder.castView(view, R.id.check_restaurant, "field 'filterRestaurantCompoundButton'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.onFilterCheckChanged(p0, p1);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.check_journey, "field 'filterJourneyCompoundButton' and method 'onFilterCheckChanged'");
    target.filterJourneyCompoundButton = finder.castView(view, R.id.check_journey, "field 'filterJourneyCompoundButton'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.onFilterCheckChanged(p0, p1);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.check_vic, "field 'filterVicCompoundButton' and method 'onFilterCheckChanged'");
    target.filterVicCompoundButton = finder.castView(view, R.id.check_vic, "field 'filterVicCompoundButton'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.onFilterCheckChanged(p0, p1);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.check_hire, "field 'filterHireCompoundButton' and method 'onFilterCheckChanged'");
    target.filterHireCompoundButton = finder.castView(view, R.id.check_hire, "field 'filterHireCompoundButton'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.onFilterCheckChanged(p0, p1);
        }
      });
  }

  @Override
  public void reset(T target) {
    // Nulls every field that inject set, so the fragment stops referencing the destroyed views.
    // The listeners stay attached to those old views.
    target.searchTermsEditText = null;
    target.searchButton = null;
    target.selectAllButton = null;
    target.selectNoneButton = null;
    target.filterWifiPaidCompoundButton = null;
    target.filterWifiFreeCompoundButton = null;
    target.filterAccommCompoundButton = null;
    target.filterAttractionTourCompoundButton = null;
    target.filterDestInfoCompoundButton = null;
    target.filterEventCompoundButton = null;
    target.filterRestaurantCompoundButton = null;
    target.filterJourneyCompoundButton = null;
    target.filterVicCompoundButton = null;
    target.filterHireCompoundButton = null;
  }
}
