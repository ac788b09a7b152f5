/*
 * Final wizard step that shows, as read-only text, what the import will copy, and then queues the
 * import itself. onShow reads the collections that CopyFromEvaluationPage.setIndex stored on the
 * shared PreviousEvaluationImport. It writes one section per kind of data, each with either a
 * "none" line or one line per item. setIndex with index 1 hands the same wizard object to
 * ImportPreviousEvaluationTask through ActionRunner, so the preview and the import read identical
 * state. canProceed is false and isFinished true, which makes this the last step.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTextArea;

final class CopyPreviewPage extends StepDefaults
{
    private JTextArea previewArea = UiFactory.createTextEditor(20, 50, null);
    private PreviousEvaluationImport wizard;
    
    private CopyPreviewPage(PreviousEvaluationImport wizard)
    {
        this.wizard = wizard;
    }

    @Override
    public final boolean canProceed()
    {
        return false;
    }

    @Override
    public final JComponent getDetailView()
    {
        return null;
    }

    @Override
    public final boolean isFinished()
    {
        return true;
    }

    @Override
    public final void onShow()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("*** Kopiere von Evaluation ");
        // onShow expects wizard.evaluation to have been set already by the copy step.
        buff.append(wizard.evaluation.toString());
        buff.append(": \n\n");
        if (wizard.courses.isEmpty())
            buff.append("*** Kopiere keine Veranstaltungen.\n");
        else
        {
            buff.append("*** Kopiere folgende Veranstaltungen:\n");
            Course2 course2;
            // The append sits in the loop's update clause, which runs after the body has assigned
            // course2, so each course is written once. The same pattern recurs below for catalogs,
            // paper settings and texts.
            for (Iterator iter = wizard.courses.iterator(); iter.hasNext(); buff.append(course2.toString()).append("\n"))
                course2 = (Course2)iter.next();
        }
        buff.append("\n");
        if (wizard.courseTypes.isEmpty())
            buff.append("*** Kopiere keine Veranstaltungstypen.\n");
        else
        {
            buff.append("*** Kopiere folgende Veranstaltungstypen:\n");
            for (int i = 0; i < wizard.courseTypes.size(); i++)
            {
                CourseType type = (CourseType)wizard.courseTypes.elementAt(i);
                buff.append(type.toString()).append("\n");
            }
        }
        buff.append("\n");
        if (wizard.categories.isEmpty())
            buff.append("*** Kopiere keine Veranstaltungskategorien.\n");
        else
        {
            buff.append("*** Kopiere folgende Veranstaltungskategorien:\n");
            for (int i = 0; i < wizard.categories.size(); i++)
            {
                Category categ = (Category)wizard.categories.elementAt(i);
                buff.append(categ.toString()).append("\n");
            }
        }
        // The degree section appears only with the feature on, as in the copy step.
        if (Initializer.isFeatureEnabled(Feature.STUDIENGAENGE))
        {        
            buff.append("\n");
            if (wizard.degreePrograms.isEmpty())
                buff.append("*** Kopiere keine Studiengänge.\n");
            else
            {
                buff.append("*** Kopiere folgende Studiengänge:\n");
                for (Iterator iter = wizard.degreePrograms.iterator(); iter.hasNext();)
                {
                    DegreeRow degree = (DegreeRow)iter.next();
                    buff.append(degree.toString()).append("\n");
                }

            }
        }
        buff.append("\n");
        // Catalogs are listed as the copy step split them: own catalogs are copied, linked ones
        // are linked.
        if (wizard.catalogs.isEmpty() && wizard.linkedCatalogs.isEmpty())
            buff.append("*** Importiere keine Fragenkataloge.\n");
        else
        {
            if (!wizard.catalogs.isEmpty())
            {
                buff.append("*** Kopiere folgende Fragenkataloge in diese Evaluation:\n");
                // Here all the work is in the update clause and the loop body is empty.
                for (Iterator iter = wizard.catalogs.iterator(); iter.hasNext(); buff.append(((QuestionCatalog2)iter.next()).toString()).append("\n"));
                buff.append("\n");
            }
            if (!wizard.linkedCatalogs.isEmpty())
            {
                buff.append("*** Verknüpfe folgende Fragenkataloge:\n");
                QuestionCatalog2 linkedCat;
                for (Iterator iter = wizard.linkedCatalogs.iterator(); iter.hasNext(); buff.append(linkedCat.toString()).append("\n"))
                    linkedCat = (QuestionCatalog2)iter.next();
            }
        }
        buff.append("\n");
        if (wizard.paperSettings.isEmpty() && wizard.paperTexts.isEmpty())
            buff.append("*** Kopiere keine Papierfragebogeneinstellungen.\n");
        else
        {
            buff.append("*** Kopiere Papierfragebogeneinstellungen:\n");
            String key;
            ListItem2 paperSetting;
            for (Iterator iter = wizard.paperSettings.iterator(); iter.hasNext(); buff.append(paperSetting.getName13()).append("\n"))
                paperSetting = (ListItem2)iter.next();

            // Each paper text is listed as key: value, in the map's key order.
            for (Iterator iter = wizard.paperTexts.keySet().iterator(); iter.hasNext(); buff.append(key).append(": ").append((String)wizard.paperTexts.get(key)).append("\n"))
                key = (String)iter.next();

        }
        buff.append("\n");
        if (wizard.couponTexts.isEmpty())
            buff.append("*** Kopiere keine Texte auf Tokencoupons.\n");
        else
        {
            buff.append("*** Kopiere Texte auf Tokencoupons:\n");
            String textKey;
            for (Iterator iter = wizard.couponTexts.keySet().iterator(); iter.hasNext(); buff.append(textKey).append(": ").append((String)wizard.couponTexts.get(textKey)).append("\n"))
                textKey = (String)iter.next();

        }
        buff.append("\n");
        if (wizard.evalParams.isEmpty())
            buff.append("*** Kopiere keine Auswertungs- und Portaleinstellungen.\n");
        else
        {
            buff.append("*** Kopiere folgende Auswertungs- und Portaleinstellungen:\n");
            for (int i = 0; i < wizard.evalParams.size(); i++)
            {
                Setting descr = (Setting)wizard.evalParams.elementAt(i);
                // Protected settings and those whose visibility rule fires are not listed here;
                // evalParams itself is not changed.
                if (AppContext.isProtected(descr) || descr.visibilityRule != null && descr.visibilityRule.isTriggered())
                    continue;
                // The owner is read at the same index i, relying on the parallel filling in
                // CopyFromEvaluationPage.
                DbParamGroup reg = (DbParamGroup)wizard.settingOwners.get(i);
                buff.append(reg.getLabel());
                buff.append(" - ");
                buff.append(descr.label);
                buff.append(": ");
                String value = descr.getText(wizard.evaluation);
                // Newlines become spaces and Stuff.abbreviate limits the value to 120, so each
                // setting stays on one line.
                value = value.replaceAll("\n", " ");
                value = Stuff.abbreviate(value, 120);
                buff.append(value);
                buff.append("\n");
            }

        }
        buff.append("\n");
        if (wizard.reports.isEmpty())
            buff.append("*** Kopiere keine Portalinfoboxen und Hinweise.\n");
        else
        {
            buff.append("*** Kopiere folgende Portalinfoboxen und Hinweise:\n");
            for (Iterator iter = wizard.reports.iterator(); iter.hasNext();)
            {
                BoxFactory box = (BoxFactory)iter.next();
                // Boxes without content are not listed, though they remain in wizard.reports.
                if (box.hasAnyContent())
                    buff.append(BoxFactory.resolveName(box.getPage())).append("\n");
            }

        }
        buff.append("\n");
        previewArea.setText(buff.toString());
    }

    @Override
    public final void setIndex(int index)
    {
        // Index 1 starts the import as a queued action rather than running it here.
        if (index == 1)
            ActionRunner.queueAction(new ImportPreviousEvaluationTask(wizard, (byte) 0));
    }

    @Override
    public final JComponent getView()
    {
        // The preview is read-only and wraps long lines; these settings are reapplied on every
        // call.
        previewArea.setEditable(false);
        previewArea.setLineWrap(true);
        return previewArea;
    }
    
    @Override
    public final String getTitle()
    {
        return "Voransicht";
    }

    @Override
    public final String getDescription()
    {
        return null;
    }

    // Package-visible entry point; the byte argument carries no data.
    CopyPreviewPage(PreviousEvaluationImport wizard, byte ignored)
    {
        this(wizard);
    }
}
