/*
 * Holds the settings for one filter field, namely its name, a title per locale and three flags.
 * They are fixed in the constructor and afterwards only read through the getters.
 */
package de.belnevex.lucene.core.index.config;

import com.google.common.base.Preconditions;

import java.util.Locale;
import java.util.Map;

public class FilterFieldConfig {

    private final String fieldName;
    private final Map<Locale, String> titles;
    private final boolean multivalued;
    private final boolean hierarchical;
    private final boolean filterOperatorSupport;

    public FilterFieldConfig(String fieldName, Map<Locale, String> titles, boolean multivalued, boolean hierarchical, boolean filterOperatorSupport) {

        // Only the name and the titles map are checked. A null for either makes checkNotNull throw
        // a NullPointerException with the given message, so no instance has them null.
        Preconditions.checkNotNull(fieldName, "invalid field name");
        Preconditions.checkNotNull(titles, "invalid titles");

        this.fieldName = fieldName;
        this.titles = titles;
        this.multivalued = multivalued;
        this.hierarchical = hierarchical;
        this.filterOperatorSupport = filterOperatorSupport;
    }

    // Getter ----------------------------------------------------------------------------------------------------------

    public String getFieldName() {

        return fieldName;
    }

    public Map<Locale, String> getTitles() {

        return titles;
    }

    public boolean isMultivalued() {

        return multivalued;
    }

    public boolean isHierarchical() {

        return hierarchical;
    }

    public boolean isFilterOperatorSupport() {

        return filterOperatorSupport;
    }
}
