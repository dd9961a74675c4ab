package de.belnevex.lucene.data.document;

/**
 * The builder stores each search field under the key returned by getId.
 */
public interface SearchDocField {

    String getId();

    DocFieldType getType();

}
