/*
 * Keeps the owner panel consistent with its single-file checkbox. While single-file output is
 * checked, the filename pattern, directory label and directory button are disabled and only the
 * duplex box is enabled, and unchecking reverses all four. The owner's single-file and duplex
 * boxes must exist, which holds only after createPanel built them.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SingleFileToggleListener implements ActionListener
{
    private QuestionnairePrintPanel owner;

    SingleFileToggleListener(QuestionnairePrintPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        this.owner.filenamePatternField.setEnabled(!this.owner.singleFileCheckBox.isSelected());
        this.owner.directoryChooser.getLabel().setEnabled(!this.owner.singleFileCheckBox.isSelected());
        this.owner.directoryChooser.button.setEnabled(!this.owner.singleFileCheckBox.isSelected());
        this.owner.duplexCheckBox.setEnabled(this.owner.singleFileCheckBox.isSelected());
    }
}
