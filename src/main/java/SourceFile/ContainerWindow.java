package SourceFile;

import java.awt.MenuContainer;

import javax.swing.RootPaneContainer;

/**
 * Top-level window hosting the content pages; as RootPaneContainer and MenuContainer it also owns
 * the root pane and the menus.
 */
public interface ContainerWindow extends MenuContainer, RootPaneContainer {

    /** Goes back to the previous page; with skipScreens back to the start page. */
    void navigateBack(boolean skipScreens);

    /** Shows the detail evaluation, with the given element added (null for none). */
    void showDetail(PageElement element);

    void showStatements();

    /** Lets the user choose questions of the given styles; the listener gets the choice. */
    void showChoices(int[] styles, ProfileListener listener);

    void showHistogramFor(int k, int n);

    void showHistogramPair();

    void showHistogramTriple();

    void showOverview();

    void setSession(NavigationState state);

    void showFilteredEvaluation(PageElement element);

    void showExplanation(ResultItem item);

    /** Exports the report as PDF into a file the user chooses. */
    void saveDocument();

    void saveDocumentWith(FileChooserField format);

    void showCorrelations(PageElement element);

    // The names the pages and actions call.

    default void goBack(boolean skipScreens) {
        navigateBack(skipScreens);
    }

    default void showItem(PageElement element) {
        showDetail(element);
    }

    default void showQuestion(PageElement element) {
        showDetail(element);
    }

    default void showComparedQuestion(PageElement element) {
        showFilteredEvaluation(element);
    }

    default void showMoreStatements() {
        showStatements();
    }

    default void chooseProfile(int[] styles, ProfileListener listener) {
        showChoices(styles, listener);
    }

    default void compareGroups(int k, int n) {
        showHistogramFor(k, n);
    }

    default void showCorrelations() {
        showHistogramPair();
    }

    default void showCrosstabs() {
        showHistogramTriple();
    }

    default void showAllActions() {
        showOverview();
    }

    default void showTip(ResultItem item) {
        showExplanation(item);
    }

    default void close() {
        saveDocument();
    }
}
