/*
 * IgnoreBarcodeWarningsTask runs as a queued background task. It writes the expected barcode into
 * every problem file whose barcode is invalid against it, saves each changed file, and moves files
 * with no remaining correction reason into the solved list. It then updates the panel's current
 * page and view. It stops early without the professional licence, when the expected barcode fails
 * validation, or when the user declines.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;
import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.io.File;
import java.io.IOException;

final class IgnoreBarcodeWarningsTask extends BackgroundTask {
	private IgnoreBarcodeWarningsListener listener;

	IgnoreBarcodeWarningsTask(IgnoreBarcodeWarningsListener listener) {
		this.listener = listener;
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	@Override
	public final String getName() {
		return Messages.getDefaultMessage("reco.bc128.ti.ignorewarning.all");
	}

	@Override
	public final void execute() {
		if (!KlausMain.isProfessionalLicence()) {
			return;
		}

		// The expected barcode is the truncated exam name, the same value
		// CorrectionPanel.isPageDone compares pages against.
		String barcode128 = AbstractCreatePaper.truncate(Application.getExamDefinition().getName10());
		String error = BarcodeDecoder.validate(barcode128);

		if (error != null) {
			UiFactory.showErrorMessage(Messages.getDefaultMessage("reco.bc128.tab.invalid.bc128", error));
			return;
		}

		if (!listener.panel.confirmContinue()) {
			return;
		}

		for (int i = 0; i < listener.panel.problemFiles.size(); i++) {
			// Progress is reported for files 0, 10, 20 and so on, not for every file.
			if (i % 10 == 0) {
				fireProgress(i, listener.panel.problemFiles.size(), Messages.getDefaultMessage("reco.bc128.ti.ignorewarning.all"),
						Messages.getDefaultMessage("actionrunner.in.generic.running"));
			}

			File recoFile = (File) listener.panel.problemFiles.get(i);
			AbstractRecognizedPage recoData;
			try {
				recoData = listener.panel.fallbackFetcher.fetchRecData(recoFile);
				// Pages whose barcode is already valid are skipped and not saved.
				if(!recoData.hasInvalidBarcode128(barcode128)) {
					continue;
				}
				recoData.setBarcode128(barcode128);

				Bounds.save(recoFile, recoData);

				// Only pages with no other remaining reason count as solved, and each one moves
				// one count from ID_INVALID to ANALYSED; the file stays in problemFiles.
				if (!recoData.needsCorrection()) {
					listener.panel.solvedFiles.add(recoFile	);

					ScanFolders psc = AppContext.getScanFolders();
					psc.transferCount(FolderType.ID_INVALID, FolderType.ANALYSED);
				}
			}
			catch (AbstractRecognizedPage.VersionException e) {
				// Any exception ends the loop; files saved before it stay saved and the GUI update
				// below does not run.
				throw new DetailedException2(Messages.getDefaultMessage("reco.er.rec.recodata.too.new"), e);
			}  catch (IOException e) {
				CorrectionPanel.log.error("saving rec file", e);
				throw new CatalogException(Messages.getDefaultMessage("reco.er.rec.recodata.could.not.save"), e);
			}
		}
		// The in-memory current page gets the barcode too, so the view below matches the saved
		// file without a reload.
		listener.panel.currentPage.setBarcode128(barcode128);
		// do a little gui fixin now:
		listener.panel.questionIndex = 0;
		listener.panel.updateButtonStates();
		listener.panel.pageList.repaint();

		// The question is reset before updateView redraws.
		listener.panel.selectQuestion(-1, true);
		listener.panel.updateView();
	}
}
