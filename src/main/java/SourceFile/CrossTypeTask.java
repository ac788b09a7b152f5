/*
 * Finds which cross types in the recognized pages have shown every recognition state tracked for
 * them. The first readable page sets the image type and, from the maximum memory, the page limit
 * maxImages. recFileList is then filled with at most that many files, and a count label is shown
 * when files were left out. Each listed page is scanned, and seen states are marked in place in
 * the controller's typeStates maps. A type counts as present once all of its states are marked.
 */
package SourceFile;

import de.talvano.common.pdf.PdfUtils.OType;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;
import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoPageData;
import de.talvano.zensus.paper.RecoState;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Hintergrundtask, der die Markierungsarten ermittelt, die in den erkannten Seiten vorkommen
 */
final class CrossTypeTask extends BackgroundTask {
	
	/** zentraler Controller */
	private CrossesViewController controller;
	
	/**
	 * Konstruktor
	 *
	 */
	CrossTypeTask(CrossesViewController controller) {
		super();
		this.controller = controller;
	}

	/**
	 * Overrides: execute in class BackgroundTask
	 *
	 */
	public final void execute() {
		int pageIndex = 0;
		final RemainingTimeEstimator estimator;
		CrossesViewController.logger.debug("Determining cross types");
		controller.recFileList = new ArrayList<File>(CrossesViewController.maxImages);
		// listFiles yields null when the folder cannot be listed; the task then ends with
		// recFileList left empty.
		controller.files = controller.folder.listFiles(FileFilters.PAGE_DATA_FILES);
		if (controller.files == null) { 
			return; 
		}
		for (final File f: controller.files) {
			final RecoPageData rpData = controller.loadPageData(f);
			if (rpData != null) {
				// Binary images are used for scans ending in .tif or .tiff in any letter case, or
				// whenever non-TIFF scans are disabled.
				controller.imageType = rpData.getImageFileName().matches("(?i:^.*\\.tiff?$)") || !Initializer.isFeatureEnabled(Feature.NON_TIFF_SCANS) ?
					BufferedImage.TYPE_BYTE_BINARY :
					BufferedImage.TYPE_4BYTE_ABGR;
				if (controller.imageType == BufferedImage.TYPE_4BYTE_ABGR) {
					// With 1304 MB, (1304 - 280) * 1.25 / 10.7 gives 119 colour images, while the
					// binary branch gives 10 * 95 = 950. At or below 280 MB the limit is not
					// positive, and no file is listed.
					CrossesViewController.maxImages = (int) ((Main.getMaxMemoryMb() - 280) * 1.25 / 10.7);
				}
				else {
					CrossesViewController.maxImages = 10 * (int) ((Main.getMaxMemoryMb() - 280) / 10.7);
				}
				break;
			}
		}
		for (int i = 0; i < controller.files.length && i < CrossesViewController.maxImages; i++) {
			controller.recFileList.add(controller.files[i]);
		}
		final boolean showLabel = controller.recFileList.size() < controller.files.length;
		if (showLabel) {
			controller.label.setText(Messages.getDefaultMessage(
				"recocrossesview.filecountlabel", 
				controller.recFileList.size(), 
				controller.files.length
			));
		}
		controller.label.setVisible(showLabel);
		final Set<OType> existing = EnumSet.noneOf(OType.class);
		estimator = new RemainingTimeEstimator(controller.recFileList.size());
		progress: for (final File file: controller.recFileList) {
			fireProgress(
				pageIndex, 
				controller.recFileList.size(),
				file.getName(),
				file.getName() + estimator.estimateRemaining(pageIndex++)
			);
			// Once every tracked type is present, the remaining files still report progress but
			// are not loaded.
			if (existing.size() >= controller.typeStates.size()) {
				continue progress;
			}
			final RecoPageData rpData = controller.loadPageData(file);
			if (rpData != null) {
				RecoAnswerData crAnswer;
				for (final String questionId: rpData.getQuestionIds()) {
					final Set<OType> oTypes = CrossesViewController.collectCrossTypes(rpData.getQuestion(questionId));					
					answer: for (final OType oType: oTypes) {
						if (!controller.typeStates.containsKey(oType) || existing.contains(oType)) {
							continue answer;
						}
						final Map<RecoState, Boolean> states = controller.typeStates.get(oType);
						checkChecksboxState: for (final Integer id: rpData.getQuestion(questionId).getAnswerIds()) {
							crAnswer = rpData.getQuestion(questionId).getAnswer(id);
							if (crAnswer.shouldNotShowInCrossesView()) {
								continue checkChecksboxState;
							}
							final RecoState recoState = crAnswer.getRecognizedCheckboxState();
							// Untracked states and states already seen are skipped, so each state
							// is marked only once.
							if (!states.containsKey(recoState) || states.get(recoState)) {
								continue checkChecksboxState;
							}
							states.put(recoState, true);
							boolean state = true;
							// The type is complete only when every state in its map is true.
							for (final boolean stateL: states.values()) {
								state &= stateL;
							}
							if (state) {
								existing.add(oType);
							}
						}
					}
				}
			}
		}
	}

	public final String getName() {
		return "Vorhandene Markierungsarten feststellen";
	}

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}	
	
}
