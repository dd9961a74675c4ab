/*
 * Declares the operations on one open index: add, replace, remove by id or wipe documents, run a
 * query, and close.
 */
package de.belnevex.lucene.core.index;

import de.belnevex.lucene.data.document.IndexDocument;
import de.belnevex.lucene.data.query.SearchQuery;
import de.belnevex.lucene.data.result.SearchResult;

import java.util.List;

public interface SearchIndexManager {
	
	void create(List<IndexDocument> createDocuments);

	void update(List<IndexDocument> updateDocuments);
	
	void delete(List<String> deletedDocumentIds);
	
	void deleteAll();
	
	SearchResult query(SearchQuery searchQuery);

	void close();
	
}
