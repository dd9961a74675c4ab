/*
 * A search request: the raw term, the query string derived from it, a hit limit, filters, search
 * fields, sort instructions, a query type and a locale. The first constructor accepts only
 * ALL_DOCS_QUERY and fills in empty values. The second builds the query string from the term, so
 * the term is checked before parsing and the other arguments only after it. The lists and set
 * passed to the second constructor are stored as given.
 */
package de.belnevex.lucene.data.query;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class SearchQuery implements Serializable {

    private static final long serialVersionUID = 8033041071635338061L;

    private final String originalTerm;
    private final String parsedTerm;
    private final int maxHits;
    private final List<SearchQueryFilter> filters;
    private final Set<String> searchFields;
    private final List<SearchQuerySortInstruction> sortInstructions;
    private final QueryType queryType;

    /**
     * Required by both constructors; null is rejected.
     */
    private final Locale locale;

    public enum QueryType {
        DEFAULT_QUERY,
        SHORT_SEARCH_TERM_QUERY,
        ALL_DOCS_QUERY;
    }

    public SearchQuery(QueryType queryType, Locale locale) {

        Preconditions.checkNotNull(queryType, "invalid query type");
        // Any type other than ALL_DOCS_QUERY throws IllegalArgumentException, so the empty term
        // below is never parsed.
        Preconditions.checkArgument(queryType.equals(QueryType.ALL_DOCS_QUERY), "illegal query type");
        Preconditions.checkNotNull(locale, "invalid locale");

        parsedTerm = "";
        originalTerm = "";
        // Fixed hit limit for an all-documents query, since no limit is passed.
        maxHits = 1000000;
        filters = new ArrayList<>();
        searchFields = new HashSet<>();
        sortInstructions = new ArrayList<>();
        this.queryType = queryType;
        this.locale = locale;
    }

    public SearchQuery(String originalTerm, int maxHits, List<SearchQueryFilter> filters, Set<String> searchFields,
            List<SearchQuerySortInstruction> sortInstructions, QueryType queryType, Locale locale) {

        Preconditions.checkNotNull(originalTerm, "invalid search term");

        // parse calls queryType.equals, so a null query type throws NullPointerException here,
        // before the locale or list checks run.
        this.parsedTerm = parse(originalTerm, queryType);

        Preconditions.checkNotNull(parsedTerm, "invalid parsed search term");
        // Zero or a negative value throws IllegalArgumentException.
        Preconditions.checkArgument(maxHits > 0, "invalid max hits");
        Preconditions.checkNotNull(filters, "invalid filters list");
        Preconditions.checkNotNull(searchFields, "invalid search field set");
        Preconditions.checkNotNull(sortInstructions, "invalid sort instructions list");
        Preconditions.checkNotNull(locale, "invalid locale");

        this.originalTerm = originalTerm;
        this.maxHits = maxHits;
        this.filters = filters;
        this.searchFields = searchFields;
        this.sortInstructions = sortInstructions;
        this.queryType = queryType;
        this.locale = locale;
    }

    public String getOriginalTerm() {
        return originalTerm;
    }

    public String getParsedTerm() {
        return parsedTerm;
    }

    public int getMaxHits() {
        return maxHits;
    }

    public List<SearchQueryFilter> getFilters() {
        return filters;
    }

    public Set<String> getSearchFields() {
        return searchFields;
    }

    public List<SearchQuerySortInstruction> getSortInstructions() {
        return sortInstructions;
    }

    public QueryType getQueryType() {
        return queryType;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Builds the query string from the search term: the whole term as exact phrase and as wildcard, followed by
     * groups of its single words as exact and as wildcard terms. Words of up to two characters are skipped unless
     * the query type is a short search term query.
     *
     * @param searchTerm The original search term
     * @param queryType The type of the query
     * @return The generated query string
     */
    private String parse(String searchTerm, QueryType queryType) {

        // SHORT_SEARCH_TERM_QUERY keeps every non-empty word; the other types keep only words
        // longer than two characters.
        int splitLength = queryType.equals(QueryType.SHORT_SEARCH_TERM_QUERY) ? 0 : 2;

        // Double quotes are removed so they cannot break the quoted phrases built below; the term
        // itself is not trimmed.
        String cleanSearchTerm = searchTerm.replace("\"", "");
        // Splitting on single spaces gives empty pieces for repeated spaces; their length of 0
        // always fails the filter.
        String exactTerms = Arrays.asList(cleanSearchTerm.split(" ")).stream().map(String::trim)
                .filter(split -> split.length() > splitLength).map(split -> "\"" + split + "\"")
                .collect(Collectors.joining(" "));
        String wildcardTerms = Arrays.asList(cleanSearchTerm.split(" ")).stream().map(String::trim)
                .filter(split -> split.length() > splitLength).map(split -> "*" + split + "*")
                .collect(Collectors.joining(" "));

        // Example with the default type and the term a red car: the result is "a red car" "*a red
        // car*" ("red" "car") (*red* *car*). With a term such as ab, every word is dropped, so
        // both groups come out as empty parentheses.
        return "\"" + cleanSearchTerm + "\" " +
                "\"*" + cleanSearchTerm + "*\" " +
                "(" + exactTerms + ") " +
                "(" + wildcardTerms + ")";

    }

}
