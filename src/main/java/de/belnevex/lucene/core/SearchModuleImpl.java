/*
 * Keeps one SearchIndexManager per index name in a map and forwards each call to the manager for
 * that name. The Guice injector built in the constructor supplies the factory that makes managers.
 * Calls must come in order: initialize sets the base path, openIndex registers a name, and only
 * then may create, update, delete, deleteAll or query use it. Close shuts every manager and
 * empties the map.
 */
package de.belnevex.lucene.core;

import com.google.common.base.Preconditions;
import com.google.inject.Guice;
import com.google.inject.Injector;

import de.belnevex.lucene.core.index.SearchIndexManager;
import de.belnevex.lucene.core.index.SearchIndexManagerFactory;
import de.belnevex.lucene.core.index.config.SearchIndexConfig;
import de.belnevex.lucene.core.locale.SearchLocales;
import de.belnevex.lucene.data.document.IndexDocument;
import de.belnevex.lucene.data.query.SearchQuery;
import de.belnevex.lucene.data.result.SearchResult;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.lucene.index.IndexWriterConfig;

public class SearchModuleImpl implements SearchModule {
	
	/**
	 * Prefix for error messages, closed by a '>' after the index name, e.g. index <orders> doesn't
	 * exist.
	 */
	private static final String INDEX = "index <";
	
	private final Injector injector;
	private final SearchIndexManagerFactory indexManagerFactory;
	private final Map<String, SearchIndexManager> indexManagerMap;

	/**
	 * Null until initialize runs; openIndex refuses to work while it is null.
	 */
	private String indexBasePath;

	public SearchModuleImpl(SearchLocales supportedLocales) {
		this.injector = Guice.createInjector(new SearchGuiceModule(supportedLocales));
		
		this.indexManagerFactory = injector.getInstance(SearchIndexManagerFactory.class);
		this.indexManagerMap = new HashMap<>();
		
		this.indexBasePath = null;
	}

	@Override
	public void initialize(String searchIndexBasePath) {
		this.indexBasePath = searchIndexBasePath;
	}

	@Override
	public void close() {
		indexManagerMap.values().stream()
			.forEach(SearchIndexManager::close);
		
		// Clearing lets the same names be opened again after close.
		indexManagerMap.clear();
	}

	@Override
	public boolean openIndex(SearchIndexConfig searchIndexConfig) {
		Preconditions.checkState(indexBasePath != null, "invalid index base path");
		Preconditions.checkNotNull(searchIndexConfig, "invalid index configuration");
		
		String indexName = searchIndexConfig.getIndexName();
		// Each name may be opened once; a second openIndex for it fails with IllegalStateException
		// until close clears the map.
		Preconditions.checkState(!indexManagerMap.containsKey(indexName), INDEX + indexName + "> already created");
		
		// an empty base path means an index without a directory on disk
		Optional<Path> indexPath = indexBasePath.isEmpty() ? Optional.empty() : Optional.of(Paths.get(indexBasePath).resolve(indexName)); 
		
		// A new or disk-less index needs a full build and gets OpenMode.CREATE, while an existing
		// directory is reopened with APPEND. E.g. base /data and name a give /data/a, which yields
		// true if missing.
		boolean needsIndexing = indexPath.isPresent() ? !indexPath.get().toFile().exists() : true;
		
		SearchIndexManager indexManager = indexManagerFactory.create(indexPath, searchIndexConfig, needsIndexing ? IndexWriterConfig.OpenMode.CREATE : IndexWriterConfig.OpenMode.APPEND);
		
		indexManagerMap.put(indexName, indexManager);
		
		return needsIndexing;
	}

	@Override
	public void create(String indexName, List<IndexDocument> createdDocuments) {
		Preconditions.checkNotNull(createdDocuments, INDEX + indexName + "> - invalid created document list");
		// An empty list returns early, before the name is checked, so it never fails for an
		// unknown index.
		if (createdDocuments.isEmpty()) {
			return;
		}
		
		SearchIndexManager manager = getManager(indexName);
		
		manager.create(createdDocuments);
	}

	@Override
	public void update(String indexName, List<IndexDocument> updatedDocuments) {
		Preconditions.checkNotNull(updatedDocuments, INDEX + indexName + "> - invalid updated document list");
		if (updatedDocuments.isEmpty()) {
			return;
		}

		SearchIndexManager manager = getManager(indexName);
		
		manager.update(updatedDocuments);
	}

	@Override
	public void delete(String indexName, List<String> deletedDocumentIds) {
		Preconditions.checkNotNull(deletedDocumentIds, INDEX + indexName + "> - invalid deleted document list");
		if (deletedDocumentIds.isEmpty()) {
			return;
		}

		SearchIndexManager manager = getManager(indexName);
		
		manager.delete(deletedDocumentIds);
	}

	@Override
	public void deleteAll(String indexName) {

		SearchIndexManager manager = getManager(indexName);
		
		manager.deleteAll();
	}

	@Override
	public SearchResult query(String indexName, SearchQuery queryParams) {

		SearchIndexManager manager = getManager(indexName);

		return manager.query(queryParams);
	}
	
	/**
	 * Shared lookup: a null name throws NullPointerException, and an unopened name throws
	 * IllegalStateException.
	 */
	private SearchIndexManager getManager(String indexName) {
		Preconditions.checkNotNull(indexName, "invalid index");
		Preconditions.checkState(indexManagerMap.containsKey(indexName), INDEX + indexName + "> doesn't exist");
		
		return indexManagerMap.get(indexName);
	}

}
