/*
 * Settings page for the portal's right logo. It supplies the flag key, logo name, title and id
 * that set this page apart from the other logo settings pages.
 */
package SourceFile;

/**
 * The right logo of the portal.
 */
public final class RightLogoSettingsPage extends LogoSettingsPage {

    @Override
    protected String getFlagKey() {
        return "portal.custom.right.logo";
    }

    @Override
    protected String getLogoName() {
        return "portal.right.logo";
    }

    @Override
    protected String getTitle() {
        return "Rechtes Logo";
    }

    @Override
    public String getId() {
        return "RightLogo";
    }
}
