/*
 * Kind of a search or sort field; TEXT_FIELD is the only kind.
 */
package de.belnevex.lucene.data.document;

public enum DocFieldType {
    TEXT_FIELD;
}
