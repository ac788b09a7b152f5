/*
 * Portal settings module with eight fixed groups and no hidden groups. A ninth group, the
 * reCAPTCHA settings, is added only when both the RECAPTCHA and UNIVERSAL_TOKEN features are
 * enabled.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin fuer Portaleinstellungen
 */
public final class PortalPlugin extends ModuleBase
{
    protected final AbstractView[][] getHiddenGroups()
    {
        return new AbstractView[0][];
    }

    protected final AbstractView[][] getGroups()
    {
        // One root subject is shared by both views of the notices group, and both views also get
        // the same label.
        final Subject rootSubject = Subject.getRoot();

        final List<AbstractView[]> p;

        p = new ArrayList<AbstractView[]>();

        p.add(new AbstractView[]{new GlobalHintBoxPage()});

        p.add(new AbstractView[]{new NoticeListPage(rootSubject, "Hinweise"),
                new InsertWebBoxView(rootSubject, "Hinweise")});

        p.add(new AbstractView[]{new HelpPageEditorPage()});
        p.add(new AbstractView[]{new LeftLogoSettingsPage()});
        p.add(new AbstractView[]{new RightLogoSettingsPage()});
        // Like the notices group, this one holds two views: font settings and StringArraySource.
        p.add(new AbstractView[]{new FontSettings(),
                new StringArraySource()});
        p.add(new AbstractView[]{new PortalOptionsPage()});
        p.add(new AbstractView[]{new AltResultNodeFactory()});

        // Both features must be on; if either one is off, the list keeps its eight groups.
        if (Initializer.isFeatureEnabled(Feature.RECAPTCHA) &&
                Initializer.isFeatureEnabled(Feature.UNIVERSAL_TOKEN))
        {
            p.add(new AbstractView[]{new RecaptchaSettingsPanel()});
        }

        return toGroups(p);
    }

    public final String getTitle()
    {
        return "Portal";
    }

    public final String getTooltip()
    {
        return "Evaluationsportal steuern";
    }

    public final String getDescription()
    {
        return "Einstellungen des Evaluationsportals";
    }

    public final ModuleInfo getIcons()
    {
        return ModuleInfo.ofNames("np_portal", "np_bg", null);
    }
}
