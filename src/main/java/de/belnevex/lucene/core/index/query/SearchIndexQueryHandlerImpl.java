/*
 * Runs faceted searches over a Lucene index and its taxonomy. initialize opens the directory
 * reader, searcher, taxonomy reader and DrillSideways from the index handler, and update, query
 * and close all rely on that state. query splits the filters into OR and AND groups, builds a
 * Boolean query of the parsed term plus AND facet clauses, and wraps it in a DrillDownQuery
 * carrying the OR facets. It runs that query once through DrillSideways for OR-category counts,
 * and once boosted by the BOOST field for hits and the remaining counts. Both results are then
 * mapped into a SearchResult with localized labels.
 */
package de.belnevex.lucene.core.index.query;

import static de.belnevex.lucene.adapter.SearchConstants.BOOST;
import static de.belnevex.lucene.adapter.SearchConstants.ID;
import static de.belnevex.lucene.adapter.SearchConstants.TYPE;

import de.belnevex.lucene.core.index.config.SortFieldConfig;
import de.belnevex.lucene.core.index.label.SearchLabelHandler;
import de.belnevex.lucene.core.index.write.SearchIndexHandler;
import de.belnevex.lucene.data.FilterCategoryOperator;
import de.belnevex.lucene.data.query.SearchQuery;
import de.belnevex.lucene.data.query.SearchQueryFilter;
import de.belnevex.lucene.data.result.SearchResult;
import de.belnevex.lucene.data.result.SearchResultEntry;
import de.belnevex.lucene.data.result.SearchResultFilter;
import de.belnevex.lucene.data.result.SearchResultFilterCategory;
import de.belnevex.lucene.exception.AdmileoSearchException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.DrillDownQuery;
import org.apache.lucene.facet.DrillSideways;
import org.apache.lucene.facet.FacetQuery;
import org.apache.lucene.facet.FacetResult;
import org.apache.lucene.facet.Facets;
import org.apache.lucene.facet.FacetsCollector;
import org.apache.lucene.facet.taxonomy.FastTaxonomyFacetCounts;
import org.apache.lucene.facet.taxonomy.TaxonomyReader;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyReader;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.queries.function.BoostedQuery;
import org.apache.lucene.queries.function.valuesource.FloatFieldSource;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopDocs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchIndexQueryHandlerImpl implements SearchIndexQueryHandler {

    private static final Logger LOG = LoggerFactory.getLogger(SearchIndexQueryHandlerImpl.class);

    /**
     * Maximum number of child values returned per filter category; the reported childCount can be
     * larger than the number of values listed.
     */
    private static final int FACETS_TOP_CHILDREN = 100;
    /**
     * Error message prefix; callers append the index name and a text starting with ">", e.g. index
     * "products" gives "index <products> - error ...".
     */
    private static final String INDEX = "index <";

    private SearchIndexHandler indexHandler;
    private SearchLabelHandler labelHandler;

    private String indexName;
    /**
     * Default fields for term parsing, used when a query names none.
     */
    private String[] searchFields;
    /**
     * Keyed by the field id of a sort instruction; each value gives the indexed field name to sort
     * on.
     */
    private Map<String, SortFieldConfig> sortFields;

    /**
     * The four reader fields are set by initialize and replaced together by update, so the
     * searcher, taxonomy reader and DrillSideways always refer to the same generation.
     */
    private DirectoryReader directoryReader;
    private IndexSearcher indexSearcher;
    private DrillSideways drillSideways;
    private TaxonomyReader taxoReader;

    @Override
    public void initialize(SearchIndexHandler indexHandler) {
        this.indexHandler = indexHandler;
        this.labelHandler = indexHandler.getSearchLabelHandler();

        this.indexName = indexHandler.getIndexName();
        Set<String> newSearchFields = indexHandler.getSearchFields();
        // Field order follows the iteration order of the returned set.
        this.searchFields = newSearchFields.toArray(new String[newSearchFields.size()]);
        this.sortFields = indexHandler.getSortFields();

        try {
            // Any IOException from opening these readers is rethrown as the project's unchecked
            // search exception with the index name in the message.
            this.directoryReader = DirectoryReader.open(indexHandler.getIndexDir());
            this.indexSearcher = new IndexSearcher(directoryReader);
            this.taxoReader = new DirectoryTaxonomyReader(indexHandler.getTaxoDir());
            this.drillSideways = new DrillSideways(indexSearcher, indexHandler.getFacetsConfig(), taxoReader);
        } catch (IOException e) {
            throw new AdmileoSearchException(INDEX + indexName + "> - error initializing index/taxo reader", e);
        }
    }

    @Override
    public void update() {
        try {
            // openIfChanged returns null when the index has not changed since the reader was
            // opened, in which case every reader is kept as is.
            DirectoryReader newDirectoryReader = DirectoryReader.openIfChanged(directoryReader);
            if (newDirectoryReader != null) {
                // The old reader is closed only after a newer one has been obtained, so a failed
                // reopen leaves the current reader in place.
                directoryReader.close();
                this.directoryReader = newDirectoryReader;
                this.indexSearcher = new IndexSearcher(directoryReader);
                // The taxonomy reader is reopened whenever the index reader changes, so facet
                // ordinals come from the same state as the new index; DrillSideways is rebuilt
                // last because it needs both the new searcher and the new taxonomy reader.
                taxoReader.close();
                this.taxoReader = new DirectoryTaxonomyReader(indexHandler.getTaxoDir());
                this.drillSideways = new DrillSideways(indexSearcher, indexHandler.getFacetsConfig(), taxoReader);
            }
        } catch (IOException e) {
            throw new AdmileoSearchException(INDEX + indexName + "> - error updating index/taxo reader", e);
        }
    }

    @Override
    public SearchResult query(SearchQuery searchQuery) {
        // Filled by the boosted search below and later read for the counts of categories not
        // served by DrillSideways.
        FacetsCollector facetsCollector = new FacetsCollector();
        TopDocs topDocs;

        try {
            Set<SearchQueryFilter> orFacets = new HashSet<>();
            Set<SearchQueryFilter> andFacets = new HashSet<>();

            // Filters without ids are dropped. Each remaining filter's requested operator is
            // checked against its category, e.g. AND on a single-valued category falls back to OR.
            // A category id with no filter field config throws NoSuchElementException here.
            searchQuery.getFilters().stream()
                    .filter(f -> !f.getFilterIds().isEmpty())
                    .forEach(searchQueryFilter -> {
                        final String filterCategoryId = searchQueryFilter.getCategoryId();
                        FilterCategoryOperator filterCategoryOperator = searchQueryFilter.getOperator();

                        FilterCategoryHandler filterCategoryHandler = createFilterCategoryHandler(filterCategoryId);
                        if (!filterCategoryHandler.getAvailableOperators().contains(filterCategoryOperator)) {
                            filterCategoryOperator = filterCategoryHandler.getDefaultOperator();
                        }

                        if (FilterCategoryOperator.OR.equals(filterCategoryOperator)) {
                            orFacets.add(searchQueryFilter);
                        } else {
                            andFacets.add(searchQueryFilter);
                        }
                    });

            BooleanQuery.Builder queryBuilder = new BooleanQuery.Builder();

            // parse term query
            Query termQuery = parseTermQuery(searchQuery);

            // The term query is a required clause, so the AND facet clauses added next can only
            // narrow its hits.
            queryBuilder.add(termQuery, BooleanClause.Occur.MUST);

            // add AND facets to the master BoolenQuery
            andFacets.stream()
                    .forEach(searchQueryFilter -> {
                        // Each id of an AND filter becomes its own MUST FacetQuery, so a hit must
                        // carry every selected value; e.g. ids "red" and "blue" in one category
                        // require both.
                        searchQueryFilter.getFilterIds().stream().forEach(filterId -> {
                            String[] filterPath = FacetPathUtils.stringToPath(filterId);
                            FacetQuery facetQuery = new FacetQuery(searchQueryFilter.getCategoryId(),
                                    filterPath);
                            queryBuilder.add(facetQuery, BooleanClause.Occur.MUST);
                        });
                    });

            // create a drill down query from given bool term query
            DrillDownQuery drillDownQuery = new DrillDownQuery(indexHandler.getFacetsConfig(), queryBuilder.build());

            // add OR facets to the drill down query
            orFacets.forEach(searchQueryFilter -> {
                // Adding the same dimension again ORs its values, while different dimensions are
                // ANDed; e.g. red or blue in color, combined with the size selection.
                searchQueryFilter.getFilterIds().stream().forEach(filterId -> {
                    String[] filterPath = FacetPathUtils.stringToPath(filterId);
                    drillDownQuery.add(searchQueryFilter.getCategoryId(), filterPath);
                });
            });

            // The complete drill-down query is logged at info level on every search.
            LOG.info(drillDownQuery.toString());

            // retrieve filter category search results
            Facets sidewaysFacets = null;
            // DrillSideways counts each drill-down dimension as if its own constraint were absent,
            // so an OR category still shows counts for its unselected values; only the facets of
            // this run are read here.
            final DrillSideways.DrillSidewaysResult dsResult = drillSideways.search(drillDownQuery,
                    searchQuery.getMaxHits());
            if (dsResult != null) {
                sidewaysFacets = dsResult.facets;
            }

            // boost based on the system boost field
            final Query scoreQuery = new BoostedQuery(drillDownQuery, new FloatFieldSource(BOOST));

            // retrieve search results
            if (!searchQuery.getSortInstructions().isEmpty()) {
                // With sort instructions, per-document scores are still computed (doDocScores
                // true) because score is the first sort key, while the max score is not tracked.
                Sort sort = createSortInstructions(searchQuery);
                topDocs = FacetsCollector.search(indexSearcher, scoreQuery, searchQuery.getMaxHits(), sort, true, false,
                        facetsCollector);
            } else {
                // Without instructions hits come back in plain score order; both branches also
                // fill facetsCollector.
                topDocs = FacetsCollector.search(indexSearcher, scoreQuery, searchQuery.getMaxHits(), facetsCollector);
            }

            // Uses the original filters, not the split sets, so each category's operator is
            // checked again there.
            List<SearchResultFilterCategory> filterCategories = createFilterCategories(facetsCollector, sidewaysFacets,
                    searchQuery.getLocale(), searchQuery.getFilters());

            List<SearchResultEntry> results = createResultEntries(topDocs);

            // totalHits counts all matches, not only the maxHits entries returned.
            return new SearchResult(results, filterCategories, topDocs.totalHits);
        } catch (IOException e) {
            // A malformed term surfaces as ParseException from parseTermQuery and is wrapped with
            // its own message.
            throw new AdmileoSearchException("error processing search query", e);
        } catch (ParseException e) {
            throw new AdmileoSearchException("error parsing search query", e);
        }
    }

    @Override
    public void close() {
        // close index and taxonomy reader if set
        if (directoryReader != null) {
            try {
                directoryReader.close();
            } catch (IOException e) {
                throw new AdmileoSearchException(INDEX + indexName + "> - error closing index reader", e);
            }
        }
        if (taxoReader != null) {
            try {
                taxoReader.close();
            } catch (IOException e) {
                throw new AdmileoSearchException(INDEX + indexName + "> - error closing taxo reader", e);
            }
        }
    }

    /**
     * ALL_DOCS_QUERY ignores the term and matches every document. Any other type parses
     * getParsedTerm across the chosen fields with the index analyzer. Leading wildcards are
     * allowed, and terms without an explicit operator are ORed, so "foo bar" matches documents
     * containing either term in any of the fields.
     */
    private Query parseTermQuery(SearchQuery searchQuery) throws ParseException {
        final Query query;

        if (searchQuery.getQueryType().equals(SearchQuery.QueryType.ALL_DOCS_QUERY)) {
            query = new MatchAllDocsQuery();
        } else {
            String[] querySearchFields = determineQuerySearchFields(searchQuery);
            MultiFieldQueryParser parser = new MultiFieldQueryParser(querySearchFields, indexHandler.getAnalyzer());
            parser.setAllowLeadingWildcard(true);
            parser.setDefaultOperator(QueryParser.Operator.OR);
            query = parser.parse(searchQuery.getParsedTerm());
        }

        return query;
    }

    /**
     * Fields named in the query replace the index defaults rather than adding to them.
     */
    private String[] determineQuerySearchFields(SearchQuery searchQuery) {
        // if search fields are specified in search query, use them
        if (searchQuery.getSearchFields().isEmpty()) {
            return searchFields;
        }

        return searchQuery.getSearchFields().toArray(new String[searchQuery.getSearchFields().size()]);
    }

    /**
     * Score is the primary sort key, so field instructions only order hits with equal scores; e.g.
     * instructions title then date give score, title, date. Every field is sorted as STRING, and
     * an instruction whose field id has no config aborts the whole query.
     */
    private Sort createSortInstructions(SearchQuery searchQuery) {
        List<SortField> newSortFields = new ArrayList<>();

        // default sort by score
        newSortFields.add(SortField.FIELD_SCORE);

        // handle field based instructions
        searchQuery.getSortInstructions().forEach(instruction -> {
            SortFieldConfig sortFieldConfig = sortFields.get(instruction.getFieldId());
            if (sortFieldConfig == null) {
                throw new AdmileoSearchException("error getting sort field config for field <" + instruction.getFieldId() + ">");
            }

            // dynamically create SortField for each SearchQuerySortInstruction
            newSortFields.add(new SortField(sortFieldConfig.getFieldName(), SortField.Type.STRING, instruction.isReverse()));
        });

        // map List to array
        return new Sort(newSortFields.toArray(new SortField[newSortFields.size()]));
    }

    /**
     * Produces at most one category per configured filter field, in configuration order;
     * categories for which no facet values were counted are left out.
     */
    private List<SearchResultFilterCategory> createFilterCategories(FacetsCollector facetsCollector, Facets sidewaysFacets, Locale locale, List<SearchQueryFilter> searchQueryFilters) {

        return indexHandler.getFilterFields().stream()
                .map(field -> createFilterCategory(facetsCollector, sidewaysFacets, locale, field.getFieldName(), searchQueryFilters))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

    }

    /**
     * Recomputes the effective operator the same way query does, using the first filter for this
     * category. OR categories take counts from the DrillSideways facets, so their own selection
     * does not shrink them. AND categories, and any category when DrillSideways gave no result,
     * take counts from the boosted search's collector. Returns null when the chosen counts hold no
     * value for the category.
     */
    private SearchResultFilterCategory createFilterCategory(FacetsCollector facetsCollector, Facets sidewaysFacets, Locale locale, String filterCategoryId, List<SearchQueryFilter> searchQueryFilters) {

        FilterCategoryHandler filterCategoryHandler = createFilterCategoryHandler(filterCategoryId);

        Optional<SearchQueryFilter> filterCategory = searchQueryFilters.stream()
                .filter(f -> f.getCategoryId().equals(filterCategoryId))
                .findFirst();

        FilterCategoryOperator filterCategoryOperator;
        Set<String> filterIds;

        if (filterCategory.isPresent()) {
            filterCategoryOperator = filterCategory.get().getOperator();

            // Without this check the reported operator could differ from the one query actually
            // applied.
            if (!filterCategoryHandler.getAvailableOperators().contains(filterCategoryOperator)) {
                filterCategoryOperator = filterCategoryHandler.getDefaultOperator();
            }

            filterIds = filterCategory.get().getFilterIds();
        } else {
            filterCategoryOperator = filterCategoryHandler.getDefaultOperator();
            // An unfiltered category marks none of its values active.
            filterIds = Collections.emptySet();
        }

        try {
            if (FilterCategoryOperator.OR.equals(filterCategoryOperator) && sidewaysFacets != null) {
                // getTopChildren returns null when the dimension has no counted values.
                FacetResult facetsResult = sidewaysFacets.getTopChildren(FACETS_TOP_CHILDREN, filterCategoryId);
                if (facetsResult != null) {
                    List<SearchResultFilter> resultingFilters = createSearchResultFilters(facetsResult, locale, filterIds);

                    return new SearchResultFilterCategory(filterCategoryId, filterCategoryHandler.getTitle(locale), facetsResult.childCount, filterCategoryHandler.getAvailableOperators(), filterCategoryOperator, resultingFilters);
                }

                return null;
            } else {
                // These counts reflect every AND and OR constraint, so only values present in the
                // current hits appear.
                Facets facets = new FastTaxonomyFacetCounts(taxoReader, indexHandler.getFacetsConfig(), facetsCollector);
                FacetResult facetsResult = facets.getTopChildren(FACETS_TOP_CHILDREN, filterCategoryId);
                if (facetsResult == null) {
                    return null;
                } else {
                    List<SearchResultFilter> resultingFilters = createSearchResultFilters(facetsResult, locale, filterIds);

                    return new SearchResultFilterCategory(filterCategoryId, filterCategoryHandler.getTitle(locale), facetsResult.childCount, filterCategoryHandler.getAvailableOperators(), filterCategoryOperator, resultingFilters);
                }
            }
        } catch (IOException e) {
            throw new AdmileoSearchException("unable to retrieve filter category <" + filterCategoryId + ">", e);
        }
    }

    /**
     * Rebuilds each child's filter id from the result's parent path plus its label, so it has the
     * same string form that query decodes with stringToPath. For a top-level dimension the path is
     * empty, e.g. label "red" gives path {"red"} and its encoded string as the id. A value is
     * active when its id is among the query's selected ids.
     */
    private List<SearchResultFilter> createSearchResultFilters(FacetResult facetsResult, Locale locale, Set<String> activeFilterIds) {
        String filterCategoryId = facetsResult.dim;

        return List.of(facetsResult.labelValues).stream()
                .map(labelAndValue -> {
                    String lastPathComponent = labelAndValue.label;
                    String[] filterPath = FacetPathUtils.createPath(facetsResult.path, lastPathComponent);
                    String filterId = FacetPathUtils.pathToString(filterPath);
                    boolean active = activeFilterIds.contains(filterId);
                    // Facet counts come back as Number and are narrowed to int.
                    int count = labelAndValue.value.intValue();

                    return createSearchResultFilter(filterCategoryId, filterId, locale, active, count);
                })
                .collect(Collectors.toList());
    }

    private SearchResultFilter createSearchResultFilter(String filterCategoryId, String filterId, Locale locale, boolean active, int count) {
        // Each value's title is looked up by locale, category id and full filter id.
        String filterTitle = labelHandler.getFilterLabel(locale, filterCategoryId, filterId);

        return new SearchResultFilter(filterId, filterTitle, active, count);
    }

    /**
     * Each call builds a fresh handler, which resolves the field config again.
     */
    private FilterCategoryHandler createFilterCategoryHandler(String filterCategoryId) {
        return new FilterCategoryHandlerImpl(indexHandler, filterCategoryId);
    }

    /**
     * Loads each hit's stored document and reads its TYPE and ID fields, keeping the order and
     * scores of topDocs. A missing or non-numeric ID makes Long.valueOf throw
     * NumberFormatException; only IOException is wrapped.
     */
    private List<SearchResultEntry> createResultEntries(TopDocs topDocs) {

        return Arrays.stream(topDocs.scoreDocs).map(d -> {
            try {
                Document document = indexSearcher.doc(d.doc);
                String type = document.get(TYPE);
                Long id = Long.valueOf(document.get(ID));

                return new SearchResultEntry(type, id, d.score);
            } catch (IOException e) {
                throw new AdmileoSearchException("invalid id field in result", e);
            }
        }).collect(Collectors.toList());
    }

}
