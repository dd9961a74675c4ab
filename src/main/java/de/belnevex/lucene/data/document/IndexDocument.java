/*
 * An indexed document: a type and numeric id, a boost, and the search, filter and sort fields
 * taken from IndexDocAttributes. The copy constructor clones the collections shallowly, so both
 * documents share the field objects but can be changed separately. Only the copy constructor can
 * leave the boost null.
 */
package de.belnevex.lucene.data.document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexDocument {

    // Identification level
    private final String type;
    private final long id;
    /**
     * Null only when passed through the copy constructor; the other constructor turns null into
     * 1f.
     */
    private final Float boost;

    // 1. Search fields
    private final Map<String, SearchDocField> searchAttributes;

    // 2. Filter fields
    private final List<FilterDocField> filterAttributes;

    // 3. Sorting fields
    private final Map<String, SortDocField> sortAttributes;

    /**
     * Copies type and id but takes the new boost as given, null included. The collections are
     * copied, so adding to or removing from them does not affect the source document.
     */
    public IndexDocument(IndexDocument documentToCopy, Float boost) {
        // 0. Identification
        type = documentToCopy.type;
        id = documentToCopy.id;
        this.boost = boost;

        // 1. search attributes
        searchAttributes = new HashMap<>(documentToCopy.getSearchAttributes());

        // 2. filter attributes
        filterAttributes = new ArrayList<>(documentToCopy.getFilterAttributes());

        // 3. sort attributes
        sortAttributes = new HashMap<>(documentToCopy.getSortAttributes());
    }

    /**
     * Takes over the collections of the attributes without copying, so the document and the
     * attributes object share them. A null attributes argument throws NullPointerException.
     */
    public IndexDocument(String type, long id, IndexDocAttributes attributes, Float boost) {

        // 0. Identification
        this.type = type;
        this.id = id;
        // Example: a null boost becomes 1f; a boost of 2.5f is kept.
        this.boost = boost != null ? boost : 1f;

        // 1. search attributes
        searchAttributes = attributes.getSearchAttributes();

        // 2. filter attributes
        filterAttributes = attributes.getFilterAttributes();

        // 3. sort attributes
        sortAttributes = attributes.getSortAttributes();
    }

    public String getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public Float getBoost() {
        return boost;
    }

    public Map<String, SearchDocField> getSearchAttributes() {
        return searchAttributes;
    }

    public List<FilterDocField> getFilterAttributes() {
        return filterAttributes;
    }

    public Map<String, SortDocField> getSortAttributes() {
        return sortAttributes;
    }

}
