package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Task, das alle Anhänge der übergebenen Tasks einer Kategorie zu einem ZIP-Archiv zusammenfasst.
 */
class ZipArchiveTask extends AbstractMailTask {
    private static final Logger LOG = Logger.getLogger(ZipArchiveTask.class);

    /** Liste der bereits erzeugten Tasks */
    private List documents;
    private Category category;

    /**
     * Erzeuge das neue Task zum Zusammenfassen aller Einträge in einem Archiv.
     *
     * @param cat      Kategorie, die nun verschickt werden soll.
     * @param doList   Liste der Tasks, deren Anhänge archiviert werden.
     * @param settings zentrale Einstellungen für ganzen E-Mail-Prozess.
     */
    ZipArchiveTask(final Category cat, final List doList, final MailWizardData settings) {
        // No course or language, so settings.targetType must be CATEGORY_EMAILS. The only
        // recipient is the category's e-mail attribute.
        super(null, null, settings);
        documents = doList;
        category = cat;

        // Add primary addressees
        final String mail = cat.getAttribute(ContactChannel.EMAIL);
        // The display name is null because no person is known for the category address.
        recipients.add(mail);
        recipientMap.put(mail, null);
    }

    /**
     * The tasks in documents must have finished check() already, because only their current
     * results are packed. Every element must be an AbstractMailTask.
     */
    @Override
    @SneakyThrows
    public final void check() {
        // Alle Anhänge der Tasks in ein ZIP-Archiv packen
        int count = 0;
        // This first pass only sizes the arrays. Example: tasks with 2 and 1 attachments give
        // count 3, filled at indexes 0 to 2.
        for (final Object document : documents) {
            count += ((AbstractMailTask) document).results.size();
        }
        int i = 0;
        final File[] fileList = new File[count];
        final String[] archiveNameList = new String[count];

        // Both arrays are filled in the same order, so fileList[i] is stored in the archive as
        // archiveNameList[i].
        for (final Object document : documents) {
            final AbstractMailTask task = (AbstractMailTask) document;
            for (final Object result : task.results) {
                final Attachment item = (Attachment) result;
                fileList[i] = item.file;
                archiveNameList[i] = item.fileName;
                i++;
            }
        }

        // The name comes from the category and the file lies in the temp directory. deleteOnExit
        // removes it when the JVM exits.
        final File zipFile = new File(Initializer.getTempDir(), category.getName7() + ".zip");
        zipFile.deleteOnExit();
        try {
            Stuff.zip(zipFile, fileList, archiveNameList, null);
        } catch (final CatalogException cl1) {
            LOG.error("while zipping", cl1);
            throw new CatalogException("Konnte ZIP nicht erstellen", cl1);
        }

        // The archive is the only attachment of this task.
        results.add(new Attachment(zipFile));
    }

    @Override
    public final String getProcessingLabel() {
        return category.getName7() + ": Erstelle ZIP-Archiv";
    }

    @Override
    public final String getTitle() {
        return category.getName7() + ": Versende E-Mail";
    }

    @Override
    public final String describe() {
        return "Kategorie " + category.getName7();
    }
}
