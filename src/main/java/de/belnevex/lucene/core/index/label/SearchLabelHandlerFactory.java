/*
 * Guice assisted-injection factory. The @Assisted names must match those on the implementation's
 * constructor, which receives its remaining dependencies by injection.
 */
package de.belnevex.lucene.core.index.label;

import com.google.inject.assistedinject.Assisted;

import java.nio.file.Path;
import java.util.Optional;

import org.apache.lucene.index.IndexWriterConfig;

@FunctionalInterface
public interface SearchLabelHandlerFactory {

    SearchLabelHandler create(@Assisted("labelPath") Optional<Path> labelPath, @Assisted("openMode") IndexWriterConfig.OpenMode openMode);
}
