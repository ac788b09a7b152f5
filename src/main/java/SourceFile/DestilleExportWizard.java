package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wizard that exports the data of some waves as one Destille file (a ZIP archive) under a given
 * name; its step shows the name and starts the export.
 */
public final class DestilleExportWizard extends PageSequence {

    /** The name of the export, shown by the step and used as title of the data. */
    final String exportName;

    private final List waves;

    private final String outputPath;

    public DestilleExportWizard(String exportName, List waves, String outputPath) {
        super("Daten-Destille-Export");
        this.exportName = exportName;
        this.waves = waves;
        this.outputPath = outputPath;
        initialize();
    }

    @Override
    protected List getPages() {
        List pages = new ArrayList(1);
        pages.add(new DataExportStep(this));
        return pages;
    }

    @Override
    protected DataHolder createSettings() {
        return new DataHolder() {
        };
    }

    /**
     * The export of the waves into the ZIP file: the questionnaires of all waves, each once, with
     * totals over the waves.
     */
    final BackgroundTask createZipTask() {
        List catalogs = new ArrayList();
        for (Iterator it = waves.iterator(); it.hasNext();) {
            for (Iterator c = ((Course2) it.next()).getAllQuestionCatalogs().iterator(); c.hasNext();) {
                Object catalog = c.next();
                if (!catalogs.contains(catalog)) {
                    catalogs.add(catalog);
                }
            }
        }
        DestilleExporter2 exporter = new DestilleExporter2();
        exporter.prepareMultiple(outputPath, catalogs, waves, exportName, true);
        exporter.setOverrides(exportName, null, null);
        return exporter;
    }

    @Override
    public final String getName() {
        return "Daten-Destille-Export";
    }
}
