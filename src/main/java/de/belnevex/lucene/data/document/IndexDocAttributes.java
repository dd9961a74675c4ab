/*
 * Holds the search, filter and sort fields of a document; IndexDocAttributesBuilder creates it and
 * IndexDocument takes over its collections. Search and sort fields are keyed by field id, while
 * filter fields are kept as an ordered list that may hold repeats.
 */
package de.belnevex.lucene.data.document;

import java.util.List;
import java.util.Map;

public class IndexDocAttributes {

    private final Map<String, SearchDocField> searchAttributes;
    private final List<FilterDocField> filterAttributes;
    private final Map<String, SortDocField> sortAttributes;

    public IndexDocAttributes(Map<String, SearchDocField> searchAttributes, List<FilterDocField> filterAttributes,
            Map<String, SortDocField> sortAttributes) {

        // The collections are kept by reference without null checks, so whoever built them can
        // still change them.
        this.searchAttributes = searchAttributes;
        this.filterAttributes = filterAttributes;
        this.sortAttributes = sortAttributes;
    }

    public Map<String, SearchDocField> getSearchAttributes() {
        return searchAttributes;
    }

    public List<FilterDocField> getFilterAttributes() {
        return filterAttributes;
    }

    public Map<String, SortDocField> getSortAttributes() {
        return sortAttributes;
    }
}
