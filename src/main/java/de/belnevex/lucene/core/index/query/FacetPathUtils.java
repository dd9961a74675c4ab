/*
 * Converts facet paths between the delimited string form used as filter ids, String arrays and
 * lists, and builds a child path by appending one component. Every public method rejects a null
 * argument through Guava's checkNotNull, which throws NullPointerException with the given message,
 * before delegating to Lucene's FacetsConfig or the collections library.
 */
package de.belnevex.lucene.core.index.query;

import static com.google.common.base.Preconditions.checkNotNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.facet.FacetsConfig;

/**
 * Utility to handle the string, array and list representations of facet paths.
 */
public class FacetPathUtils {

    /**
     * Private so the class is only used through its static methods.
     */
    private FacetPathUtils() {
    }

    /**
     * Builds a new list from basePath and appends the component, so basePath itself is not
     * changed; e.g. {"a", "b"} plus "c" gives {"a", "b", "c"}, and an empty base gives {"c"}.
     */
    public static String[] createPath(String[] basePath, String lastPathComponent) {
        checkNotNull(basePath, "invalid base path");
        checkNotNull(lastPathComponent, "invalid last path component");

        ArrayList<String> path = new ArrayList<>();
        path.addAll(List.of(basePath));
        path.add(lastPathComponent);

        return pathToArray(path);
    }

    public static String[] stringToPath(String path) {
        checkNotNull(path, "invalid path");

        return FacetsConfig.stringToPath(path);
    }

    public static String pathToString(String[] path) {
        checkNotNull(path, "invalid path");

        return FacetsConfig.pathToString(path);
    }

    public static String[] pathToArray(List<String> path) {
        checkNotNull(path, "invalid path");

        return path.toArray(new String[path.size()]);
    }

    public static List<String> pathToList(String[] path) {
        checkNotNull(path, "invalid path");

        // List.of returns an immutable list and throws on a null element.
        return List.of(path);
    }

}
