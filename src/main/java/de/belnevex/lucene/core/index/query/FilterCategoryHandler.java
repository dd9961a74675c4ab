/*
 * Describes one filter category: its id, a localized title, its field config, the operators it
 * accepts and the one to fall back to.
 */
package de.belnevex.lucene.core.index.query;

import de.belnevex.lucene.core.index.config.FilterFieldConfig;
import de.belnevex.lucene.data.FilterCategoryOperator;

import java.util.Locale;
import java.util.Set;

public interface FilterCategoryHandler {

    String getId();

    String getTitle(Locale locale);

    FilterFieldConfig getConfig();

    Set<FilterCategoryOperator> getAvailableOperators();

    FilterCategoryOperator getDefaultOperator();

}
