/*
 * Wires the search core for Guice: three assisted factories build index managers, index handlers
 * and label handlers per call, and the query handler is bound to its implementation. The caller's
 * locales are shared as one instance. SearchModuleImpl creates an injector from this module and
 * takes the manager factory from it.
 */
package de.belnevex.lucene.core;

import com.google.inject.AbstractModule;
import com.google.inject.assistedinject.FactoryModuleBuilder;

import de.belnevex.lucene.core.index.SearchIndexManager;
import de.belnevex.lucene.core.index.SearchIndexManagerFactory;
import de.belnevex.lucene.core.index.SearchIndexManagerImpl;
import de.belnevex.lucene.core.index.label.SearchLabelHandler;
import de.belnevex.lucene.core.index.label.SearchLabelHandlerFactory;
import de.belnevex.lucene.core.index.label.SearchLabelHandlerImpl;
import de.belnevex.lucene.core.index.query.SearchIndexQueryHandler;
import de.belnevex.lucene.core.index.query.SearchIndexQueryHandlerImpl;
import de.belnevex.lucene.core.index.write.SearchIndexHandler;
import de.belnevex.lucene.core.index.write.SearchIndexHandlerFactory;
import de.belnevex.lucene.core.index.write.SearchIndexHandlerImpl;
import de.belnevex.lucene.core.locale.SearchLocales;

public class SearchGuiceModule extends AbstractModule {
	
	/**
	 * Given at construction because configure has no other way to get the locales it binds.
	 */
	private final SearchLocales supportedLocales;
	
	public SearchGuiceModule(SearchLocales supportedLocales) {
		this.supportedLocales = supportedLocales;
	}

	@Override
	protected void configure() {

		/*
		 * Factory injections
		 */
		install(new FactoryModuleBuilder()
			.implement(SearchIndexManager.class, SearchIndexManagerImpl.class)
			.build(SearchIndexManagerFactory.class));
		
		// SearchIndexManagerImpl asks for this factory in its constructor, so removing it breaks
		// building any index manager.
		install(new FactoryModuleBuilder()
			.implement(SearchIndexHandler.class, SearchIndexHandlerImpl.class)
			.build(SearchIndexHandlerFactory.class));

		install(new FactoryModuleBuilder()
			.implement(SearchLabelHandler.class, SearchLabelHandlerImpl.class)
			.build(SearchLabelHandlerFactory.class));

		/*
		 * Additional Injects
		 */
		bind(SearchIndexQueryHandler.class).to(SearchIndexQueryHandlerImpl.class);

		bind(SearchLocales.class).toInstance(supportedLocales);
	}

}
