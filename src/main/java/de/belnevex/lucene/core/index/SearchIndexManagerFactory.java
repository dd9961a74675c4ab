/*
 * Assisted-inject factory that Guice implements to build a manager from per-call arguments. The
 * @Assisted names must match those on SearchIndexManagerImpl's constructor.
 */
package de.belnevex.lucene.core.index;

import com.google.inject.assistedinject.Assisted;

import de.belnevex.lucene.core.index.config.SearchIndexConfig;

import java.nio.file.Path;
import java.util.Optional;

import org.apache.lucene.index.IndexWriterConfig;

@FunctionalInterface
public interface SearchIndexManagerFactory {

	SearchIndexManager create(
		@Assisted("indexPath") Optional<Path> indexPath, 
		@Assisted("searchIndexConfig") SearchIndexConfig searchIndexConfig,
		@Assisted("openMode") IndexWriterConfig.OpenMode openMode);
	
}
