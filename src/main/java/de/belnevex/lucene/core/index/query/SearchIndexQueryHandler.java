/*
 * Query lifecycle: initialize with an index handler, refresh readers with update, run queries,
 * then close.
 */
package de.belnevex.lucene.core.index.query;

import de.belnevex.lucene.core.index.write.SearchIndexHandler;
import de.belnevex.lucene.data.query.SearchQuery;
import de.belnevex.lucene.data.result.SearchResult;

public interface SearchIndexQueryHandler {

    void initialize(SearchIndexHandler indexHandler);

    void update();

    SearchResult query(SearchQuery query);

    void close();

}
