/*
 * Serializable value for one selectable filter: its id, display title, whether it is currently
 * active, and a count, all fixed at construction.
 */
package de.belnevex.lucene.data.result;

import java.io.Serializable;

public class SearchResultFilter implements Serializable {

    private static final long serialVersionUID = 8535584038234589550L;

    private final String id;
    private final String title;
    private final boolean active;
    private final int count;

    /**
     * No validation happens here: null strings and negative counts are stored exactly as passed.
     */
    public SearchResultFilter(final String id, final String title, final boolean active, final int count) {
        this.id = id;
        this.title = title;
        this.active = active;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isActive() {
        return active;
    }

    public int getCount() {
        return count;
    }

}
