package de.belnevex.lucene.data.document;

import com.google.common.base.Preconditions;

public class TextSortDocField implements SortDocField {

    private final String id;
    private final String value;

    /**
     * Empty strings pass here; only the builder skips empty values.
     */
    public TextSortDocField(String id, String value) {

        Preconditions.checkNotNull(id, "text sort doc field - invalid id");
        Preconditions.checkNotNull(value, "text sort doc field - invalid value");

        this.id = id;
        this.value = value;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public DocFieldType getType() {
        return DocFieldType.TEXT_FIELD;
    }

    public String getValue() {
        return value;
    }
}
