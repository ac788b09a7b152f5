package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Stellt sicher, dass Fragetexte oder Fragenummern gedruckt werden.
 * @see ItemListener
 */
final class QuestionNumbersGuard implements ItemListener {
    /**
     * Setting-Panel.
     */
    private PersonalResultPanel panel;

    /**
     * Erstellt eine neue Instanz mit dem SettingsPanel.
     * @param set Setting-Panel
     */
    QuestionNumbersGuard(PersonalResultPanel set) {
        panel = set;
    }

    /**
     * Fires on both question text and question number changes. Question numbers are forced back on
     * whenever both are off. The resulting state change fires this listener again, but the
     * condition no longer holds.
     */
    @Override
    public final void itemStateChanged(ItemEvent e) {
        // lass ihn niemals die kombination keine nummeren und keine
        // fragetexte sperren!
        if (!panel.showQuestionNumbers.isSelected() && !panel.showQuestionTexts.isSelected()) {
            UiFactory.showErrorMessage(Messages.getDefaultMessage("exampersonalresult.err.need.question.or.question.numbers"));
            panel.showQuestionNumbers.setSelected(true);
        }
    }
}
