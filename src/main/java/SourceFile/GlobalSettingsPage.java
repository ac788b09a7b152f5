/*
 * Tab group that collects four settings pages, built once on first request. Its title and id use
 * subject-wide or global wording, depending on Initializer.isSubjectWide.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

public final class GlobalSettingsPage extends TabGroupPage {

	private ArrayList pages;

	public List getPages() {
		if (pages == null) {
			// The initial capacity of 4 matches the four pages added below.
			pages = new ArrayList(4);
			pages.add(new PortalSettingsPage2());
			pages.add(new FontSettings());
			pages.add(new AnswerLabelSet());
			pages.add(new LeftLogoSettingsPage());
		}
		return pages;
	}

    protected String getTitle() {
        if (Initializer.isSubjectWide()) {
            return "Fachweite Einstellungen";
        }
        return "Globale Einstellungen";
    }

    public String getId() {
        if (Initializer.isSubjectWide()) {
            return "Fachweit";
        }
        return "Global";
    }

    @Override
    public String getDescription() {
        // The description reuses the title, so it follows the same subject-wide switch.
        return getTitle();
    }

    @Override
    public String getCategory() {
        return "einstellungen";
    }

}
