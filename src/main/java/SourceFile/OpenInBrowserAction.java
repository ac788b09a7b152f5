/*
 * Opens a URL for the selected course in the system browser. The URL is the access panel's base
 * URL followed by parameters from three course attributes, with the VL id attribute passed twice.
 * format2 returns a message for an empty or null selection and for more than one course, and
 * returns null for exactly one. execute reads only the list's first element.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

final class OpenInBrowserAction extends ActionBase {

   private PaperQuestSettingsPanel owner;

   OpenInBrowserAction(PaperQuestSettingsPanel owner) {
      this.owner = owner;
   }

   @Override
   public final String getCommandName() {
      return null;
   }

   @Override
   public final void execute() {
      // target must be a non-empty list whose first element is a Course2.
      List list = (List) target;
      Course2 course = (Course2) list.get(0);
      String realstudip = AccessPanel.getBaseUrl();
      String param = StudIpToken.buildStudIpUrl("testben", "pdfquestionnaire", course.getAttribute(AttributeKey.STUDIP_SEM_ID), course.getAttribute(AttributeKey.STUDIP_VL_ID), course.getAttribute(AttributeKey.STUDIP_VL_ID));
      String urlStr = realstudip + param;
      // If the browser cannot be started, the user sees an error dialog and the attempted URL is
      // logged through StudIpModule's logger.
      if (!Stuff.openUrl(urlStr)) {
         DialogUtils.showError("Leider nicht möglich", "Leider konnte der Browser nicht gestartet werden.");
         StudIpModule.log.error("tried to open: " + urlStr);
      }
   }

   @Override
   public final String getName() {
      return "Im Browser öffnen";
   }

   @Override
   public final int progressDialogLevel() {
      return PROGRESS_DIALOG_LEVEL_DELAYED;
   }

   @Override
   public final String format2(Object t) {
      List list = (List) t;
      // Example: two selected courses give the too-many message, one gives null, and none gives
      // the no-selection message.
      if (list != null && list.size() > 1) {
         return "Mehr als eine Veranstaltung gewählt";
      }
      if (list != null && !list.isEmpty()) {
         return null;
      }
      return "Keine Veranstaltung gewählt";
   }

}
