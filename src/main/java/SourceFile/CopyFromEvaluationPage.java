/*
 * Lets the user choose an earlier evaluation and tick which kinds of data to copy into the current
 * one. onShow refills the source list each time the step appears. setIndex turns the ticked boxes
 * into lists and maps on the shared PreviousEvaluationImport, and CopyPreviewPage later reads
 * those same fields to show the plan and start the import. When their own boxes are off, course
 * types, categories and degree programs are still derived from the chosen courses. getView builds
 * the panel once and reuses it afterwards.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Wizard step that picks a source evaluation and what to take from it. setIndex fills the shared
 * PreviousEvaluationImport that the preview and copy steps read.
 */
final class CopyFromEvaluationPage extends StepDefaults
{    
    /**
     * Holds Evaluation objects, or a single placeholder String when no other evaluation exists;
     * getDescription tells these two cases apart by type.
     */
    private JComboBox sourceEvaluationBox = new JComboBox();
    private JCheckBox courseCheck = UiFactory.createSelector("Veranstaltungen");
    private JCheckBox courseTypeCheck = UiFactory.createSelector("Veranstaltungstypen");
    private JCheckBox courseCategoryCheck = UiFactory.createSelector("Veranstaltungskategorien");
    private JCheckBox degreeProgramCheck = UiFactory.createSelector("Studiengänge");
    private JCheckBox questionnaireCheck = UiFactory.createSelector("Fragenkataloge");
    private JCheckBox paperSettingsCheck = UiFactory.createSelector("Papierfragebogeneinstellungen");
    private JCheckBox tokenTextCheck = UiFactory.createSelector("Texte auf Tokencoupons");
    private JCheckBox evaluationSettingsCheck = UiFactory.createSelector("Auswertungs- und Portaleinstellungen");
    private JCheckBox infoBoxCheck = UiFactory.createSelector("Infoboxen und Hinweise im Portal");
    private JPanel panel;
    /**
     * Shared import state; this step writes its fields and the preview step reads them.
     */
    private PreviousEvaluationImport wizard;
    
    private CopyFromEvaluationPage(PreviousEvaluationImport wizard)
    {
        this.wizard = wizard;
    }

    @Override
    public final JComponent getDetailView()
    {
        return sourceEvaluationBox;
    }
    
    @Override
    public final void onShow()
    {
        // Cleared first because the step can be shown several times, and the list must not pile up
        // repeated entries.
        sourceEvaluationBox.removeAllItems();
        Vector evals = Evaluation.listForUser(AppContext.getUser());
        // The current evaluation is removed so it cannot be chosen as its own source.
        evals.remove(AppContext.getCurrentEvaluation());
        // Collections.sort on this raw Vector requires its elements to be mutually comparable.
        Collections.sort(evals);
        // With no candidate evaluation every control is disabled; the checkboxes keep whatever
        // selection they already had.
        boolean handlerAvail = evals.size() > 0;
        sourceEvaluationBox.setEnabled(handlerAvail);
        courseCheck.setEnabled(handlerAvail);
        courseTypeCheck.setEnabled(handlerAvail);
        degreeProgramCheck.setEnabled(handlerAvail);
        courseCategoryCheck.setEnabled(handlerAvail);
        questionnaireCheck.setEnabled(handlerAvail);
        paperSettingsCheck.setEnabled(handlerAvail);
        tokenTextCheck.setEnabled(handlerAvail);
        evaluationSettingsCheck.setEnabled(handlerAvail);
        infoBoxCheck.setEnabled(handlerAvail);
        if (!handlerAvail)
        {
            sourceEvaluationBox.addItem("Keine Evaluation vorhanden");
            return;
        }
        for (int i = 0; i < evals.size(); i++)
        {
            Evaluation eval = (Evaluation)evals.elementAt(i);
            sourceEvaluationBox.addItem(eval);
        }
    }

