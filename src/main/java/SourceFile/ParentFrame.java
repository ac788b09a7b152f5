package SourceFile;

import javax.swing.ImageIcon;

/**
 * About dialog of an edition. An edition names its icon, support contact and product in the
 * words it likes; each group of names falls through to the next and ends in a common default
 * (application icon, support message, product name from the properties).
 */
public abstract class ParentFrame extends AboutDialog {

    @Override
    ImageIcon getIcon() {
        return getLogoIcon();
    }

    ImageIcon getLogoIcon() {
        return AppContext.getTheme().getAppIcon();
    }

    @Override
    String getContactAddress() {
        return getSupportContact();
    }

    String getSupportContact() {
        return getInfoText();
    }

    String getInfoText() {
        return getSupportInfo();
    }

    String getSupportInfo() {
        return Messages.getDefaultMessage("aboutdia.in.support");
    }

    @Override
    String getProductName() {
        return getShortName();
    }

    String getShortName() {
        return getDescription();
    }

    String getDescription() {
        return AppPreferences.getProperty("retoo.product.name");
    }
}
