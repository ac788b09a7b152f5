package SourceFile;

import de.talvano.zensus.gui.FileDbMain;

import java.util.LinkedList;
import java.util.List;

/**
 * The ZIAB edition (Zensus-Direkt): Zensus in one data file, like Questor; its window is
 * EvaluationDocument. A new file gets the accounts and portal texts of the central edition and
 * the file's single evaluation.
 */
public class ZensusDirekt extends FileDbMain {

    public static void main(String[] args) {
        launchApplication(args, new ZensusDirekt());
    }

    @Override
    public final int getStorageId() {
        return 2;
    }

    @Override
    protected final String[] getUpdateSources() {
        return null;
    }

    @Override
    protected final String getDatabaseFileName() {
        return "zensusdb";
    }

    @Override
    protected final SelectionDialog createStartupDialog() {
        return new WelcomeScreen();
    }

    @Override
    protected final String connectToServer() {
        return "Zensus";
    }

    @Override
    protected final List showServerLogin() {
        List extensions = new LinkedList();
        extensions.add("zensus");
        return extensions;
    }

    @Override
    public final String showMainWindow() {
        return "zensus";
    }

    @Override
    protected final String getWindowTitle() {
        return "splash-zensus-zentral.png";
    }

    @Override
    protected final String getProductName() {
        return "Zensus-Direkt";
    }

    @Override
    protected final SurveyProduct getDistrib() {
        return SurveyProduct.ZIAB;
    }

    @Override
    public final String getAppKey() {
        return AppPaths.getDataFile(".ziab.properties");
    }

    @Override
    protected final AppContext createApplicationWindow(User user, boolean expertMode, AreaRole areaRole) {
        EvaluationDocument window = new EvaluationDocument(expertMode);
        window.file = dbFile;
        return window;
    }

    @Override
    protected final void onSchemaCreated() {
        new ZensusApplication().onSchemaCreated();
        Evaluation.create("Evaluation", Subject.getById(ZensusApplication.defaultSessionId), GlobalEvaluation.noneEvaluation);
    }
}
