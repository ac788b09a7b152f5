/*
 * Defines the accounts page as groups of views: area creation and listing, user creation and
 * listing, and, only with full access, an events log and password settings, each gated by its
 * feature flag.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

public final class AccountsPage extends GroupedPage
{
	private boolean fullAccess;

	public AccountsPage(boolean fullAccess)
	{
		this.fullAccess=fullAccess;
	}

	protected final AbstractView[][] buildSections()
	{
		// Each list entry is one section. The fullAccess flag is passed down so each view can
		// limit what it offers.
		List sections= new ArrayList();
		sections.add(new AbstractView[] {new CreateAreaView(fullAccess),new AreaView(true,fullAccess)});
		sections.add(new AbstractView[] {new CreateUserPanel(fullAccess),new UserView(fullAccess)});
		if (fullAccess && Initializer.isFeatureEnabled(Feature.USERLOG))
			sections.add(new AbstractView[] {new EventsView()});
		if (fullAccess && Initializer.isFeatureEnabled(Feature.PASSWORD_POLICIES))
			sections.add(new AbstractView[] {new PasswordSettingsPanel()});
		Initializer.getCustomerExtensions();
		return toSectionArray(sections);
	}

	private static AbstractView[][] toSectionArray(List sections)
	{
		// Passing a typed array of the right length makes toArray return an AbstractView[][] that
		// can be cast safely.
		return (AbstractView[][]) sections.toArray(new AbstractView[sections.size()][]);
	}

	protected final AbstractView[][] getExtraSections()
	{
		return new AbstractView[0][];
	}

	public final String getTitle()
	{
		return "Konten";
	}

	public final String getDescription()
	{
		return "Benutzer und Konten verwalten";
	}

	public final String getShortName()
	{
		return "Konten verwalten";
	}

	public final ModuleInfo getIcons()
	{
		return ModuleInfo.ofNames("mp_konten","mp_bg","Konten");
	}

}
