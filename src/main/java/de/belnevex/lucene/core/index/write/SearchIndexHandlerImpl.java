/*
 * Turns IndexDocument objects into Lucene documents and writes them to a main index, plus a
 * taxonomy index that holds the facet categories, while keeping a label handler in step. The
 * constructor chooses file-system directories under the given path or in-memory ones. addDocuments
 * updates labels first, then sends each document through createDocument and FacetsConfig.build
 * against the taxonomy writer. Changes stay pending until commit, and close rolls back, so
 * anything not committed before close is dropped; IOExceptions come back as AdmileoSearchException
 * naming the index.
 */
package de.belnevex.lucene.core.index.write;

import static de.belnevex.lucene.adapter.SearchConstants.BOOST;
import static de.belnevex.lucene.adapter.SearchConstants.ID;
import static de.belnevex.lucene.adapter.SearchConstants.TYPE;

import com.google.common.base.Preconditions;
import com.google.inject.assistedinject.Assisted;

import de.belnevex.lucene.core.index.config.FilterFieldConfig;
import de.belnevex.lucene.core.index.config.SearchIndexConfig;
import de.belnevex.lucene.core.index.config.SortFieldConfig;
import de.belnevex.lucene.core.index.label.SearchLabelHandler;
import de.belnevex.lucene.core.index.label.SearchLabelHandlerFactory;
import de.belnevex.lucene.data.document.FacetFilterDocField;
import de.belnevex.lucene.data.document.FacetFilterDocValue;
import de.belnevex.lucene.data.document.FilterDocField;
import de.belnevex.lucene.data.document.IndexDocument;
import de.belnevex.lucene.data.document.SearchDocField;
import de.belnevex.lucene.data.document.SortDocField;
import de.belnevex.lucene.data.document.TextSearchDocField;
import de.belnevex.lucene.data.document.TextSortDocField;
import de.belnevex.lucene.exception.AdmileoSearchException;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.LowerCaseFilterFactory;
import org.apache.lucene.analysis.core.WhitespaceTokenizerFactory;
import org.apache.lucene.analysis.custom.CustomAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FloatDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.facet.FacetField;
import org.apache.lucene.facet.FacetsConfig;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.BytesRef;

public class SearchIndexHandlerImpl implements SearchIndexHandler {

    /**
     * Prefix for error messages, closed after the index name, giving for example "index <products>
     * - error adding document".
     */
    private static final String INDEX = "index <";
    private final SearchIndexConfig searchIndexConfig;
    private final String indexName;
    private final FacetsConfig facetsConfig;
    private final Analyzer analyzer;
    private final Directory indexDir;
    private final Directory taxoDir;
    /**
     * Built from the same openMode as the writers and seeded in both constructor branches with the
     * configured filter fields before any document is added.
     */
    private SearchLabelHandler labelHandler;
    private final IndexWriter indexWriter;
    private final DirectoryTaxonomyWriter taxoWriter;

    @Inject
    public SearchIndexHandlerImpl(@Assisted("indexPath") Optional<Path> indexPath,
                                  @Assisted("searchIndexConfig") SearchIndexConfig searchIndexConfig,
                                  @Assisted("openMode") IndexWriterConfig.OpenMode openMode,
                                  SearchLabelHandlerFactory labelHandlerFactory
    ) {

        this.searchIndexConfig = searchIndexConfig;
        this.indexName = searchIndexConfig.getIndexName();
        // Must follow the assignment of searchIndexConfig, because createFacetsConfig reads that
        // field.
        this.facetsConfig = createFacetsConfig();
        this.labelHandler = null;

        try {

            // Splits on whitespace only and lowercases, so "Red-Car Blue" is indexed as "red-car"
            // and "blue"; getAnalyzer returns this same instance.
            analyzer = CustomAnalyzer
                    .builder()
                    .withTokenizer(WhitespaceTokenizerFactory.class)
                    .addTokenFilter(LowerCaseFilterFactory.class)
                    .build();

            // openMode reaches only the main index writer and the label handler; the taxonomy
            // writer below uses DirectoryTaxonomyWriter's default open mode.
            IndexWriterConfig iwc = new IndexWriterConfig(analyzer).setOpenMode(openMode);

            if (indexPath.isPresent()) {

                // The three stores live in sibling subfolders named index, taxo and label under
                // the given path.
                indexDir = FSDirectory.open(indexPath.get().resolve("index"));
                taxoDir = FSDirectory.open(indexPath.get().resolve("taxo"));

                labelHandler = labelHandlerFactory.create(Optional.of(indexPath.get().resolve("label")), openMode);
                labelHandler.updateLabelsByFilterFields(searchIndexConfig.getFilterFields());
            } else {

                indexDir = new RAMDirectory();
                taxoDir = new RAMDirectory();

                labelHandler = labelHandlerFactory.create(Optional.empty(), openMode);
                labelHandler.updateLabelsByFilterFields(searchIndexConfig.getFilterFields());
            }

            indexWriter = new IndexWriter(indexDir, iwc);
            taxoWriter = new DirectoryTaxonomyWriter(taxoDir);
        } catch (IOException e) {
            throw new AdmileoSearchException("error initializing index handler <" + indexName + ">", e);
        }
    }

