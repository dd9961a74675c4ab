/*
 * Groups the localized titles of filter field configs into one label map per supported locale,
 * keyed by field name, for SearchLabelHandlerImpl to push into its locale handlers.
 */
package de.belnevex.lucene.core.index.label;

import de.belnevex.lucene.core.index.config.FilterFieldConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UpdateFilterFieldsJob {
    private final Map<Locale, Map<String, String>> newLabels = new HashMap<>();


    public UpdateFilterFieldsJob(List<FilterFieldConfig> filterFields, Set<Locale> supportedLocales) {
        // Pre-seeding gives every supported locale a map, even an empty one. Unsupported locales
        // get null from getNewLabels.
        supportedLocales.forEach(l -> newLabels.put(l, new HashMap<>()));
        filterFields.stream().forEach(this::extractLabels);
    }

    public Map<String, String> getNewLabels(Locale locale) {
        return newLabels.get(locale);
    }

    private void extractLabels(FilterFieldConfig field) {
        // Titles in unsupported locales are skipped. A later field with the same name overwrites
        // an earlier field's title.
        field.getTitles().entrySet().stream()
        .filter(e -> newLabels.containsKey(e.getKey()))
        .forEach(e -> newLabels.get(e.getKey()).put(field.getFieldName(), e.getValue()));
    }
}
