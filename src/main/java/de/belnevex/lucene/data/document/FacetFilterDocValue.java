/*
 * One facet value: an id plus its display labels keyed by Locale.
 */
package de.belnevex.lucene.data.document;

import com.google.common.base.Preconditions;

import java.util.Locale;
import java.util.Map;

public class FacetFilterDocValue {

    private final String filterId;
    private final Map<Locale, String> filterLabels;

    public FacetFilterDocValue(String filterId, Map<Locale, String> filterLabels) {

        Preconditions.checkNotNull(filterId, "invalid filter id");
        Preconditions.checkNotNull(filterLabels, "invalid filter label map");

        this.filterId = filterId;
        // The label map is stored as given, not copied, so later changes by the caller show
        // through getFilterLabels.
        this.filterLabels = filterLabels;
    }

    public String getFilterId() {
        return filterId;
    }

    public Map<Locale, String> getFilterLabels() {
        return filterLabels;
    }

}
