/*
 * Groups a list of SearchResultFilter values under one category with its own id, title and count.
 * It also records which FilterCategoryOperator values the category offers, alongside the one
 * currently applied. Instances are serializable, and every field is final and set once by the
 * constructor.
 */
package de.belnevex.lucene.data.result;

import de.belnevex.lucene.data.FilterCategoryOperator;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class SearchResultFilterCategory implements Serializable {

    private static final long serialVersionUID = 4812752601476854117L;

    private final String id;
    private final String title;
    /**
     * Held separately from filters, so it need not equal the number of filters or the sum of their
     * counts.
     */
    private final int count;
    private final Set<FilterCategoryOperator> availableOperators;
    private final FilterCategoryOperator operator;
    private final List<SearchResultFilter> filters;

    /**
     * The chosen operator is not checked against availableOperators, and the set and list are kept
     * by reference, so callers' later changes to them stay visible through the getters.
     */
    public SearchResultFilterCategory(final String id, final String title, final int count,
        final Set<FilterCategoryOperator> availableOperators, final FilterCategoryOperator operator,
        final List<SearchResultFilter> filters) {

        this.id = id;
        this.title = title;
        this.count = count;
        this.availableOperators = availableOperators;
        this.operator = operator;
        this.filters = filters;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public Set<FilterCategoryOperator> getAvailableOperators() {
        return availableOperators;
    }

    public FilterCategoryOperator getOperator() {
        return operator;
    }

    public List<SearchResultFilter> getFilters() {
        return filters;
    }

}
