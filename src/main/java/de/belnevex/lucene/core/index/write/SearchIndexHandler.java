/*
 * Describes one writable search index. Callers add and delete documents, make the changes durable
 * with commit and finish with close. The getters hand out what a searcher of the same index needs:
 * its directories, analyzer, facet setup, field configuration and label handler.
 */
package de.belnevex.lucene.core.index.write;

import de.belnevex.lucene.core.index.config.FilterFieldConfig;
import de.belnevex.lucene.core.index.config.SortFieldConfig;
import de.belnevex.lucene.core.index.label.SearchLabelHandler;
import de.belnevex.lucene.data.document.IndexDocument;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.facet.FacetsConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;

public interface SearchIndexHandler {

    void commit();

    void close();

    void addDocuments(List<IndexDocument> documents);

    void deleteDocuments(Term[] deleteTermArray);

    void deleteAll();

    String getIndexName();

    Directory getIndexDir();

    Directory getTaxoDir();

    Set<String> getSearchFields();

    FacetsConfig getFacetsConfig();

    Analyzer getAnalyzer();

    List<FilterFieldConfig> getFilterFields();

    Map<String, SortFieldConfig> getSortFields();

    SearchLabelHandler getSearchLabelHandler();

}
