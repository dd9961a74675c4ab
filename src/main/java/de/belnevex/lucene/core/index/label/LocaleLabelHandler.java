/*
 * Keeps the labels of one locale in a concurrent in-memory map, backed by a Properties object that
 * mirrors the last committed state and can be persisted as a per-locale properties file. The
 * constructor loads the file into the properties and copies them into the map. Updates touch only
 * the map until commit merges the map into the properties and writes the file. Rollback refills
 * the map from the properties, dropping uncommitted changes.
 */
package de.belnevex.lucene.core.index.label;

import de.belnevex.lucene.exception.AdmileoSearchException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.lucene.index.IndexWriterConfig;

public final class LocaleLabelHandler {
	private final Path labelsPath;
	private final Locale locale;
	private final Properties labelProperties;
	private final ConcurrentHashMap<String, String> labels;

	public LocaleLabelHandler(Path labelsPath, Locale locale, IndexWriterConfig.OpenMode openMode) {
		// The file name is the locale's string form lower-cased, so locale de_DE maps to
		// de_de.properties. A null directory keeps the handler purely in memory.
		this.labelsPath = labelsPath != null ? labelsPath.resolve(locale.toString().toLowerCase() + ".properties") : null;
		this.locale = locale;
		this.labelProperties = createOrReadProperties(openMode);
		this.labels = new ConcurrentHashMap<>(8, 0.9f, 1);
		// Runs last because it copies from labelProperties into labels, so both fields must
		// already be set.
		assignPropertiesToMap();
	}

	// Getter ----------------------------------------------------------------------------------------------------------

	public Locale getLocale() {
		return locale;
	}

	public String getLabel(String id) {
		return labels.get(id);
	}

	// Setter ----------------------------------------------------------------------------------------------------------

	public void updateLabels(Map<String, String> newLabels) {
		// Existing ids are overwritten. A null key or value makes putAll throw, since
		// ConcurrentHashMap rejects nulls.
		labels.putAll(newLabels);
	}

	// Index Methodes --------------------------------------------------------------------------------------------------

	public synchronized void commit() {
		// Properties keys are only ever added or overwritten, never removed, so the written file
		// is the union of all earlier commits and the current labels.
		labelProperties.putAll(labels);
		if (labelsPath != null) {
			try (FileOutputStream fos = new FileOutputStream(labelsPath.toFile());
					BufferedOutputStream bos = new BufferedOutputStream(fos)) {
				labelProperties.store(bos, null);
			} catch (IOException e) {
				throw new AdmileoSearchException("error writing label properties file <" + labelsPath.toString() + ">", e);
			}
		}
	}

	public void rollback() {
		assignPropertiesToMap();
	}

	// Helpers ---------------------------------------------------------------------------------------------------------

	private synchronized Properties createOrReadProperties(IndexWriterConfig.OpenMode openMode) {
		final Properties newProperties = new Properties();
		// Only APPEND reuses an existing file. Any other mode, or a missing file, starts from
		// empty properties, so the next commit replaces the file.
		if (openMode.equals(IndexWriterConfig.OpenMode.APPEND) && labelsPath != null && labelsPath.toFile().exists()) {
			try (FileInputStream fis = new FileInputStream(labelsPath.toFile());
					BufferedInputStream bis = new BufferedInputStream(fis)) {
				newProperties.load(bis);
			} catch (IOException e) {
				throw new AdmileoSearchException("error reading label properties file <" + labelsPath.toString() + ">", e);
			}
		}

		return newProperties;
	}

	private synchronized void assignPropertiesToMap() {
		labels.clear();
		labelProperties.forEach((k, v) -> labels.put((String) k, (String) v));
	}
}
