/*
 * Mutable holder for what the export wizard pages collect, such as people, evaluations, delivery
 * method, format, options and target file; pages write its public fields directly.
 */
package SourceFile;

import java.io.File;
import java.util.List;

public final class ExportData implements DataHolder {

    public File file;
    public String fileName;
    public boolean includeTutor;
    public DeliveryMethod method;
    public List persons;
    public String title;
    public String description;
    public String comment;
    public Attachment attachment;
    public List evaluations;
    public OutputFormat format;

    public ExportData(final List persons) {
        this.persons = persons;
    }

}
