/*
 * Export perspective whose main area holds one page per row: data export, raw data export, and a
 * distillation export page only while the DATENDESTILLE feature is enabled. Title and description
 * follow the same flag, and the tooltip repeats the title. There are no side pages.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Vector;

/**
 * Export.
 */
@SuppressWarnings("serial")
public final class ExportPerspective extends GroupedPage {

    @Override
    public final ModuleInfo getIcons() {
        return ModuleInfo.ofIcons(null, IconLoader.loadIcon("ziab_export.png"));
    }

    @Override
    protected final AbstractView[][] sidePages() {
        // Zero rows means no side pages at all.
        return new AbstractView[0][];
    }

    /**
     * The list is rebuilt with new page instances on every call, and each page is wrapped in its
     * own one-element row. With the feature enabled the result is a 3x1 array; without it, a 2x1
     * array.
     */
    @Override
    protected final AbstractView[][] mainPages() {
        Vector pages = new Vector();
        pages.add(new DataExportPage());
        pages.add(new RawDataExportPage());
        if (Initializer.isFeatureEnabled(Feature.DATENDESTILLE)) {
            pages.add(new DestilleExportPage());
        }
        AbstractView[][] pageArray = new AbstractView[pages.size()][1];
        for (int i = 0; i < pageArray.length; i++) {
            pageArray[i][0] = (AbstractView) pages.elementAt(i);
        }
        return pageArray;
    }

    @Override
    public final String getTitle() {
        if (Initializer.isFeatureEnabled(Feature.DATENDESTILLE)) {
            return "Destille und Export";
        } else {
            return "Export";
        }
    }

    @Override
    public final String getTooltip() {
        return this.getTitle();
    }

    @Override
    public final String getDescription() {
        if (Initializer.isFeatureEnabled(Feature.DATENDESTILLE)) {
            return "Daten interaktiv analysieren und exportieren";
        } else {
            return "Daten exportieren";
        }
    }
}
