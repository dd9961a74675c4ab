/*
 * Names the one field that a sort setting applies to. The constructor rejects a null name with a
 * NullPointerException, and the final field keeps the name from changing afterwards.
 */
package de.belnevex.lucene.core.index.config;

import com.google.common.base.Preconditions;

public class SortFieldConfig {

    private final String fieldName;

    public SortFieldConfig(String fieldName) {

        Preconditions.checkNotNull(fieldName, "invalid field name");

        this.fieldName = fieldName;
    }

    // Getter ----------------------------------------------------------------------------------------------------------

    public String getFieldName() {

        return fieldName;
    }
}