    @Override
    public final void setIndex(int index)
    {
        // Only a call with index 1 collects the selection; any other value leaves the shared state
        // untouched.
        if (index != 1)
            return;
        wizard.evaluation = (Evaluation)sourceEvaluationBox.getSelectedItem();
        // Each shared collection is cleared before it is refilled, so a repeated pass through this
        // step starts from nothing. When a box is ticked, the list is replaced by a freshly
        // fetched one.
        wizard.courses.clear();
        if (courseCheck.isSelected())
            wizard.courses = Course2.findAll(wizard.evaluation);
        wizard.courseTypes.clear();
        if (courseTypeCheck.isSelected())
            wizard.courseTypes = CourseType.listByEvaluation(wizard.evaluation);
        else
        {        
            // Without the course-type box, types are taken from the selected courses, skipping the
            // null type and repeats. For example, courses of types A, A and NULL_TYPE give just
            // [A]. With the course box unticked as well, the list stays empty.
            for (Course2 course2: (List<Course2>) wizard.courses)
            {
                CourseType ctype = course2.getCourseType();
                if (ctype != CourseType.NULL_TYPE && !wizard.courseTypes.contains(ctype))
                    wizard.courseTypes.add(ctype);
            }
        }
        wizard.degreePrograms.clear();
        // Degree programs are only collected when the feature is on, matching the checkbox that
        // getView shows only then.
        if (Initializer.isFeatureEnabled(Feature.STUDIENGAENGE))
        {        
            if (degreeProgramCheck.isSelected())
                wizard.degreePrograms.addAll(wizard.evaluation.degreeIds.getDegrees());
            else
            {        
                // Unlike course types and categories, no repeat check is made here before each
                // course's degrees are added.
                for (Course2 course2: (List<Course2>) wizard.courses)
                {
                    wizard.degreePrograms.addAll(course2.degrees.getDegrees());
                }
            }
        }
        wizard.categories.clear();
        if (courseCategoryCheck.isSelected())
            wizard.categories = Category.findByEvaluation(wizard.evaluation);
        else
        {        
            // Categories follow the same fallback as course types, but whatever getCategory
            // returns is added, with no null-type exclusion.
            for (Course2 course2: (List<Course2>) wizard.courses)
            {
                Category categ = course2.getCategory();
                if (!wizard.categories.contains(categ))
                    wizard.categories.add(categ);
            }
        }
        wizard.catalogs.clear();
        wizard.linkedCatalogs.clear();
        if (questionnaireCheck.isSelected())
        {        
            // catalogsLinked records whether questionnaire import was chosen at all.
            wizard.catalogsLinked = true;
            wizard.linkedCatalogs = wizard.evaluation.catalogs.getLinkedQuestions(false);
            wizard.catalogs = wizard.evaluation.catalogs.getOwnQuestions(false);
            // Linked catalogs are taken out of the own list, so the two lists do not overlap.
            // Linked ones are later linked and the rest copied.
            wizard.catalogs.removeAll(wizard.linkedCatalogs);
        }
        else
        {
            wizard.catalogsLinked = false;
        }
        wizard.evalParams.clear();
        wizard.settingOwners.clear();
        if (evaluationSettingsCheck.isSelected())
        {
            // The setting groups are visited in this fixed order; feature-gated groups join only
            // when their feature is enabled.
            Vector keyregs = new Vector();
            keyregs.add(GeneralResultSettings.getInstance());
            keyregs.add(DozentSettings.getInstance());
            keyregs.add(TextPdfRenderer.getInstance());
            keyregs.add(NoticeSettings.getInstance());
            keyregs.add(IndexPdfRenderer.getInstance2());
            keyregs.add(DefaultPdfRenderer.getInstance4());
            keyregs.add(ExtendedPdfRenderer.getInstance3());
            keyregs.add(EvaluationDetailReport.getInstance());
            if (Initializer.isFeatureEnabled(Feature.RANKING))
                keyregs.add(RankingModule.getInstance());
            if (Initializer.isFeatureEnabled(Feature.DEKANATSAUSWERTUNG))
                keyregs.add(EvaluationSettings.getInstance()); 
            if (Initializer.isFeatureEnabled(Feature.ALEXANDER))
                keyregs.add(AlexanderNormen.getInstance());
            if (Initializer.isFeatureEnabled(Feature.PERSON_HISTORY))
                keyregs.add(PersonHistoryOptions.getInstance());
            if (Initializer.isFeatureEnabled(Feature.EVALUATION_GROUPING))
                keyregs.add(GroupingResultSettings.getInstance());
            if (Initializer.isFeatureEnabled(Feature.CAT_PROFILE))
                keyregs.add(CategoryProfile.getInstance());
            keyregs.add(DefaultSetting.getInstance());
            keyregs.add(PortalDetailSettings.getInstance());
            keyregs.add(PortalProfileSettings.getInstance());
            for (Iterator iter = keyregs.iterator(); iter.hasNext();)
            {
                DbParamGroup reg = (DbParamGroup)iter.next();
                Setting vals[] = reg.getValues();
                for (int i = 0; i < vals.length; i++)
                {
                    Setting descr = vals[i];
                    if (descr.isAvailable())
                    {
                        // evalParams and settingOwners grow in step, so the owner of the setting
                        // at position i sits at position i of settingOwners; CopyPreviewPage
                        // relies on this pairing. Settings that are not available are skipped in
                        // both lists.
                        wizard.evalParams.add(descr);
                        wizard.settingOwners.add(reg);
                    }
                }
            }
        }
        wizard.reports.clear();
        if (infoBoxCheck.isSelected())
            wizard.reports = BoxFactory.listByEval(wizard.evaluation);
        wizard.couponTexts.clear();
        if (tokenTextCheck.isSelected())
        {
            // Three keys are taken per TokenTextType value (title, subtitle and footer), so for
            // example four types give twelve keys to compare.
            LinkedList keys = new LinkedList();
            TokenTextType types[] = TokenTextType.values();
            for (int i = 0; i < types.length; i++)
            {
                TokenTextType type = types[i];
                keys.add(type.titleKey());
                keys.add(type.subtitleKey());
                keys.add(type.footerKey());
            }
            for (Iterator iter = keys.iterator(); iter.hasNext();)
            {
                String key = (String)iter.next();
                String srcText = EvalProperty.forKey(key, wizard.evaluation).getValue();
                String targetText = EvalProperty.forKey(key, AppContext.getCurrentEvaluation()).getValue();
                // Only texts that differ from the current evaluation's, under collated comparison,
                // are stored, so the import leaves matching texts alone.
                if (!Messages.equalsCollated(srcText, targetText))
                    wizard.couponTexts.put(key, srcText);
            }
        }
        wizard.paperSettings.clear();
        wizard.paperTexts.clear();
        if (paperSettingsCheck.isSelected())
        {
            // Paper settings are the NORMAL questionnaire items of the source. The paper texts
            // come from the fixed key list in ExcludedPropertyKeys and, as with coupon texts, only
            // differing values are kept.
            wizard.paperSettings.addAll(ListItem2.listFor(wizard.evaluation, QuestionnaireKind2.NORMAL, false));
            for (Iterator iter = new ExcludedPropertyKeys(this).iterator(); iter.hasNext();)
            {
                String key = (String)iter.next();
                String srcText = EvalProperty.forKey(key, wizard.evaluation).getValue();
                String targetText = EvalProperty.forKey(key, AppContext.getCurrentEvaluation()).getValue();
                if (!Messages.equalsCollated(srcText, targetText))
                    wizard.paperTexts.put(key, srcText);
            }
        }
    }
    
