package de.belnevex.lucene.data.document;

import com.google.common.base.Preconditions;

public class TextSearchDocField implements SearchDocField {

    private final String id;
    private final String value;

    /**
     * Empty strings pass here; only the builder skips empty values.
     */
    public TextSearchDocField(String id, String value) {

        Preconditions.checkNotNull(id, "text search doc field - invalid id");
        Preconditions.checkNotNull(value, "text search doc field - invalid value");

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
