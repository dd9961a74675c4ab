package de.belnevex.lucene.data.document;

/**
 * The builder stores each sort field under the key returned by getId.
 */
public interface SortDocField {

    String getId();

    DocFieldType getType();

}
