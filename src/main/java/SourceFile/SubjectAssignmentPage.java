/*
 * Builds the page where the user picks a local subject for each selected export subject that still
 * has no match. getComponent rebuilds two maps keyed by export subject key, pairing a label taken
 * from the subject's "bez" entry with a chooser combo. getErrorMessage holds the wizard back while
 * any combo still shows the root subject. createTask hands the page to SubjectAssignmentStep,
 * which copies the chosen subjects into evaluationsById. The wizard's nextPage skips this page
 * when every selected subject already has a match.
 */
package SourceFile;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * To assign evaluations to subjects
 */
public final class SubjectAssignmentPage extends WizardPage
{

   /**
    * Package-private because SubjectAssignmentStep reads it directly; it holds the same keys as
    * subjectLabels.
    */
   Map subjectSelections;
   private Map subjectLabels;

   @Override
   public final String getTitle()
   {
      return "Einheiten und F\u00e4cher zuweisen";
   }

   @Override
   public final Component getComponent()
   {

      // Both maps are recreated on every call, so combos and choices from an earlier visit are
      // discarded.
      this.subjectSelections = new HashMap();
      this.subjectLabels = new HashMap();

      MigPanel migPanel;
      // Build a combo box for each selected subject that has no matching
      // subject yet:
      for (Iterator areaIterator = ((ImportState2)this.data).typesById.values()
         .iterator(); areaIterator.hasNext();)
      {
         Map subjects = (Map)areaIterator.next();
         for (Iterator subjectIterator = subjects.keySet().iterator(); subjectIterator.hasNext();)
         {
            String subject = (String)subjectIterator.next();

            // selected subjects without a matching subject
            if (((ImportState2)this.data).evaluationsById.containsKey(subject) && ((ImportState2)this.data).evaluationsById.get(
               subject) == null)
            {
               // The combo is rooted at Subject.getRoot(), the value getErrorMessage counts as "no
               // choice made".
               AreaChooserComboBox combo = UiFactory.createComponentPanel(Subject.getRoot(), (User)null);
               JLabel label = UiFactory.createLabel((String)((Map)subjects.get(subject)).get("bez"));
               this.subjectSelections.put(subject, combo);
               this.subjectLabels.put(subject, label);
            }
            else if (!((ImportState2)this.data).evaluationsById.containsKey(subject) && this.subjectSelections.containsKey(
               subject))
            {
               // subject is no longer selected
               this.subjectSelections.remove(subject);
               this.subjectLabels.remove(subject);
            }
         }
      }

      // build a page with a label each subject
      migPanel = new MigPanel(new LC().wrapAfter(2));
      migPanel.add(UiFactory.createLabel("Es konnte nicht f\u00fcr jeden Fachbereich" +
         " ein entsprechendes Fach gefunden werden."), new CC().spanX());
      migPanel.add(UiFactory.createLabel("Bitte w\u00e4hlen Sie zu" +
         " jedem Fachbereich das zugeh\u00f6rige Fach."), new CC().spanX());

      // Rows appear in HashMap iteration order, not in export order.
      for (Iterator it = this.subjectSelections.keySet().iterator();
         it.hasNext();)
      {
         String key = (String)it.next();
         migPanel.add((Component)this.subjectLabels.get(key));
         migPanel.add((Component)this.subjectSelections.get(key));
      }
      return UiFactory.createScrollPane(migPanel);

   }

   @Override
   public final String getErrorMessage()
   {
      AreaChooserComboBox selection;
      // With an empty map, for example when every subject matched, no error is returned.
      for (Iterator it = this.subjectSelections.values().iterator(); it.hasNext();)
      {
         selection = (AreaChooserComboBox)it.next();
         if (selection.getSelectedValue() == Subject.getRoot())
            return "Bitte f\u00fcr jeden Fachbereich ein Fach ausw\u00e4hlen";
      }
      return null;
   }

   @Override
   public final BackgroundTask createTask()
   {
      return new SubjectAssignmentStep(this);
   }

}
