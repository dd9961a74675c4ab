/*
 * Gives the default locale and the set of supported locales.
 */
package de.belnevex.lucene.core.locale;

import java.util.Locale;
import java.util.Set;

public interface SearchLocales {

    Locale getDefaultLocale();
    Set<Locale> getSupportedLocales();
}
