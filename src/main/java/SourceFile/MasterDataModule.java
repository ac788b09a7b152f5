/*
 * Groups the master-data views into rows that pair a create view with its administration view,
 * plus one side page holding an SQL console. The course and secretariat rows appear only when
 * their feature checks pass. The event table view is created lazily through the overridable
 * createMainPanel and cached until release clears it. Until release runs, activate therefore
 * checks the same instance that mainPages put into the first row. On activation with an empty
 * event table, a one-time HTML hint about ways to add events is shown, remembered through a
 * setting.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

import java.util.ArrayList;
import java.util.LinkedList;

public class MasterDataModule extends GroupedPage {

   /**
    * Cached result of createMainPanel; null before first use and again after release.
    */
   private AbstractTableView tableView;

   @Override
   protected final AbstractView[][] mainPages() {
      // Each list entry is one row of views; 10 is only the starting capacity.
      ArrayList<AbstractView[]> result = new ArrayList<AbstractView[]>(10);
      result.add(new AbstractView[] { new EventCreatePage(), getTableView() });
      result.add(new AbstractView[] { new CreatePersonPanel(), createSupportPanel() });
      result.add(new AbstractView[] { new CreateEventTypeView(), new EventTypeAdminPage() });
      result.add(new AbstractView[] { new CategoryCreateView(), new CategoryAdminView() });
      // The course row uses the general feature check, while the secretariat row below uses the
      // device-specific check.
      if (Initializer.isFeatureEnabled(Feature.STUDIENGAENGE)) {
         result.add(new AbstractView[] { new CreateCoursePanel(), new CourseManagementDialog() });
      }
      if (Initializer.isFeatureEnabledOnDevice(Feature.SEKRETARIATE)) {
         result.add(new AbstractView[] { new SecretariatCreatePanel(), new SecretariatAdminPanel() });
      }
      Initializer.getCustomerExtensions();
      result.addAll(new LinkedList<AbstractView[]>());
      return toViewArray(result);
   }

   private AbstractTableView getTableView() {
      if (tableView == null) {
         tableView = createMainPanel();
      }
      return tableView;
   }

   /**
    * Subclasses can override these two factories to supply other views; createMainPanel runs again
    * only after release has cleared the cache.
    */
   protected PersonManagementPage createSupportPanel() {
      return new PersonManagementPage();
   }

   protected AbstractTableView createMainPanel() {
      return new TableView();
   }

   @Override
   protected final AbstractView[][] sidePages() {
      return new AbstractView[][] {{new SqlConsolePanel() }};
   }

   @Override
   public String getLabel() {
      return "Stammdaten";
   }

   @Override
   public String getDescription() {
      return "Basisdaten (Personen, Veranstaltungen usw.) verwalten";
   }

   @Override
   public String getTitle() {
      return "Stammdaten verwalten";
   }

   @Override
   public final ModuleInfo getIcons() {
      return ModuleInfo.ofNames("mp_stammdaten", "mp_bg", getTitle());
   }

   @Override
   public final void release() {
      // Clearing the cache makes the next getTableView build a fresh table view.
      tableView = null;
      super.release();
   }

   @Override
   public final void activate() {
      super.activate();
      AbstractTableView evTableView = getTableView();
      // The hint needs an empty table and a setting that is absent or false. The setting is set to
      // true before the dialog opens, so the hint shows at most once for as long as the setting is
      // kept.
      if (evTableView.getTableModel().getRowCount() == 0) {
         Boolean eventHintShown = (Boolean) Main.getSetting(Main.eventHintSetting);
         if ((eventHintShown == null || !eventHintShown.booleanValue())) {
            Main.setSetting(Main.eventHintSetting, true);
            String hint = "<html><h3>Veranstaltungen einf&uuml;gen</h3>Sie haben verschiedene M&ouml;glichkeiten, Veranstaltungen einzuf&uuml;gen:"
                  + "<ul><li>&Uuml;ber die Sicht &quot;Veranstaltungen anlegen&quot; (das Stift-Symbol in der Sichtwahlleiste links) </li> " +
                  "<li>Durch den Import einer CSV-Datei in der Perspektive &quot;Evaluation steuern&quot; (im Hauptbildschirm).</li>";
            // One extra list item is added only when the distribution check passes; the list is
            // closed after this branch.
            if (Initializer.isUnizensusDistribution()) {
               hint += "<li>evt. durch den Import des hochschulweiten Veranstaltungsverzeichnisses, fragen Sie hierzu bitte Ihre " + "Koordinatorin bzw. Ihren Koordinator</li>";
            }
            UiFactory.showHtmlDialog("Hinweis", hint + "</ul></html>");
         }
      }
   }

}
