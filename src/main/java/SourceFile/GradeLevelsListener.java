/*
 * Opens a dialog showing two HTML tables of grade points, one for scores above the minimum score
 * and one for scores below it. GradeScale builds both tables, and the joined text is wrapped as
 * HTML before display over the main window.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GradeLevelsListener implements ActionListener
{

    private ResultEditor editor;

    GradeLevelsListener(ResultEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        StringBuilder text = new StringBuilder();
        text.append("<strong>Notenpunktzahl bei einer Punktzahl höher als die Mindestpunktzahl:</strong><br>");
        text.append(GradeScale.buildOverTableHtml());
        text.append("<br><br><strong>Notenpunktzahl bei einer Punktzahl niedriger als die Mindestpunktzahl:</strong><br>");
        text.append(GradeScale.buildUnderTableHtml());
        DialogUtils.openDialog(Messages.getDefaultMessage("klaus.dynamicgradelevels.title"), FormatHelper.wrapHtml(text.toString()),
                true, Application.getMainWindow());
    }
}
