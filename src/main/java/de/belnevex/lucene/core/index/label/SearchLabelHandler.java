/*
 * Contract for resolving localized labels of filter categories and filter values, collecting new
 * labels from filter configs or indexed documents, and committing or rolling back those updates
 * alongside the index.
 */
package de.belnevex.lucene.core.index.label;

import de.belnevex.lucene.core.index.config.FilterFieldConfig;
import de.belnevex.lucene.data.document.IndexDocument;

import java.util.List;
import java.util.Locale;

public interface SearchLabelHandler {
	String getFilterCategoryLabel(Locale locale, String filterCategoryId);

	String getFilterLabel(Locale locale, String filterCategoryId, String filterId);

    // Setter ----------------------------------------------------------------------------------------------------------

	void updateLabelsByFilterFields(List<FilterFieldConfig> filterFields);

	void updateLabelsByDocuments(List<IndexDocument> documents);

    // Index methodes --------------------------------------------------------------------------------------------------

	void commit();

	void rollback();
}
