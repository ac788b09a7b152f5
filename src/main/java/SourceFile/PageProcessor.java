/*
 * Operation applied to a recognized page, which implementations change in place.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;

public interface PageProcessor {

	void process(AbstractRecognizedPage page);
}
