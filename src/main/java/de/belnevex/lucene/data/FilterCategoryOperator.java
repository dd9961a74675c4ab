/*
 * Operator stored with each SearchQueryFilter; its single-id constructor picks OR.
 */
package de.belnevex.lucene.data;

public enum FilterCategoryOperator {
    AND,
    OR;
}