    /**
     * Commits the labels, then the taxonomy, then the main index. Committing the taxonomy first
     * keeps committed index segments from pointing at category ordinals that are not yet durable;
     * a failure partway leaves the earlier stores committed and the later ones pending.
     */
    @Override
    public void commit() {

        try {

            labelHandler.commit();

            taxoWriter.commit();

            indexWriter.flush();
            indexWriter.commit();
        } catch (IOException e) {
            throw new AdmileoSearchException(INDEX + indexName + "> - error committing created documents", e);
        }
    }

    /**
     * Rolls every store back to its last commit before closing it, so documents added or deleted
     * since then are discarded; call commit first to keep them. Each writer is closed before the
     * directory it writes to.
     */
    @Override
    public void close() {

        try {

            labelHandler.rollback();

            taxoWriter.rollback();
            taxoWriter.close();

            indexWriter.rollback();
            indexWriter.close();
            indexDir.close();

            taxoDir.close();
        } catch (IOException e) {
            throw new AdmileoSearchException(INDEX + indexName + "> - error closing index", e);
        }
    }

    /**
     * Labels are updated for the whole batch before any document is written. FacetsConfig.build
     * then turns each document's FacetFields into indexed ordinals and adds unseen categories to
     * the taxonomy writer. An IOException stops the loop, and the documents already added stay
     * pending in the writer.
     */
    @Override
    public void addDocuments(List<IndexDocument> documents) {

        labelHandler.updateLabelsByDocuments(documents);

        documents
                .stream()
                .map(this::createDocument)
                .forEach(d -> {
                    try {

                        indexWriter.addDocument(facetsConfig.build(taxoWriter, d));
                    } catch (IOException e) {
                        throw new AdmileoSearchException(INDEX + indexName + "> - error adding document", e);
                    }
                });
    }

    /**
     * Removes, once committed, every document that matches any of the terms. TYPE and ID are
     * indexed untokenized, so new Term(ID, "42") matches that id exactly.
     */
    @Override
    public void deleteDocuments(Term[] deleteTermArray) {

        try {

            indexWriter.deleteDocuments(deleteTermArray);
        } catch (IOException e) {
            throw new AdmileoSearchException(INDEX + indexName + "> - error deleting documents", e);
        }
    }

    /**
     * Clears only the main index; the taxonomy and the label store keep their contents.
     */
    @Override
    public void deleteAll() {

        try {

            indexWriter.deleteAll();
        } catch (IOException e) {
            throw new AdmileoSearchException(INDEX + indexName + "> - error deleting all documents", e);
        }
    }

    @Override
    public String getIndexName() {

        return indexName;
    }

    @Override
    public Directory getIndexDir() {

        return indexDir;
    }

    @Override
    public Directory getTaxoDir() {

        return taxoDir;
    }

    @Override
    public Set<String> getSearchFields() {

        return this.searchIndexConfig.getSearchFields();
    }

    @Override
    public FacetsConfig getFacetsConfig() {

        return facetsConfig;
    }

    @Override
    public Map<String, SortFieldConfig> getSortFields() {

        return this.searchIndexConfig.getSortFields();
    }

    @Override
    public Analyzer getAnalyzer() {

        return analyzer;
    }

