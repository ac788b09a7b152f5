package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Main perspective for results. Contains an {@link EvaluationPanel} and a {@link CodeplanPanel}.
 * @see EvaluationPanel
 * @see CodeplanPanel
 */
public class ResultsPerspective extends ExportTab {

  static {
    Logger.getLogger(ResultsPerspective.class);
  }

  /**
   * Creates an {@link EvaluationPanel} and a {@link CodeplanPanel} tab.
   */
  @Override
  protected final List buildItems(final ParticipantType type) {
    // Two tabs in a fixed order, the same for every participant type.
    final List ret = new ArrayList(2);
    ret.add(new AbstractView[]{new EvaluationPanel()});
    ret.add(new AbstractView[]{new CodeplanPanel()});
    return ret;
  }
}
