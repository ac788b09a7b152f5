/*
 * Module page with three single-view groups, built from the subscription management page and the
 * two subscription mail panels, and no extra views.
 */
package SourceFile;

import java.util.ArrayList;

public final class SubscriptionModule extends GroupedPage {

   @Override
   protected final AbstractView[][] createViews() {
      // 5 is only the starting capacity; three groups are added.
      ArrayList result = new ArrayList(5);
      result.add(new AbstractView[] {new SubscriptionManagementPage()});
      result.add(new AbstractView[] {new SubscribeMailTextPanel()});
      result.add(new AbstractView[] {new SubscribeMailSendPanel()});
      return toViewArray(result);
   }

   @Override
   protected final AbstractView[][] createExtraViews() {
      // An empty outer array means no extra views.
      return new AbstractView[0][];
   }

   @Override
   public final String getLabel() {
      return "Abos";
   }

   @Override
   public final String getDescription() {
      return "Veranstaltungsabonnements verwalten";
   }

   @Override
   public final String getTitle() {
      return "Veranstaltungsabonnements verwalten";
   }

   @Override
   public final ModuleInfo getIcons() {
      return ModuleInfo.ofNames("sp_abonnieren", "np_bg", null);
   }

}
