/*
 * Carries one search hit as its document type, id and score, each set once in the constructor and
 * read back through getters. It is Serializable so a hit can go through Java serialization.
 */
package de.belnevex.lucene.data.result;

import java.io.Serializable;

public class SearchResultEntry implements Serializable {

    private static final long serialVersionUID = 6349213808175629341L;

    private final String type;
    private final Long id;
    private final float score;

    public SearchResultEntry(final String type, final Long id, final float score) {
        this.type = type;
        this.id = id;
        this.score = score;
    }

    public String getType() {
        return type;
    }

    public Long getId() {
        return id;
    }

    public float getScore() {
        return score;
    }

}
