/*
 * Background task that duplicates each paper-questionnaire setting in its target list and adds the
 * copies to the settings panel's list model. It turns off the panel's listeners while copies are
 * made and added, then turns them back on and selects the first copy. Progress is reported per
 * setting and the task can be canceled. format2 and checkSelection validate that at least one
 * setting is selected before the task runs.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class DuplicatePaperSettingsTask extends ActionBase
{
    private PqSettingsPanel panel;

    private DuplicatePaperSettingsTask(PqSettingsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final String getName()
    {
        return "Papierfragebogeneinstellungen duplizieren";
    }

    @Override
    public final int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    @Override
    public final String getCommandName()
    {
        return "Papierfragebogeneinstellungen duplizieren";
    }

    @Override
    public final void execute()
    {
        // Panel listeners stay off until every copy has been added, so the panel does not react to
        // each intermediate change.
        this.panel.listenersActive = false;
        List copies = new ArrayList();

        try
        {
            int current = 1;
            // Total is one more than the number of settings. For example, with 3 settings progress
            // reports 1, 2 and 3 of 4, leaving a step beyond the last copy.
            int total = ((List) this.target).size() + 1;
            Iterator iterator = ((List) this.target).iterator();

            while (iterator.hasNext())
            {
                ListItem2 setting = (ListItem2) iterator.next();
                this.checkCanceled();
                this.fireProgress(current++, total, "Papierfragebogeneinstellungen duplizieren", "dupliziere " + setting);
                copies.add(setting.copy(this.panel.settingsSet.selectTarget(null, null), "Kopie von {0}"));
            }
        }
        catch (ValidationMessage ignored)
        {
            ;
        }

        this.panel.listModel.addSettings(copies);
        this.panel.listenersActive = true;
        // Selection is skipped when no copy was made, for example when the loop stopped at the
        // first item.
        if (!copies.isEmpty())
        {
            this.panel.selectSetting((ListItem2) copies.get(0));
        }
    }

    @Override
    public final boolean cancelable()
    {
        return true;
    }

    /**
     * Returns null for a valid selection and an error message when the list is null or empty.
     */
    public static String checkSelection(List selection)
    {
        return selection != null && !selection.isEmpty() ? null : "Mindestens eine Einstellung muss ausgewählt sein.";
    }

    @Override
    public final String format2(Object value)
    {
        return checkSelection((List) value);
    }

    DuplicatePaperSettingsTask(PqSettingsPanel panel, byte unused)
    {
        this(panel);
    }
}
