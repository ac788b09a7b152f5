/*
 * A CompletionListener that can also be asked to refresh.
 */
package SourceFile;

public interface Refreshable2 extends CompletionListener {
    public void refresh();
}
