/*
 * Collects the string keys used as field names in index documents. Three system fields begin with
 * an underscore, and the other names are grouped by the entry kinds named in their section
 * comments. SearchIndexManagerImpl reads ID from here to build its delete terms.
 */
package de.belnevex.lucene.adapter;

public class SearchConstants {

	// Gemeinsame
	public static final String ID = "_systemId"; //$NON-NLS-1$
	/**
	 * The leading underscore keeps the system fields TYPE and BOOST apart from the plain field
	 * names below, none of which start with one.
	 */
	public static final String TYPE = "_systemType"; //$NON-NLS-1$
	public static final String BOOST = "_systemBoost"; //$NON-NLS-1$
	public static final String NUMMER = "nummer"; //$NON-NLS-1$
	public static final String NAME = "name"; //$NON-NLS-1$
	public static final String SURNAME = "surname";
	public static final String FIRST_NAME = "firstName";
	public static final String PERSON_NAME = "personName"; //$NON-NLS-1$
	public static final String PROJEKT_NUMMER = "projektNummer"; //$NON-NLS-1$
	public static final String NAME_ERWEITERT = "nameErweitert"; //$NON-NLS-1$
	public static final String TELEFON = "telefon"; //$NON-NLS-1$
	public static final String EMAIL = "email"; //$NON-NLS-1$

	// zusätzlich für Benutzer
	public static final String KURZZEICHEN = "kurzzeichen";

	//zusätzlich Taetigkeitbeurteilung
	public static final String PERSONEL_NUMBER = "personelNumber";

	public static final String KOSTENSTELLE = "kostenstelle";

	// Schuber + Schubfaecher + lager
	public static final String NAME_INITIATOR = "nameInitiator"; //$NON-NLS-1$
	public static final String NAME_ERSTELLER = "nameErsteller"; //$NON-NLS-1$
	public static final String NAME_BEARBEITER = "nameBearbeiter"; //$NON-NLS-1$
	public static final String ERSTELLUNGSDATUM = "erstellungsdatum"; //$NON-NLS-1$
	public static final String ZUSTAND_INTERN = "zustandIntern"; //$NON-NLS-1$
	public static final String VERSION_FERTIGSTELLUNG = "versionFertigstellung"; //$NON-NLS-1$
	public static final String VERSION_FESTGESTELLT = "versionFestgestellt"; //$NON-NLS-1$
	public static final String PLZ = "plz"; //$NON-NLS-1$

	// Gemeinsame Dokumentenversion
	public static final String INHALT = "inhalt"; //$NON-NLS-1$
	public static final String BESCHREIBUNG = "beschreibung"; //$NON-NLS-1$
	public static final String CONTENT_CLASS = "contentClass"; //$NON-NLS-1$
	public static final String CONTENT_TYPE = "contentType"; //$NON-NLS-1$

	// Projekte
	public static final String PROJEKT_TYP = "projekttyp"; //$NON-NLS-1$
	public static final String ZUSATZFELDER = "zusatzfelder"; //$NON-NLS-1$
	public static final String ANFANGSTERMIN_JAHR = "anfangsTerminJahr"; //$NON-NLS-1$
	public static final String AKTIV = "aktiv"; //$NON-NLS-1$

	// Personen
	public static final String FIRMA = "firma"; //$NON-NLS-1$
	public static final String QUALIFIKATIONEN = "qualifikationen"; //$NON-NLS-1$
	public static final String ARBEITSGRUPPEN = "arbeitsgruppen"; //$NON-NLS-1$

	// Dokument
	public static final String DATEI_SUFFIX = "dateiSuffix"; //$NON-NLS-1$
	public static final String DOKUMENTEN_KATEGORIE = "dokumentenKategorie";

	// Firmen
	public static final String FIRMEN_TYP = "firmentyp";

	/**
	 * The private constructor leaves the class usable only through its static constants.
	 */
	private SearchConstants() {
		// NOP
	}

}