    @Override
    public List<FilterFieldConfig> getFilterFields() {
        return this.searchIndexConfig.getFilterFields();
    }

    @Override
    public SearchLabelHandler getSearchLabelHandler() {

        return this.labelHandler;
    }

    /**
     * Registers each configured filter field as a facet dimension with its multi-valued and
     * hierarchical flags. A dimension not listed keeps the FacetsConfig defaults, single-valued
     * and flat, and build then rejects a document that carries two values for it.
     */
    private FacetsConfig createFacetsConfig() {

        FacetsConfig newFacetsConfig = new FacetsConfig();

        this.searchIndexConfig
                .getFilterFields()
                .forEach(f -> {
                    newFacetsConfig.setMultiValued(f.getFieldName(), f.isMultivalued());
                    newFacetsConfig.setHierarchical(f.getFieldName(), f.isHierarchical());
                });

        return newFacetsConfig;
    }

    /**
     * TYPE and ID are stored untokenized strings, so hits can read them back and terms match them
     * exactly. BOOST is a float doc value and is not stored. Search attributes become analyzed,
     * unstored text; filter attributes become facet fields; sort attributes become sorted doc
     * values. The keys of the attribute maps are not used here, only each field's own id.
     */
    private Document createDocument(IndexDocument searchDocument) {

        Document document = new Document();

        document.add(new StringField(TYPE, searchDocument.getType(), Field.Store.YES));
        document.add(new StringField(ID, String.valueOf(searchDocument.getId()), Field.Store.YES));
        document.add(new FloatDocValuesField(BOOST, searchDocument.getBoost()));

        searchDocument
                .getSearchAttributes()
                .values()
                .forEach(searchField -> document.add(createSearchField(searchField)));

        searchDocument
                .getFilterAttributes()
                .forEach(filterField -> createFilterField(filterField).forEach(document::add));

        // Each sort field id may appear only once per document, because Lucene rejects a second
        // SortedDocValuesField with the same name in one document.
        searchDocument
                .getSortAttributes()
                .values()
                .forEach(sortField -> document.add(createSortField(sortField)));

        return document;
    }

    private IndexableField createSearchField(SearchDocField searchField) {

        Preconditions.checkNotNull(searchField, "invalid search field");

        // Only TextSearchDocField is handled; any other SearchDocField subtype fails here with a
        // ClassCastException.
        TextSearchDocField textField = (TextSearchDocField) searchField;

        return new TextField(textField.getId(), textField.getValue(), Field.Store.NO);
    }

    private List<IndexableField> createFilterField(FilterDocField filterField) {

        Preconditions.checkNotNull(filterField, "invalid filter field");

        // The category id becomes the facet dimension name, so it must be present.
        Preconditions.checkNotNull(filterField.getFilterCategoryId(), "invalid filter field category id");

        FacetFilterDocField facetField = (FacetFilterDocField) filterField;

        List<String> filterValueStrings = facetField.getFilterValues()
                .stream()
                .map(FacetFilterDocValue::getFilterId)
                .collect(Collectors.toList());

        // the values of a hierarchical category form one path, else each value is a facet of its own
        if (filterValueStrings.isEmpty() || !facetsConfig.getDimConfig(facetField.getFilterCategoryId()).hierarchical) {
            // For example, category "color" with values red and blue yields two facets, color/red
            // and color/blue, when flat, or the single path color/red/blue when hierarchical. With
            // no values the list is empty, and the document has no entry for that dimension.
            return filterValueStrings.stream()
                    .map(filterValue -> new FacetField(facetField.getFilterCategoryId(), filterValue))
                    .collect(Collectors.toList());
        }

        return List.of(new FacetField(facetField.getFilterCategoryId(), filterValueStrings.toArray(new String[filterValueStrings.size()])));
    }

    private IndexableField createSortField(SortDocField sortField) {

        Preconditions.checkNotNull(sortField, "invalid sort field");

        // Only TextSortDocField is handled. The value is kept as UTF-8 bytes and sorted in byte
        // order, so "B" sorts before "a".
        TextSortDocField textField = (TextSortDocField) sortField;

        return new SortedDocValuesField(textField.getId(), new BytesRef(textField.getValue()));
    }
}
