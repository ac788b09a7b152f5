/*
 * List filter for files. A file matches when the inherited matcher finds the search pattern in the
 * text label built from the file's recognition data; otherwise the superclass test decides.
 * Filtered results are wrapped in a ListModelBase.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoDataFetcher;

import java.io.File;
import java.util.List;

import javax.swing.ListModel;

/**
 * Filter fuer Erkennungsdaten-Bildschirmdateien.
 */
public final class RecoFileFilter extends ListFilter {

    /**
     * Labeler
     */
    private RecoPageLabeler labeler;

    /**
     * Datenquelle fuer Erkennungsdaten.
     */
    private FallbackRecDataFetcher fetcher;

    /**
     * Konstruktor.
     *
     * @param fetcher Fuehrt die eigentliche Zuordnung Datei <-> erkannte Daten durch.
     */
    public RecoFileFilter(RecoDataFetcher fetcher) {
        // The given fetcher is wrapped in a FallbackRecDataFetcher, and matches uses only the
        // wrapper.
        this.fetcher = new FallbackRecDataFetcher(fetcher);
        labeler = new RecoPageLabeler();
    }

    @Override protected ListModel createFilteredModel(List l) {
        return new ListModelBase(l);
    }

    @Override protected boolean matches(Object o) {
        File f = (File) o;
        if (f != null) {
            String content;
            AbstractRecognizedPage ab = fetcher.fetchRecData(f);
            // The recognition data is fetched and the label is rebuilt for every file on every
            // match call.
            content = labeler.exportPage(ab, f, false);

            // find searches anywhere in the label, so a partial match is enough. A null file never
            // matches.
            matcher.reset(content);
            if (matcher.find()) {
                return true;
            } else {
                if (super.matches(f)) {
                    return true;
                }
            }
        }
        return false;
    }
}
