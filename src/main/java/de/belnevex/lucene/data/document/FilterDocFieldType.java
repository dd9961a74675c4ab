/*
 * Kind of a filter field; FacetFilterDocField reports FACET_FIELD.
 */
package de.belnevex.lucene.data.document;

public enum FilterDocFieldType {
    FACET_FIELD
}
