/*
 * Collects the localized labels of facet filter values from a batch of documents into one map per
 * supported locale, keyed category@filterId so that SearchLabelHandlerImpl.getFilterLabel can find
 * them.
 */
package de.belnevex.lucene.core.index.label;

import de.belnevex.lucene.data.document.FacetFilterDocField;
import de.belnevex.lucene.data.document.FacetFilterDocValue;
import de.belnevex.lucene.data.document.FilterDocField;
import de.belnevex.lucene.data.document.FilterDocFieldType;
import de.belnevex.lucene.data.document.IndexDocument;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateFilterLabelsJob {
    private final static Logger LOG = LoggerFactory.getLogger(UpdateFilterLabelsJob.class);

    private final Map<Locale, Map<String, String>> newLabels = new HashMap<>();


    public UpdateFilterLabelsJob(List<IndexDocument> documents, Set<Locale> supportedLocales) {
        supportedLocales.forEach(l -> newLabels.put(l, new HashMap<>()));
        // Flattens the filter attributes of all documents. A repeated category and filter id pair
        // keeps the label seen last.
        documents.stream().flatMap(d -> d.getFilterAttributes().stream()).forEach(this::extractLabels);
    }

    public Map<String, String> getNewLabels(Locale locale) {
        return newLabels.get(locale);
    }

    private void extractLabels(FilterDocField field) {
        // Only facet fields carry value labels. Other filter types are ignored, and this type
        // check is what makes the cast below valid.
        if (!field.getType().equals(FilterDocFieldType.FACET_FIELD)) {
            return;
        }

        FacetFilterDocField filterField = (FacetFilterDocField) field;
        filterField.getFilterValues().forEach(filterValue -> extractLabel(filterField.getFilterCategoryId(), filterValue));
    }

    private void extractLabel(String categoryId, FacetFilterDocValue value) {
        String labelId = categoryId + "@" + value.getFilterId();
        value.getFilterLabels().entrySet().stream()
        .filter(e -> newLabels.containsKey(e.getKey()))
        .filter(e -> {
            // Null labels are logged and dropped because the locale handler's ConcurrentHashMap
            // would throw on a null value in putAll.
            boolean nameIsNotNull = e.getValue() != null;

            if(!nameIsNotNull) {
                LOG.warn("Label für den Suchindex ist null. ignorieren...");
            }

            return nameIsNotNull;
        })
        .forEach(e -> newLabels.get(e.getKey()).put(labelId, e.getValue()));
    }
}
