/*
 * Defines the export result tab, with texts from message keys and one row holding an
 * EvaluationPage2 view. Each reset also queues a ReloadRatingsAction.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class ExportTab extends ResultTab {

	/**
	 * One action instance is kept, so each reset queues the same object again.
	 */
	private ReloadRatingsAction exporter = new ReloadRatingsAction();

	static {
		Logger.getLogger(ExportTab.class);

	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("questorpro.exportpersp.bt");
	}

	@Override
	public final String getDescription() {
		return Messages.getDefaultMessage("questorpro.exportpersp.tt");
	}

	@Override
	public final String getTooltip() {
		return Messages.getDefaultMessage("questorpro.exportpersp.tt");
	}

	@NonNls
	@Override
	public final String getIconName3() {
		return "icon_export.png";
	}

	@Override
	protected List buildItems(ParticipantType type) {
		return Collections.singletonList(new AbstractView[] {
			new EvaluationPage2()
		});
	}

	@Override
	public final void reset() {
		// super.reset runs first, so a changed evaluation has already dropped the cached rows
		// before the reload is queued.
		super.reset();
		ActionRunner.queueAction(exporter);
	}
}
