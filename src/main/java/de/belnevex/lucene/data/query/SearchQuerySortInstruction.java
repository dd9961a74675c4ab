/*
 * Sorts the results by one field id, in reverse order when the flag is set.
 */
package de.belnevex.lucene.data.query;

import java.io.Serializable;

public class SearchQuerySortInstruction implements Serializable {

    private static final long serialVersionUID = 2244338873784531616L;

    private final String fieldId;
    /**
     * True requests the reverse order for this field.
     */
    private final boolean reverse;

    public SearchQuerySortInstruction(String fieldId, boolean reverse) {
        this.fieldId = fieldId;
        this.reverse = reverse;
    }

    public String getFieldId() {
        return fieldId;
    }

    public boolean isReverse() {
        return reverse;
    }

}
