/*
 * Supplies the flag key, image name, title and id with which the inherited logo settings page
 * edits the portal's left logo.
 */
package SourceFile;

/**
 * The left logo of the portal.
 */
public final class LeftLogoSettingsPage extends LogoSettingsPage {

    @Override
    protected String getFlagKey() {
        return "portal.custom.left.logo";
    }

    @Override
    protected String getLogoName() {
        return "portal.left.logo";
    }

    @Override
    protected String getTitle() {
        return "Linkes Logo";
    }

    @Override
    public String getId() {
        return "LeftLogo";
    }
}
