package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The data of several waves for the data distillery: one Destille file in a work directory that
 * holds the answers of all waves, with the questionnaires of all waves as its items.
 */
public final class DistilleDataSource {

    private static final Logger LOG = Logger.getLogger(DistilleDataSource.class);

    /** The export that writes the file; set by load. */
    DestilleExporter2 exporter;

    /** The file the export writes. */
    File file;

    /** How participations of several waves are grouped. */
    ParticipantMode mode;

    /**
     * Prepares the export of the waves into workDir. The file is named after displayName; the
     * questionnaires of all waves, each once, give the items. With a person only that person's
     * answers are taken, as in the single-wave export.
     */
    public void load(String workDir, List waves, String displayName, ParticipantMode mode, Person person) {
        this.mode = mode;
        List catalogs = new ArrayList();
        for (Iterator it = waves.iterator(); it.hasNext();) {
            Course2 wave = (Course2) it.next();
            for (Iterator c = wave.getAllQuestionCatalogs().iterator(); c.hasNext();) {
                Object catalog = c.next();
                if (!catalogs.contains(catalog)) {
                    catalogs.add(catalog);
                }
            }
        }
        file = new File(workDir, Stuff.toFileName(displayName) + ".destil");
        exporter = new DestilleExporter2();
        if (person != null && waves.size() == 1) {
            exporter.prepareSingle((Course2) waves.get(0), person, file.getAbsolutePath(), null);
        } else {
            exporter.prepareMultiple(file.getAbsolutePath(), catalogs, waves, displayName, false);
        }
        exporter.setOverrides(displayName, null, null);
        if (LOG.isDebugEnabled()) {
            LOG.debug(waves.size() + " waves with " + catalogs.size() + " questionnaires go to " + file);
        }
    }
}
