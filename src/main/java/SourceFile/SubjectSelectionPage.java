package SourceFile;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Page to select the {@link Subject}s that will be imported from aCTIons.
 */
public class SubjectSelectionPage extends WizardPage
{
   private static final Logger logger = Logger.getLogger(SubjectSelectionPage.class);

   /**
    * Package-visible so SubjectSelectionStep can read the selection.
    */
   GroupedSelectionModel areaSubjectTree = new GroupedSelectionModel("Bereich", "Fach", null);
   private MigPanel panel = new MigPanel();

   @Override
   public final String getTitle()
   {
      return "F\u00e4cher ausw\u00e4hlen";
   }

   @Override
   public final Component getComponent()
   {
      return this.panel;
   }

   /**
    * Errors if there are no selected subjects.
    */
   @Override
   public final String getErrorMessage()
   {
      if (this.areaSubjectTree.countSelectable() == 0)
         return "Keine F\u00e4cher ausgew\u00e4hlt";
      else
         return null;
   }

   /**
    * Fills the selection tree with the subjects of each area.
    */
   @Override
   public final void prepare()
   {
      // Keyed by area name. Two areas with the same name share one key, and the later area's
      // subject list replaces the earlier one.
      Map/*<String,List<String>>*/ groups = new HashMap();

      // iterate over areas
      for (Iterator it = ((ImportState2)this.data).typesById.keySet().
         iterator(); it.hasNext();)
      {
         String area_id = (String)it.next();

         // look up area name
         String area_name = (String)((ImportState2)this.data).unitsById.get(
            area_id);

         // iterate over subjects (we later show their names)
         List subjectNames = new LinkedList();
         for (Iterator it2 = ((Map)((ImportState2)this.data).typesById.get(
            area_id)).values().iterator(); it2.hasNext();)
            subjectNames.add(((Map)it2.next()).get("bez"));

         groups.put(area_name, subjectNames);
      }
      this.areaSubjectTree.setGroups(groups);

      // The same panel is returned on every build, so it is emptied first to avoid stacking trees
      // when the page is activated again.
      panel.removeAll();
      panel.add(areaSubjectTree.createComponent());

   }

   @Override
   public final BackgroundTask createTask()
   {
      return new SubjectSelectionStep(this);
   }

}
