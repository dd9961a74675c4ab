/*
 * A filter field that puts one document into one filter category with any number of facet values.
 * The constructor copies the given values into its own list, so later changes to the caller's
 * array don't reach it. getFilterValues returns that list itself, so changes made through it alter
 * the field.
 */
package de.belnevex.lucene.data.document;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacetFilterDocField implements FilterDocField {

    private final String filterCategoryId;
    private final List<FacetFilterDocValue> filterValues;

    public FacetFilterDocField(String filterCategoryId, FacetFilterDocValue... filterValues) {
        Preconditions.checkNotNull(filterCategoryId, "invalid filter category id");
        // A null varargs array is rejected, but null elements inside it are not checked; calling
        // with no values gives an empty list.
        Preconditions.checkNotNull(filterValues, "invalid filter values");

        this.filterCategoryId = filterCategoryId;
        this.filterValues = new ArrayList<>(Arrays.asList(filterValues));
    }

    @Override
    public String getFilterCategoryId() {
        return filterCategoryId;
    }

    @Override
    public FilterDocFieldType getType() {
        return FilterDocFieldType.FACET_FIELD;
    }

    public List<FacetFilterDocValue> getFilterValues() {
        return filterValues;
    }

}
