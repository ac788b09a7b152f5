/*
 * Declares two callbacks: processEntry, which receives an id, data and an Evaluation, and
 * indexFor, which maps an int.
 */
package SourceFile;

public interface PreviewSink {

    public void processEntry(String id, String data, Evaluation infoText);

    public int indexFor(int x);
}
