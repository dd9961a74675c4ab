/*
 * Filter field of a document, named by its filter category id and its kind.
 */
package de.belnevex.lucene.data.document;

public interface FilterDocField {

    String getFilterCategoryId();

    FilterDocFieldType getType();

}
