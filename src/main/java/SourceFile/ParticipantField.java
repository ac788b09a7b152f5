/*
 * One stored string value with a fixed key, label, reader, writer and display formatter.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public interface ParticipantField {

    public String getValue();

    public String formatValue(String s);


    @NonNls
    public String getKey();

    public void setValue(String s);

    public String getLabel();
}
