/*
 * Tests the search module end to end against a small "persons" index, checking writes, full-text
 * and all-docs queries, facet filters and their counts, localized labels, sorting, reopening from
 * disk and rejection of misuse. Before each test a fresh module is initialized with an empty base
 * path, opened with the shared config and filled with four persons; after each test it is closed.
 * The helpers at the bottom build the config, the documents and English-locale queries, and reduce
 * results to ids, counts and titles for the assertions.
 */
package de.belnevex.lucene.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.belnevex.lucene.core.index.config.FilterFieldConfig;
import de.belnevex.lucene.core.index.config.SearchIndexConfig;
import de.belnevex.lucene.core.index.config.SortFieldConfig;
import de.belnevex.lucene.core.locale.SearchLocalesImpl;
import de.belnevex.lucene.data.FilterCategoryOperator;
import de.belnevex.lucene.data.document.FacetFilterDocField;
import de.belnevex.lucene.data.document.FacetFilterDocValue;
import de.belnevex.lucene.data.document.IndexDocAttributesBuilder;
import de.belnevex.lucene.data.document.IndexDocument;
import de.belnevex.lucene.data.query.SearchQuery;
import de.belnevex.lucene.data.query.SearchQuery.QueryType;
import de.belnevex.lucene.data.query.SearchQueryFilter;
import de.belnevex.lucene.data.query.SearchQuerySortInstruction;
import de.belnevex.lucene.data.result.SearchResult;
import de.belnevex.lucene.data.result.SearchResultFilter;
import de.belnevex.lucene.data.result.SearchResultFilterCategory;
import de.belnevex.lucene.exception.AdmileoSearchException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SearchModuleTest {

	/**
	 * Serves both as the index name in every call and as the folder name created under the base
	 * path.
	 */
	private static final String PERSONS = "persons";

	/**
	 * JUnit supplies a new temporary directory for each test; only the disk tests use it, while
	 * the shared module uses the empty path.
	 */
	@TempDir
	Path basePath;

	private SearchModule module;

	@BeforeEach
	void openInMemory() {
		// The tests expect openIndex to return true on a fresh index and false when reopening one
		// that already holds data.
		module = newModule("");
		assertTrue(module.openIndex(config()));
		// Names are chosen so "meier" matches ids 1, 2 and 4 but not "Maier" (3); Carla is the
		// only document boosted to 3f, and Dieter has no skills.
		module.create(PERSONS, List.of(
				person(1, "Anna Meier", "muenchen", 1f, "java", "sql"),
				person(2, "Bernd Meier", "koeln", 1f, "java"),
				person(3, "Carla Maier", "muenchen", 3f, "sql"),
				person(4, "Dieter Meierhof", "wien", 1f)));
	}

	@AfterEach
	void close() {
		// Closing releases the index so the next test's module starts from an empty one.
		module.close();
	}

	@Test
	void openIndexOnDiskCreatesItsFolders() {
		SearchModule diskModule = newModule(basePath.toString());
		assertTrue(diskModule.openIndex(config()));
		diskModule.close();

		Path indexPath = basePath.resolve(PERSONS);
		assertTrue(Files.isDirectory(indexPath.resolve("index")));
		assertTrue(Files.isDirectory(indexPath.resolve("taxo")));
		// One label file per locale: the German default plus the supported English locale.
		assertTrue(Files.exists(indexPath.resolve("label").resolve("de.properties")));
		assertTrue(Files.exists(indexPath.resolve("label").resolve("en.properties")));
	}

	@Test
	void writesAreSeenByTheNextQuery() {
		// Update replaces document 2 by id, so "Meier" no longer matches it and "meier" now finds
		// only 1 and 4.
		module.update(PERSONS, List.of(person(2, "Bernd Schulz", "koeln", 1f)));
		assertEquals(List.of(2L), ids(search("schulz", Set.of())));
		assertEquals(List.of(1L, 4L), ids(search("meier", Set.of())));

		module.delete(PERSONS, List.of("1"));
		// An empty create must be accepted and leave the three remaining documents untouched.
		module.create(PERSONS, List.of());
		assertEquals(3, allDocs(List.of()).getTotalHits());

		module.deleteAll(PERSONS);
		assertEquals(0, allDocs(List.of()).getTotalHits());
	}

	@Test
	void fullTextSearch() {
		// "eierho" occurs only inside "Meierhof", so partial words must match.
		SearchResult result = search("eierho", Set.of());
		assertEquals(List.of(4L), ids(result));
		assertEquals("person", result.getResults().get(0).getType());
		assertEquals(List.of(1L, 2L, 4L), ids(search("meier", Set.of())));
		assertEquals(List.of(2L), ids(search("koeln", Set.of())));
		// "koeln" appears only in the city field, so restricting the search to "name" finds
		// nothing.
		assertEquals(List.of(), ids(search("koeln", Set.of("name"))));

		// A page size of 2 still reports all 4 hits; id 3 comes first as the only document with
		// boost 3f.
		result = module.query(PERSONS, new SearchQuery("*", 2, List.of(), Set.of(), List.of(), QueryType.ALL_DOCS_QUERY, Locale.ENGLISH));
		assertEquals(4, result.getTotalHits());
		assertEquals(2, result.getResults().size());
		assertEquals(3L, result.getResults().get(0).getId());
	}

	@Test
	void orFilterCountsItsCategorySideways() {
		SearchResult result = allDocs(List.of(new SearchQueryFilter("city", "muenchen")));
		assertEquals(Set.of(1L, 3L), Set.copyOf(ids(result)));

		SearchResultFilterCategory city = category(result, "city");
		assertEquals(FilterCategoryOperator.OR, city.getOperator());
		assertEquals(Set.of(FilterCategoryOperator.OR), city.getAvailableOperators());
		// Sideways counting ignores the category's own active filter, so koeln and wien still show
		// 1 each beside muenchen's 2, three values in all.
		assertEquals(3, city.getCount());
		assertEquals(Map.of("muenchen", 2, "koeln", 1, "wien", 1), counts(city));
		assertEquals(List.of("muenchen"), city.getFilters().stream().filter(SearchResultFilter::isActive)
				.map(SearchResultFilter::getId).collect(Collectors.toList()));
		// Other categories count only the filtered hits 1 and 3: java from Anna, sql from Anna and
		// Carla.
		assertEquals(Map.of("java", 1, "sql", 2), counts(category(result, "skills")));
	}

	@Test
	void andFilterNeedsOperatorSupport() {
		SearchResult result = allDocs(List.of(new SearchQueryFilter("skills", FilterCategoryOperator.AND, Set.of("java", "sql"))));
		assertEquals(List.of(1L), ids(result));
		assertEquals(FilterCategoryOperator.AND, category(result, "skills").getOperator());
		// Under AND only Anna holds both skills, so each value counts 1 on that single hit.
		assertEquals(Map.of("java", 1, "sql", 1), counts(category(result, "skills")));

		result = allDocs(List.of(new SearchQueryFilter("city", FilterCategoryOperator.AND, Set.of("muenchen", "koeln"))));
		assertEquals(Set.of(1L, 2L, 3L), Set.copyOf(ids(result)));
		// The city field's config does not admit AND, so the request falls back to OR and returns
		// the union 1, 2, 3.
		assertEquals(FilterCategoryOperator.OR, category(result, "city").getOperator());
	}

	@Test
	void labelsFollowTheQueryLocaleThenTheDefaultLocaleThenTheId() {
		SearchResult result = allDocs(List.of());
		SearchResultFilterCategory city = category(result, "city");
		assertEquals("City", city.getTitle());
		assertEquals("Munich", title(city, "muenchen"));

		SearchResultFilterCategory skills = category(result, "skills");
		// Skills has only a German title, so the English query falls back to the default locale
		// German.
		assertEquals("Kenntnisse", skills.getTitle());
		assertEquals("Java (de)", title(skills, "java"));
		// "sql" carries no labels in any locale, so its id is shown.
		assertEquals("sql", title(skills, "sql"));
	}

	@Test
	void sortsByFieldAfterTheScore() {
		SearchResult ascending = sorted(false);
		assertEquals(List.of(1L, 2L, 4L), ids(ascending));
		assertTrue(ascending.getResults().get(0).getScore() > ascending.getResults().get(2).getScore());
		// Ids 1 and 2 share the top score and are ordered by name (Anna, Bernd; reversed Bernd,
		// Anna), while 4, scored lower, stays last in both directions.
		assertEquals(List.of(2L, 1L, 4L), ids(sorted(true)));
	}

	@Test
	void reopenedIndexKeepsDocumentsAndLabels() throws IOException {
		SearchModule diskModule = newModule(basePath.toString());
		diskModule.openIndex(config());
		diskModule.create(PERSONS, List.of(person(7, "Gerd Meier", "muenchen", 1f)));
		diskModule.close();
		// Closing must unmap every index file under the base path.
		assertEquals(List.of(), openFilesUnder(basePath));

		SearchModule reopened = newModule(basePath.toString());
		// Returns false because the index already exists; documents and labels must come from
		// disk.
		assertFalse(reopened.openIndex(config()));
		SearchResult result = reopened.query(PERSONS, new SearchQuery(QueryType.ALL_DOCS_QUERY, Locale.ENGLISH));
		reopened.close();

		assertEquals(List.of(7L), ids(result));
		assertEquals("Munich", title(category(result, "city"), "muenchen"));
	}

	@Test
	void moduleRejectsMisuse() {
		SearchModule uninitialized = new SearchModuleImpl(new SearchLocalesImpl(Locale.GERMAN, new HashSet<>()));
		// openIndex before initialize is rejected.
		assertThrows(IllegalStateException.class, () -> uninitialized.openIndex(config()));
		// The shared module already has this index open, so a second open of the same config is
		// rejected.
		assertThrows(IllegalStateException.class, () -> module.openIndex(config()));
		assertThrows(IllegalStateException.class, () -> module.query("unknown", new SearchQuery(QueryType.ALL_DOCS_QUERY, Locale.GERMAN)));
		assertThrows(NullPointerException.class, () -> module.create(PERSONS, null));
		assertThrows(IllegalArgumentException.class, () -> new IndexDocAttributesBuilder().addTextSearchField("", "x"));
	}

	@Test
	void queryErrorsAndShortWords() {
		// A two-letter term alone is rejected by the default query type.
		assertThrows(AdmileoSearchException.class, () -> search("ab", Set.of()));
		// Sorting by "city" fails because only "name" is configured as a sort field.
		assertThrows(AdmileoSearchException.class, () -> module.query(PERSONS, new SearchQuery("meier", 10, List.of(), Set.of(),
				List.of(new SearchQuerySortInstruction("city", false)), QueryType.DEFAULT_QUERY, Locale.ENGLISH)));

		// The default query ignores the short word "ei", so only Bernd matches.
		assertEquals(List.of(2L), ids(search("bernd ei", Set.of())));
		SearchResult shortWords = module.query(PERSONS, new SearchQuery("bernd ei", 10, List.of(), Set.of(), List.of(),
				QueryType.SHORT_SEARCH_TERM_QUERY, Locale.ENGLISH));
		// The short-term query matches on "ei" as well, giving every document whose name contains
		// it; "Maier" does not.
		assertEquals(Set.of(1L, 2L, 4L), Set.copyOf(ids(shortWords)));
	}

	// Helpers ---------------------------------------------------------------------------------------------------------

	private static SearchModule newModule(String path) {
		// German is the default locale and English the only other supported one, which the label
		// fallback tests rely on.
		SearchModule newModule = new SearchModuleImpl(new SearchLocalesImpl(Locale.GERMAN, new HashSet<>(Set.of(Locale.ENGLISH))));
		// Must run before openIndex, as moduleRejectsMisuse checks.
		newModule.initialize(path);
		return newModule;
	}

	private static SearchIndexConfig config() {
		// Name and city are full-text fields; city and skills are facet filters with their own
		// title maps; only name is sortable.
		return new SearchIndexConfig(PERSONS, Set.of("name", "city"), List.of(
				new FilterFieldConfig("city", Map.of(Locale.GERMAN, "Stadt", Locale.ENGLISH, "City"), false, false, false),
				new FilterFieldConfig("skills", Map.of(Locale.GERMAN, "Kenntnisse"), true, false, true)),
				Map.of("name", new SortFieldConfig("name")));
	}

	private static IndexDocument person(long id, String name, String city, float boost, String... skills) {
		// Only "muenchen" gets distinct labels (München, Munich); other cities use their id, java
		// has only a German label, and an empty skills array yields a skills field without values.
		IndexDocAttributesBuilder builder = new IndexDocAttributesBuilder()
				.addTextSearchField("name", name)
				.addTextSearchField("city", city)
				.addFilterAttribute(new FacetFilterDocField("city", new FacetFilterDocValue(city,
						Map.of(Locale.GERMAN, city.equals("muenchen") ? "München" : city, Locale.ENGLISH, city.equals("muenchen") ? "Munich" : city))))
				.addTextSortField("name", name)
				.addFilterAttribute(new FacetFilterDocField("skills", Stream.of(skills).map(skill ->
						new FacetFilterDocValue(skill, skill.equals("java") ? Map.of(Locale.GERMAN, "Java (de)") : Map.of()))
						.toArray(FacetFilterDocValue[]::new)));
		// The type "person" is what each hit's getType returns.
		return new IndexDocument("person", id, builder.build(), boost);
	}

	private SearchResult search(String term, Set<String> searchFields) {
		// Page size 10 covers all four persons, with English as the query locale.
		return module.query(PERSONS, new SearchQuery(term, 10, List.of(), searchFields, List.of(), QueryType.DEFAULT_QUERY, Locale.ENGLISH));
	}

	private SearchResult allDocs(List<SearchQueryFilter> filters) {
		return module.query(PERSONS, new SearchQuery("*", 10, filters, Set.of(), List.of(), QueryType.ALL_DOCS_QUERY, Locale.ENGLISH));
	}

	private SearchResult sorted(boolean reverse) {
		return module.query(PERSONS, new SearchQuery("meier", 10, List.of(), Set.of(),
				List.of(new SearchQuerySortInstruction("name", reverse)), QueryType.DEFAULT_QUERY, Locale.ENGLISH));
	}

	private static List<Long> ids(SearchResult result) {
		// Keeps result order; tests that do not depend on order wrap it in Set.copyOf.
		return result.getResults().stream().map(e -> e.getId()).collect(Collectors.toList());
	}

	private static SearchResultFilterCategory category(SearchResult result, String id) {
		// orElseThrow fails the test when the category is missing from the result.
		return result.getFilterCategories().stream().filter(c -> c.getId().equals(id)).findFirst().orElseThrow();
	}

	private static Map<String, Integer> counts(SearchResultFilterCategory category) {
		// toMap throws if a filter id appears twice in one category.
		return category.getFilters().stream().collect(Collectors.toMap(SearchResultFilter::getId, SearchResultFilter::getCount));
	}

	// index files that the process still has mapped
	private static List<String> openFilesUnder(Path path) throws IOException {
		// Reads the process's memory map, so it works only on Linux; every line naming a file
		// under the path counts as still mapped.
		return Files.readAllLines(Path.of("/proc/self/maps")).stream().filter(line -> line.contains(path.toString()))
				.collect(Collectors.toList());
	}

	private static String title(SearchResultFilterCategory category, String filterId) {
		// Fails the test when the filter value is absent from the category.
		return category.getFilters().stream().filter(f -> f.getId().equals(filterId)).findFirst().orElseThrow().getTitle();
	}
}
