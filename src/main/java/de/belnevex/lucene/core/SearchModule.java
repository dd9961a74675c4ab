/*
 * Declares the entry point over named indexes: give a base path, open each index from its config,
 * then change or query it by name, and close everything at the end.
 */
package de.belnevex.lucene.core;

import de.belnevex.lucene.core.index.config.SearchIndexConfig;
import de.belnevex.lucene.data.document.IndexDocument;
import de.belnevex.lucene.data.query.SearchQuery;
import de.belnevex.lucene.data.result.SearchResult;

import java.util.List;

public interface SearchModule {
	
	void initialize(String searchIndexBasePath);
	
	void close();

	/**
	 * In SearchModuleImpl the result is true when the index is new and needs a full build.
	 */
	boolean openIndex(SearchIndexConfig searchIndexConfig);

	void create(String indexName, List<IndexDocument> createdDocuments);

	void update(String indexName, List<IndexDocument> updatedDocuments);

	void delete(String indexName, List<String> deletedDocumentIds);

	void deleteAll(String indexName);

	SearchResult query(String indexName, SearchQuery queryParams);

}
