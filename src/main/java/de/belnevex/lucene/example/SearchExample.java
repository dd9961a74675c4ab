/*
 * Command-line demo of the search module. It sets up German as the main locale with English as an
 * extra one and opens an index named persons, filling it with five person documents only when
 * openIndex returns true. It then runs one query and prints the hits and the filter counts.
 * Without arguments the term is meier and the base path is empty. The module is initialized before
 * any index call and closed at the end.
 */
package de.belnevex.lucene.example;

import de.belnevex.lucene.core.SearchModule;
import de.belnevex.lucene.core.SearchModuleImpl;
import de.belnevex.lucene.core.index.config.FilterFieldConfig;
import de.belnevex.lucene.core.index.config.SearchIndexConfig;
import de.belnevex.lucene.core.index.config.SortFieldConfig;
import de.belnevex.lucene.core.locale.SearchLocalesImpl;
import de.belnevex.lucene.data.document.FacetFilterDocField;
import de.belnevex.lucene.data.document.FacetFilterDocValue;
import de.belnevex.lucene.data.document.IndexDocAttributesBuilder;
import de.belnevex.lucene.data.document.IndexDocument;
import de.belnevex.lucene.data.query.SearchQuery;
import de.belnevex.lucene.data.query.SearchQuerySortInstruction;
import de.belnevex.lucene.data.result.SearchResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Indexes a handful of persons and searches them: args are the search term and an optional index base path.
 */
public class SearchExample {

	private static final String INDEX_NAME = "persons";

	public static void main(String[] args) {
		String term = args.length > 0 ? args[0] : "meier";
		String basePath = args.length > 1 ? args[1] : "";

		SearchModule searchModule = new SearchModuleImpl(new SearchLocalesImpl(Locale.GERMAN, new HashSet<>(Set.of(Locale.ENGLISH))));
		searchModule.initialize(basePath);

		// The three false flags mark city as single-valued, flat and without operator support,
		// which fits the one city that person gives each document.
		FilterFieldConfig cityFilter = new FilterFieldConfig("city", Map.of(Locale.GERMAN, "Stadt", Locale.ENGLISH, "City"), false, false, false);
		SearchIndexConfig config = new SearchIndexConfig(INDEX_NAME, Set.of("name", "city"), List.of(cityFilter),
				Map.of("name", new SortFieldConfig("name")));

		if (searchModule.openIndex(config)) {
			List<IndexDocument> persons = new ArrayList<>();
			persons.add(person(1, "Anna Meier", "muenchen", "München", "Munich"));
			persons.add(person(2, "Bernd Meier", "koeln", "Köln", "Cologne"));
			persons.add(person(3, "Carla Maier", "muenchen", "München", "Munich"));
			persons.add(person(4, "Dieter Meierhof", "wien", "Wien", "Vienna"));
			persons.add(person(5, "Eva Schulz", "koeln", "Köln", "Cologne"));
			// This call runs only when openIndex returned true. Otherwise the query below runs
			// against whatever the index already holds.
			searchModule.create(INDEX_NAME, persons);
			System.out.println("created index <" + INDEX_NAME + "> with " + persons.size() + " persons");
		} else {
			System.out.println("opened existing index <" + INDEX_NAME + ">");
		}

		// The sort uses the name field, which is the one registered with a SortFieldConfig above
		// and filled by addTextSortField in person.
		SearchQuery query = new SearchQuery(term, 10, new ArrayList<>(), new HashSet<>(),
				List.of(new SearchQuerySortInstruction("name", false)), SearchQuery.QueryType.DEFAULT_QUERY, Locale.ENGLISH);
		SearchResult result = searchModule.query(INDEX_NAME, query);

		System.out.println("total hits for <" + term + ">: " + result.getTotalHits());
		result.getResults().forEach(entry ->
				System.out.println("  " + entry.getType() + " " + entry.getId() + " score " + entry.getScore()));
		result.getFilterCategories().forEach(category -> {
			System.out.println("filter category " + category.getTitle() + " (" + category.getCount() + ")");
			category.getFilters().forEach(filter -> System.out.println("  " + filter.getTitle() + ": " + filter.getCount()));
		});

		searchModule.close();
	}

	/**
	 * Builds one person document. The name is added for both text search and sorting, and the
	 * German city name for text search. The city id with both localized titles becomes the filter
	 * value, so ids 1 and 3 share the value muenchen.
	 */
	private static IndexDocument person(long id, String name, String cityId, String cityDe, String cityEn) {
		FacetFilterDocValue city = new FacetFilterDocValue(cityId, Map.of(Locale.GERMAN, cityDe, Locale.ENGLISH, cityEn));

		return new IndexDocument("person", id, new IndexDocAttributesBuilder()
				.addTextSearchField("name", name)
				.addTextSearchField("city", cityDe)
				.addFilterAttribute(new FacetFilterDocField("city", city))
				.addTextSortField("name", name)
				.build(), 1f);
	}
}
