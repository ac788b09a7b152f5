package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin fuer Portaleinstellungen
 */
public final class PortalPlugin extends ModuleBase
{
    protected final MailPage[][] getHiddenGroups()
    {
        return new MailPage[0][];
    }

    protected final MailPage[][] getGroups()
    {
        // The notice list and edit pages share the root subject and the title, so they work on the
        // same notices.
        final Subject rootSubject = Subject.getRoot();

        final List<MailPage[]> p;

        p = new ArrayList<MailPage[]>();

        p.add(new MailPage[]{new GlobalHintBoxPage()});

        p.add(new MailPage[]{new NoticeListPage(rootSubject, "Hinweise"),
                new NoticeEditPage(rootSubject, "Hinweise")});

        p.add(new MailPage[]{new HelpPageEditorPage()});
        p.add(new MailPage[]{new LeftLogoSettingsPage()});
        p.add(new MailPage[]{new RightLogoSettingsPage()});
        p.add(new MailPage[]{new FontSettings(),
                new StringArraySource()});
        p.add(new MailPage[]{new PortalOptionsPage()});
        p.add(new MailPage[]{new AltResultNodeFactory()});

        // The reCAPTCHA page appears only when both features are enabled. It is appended last, so
        // the other groups keep their positions either way.
        if (Initializer.isFeatureEnabled(Feature.RECAPTCHA) &&
                Initializer.isFeatureEnabled(Feature.UNIVERSAL_TOKEN))
        {
            p.add(new MailPage[]{new RecaptchaSettingsPanel()});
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
