package SourceFile;

import de.talvano.common.pdf.PdfUtils.OType;
import de.talvano.zensus.paper.RecoState;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * An action for updating the model when types or states change.
 */
final class ExtractCrossesAction extends BackgroundTask {
	private CrossesReviewView model;

	ExtractCrossesAction(final CrossesReviewView model) {
		this.model = model;
	}

	/**
	 * Candidates are reloaded only when the selected type/state differs from the one the
	 * controller holds. Alignment, the back button and the strip are updated on every run.
	 */
	@Override
	public final void execute() {
		CrossesReviewView.log.debug("Extracting crosses");

		final OType type = model.types.get(model.typeIndex);
		final List<RecoState> thisStates = model.statesByType.get(type);

		// clear loaded crosses
		final CrossesViewController controller = model.controller;
		final RecoState state = thisStates.get(model.stateIndex);
		// Type and state are compared by reference.
		if (controller.crossType != type || controller.crossState != state) {
			if (controller.candidates != null) {
				for (final CrossCell candidate : controller.candidates) {
					// Only thumbnails are dropped. The candidate lists stay cached in stateMap for
					// later reuse.
					candidate.thumbnail = null;
				}
			}
			controller.freeMemory();
			controller.crossType = type;
			controller.crossState = state;
			// load new set of crosses, if currently loaded crosses do not match the shown type/state
			if (controller.crossType != null && controller.crossState != null) {
				// use the collection of candidates that was collected when the type/state combination was
				// selected the first time. if not available yet, create new collection an put it into global cascading map.
				if (controller.stateMap.containsKey(controller.crossState)) {
					final Map<OType, List<CrossCell>> typeMap = controller.stateMap.get(controller.crossState);
					if (typeMap.containsKey(controller.crossType)) {
						controller.candidates = typeMap.get(controller.crossType);
					} else {
						controller.candidates = controller.extractMarks(this);
						typeMap.put(controller.crossType, controller.candidates);
					}
				} else {
					controller.candidates = controller.extractMarks(this);
					final Map<OType, List<CrossCell>> typeMap = new EnumMap<OType, List<CrossCell>>(OType.class);
					typeMap.put(controller.crossType, controller.candidates);
					controller.stateMap.put(controller.crossState, typeMap);
				}
				// flush loaded items so they can be replaced with newly loaded images
				controller.imageGrid.clearItems();
				// Switching combination always starts at the first page.
				controller.offset = 0;
				controller.checkPageCompletion();
			} else {
				// With no type or state, only the grid is relaid and repainted.
				controller.imageGrid.validate();
				controller.imageGrid.repaint();
			}
		}

		// move to end of state, if necessary
		if (model.alignPending) {
			final CrossesViewController controller1 = model.controller;
			final int columnCount = controller1.imageGrid.getColumnCount();
			// Integer division rounds down to the start of the last page. E.g. 25 candidates with
			// 10 columns gives 20, and 30 candidates gives 20. Needs non-null candidates and a
			// non-zero column count.
			controller1.offset = ((controller1.candidates.size() - 1) / columnCount) * columnCount;

			// Cleared so the alignment happens only once per request.
			model.alignPending = false;
		}
		// at the first state of the first type, the back button is only enabled if the controller has a previous page
		if (model.typeIndex == 0 && model.stateIndex == 0) {
			model.backButton.setEnabled(model.controller.hasPrevious());
		} else {
			model.backButton.setEnabled(true);
		}

		// repaint strip panel
		model.stripPanel.repaint();
	}

	@Override
	public final String getName() {
		return Messages.getDefaultMessage("extractcrossesaction.name");
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}
}
