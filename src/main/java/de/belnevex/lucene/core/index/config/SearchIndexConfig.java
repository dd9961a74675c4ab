/*
 * Holds a search index's settings: its name, the fields searched, the filter field configurations
 * and the sort field configurations keyed by name. The constructor rejects null arguments, and the
 * getters hand back the very collection instances that were passed in.
 */
package de.belnevex.lucene.core.index.config;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchIndexConfig {

    private final String indexName;
    private final Set<String> searchFields;
    private final List<FilterFieldConfig> filterFields;
    private final Map<String, SortFieldConfig> sortFields;

    /**
     * Each argument must be non-null, otherwise Guava throws a NullPointerException with the given
     * message. Empty collections are accepted and stored as given, without copying.
     */
    public SearchIndexConfig(String indexName, Set<String> searchFields, List<FilterFieldConfig> filterFields, Map<String, SortFieldConfig> sortFields) {

        Preconditions.checkNotNull(indexName, "invalid index name");
        Preconditions.checkNotNull(searchFields, "invalid search fields");
        Preconditions.checkNotNull(filterFields, "invalid filter fields");
        Preconditions.checkNotNull(sortFields, "invalid sort fields");

        this.indexName = indexName;
        this.searchFields = searchFields;
        this.filterFields = filterFields;
        this.sortFields = sortFields;
    }

    // Getter ----------------------------------------------------------------------------------------------------------

    public String getIndexName() {

        return indexName;
    }

    public Set<String> getSearchFields() {

        return searchFields;
    }

    public List<FilterFieldConfig> getFilterFields() {

        return filterFields;
    }

    public Map<String, SortFieldConfig> getSortFields() {

        return sortFields;
    }
}
