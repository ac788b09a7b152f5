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
}
