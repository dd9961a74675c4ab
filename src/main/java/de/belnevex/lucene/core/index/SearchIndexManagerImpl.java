/*
 * Manages one index by pairing a write handler with a query handler initialized against it. The
 * constructor builds the write handler, commits once and hands it to the query handler. Each
 * change method applies its edits, then commits and calls the query handler's update in one
 * synchronized step.
 */
package de.belnevex.lucene.core.index;

import static de.belnevex.lucene.adapter.SearchConstants.ID;

import com.google.inject.assistedinject.Assisted;

import de.belnevex.lucene.core.index.config.SearchIndexConfig;
import de.belnevex.lucene.core.index.query.SearchIndexQueryHandler;
import de.belnevex.lucene.core.index.write.SearchIndexHandler;
import de.belnevex.lucene.core.index.write.SearchIndexHandlerFactory;
import de.belnevex.lucene.data.document.IndexDocument;
import de.belnevex.lucene.data.query.SearchQuery;
import de.belnevex.lucene.data.result.SearchResult;
import de.belnevex.lucene.exception.AdmileoSearchException;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;

public class SearchIndexManagerImpl implements SearchIndexManager {
	
	private static final String INDEX = "index <";
	
	private final String indexName;
	private final SearchIndexHandler indexHandler;
	private final SearchIndexQueryHandler queryHandler;

	@Inject
	public SearchIndexManagerImpl(
		@Assisted("indexPath") Optional<Path> indexPath, 
		@Assisted("searchIndexConfig") SearchIndexConfig searchIndexConfig,
		@Assisted("openMode") IndexWriterConfig.OpenMode openMode,
		SearchIndexHandlerFactory indexHandlerFactory,
		SearchIndexQueryHandler queryHandler) {

		this.indexName = searchIndexConfig.getIndexName();
		this.indexHandler = indexHandlerFactory.create(indexPath, searchIndexConfig, openMode);
		// An initial commit happens even with no documents, before the query handler is
		// initialized against the write handler.
		indexHandler.commit();
		
		this.queryHandler = queryHandler;
		this.queryHandler.initialize(indexHandler);
	}

	@Override
	public void create(List<IndexDocument> createDocuments) {
		indexHandler.addDocuments(createDocuments);
		
		commitChangesToIndex();
	}

	@Override
	public void update(List<IndexDocument> updateDocuments) {

		// Update is delete then add: every document's id becomes a Term on the ID field, e.g. id 7
		// gives _systemId:7. Those documents are removed before the new versions are added, all
		// under one commit.
		List<Term> deleteTerms = updateDocuments.stream()
				.map(d -> new Term(ID, String.valueOf(d.getId())))
				.collect(Collectors.toList());
		
		Term[] deleteTermArray = deleteTerms.toArray(new Term[deleteTerms.size()]);
		
		indexHandler.deleteDocuments(deleteTermArray);
		indexHandler.addDocuments(updateDocuments);
		
		commitChangesToIndex(); 
	}

	@Override
	public void delete(List<String> deletedDocumentIds) {

		// Ids arrive already as strings and are used unchanged as terms on the ID field.
		List<Term> deleteTerms = deletedDocumentIds.stream()
				.map(d -> new Term(ID, d))
				.collect(Collectors.toList());
		
		Term[] deleteTermArray = deleteTerms.toArray(new Term[deleteTerms.size()]);
		
		indexHandler.deleteDocuments(deleteTermArray);
		
		commitChangesToIndex();
	}
	
	@Override
	public void deleteAll() {
		indexHandler.deleteAll();

		commitChangesToIndex();
	}

	@Override
	public SearchResult query(SearchQuery searchQuery) {
		try {
			return queryHandler.query(searchQuery);
			
		} catch (AdmileoSearchException ex) {
			// Rewraps the error with this index's name so the caller can tell which index failed;
			// the original is kept as the cause.
			throw new AdmileoSearchException(INDEX + indexName + "> - error querying index", ex);
		}
	}

	@Override
	public void close() {
		// The query handler is closed before the write handler it was initialized with.
		queryHandler.close();
		indexHandler.close();
	}

	/**
	 * Commits pending changes and refreshes the query handler; calls are serialized.
	 */
	private synchronized void commitChangesToIndex() {
		indexHandler.commit();
		queryHandler.update();
	}
	
}
