/*
 * Holds a default locale and a read-only view of the supported locales, which include the default.
 */
package de.belnevex.lucene.core.locale;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import javax.inject.Singleton;

@Singleton
public class SearchLocalesImpl implements SearchLocales {

    private final Locale defaultLocale;
    private final Set<Locale> supportedLocales;

    public SearchLocalesImpl(Locale defaultLocale, Set<Locale> supportedLocales) {

        this.defaultLocale = defaultLocale;

        // Adds the default to the caller's set, so that set must be mutable; the unmodifiable view
        // below still shows any later changes the caller makes to it.
        supportedLocales.add(defaultLocale);

        this.supportedLocales = Collections.unmodifiableSet(supportedLocales);
    }

    @Override
    public Locale getDefaultLocale() {

        return defaultLocale;
    }

    @Override
    public Set<Locale> getSupportedLocales() {

        return supportedLocales;
    }
}
