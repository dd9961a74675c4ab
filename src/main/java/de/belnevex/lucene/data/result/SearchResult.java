/*
 * Bundles one search's outcome, its result entries, the filter categories built for it and a total
 * hit count, into one serializable object. All three fields are final and are set only by the
 * constructor.
 */
package de.belnevex.lucene.data.result;

import java.io.Serializable;
import java.util.List;

public class SearchResult implements Serializable {

    private static final long serialVersionUID = 4302244227138867664L;

    private final List<SearchResultEntry> results;
    private final List<SearchResultFilterCategory> filterCategories;
    /**
     * Stored independently of results, so nothing here ties it to that list's size.
     */
    private final int totalHits;

    /**
     * Both lists are kept by reference with no copy or null check, so later changes to the
     * caller's lists show through the getters.
     */
    public SearchResult(final List<SearchResultEntry> results, final List<SearchResultFilterCategory> filterCategories,
        final int totalHits) {

        this.results = results;
        this.filterCategories = filterCategories;
        this.totalHits = totalHits;
    }

    public List<SearchResultEntry> getResults() {
        return results;
    }

    public List<SearchResultFilterCategory> getFilterCategories() {
        return filterCategories;
    }

    public int getTotalHits() {
        return totalHits;
    }

}
