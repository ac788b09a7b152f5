/*
 * Whenever the order box it is attached to fires, resets the multiple-choice editor's answer
 * layout defaults from the question's rule set, skipping events while the editor is disabled
 * during loading.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class McLayoutActionListener implements ActionListener {
    
    private McQuestionEditor2 editor;
    
    McLayoutActionListener(McQuestionEditor2 editor) {
        this.editor = editor;
    }
    

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!editor.enabled) {
            return;
        }
        editor.answerLayoutBox.setDefaultValue(((MultipleChoiceQuestion) editor.item).createRuleSet(false),
                ((MultipleChoiceQuestion) editor.item).rules);
    }
    
}
