/*
 * Supplies the default fill-out instruction text; which text is chosen depends only on
 * Initializer.isQuestorAnyDistribution(), never on the evaluation passed in.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

/** Gibt die Ausfüllanleitung zurück. */
final class FillOutInstructionProvider implements Labeler {

  /** {@inheritDoc} */
  @Override
  public final String render(final Evaluation pap, final Language language) {
    if (Initializer.isQuestorAnyDistribution()) {
        // The message is filled with the display names of the mark and corr variables.
        return Messages.getMessageIfAvailable(language, "qp.filloutinstruction",
            Messages.getVariableDisplayName("mark"), Messages.getVariableDisplayName("corr"));
    }
    else {
      return ListItem2.getFillOutInstruction(language);
    }
  }

}
