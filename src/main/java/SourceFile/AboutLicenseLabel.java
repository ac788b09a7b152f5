/*
 * Shows the localized licence caption in the panel's link colour. Clicks go to a
 * LibraryInfoMouseListener built from this label, the owning panel and the given library.
 */
package SourceFile;

import javax.swing.JLabel;

final class AboutLicenseLabel extends JLabel {

   private ExternalLibsPanel owner;

   public AboutLicenseLabel(ExternalLibsPanel aboutDialogExternalLibs, String tooltip, Library library) {
      super(Messages.getDefaultMessage("aboutdiaexternallib.bt.licence", new Object[0]));
      this.owner = aboutDialogExternalLibs;
      setToolTipText(tooltip);
      setForeground(ExternalLibsPanel.linkColor);
      // The listener gets the owning panel and the library, so a click can act on that library's
      // entry.
      addMouseListener(new LibraryInfoMouseListener(this, aboutDialogExternalLibs, library));
   }

}
