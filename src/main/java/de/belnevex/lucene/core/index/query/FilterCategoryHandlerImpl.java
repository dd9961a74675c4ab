/*
 * Resolves a filter category's field config at construction by matching the category id against
 * the index handler's filter fields, then answers title and operator questions from it. Titles
 * come per locale from the index handler's label handler. OR is always offered and is the default;
 * AND is offered only when the config is both multivalued and has filter operator support.
 */
package de.belnevex.lucene.core.index.query;

import static com.google.common.base.Preconditions.checkNotNull;

import de.belnevex.lucene.core.index.config.FilterFieldConfig;
import de.belnevex.lucene.core.index.write.SearchIndexHandler;
import de.belnevex.lucene.data.FilterCategoryOperator;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterCategoryHandlerImpl implements FilterCategoryHandler {

    private static final Logger LOG = LoggerFactory.getLogger(FilterCategoryHandlerImpl.class);

    private final SearchIndexHandler searchIndexHandler;
    private final String filterCategoryId;
    private final FilterFieldConfig filterCategoryConfig;

    public FilterCategoryHandlerImpl(SearchIndexHandler searchIndexHandler, String filterCategoryId) {
        this.searchIndexHandler = searchIndexHandler;
        this.filterCategoryId = filterCategoryId;
        // Resolved eagerly, so constructing a handler for an id that matches no filter field fails
        // at once with NoSuchElementException from orElseThrow.
        this.filterCategoryConfig = determineFilterCategoryConfig();
    }

    @Override
    public String getId() {
        return filterCategoryId;
    }

    @Override
    public String getTitle(Locale locale) {
        checkNotNull(locale, "invalid locale");

        return searchIndexHandler.getSearchLabelHandler().getFilterCategoryLabel(locale, filterCategoryId);
    }

    @Override
    public FilterFieldConfig getConfig() {
        return filterCategoryConfig;
    }

    @Override
    public Set<FilterCategoryOperator> getAvailableOperators() {
        // A new set is built on each call; e.g. a single-valued category yields {OR} even if
        // operator support is enabled.
        Set<FilterCategoryOperator> result = new HashSet<>();

        result.add(FilterCategoryOperator.OR);

        if (filterCategoryConfig.isMultivalued() && filterCategoryConfig.isFilterOperatorSupport()) {
            result.add(FilterCategoryOperator.AND);
        }

        return result;
    }

    @Override
    public FilterCategoryOperator getDefaultOperator() {
        return FilterCategoryOperator.OR;
    }

    /**
     * Takes the first config whose field name equals the category id; later configs with the same
     * name are never reached.
     */
    private FilterFieldConfig determineFilterCategoryConfig() {
        return searchIndexHandler.getFilterFields().stream()
                .filter(config -> config.getFieldName()
                        .equals(filterCategoryId))
                .findFirst()
                .orElseThrow();
    }

}
