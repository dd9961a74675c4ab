/*
 * Collects the search, filter and sort fields of one document and hands them to IndexDocAttributes
 * in build. Text values that are null or empty are skipped quietly. A field id may be used once
 * per kind, but the same id may appear as both a search field and a sort field.
 */
package de.belnevex.lucene.data.document;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexDocAttributesBuilder {

    private final Map<String, SearchDocField> searchAttributes = new HashMap<>();
    private final List<FilterDocField> filterAttributes = new ArrayList<>();
    private final Map<String, SortDocField> sortAttributes = new HashMap<>();

    public IndexDocAttributesBuilder addTextSearchField(String id, String value) {
        Preconditions.checkNotNull(id, "invalid id");
        Preconditions.checkArgument(!id.isEmpty(), "empty id");

        // Example: adding ("title", "a") stores it, adding ("title", "") afterwards is ignored
        // without the duplicate check, and adding ("title", "b") then throws
        // IllegalStateException.
        if (value != null && !value.isEmpty()) {
            Preconditions.checkState(!searchAttributes.containsKey(id), "id <" + id + "> already existing");
            searchAttributes.put(id, new TextSearchDocField(id, value));
        }

        return this;
    }

    public IndexDocAttributesBuilder addFilterAttribute(FilterDocField field) {

        Preconditions.checkNotNull(field, "invalid filter attribute");
        // No duplicate check here: the same filter field added twice is kept twice, in call order.
        filterAttributes.add(field);

        return this;
    }

    public IndexDocAttributesBuilder addTextSortField(String id, String value) {

        Preconditions.checkNotNull(id, "invalid id");
        Preconditions.checkArgument(!id.isEmpty(), "empty id");

        if (value != null && !value.isEmpty()) {
            Preconditions.checkState(!sortAttributes.containsKey(id), "id <" + id + "> already existing");
            sortAttributes.put(id, new TextSortDocField(id, value));
        }

        return this;
    }

    public IndexDocAttributes build() {
        // The builder's own collections are passed on, not copied, so fields added after build
        // also appear in the built attributes.
        return new IndexDocAttributes(searchAttributes, filterAttributes, sortAttributes);
    }

}
