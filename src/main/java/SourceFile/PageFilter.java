/*
 * Hook that may change a recognized page in place; the page writer runs it just before writing.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;

public interface PageFilter  {

	void process(AbstractRecognizedPage page);
}