    @Override
    public final JComponent getView()
    {
        // Built on the first call and cached, so later calls return the same panel with its
        // current selections.
        if (panel == null)
        {
            panel = new ScrollableMigPanel(new LC().wrapAfter(1));
            panel.add(UiFactory.createLabel("Dieser Assistent übernimmt Daten aus einer vorherigen Evaluation.", UiConstants.BOLD_HEADING_FONT), new CC().spanX());
            panel.add(UiFactory.createLabel("Quell-Evaluation", UiConstants.BOLD_LARGE_FONT), new CC().spanX().alignX("left").gapTop("unrel"));
            panel.add(sourceEvaluationBox, new CC().spanX());
            panel.add(UiFactory.createLabel("Bitte wählen Sie, was kopiert werden soll:", UiConstants.BOLD_LARGE_FONT), new CC().spanX().gapTop("unrel"));
            panel.add(courseCheck);
            panel.add(courseTypeCheck);
            panel.add(courseCategoryCheck);
            // Shown only with the degree-program feature, matching the gating in setIndex.
            if (Initializer.isFeatureEnabled(Feature.STUDIENGAENGE))
                panel.add(degreeProgramCheck);
            // Only this distribution gets the help button, placed on the same row as the
            // questionnaire box via split(2).
            if (Initializer.isUnizensusDistribution())
            {
                JButton helpButton = UiFactory.createNamedButton("Erläuterungen zum Fragenkatalogimport", "<html>Bei der Übernahme von Fragenkatalogen aus einer vorherigen Evaluation verhält sich das Programm folgendermaßen:<br><ol><li>Wenn ein Katalog in der Quellevaluation bereits verknüpft ist, wird er in dieser Evaluation ebenfalls verknüpft. Dadurch bleiben die Ergebnisse aus beiden Evaluationen vergleichbar.</li><li>Andernfalls wird der Katalog in diese Evaluation kopiert und bleibt dadurch bearbeitbar.</li></ol>Wenn die Kataloge in der Ursprungsevaluation nicht verknüpft sind, Sie aber die Ergebnisse der Ursprungsevaluation und dieser Evaluation vergleichbar halten wollen, müssen Sie die Kataloge in der Ursprungsevaluation veröffentlichen und dann ggf. die Veröffentlichung zurückziehen, bevor Sie die Daten aus der Ursprungsevaluation importieren.</html>");
                panel.add(questionnaireCheck, new CC().split(2));
                panel.add(helpButton, new CC().tag("right"));
            }
            else
                panel.add(questionnaireCheck);
            panel.add(paperSettingsCheck);
            panel.add(tokenTextCheck);
            panel.add(evaluationSettingsCheck);
            panel.add(infoBoxCheck);
        }
        return panel;
    }

    @Override
    public final String getTitle()
    {
        return null;
    }

    @Override
    public final String getDescription()
    {
        // Item 0 is the String placeholder when onShow found no other evaluation.
        if (!(sourceEvaluationBox.getItemAt(0) instanceof Evaluation))
            return "Da keine weitere Evaluation existiert, können keine Daten importiert werden.";        
        if (sourceEvaluationBox.getSelectedItem() == null)
            return "Keine Evaluation ausgewählt";        
        // Null means there is nothing to report.
        return null;
    }

    @Override
    public final boolean canProceed()
    {
        return true;
    }

    // Package-visible entry point; the byte argument carries no data.
    CopyFromEvaluationPage(PreviousEvaluationImport wizard, byte ignored)
    {
        this(wizard);
    }
}
