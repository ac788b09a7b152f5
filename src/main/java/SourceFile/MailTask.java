/*
 * Abstract description of one mail job. Subclasses supply the placeholder source, recipients,
 * personal names and attachments, and validate them in check; title, processing label and
 * description have defaults. describe returns the source and type texts as "S(T)", so both must be
 * non-null.
 */
package SourceFile;

import java.util.HashMap;
import java.util.List;

public abstract class MailTask {

    public String getTitle() {
        return "Versende E-Mail";
    }

    public abstract Course2 getSource();

    public abstract Person getSourceType();

    public abstract List getToAddresses();

    public abstract HashMap getPersonalNames();

    public abstract List getAttachments();

    public String getProcessingLabel() {
        return "Verarbeite";
    }

    public abstract void check() throws CatalogException;

    public String describe() {
        return getSource().toString() + "(" + getSourceType().toString() + ")";
    }
}
