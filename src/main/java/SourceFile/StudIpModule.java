/*
 * Module page with two main groups, the actions panel and the paper-questionnaire settings table,
 * and no side pages. Its public static logger is also used by OpenInBrowserAction.
 */
package SourceFile;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class StudIpModule extends GroupedPage {

   public static final Logger log = Logger.getLogger(StudIpModule.class);

   @Override
   public final String getLabel() {
      return "Stud.IP";
   }

   @Override
   public final String getDescription() {
      return  "Import und Abgleich von Daten mit Stud.IP";
   }

   @Override
   public final String getTitle() {
      return "Stud.IP Modul";
   }

   @Override
   protected final AbstractView[][] mainPages() {
      ArrayList list = new ArrayList();
      // Each array is one page group holding a single view.
      list.add(new AbstractView[] { new StudIpActionsPanel()} );
      list.add(new AbstractView[] { new PaperQuestSettingsPanel() } );
      return toPageArray(list);
   }

   @Override
   protected final AbstractView[][] sidePages() {
      // An empty outer array means no side pages.
      return new AbstractView[0][];
   }

   @Override
   public final ModuleInfo getIcons() {
      return ModuleInfo.ofNames("sp_studip", "np_bg", null);
   }

}
