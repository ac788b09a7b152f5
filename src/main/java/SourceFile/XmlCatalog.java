/*
 * Builds catalogs from an XML resource instead of from code. build reads the resource that the
 * subclass names in getResourcePath into one string, then hands it to an import task for the given
 * evaluation. It then loads the resulting catalog by id. The base class's text and question
 * methods all throw here, so a subclass only has to supply the resource path. Every failure path
 * returns null instead of throwing.
 */
package SourceFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Importiert Kataloge aus XML-Dateien.
 *
 */
public abstract class XmlCatalog extends Catalog {


    private static final Logger LOG = Logger.getLogger(XmlCatalog.class);

    @Override
    public final QuestionCatalog2 build(String catName, Evaluation evaluation) {
        // Class.getResourceAsStream resolves a relative path against this class's package and
        // returns null when nothing is found, which makes build return null.
        InputStream resource = getClass().getResourceAsStream(getResourcePath());
        if (resource == null) return null;
        StringBuilder buf = new StringBuilder();

        // Without an explicit charset, InputStreamReader decodes the bytes with the platform
        // default charset.
        BufferedReader bf = new BufferedReader(new InputStreamReader(resource));
        try {
            String line = bf.readLine();
            while (line != null) {
                // readLine strips line terminators, so the lines are joined with no newlines
                // between them.
                buf.append(line);
                line = bf.readLine();
            }
        } catch (IOException e) {
            LOG.error("Could not read XML.");
            return null;
        } finally {
            // Closing happens in finally, so it runs whether the read succeeded or failed. A close
            // error is only logged.
            try {
                bf.close();
            } catch (IOException e) {
                LOG.error("While closing bf", e);
            }
        }
        // The import target and XML text are set on the importer before execute runs.
        KlausImportTask importer = new KlausImportTask();
        importer.importTarget = evaluation;
        importer.xmlContent = buf.toString();

        try {
            importer.execute();
        } catch (AppException e) {
            LOG.error("While creating Musterfrau catalog", e);
            return null;
        }

        // The mapping is applied only after a successful execute. The catalog is then loaded by
        // the value that getResultCount returns.
        importer.applyMapping(evaluation, null);
        return QuestionCatalog2.loadById(importer.getResultCount());
    }

    @NonNls
    protected abstract String getResourcePath();

    @Override
    public final String getDescription() {
        // This catalog's build does not call these methods, so they throw
        // UnsupportedOperationException instead of supplying text.
        throw new UnsupportedOperationException("Not supported in XML importing inventars");
    }

    @Override
    public final String getTitle() {
        throw new UnsupportedOperationException("Not supported in XML importing inventars");
    }

    @Override
    public final String getShortTitle() {
        throw new UnsupportedOperationException("Not supported in XML importing inventars");
    }

    @Override
    final int fillQuestions(QuestionBlock topBlock, int curPos) {
        throw new UnsupportedOperationException("Not supported in XML importing inventars");
    }


}
