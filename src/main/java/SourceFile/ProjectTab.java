/*
 * Defines the project management tab with fixed texts and two rows of one view each, first a
 * ProjectsPage and then an ArchivePage2, whatever the participant type.
 */
package SourceFile;

import java.util.Arrays;
import java.util.List;

public final class ProjectTab extends ResultTab {
	@Override
	protected final List buildItems(ParticipantType type) {
		return Arrays.asList(new AbstractView[][] {
				{
					new ProjectsPage()
				},
				{
					new ArchivePage2()
				}
		});
	}

	@Override
	public final String getTitle() {
		return "Projektverwaltung";
	}

	@Override
	public final String getDescription() {
		return "Projektverwaltung";
	}

	@Override
	public final String getTooltip() {
		return "Projektverwaltung";
	}
}
