/*
 * Restricts a search to filter ids of one category, combined by an AND or OR operator. The
 * two-argument constructor wraps a single id with OR.
 */
package de.belnevex.lucene.data.query;

import de.belnevex.lucene.data.FilterCategoryOperator;

import java.io.Serializable;
import java.util.Set;

public class SearchQueryFilter implements Serializable {

    private static final long serialVersionUID = 2244338873784531616L;

    private final String categoryId;
    private final FilterCategoryOperator operator;
    private final Set<String> filterIds;

    public SearchQueryFilter(String categoryId, String filterId) {
        this.categoryId = categoryId;
        operator = FilterCategoryOperator.OR;
        // Set.of gives an unmodifiable set and throws NullPointerException for a null filter id.
        filterIds = Set.of(filterId);
    }

    public SearchQueryFilter(String categoryId, FilterCategoryOperator operator, Set<String> filterIds) {
        // No checks here: the category, operator and set are stored as given, nulls included.
        this.categoryId = categoryId;
        this.operator = operator;
        this.filterIds = filterIds;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public FilterCategoryOperator getOperator() {
        return operator;
    }

    public Set<String> getFilterIds() {
        return filterIds;
    }

}
