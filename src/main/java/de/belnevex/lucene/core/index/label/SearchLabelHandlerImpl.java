/*
 * Resolves filter labels across all supported locales by keeping one LocaleLabelHandler per
 * locale, falling back to the default locale's handler and finally to the raw id. Label updates
 * are computed by a job object into per-locale maps and pushed into each locale handler. Commit
 * and rollback fan out to every supported locale's handler. Uncommitted updates are visible to
 * lookups immediately because they live in the handlers' maps.
 */
package de.belnevex.lucene.core.index.label;

import com.google.common.base.Preconditions;
import com.google.inject.assistedinject.Assisted;

import de.belnevex.lucene.core.index.config.FilterFieldConfig;
import de.belnevex.lucene.core.locale.SearchLocales;
import de.belnevex.lucene.data.document.IndexDocument;
import de.belnevex.lucene.exception.AdmileoSearchException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.lucene.index.IndexWriterConfig;

public class SearchLabelHandlerImpl implements SearchLabelHandler {
	private final Path labelPath;
	private final SearchLocales supportedLocales;
	private final Map<Locale, LocaleLabelHandler> localeLabelHandler;
	private final LocaleLabelHandler defaultLabelHandler;


	@Inject
	public SearchLabelHandlerImpl(@Assisted("labelPath") Optional<Path> labelPath, @Assisted("openMode") IndexWriterConfig.OpenMode openMode, SearchLocales supportedLocales) {
		this.labelPath = labelPath.isPresent() ? labelPath.get() : null;
		this.supportedLocales = supportedLocales;

		try {
			// Directories are created only for non-APPEND modes. In APPEND mode a missing
			// directory just means every handler starts empty.
			if (labelPath.isPresent() && Files.notExists(labelPath.get()) && !openMode.equals(IndexWriterConfig.OpenMode.APPEND)) {
				Files.createDirectories(labelPath.get());
			}
		} catch (IOException e) {

			throw new AdmileoSearchException("error create label path <" + labelPath.toString() + ">", e);
		}


		// Supported locales form a set, so toMap sees no duplicate keys. Each handler reads its
		// own file during construction, which the parallel stream spreads across threads.
		this.localeLabelHandler = supportedLocales.getSupportedLocales().parallelStream()
				.map(locale -> createLocaleLabelHandler(locale, openMode))
				.collect(Collectors.toMap(LocaleLabelHandler::getLocale, Function.identity()));
		
		// Used as the fallback whenever the requested locale has no handler or no label for an id.
		this.defaultLabelHandler = localeLabelHandler.get(supportedLocales.getDefaultLocale());
	}

	// Getter ----------------------------------------------------------------------------------------------------------

	@Override
	public String getFilterCategoryLabel(Locale locale, String filterCategoryId) {
	    Preconditions.checkNotNull(locale, "invalid locale");
        Preconditions.checkNotNull(filterCategoryId, "invalid filter category id");
        Preconditions.checkArgument(!filterCategoryId.isEmpty(), "empty filter category id");

		// Lookup order is the requested locale, then the default locale, then the id itself. An
		// unsupported locale gives a null handler and goes straight to the default, and an id
		// unknown everywhere, say color, is returned as color.
		LocaleLabelHandler labelHandler = localeLabelHandler.get(locale);
		String label = null;
		if (labelHandler != null) {
		    label = labelHandler.getLabel(filterCategoryId);
		}
		if (label == null) {
            label = defaultLabelHandler.getLabel(filterCategoryId);
		}
		if (label != null) {
		    return label;
		}

        return filterCategoryId;
	}

	@Override
	public String getFilterLabel(Locale locale, String filterCategoryId, String filterId) {
        Preconditions.checkNotNull(locale, "invalid locale");
        Preconditions.checkNotNull(filterCategoryId, "invalid filter category id");
        Preconditions.checkArgument(!filterCategoryId.isEmpty(), "empty filter category id");
        Preconditions.checkNotNull(filterId, "invalid filter id");
        Preconditions.checkArgument(!filterId.isEmpty(), "empty filter id");

        LocaleLabelHandler labelHandler = localeLabelHandler.get(locale);
        // Value labels are keyed category@filter, matching the keys UpdateFilterLabelsJob writes.
        // For category color and filter red the key is color@red, and the last fallback returns
        // red.
        String labelId = filterCategoryId + "@" + filterId;
        String label = null;
        if (labelHandler != null) {
            label = labelHandler.getLabel(labelId);
        }
        if (label == null) {
            label = defaultLabelHandler.getLabel(labelId);
        }
        if (label != null) {
            return label;
        }

        return filterId;
	}

    // Setter ----------------------------------------------------------------------------------------------------------

	@Override
	public void updateLabelsByFilterFields(List<FilterFieldConfig> filterFields) {
	    final UpdateFilterFieldsJob updateJob = new UpdateFilterFieldsJob(filterFields, supportedLocales.getSupportedLocales());

	    // Every supported locale has an entry in both the job and the handler map, so neither get
	    // returns null here. Labels for other locales were already dropped by the job.
	    supportedLocales.getSupportedLocales().forEach(l -> localeLabelHandler.get(l).updateLabels(updateJob.getNewLabels(l)));
	}

	@Override
	public void updateLabelsByDocuments(List<IndexDocument> documents) {
	    final UpdateFilterLabelsJob updateJob = new UpdateFilterLabelsJob(documents, supportedLocales.getSupportedLocales());

	    supportedLocales.getSupportedLocales().forEach(l -> localeLabelHandler.get(l).updateLabels(updateJob.getNewLabels(l)));
	}

    // Index Methodes --------------------------------------------------------------------------------------------------

	@Override
	public void commit() {
	    // Each locale writes its own file in turn. An exception from one stops the loop, leaving
	    // later locales uncommitted.
	    supportedLocales.getSupportedLocales().forEach(l -> localeLabelHandler.get(l).commit());
	}

	@Override
	public void rollback() {
	    // Discards uncommitted updates in every locale by reloading each map from its last
	    // committed properties.
	    supportedLocales.getSupportedLocales().forEach(l -> localeLabelHandler.get(l).rollback());
	}

	// Helpers ---------------------------------------------------------------------------------------------------------

	private LocaleLabelHandler createLocaleLabelHandler(Locale locale, IndexWriterConfig.OpenMode openMode) {
		return new LocaleLabelHandler(labelPath, locale, openMode);
	}
}
