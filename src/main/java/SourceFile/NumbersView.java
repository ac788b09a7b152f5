/*
 * Tab for the digit-verification step; isAvailable reports whether the NUMBER_RECOGNITION feature
 * is enabled. Its content comes from one lazily created NumbersPanel, and reset, refresh and close
 * all delegate to that panel. The status line reports how many items remain in the project's
 * DIGIT_VERIFICATION folder.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import javax.swing.JComponent;

public final class NumbersView extends Tab {
  private NumbersPanel numbersPanel;

  @Override
  public final String getId() {
    return Messages
        .getDefaultMessage("reconumbersview.ti");
  }

  @Override
  public final String[] getStatusLines() {
    ScanFolders project;
    // Counts the entries in the DIGIT_VERIFICATION folder of the current project.
    int count = (project = AppContext.getProject()).
        getCount(FolderType.DIGIT_VERIFICATION);
    return new String[] { Messages
        .getDefaultMessage("reconumbersview.numleft.lb", Integer.valueOf(count)) };
  }

  @Override
  public final String getTitle() {
    return Messages.getDefaultMessage("reconumbersview.ti");
  }

  @Override
  public final JComponent createContent() {
    // The panel is created once and reused; reset, refresh and close call it directly, so
    // createContent must have run before them.
    if (numbersPanel == null) {
      numbersPanel = new NumbersPanel();
    }
    return numbersPanel.createPanel();
  }

  @Override
  public final String getKey() {
    return "reco_number";
  }

  @Override
  public final String getToolTip() {
    return Messages.getDefaultMessage("reconumbersview.tt");
  }

  @Override
  public final void reset() {
    super.reset();
    numbersPanel.reset();
  }

  @Override
  public final void refresh() {
    numbersPanel.refresh();
  }

  @Override
  public final void close() {
    numbersPanel.close();
  }

  /** The view is offered only with number recognition. */
  public static boolean isAvailable() {
    return isNumberRecognitionEnabled();
  }

  public static boolean isNumberRecognitionEnabled() {
    return Initializer.isFeatureEnabled(Feature.NUMBER_RECOGNITION);
  }
}
