/*
 * Recognition step of the recognizer tab. It lays out a RecoOptionsPanel above the inherited
 * content, wires the recognize button to RecognizeAllAction and builds the recognition process
 * from the panel's deciders. When pages already carry results, RecognizeAllAction opens
 * RerecognizeDialog, whose MoveFilesTask uses recognizeFolder to reset those pages before
 * recognition. After a pass, RecognitionTask sorts the analysed files and refreshes the tab, while
 * button state, status text and enabled state come from the scan folder counts.
 */
package SourceFile;

import lombok.SneakyThrows;

import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoDataFetcher;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class RecognitionView extends RecognitionTab {

	private static final Logger logger=Logger.getLogger(RecognitionView.class);
	private RecoOptionsPanel optionsPanel;
	/**
	 * Built in createContent and opened by RecognizeAllAction when pages in recognized folders
	 * already exist.
	 */
	ActionDialog rerecognizeDialog;

	/**
	 * Creates a new instance of RecognitionView
	 */
	public RecognitionView(RecognizerTab f) {
		super(f);
	}

	@Override
	public final JComponent createContent() {

		 rerecognizeDialog=new RerecognizeDialog(this);

		final JComponent ret=super.createContent();

		// The options panel is created without a data fetcher; initProcesses and reset read this
		// field, so createContent must run first.
		optionsPanel=RecoOptionsPanel.create((RecoDataFetcher) null);

		final ScrollableMigPanel panel=new ScrollableMigPanel(new LC().wrapAfter(1),
																			new AC().grow().align("center"));

		// The options are fixed at a width of 640, and the inherited content is wrapped below them
		// in a single centred column.
		panel.add(optionsPanel,new CC().width("640"));
		panel.add(ret);
		return panel;
	}

	@Override
	protected final JComponent createDeleteSection() {
		return null;
	}

        @Override
	protected final ActionListener createActionListener(){
		return new RecognizeAllAction(this);
	}

	/**
	 * Marks the pages in the folder for a new reco state decision, writes
	 * their data back and returns their files.
	 */
	@SneakyThrows
	static List recognizeFolder(final File folder, RecoDataFetcher dataFetcher2)
			throws DetailedException2, java.io.IOException {
		RecoDataFetcher dataFetcher=dataFetcher2;

		final List rets=new LinkedList();
		// Only files matching Bounds.fileFilter are handled, and each page is rewritten in turn,
		// so a failure midway leaves the earlier files already changed.
		final File[] files=folder.listFiles(Bounds.fileFilter);
		for (int i=0,c=files.length; i < c; i++) {
			final File file=files[i];

			AbstractRecognizedPage pageData;

			try {
				 pageData=dataFetcher.fetchRecData(file);
			} catch (AbstractRecognizedPage.VersionException e) {
				// A VersionException stops the whole folder and is rethrown as a
				// DetailedException2 with a localized message.
				throw new DetailedException2(Messages.getDefaultMessage(
						"reco.er.rec.recodata.too.new",new Object[] {
							}
				),e);
			}
			
			// An unreadable page, given as null data, also aborts the folder rather than being
			// skipped.
			if (pageData==null) {
				throw new DetailedException2(Messages.getDefaultMessage(
					"reco.er.rec.recodata.could.not.read",new Object[] {
						}
			));
			}
			pageData.setNeedsRecoStateDecision(true);
			
			final Collection ids=pageData.getQuestionIds();
			// Pages without question ids keep only the decision flag; otherwise each question has
			// its ignoring of needs-correction reasons switched off.
			if (ids!=null) {
				for (final Iterator iterator=ids.iterator();iterator.hasNext();) {
					final String qid=(String)iterator.next();
					pageData.getQuestion(qid).setIgnoresNeedsCorrectionReasons(false);
				}
			}
			// The changed data is written back to the same file before the file is added to the
			// result list.
			Bounds.writeRecData(file,pageData);
			rets.add(file);
		}
		return rets;
	}

	@Override
	public final void reset() {
		optionsPanel.applyRecognizedPage(null);
		super.reset();
	}

	@Override
	public final void onEnter() {
		// Lays the options panel from the exam's stored options before a recognition can start.
		reset();
		super.onEnter();
	}

	@Override
	protected final void updateButtons() {
		super.updateButtons();
		final ScanFolders sf=AppContext.getScanFolders();
		final int recs=sf.totalRecCount();
		// Pages still to recognize are all pages in recognized folders minus the uploaded,
		// calibration and ignored ones; for example, 10 in total with 4 uploaded, 1 calibration
		// and 2 ignored leaves 3, so the button stays enabled.
		int rest=(recs
				-sf.getCount(FolderType.UPLOADED)
				-sf.getCount(FolderType.CALIBRATION)
				-sf.getCount(FolderType.IGNORED));
		if (rest==0) {
			recognizeButton.setEnabled(false);
			recognizeButton.setToolTipText(Messages.getDefaultMessage(
					"klausrecorecoview.er.no.images.todo",new Object[] {
						}));
		} else {
			recognizeButton.setEnabled(true);
			recognizeButton.setToolTipText(null);
		}
	}

	@Override
	protected final void initProcesses() {
		// A new process is built on every call and takes the options panel's current deciders, so
		// changes made in the panel apply to the next run.
		volatileProcess=new RecognizeTask();
		volatileProcess.recFolders=AppContext.getScanFolders();
		volatileProcess.recFilter=progressListener;
		// When the process finishes, RecognitionTask sorts the analysed files and refreshes the
		// tab.
		volatileProcess.setVolatileFinishedListener(new RecognitionTask(this));

		volatileProcess.recoStateDecider=optionsPanel.getRecoStateDecider();
		volatileProcess.needsCorrectionDecider=optionsPanel
				.getNeedsCorrectionDecider();
	}

	@Override
	public final String[] getStatusTexts() {
		final int analysedCount=AppContext.getScanFolders().getCount(FolderType.ANALYSED);
		
		final String[] ret=new String[] {
			Messages.getDefaultMessage("klausrecorecoview.status",new Object[] {
				Integer.valueOf(analysedCount)
				})
		};
		return ret;
	}

	@Override
	public boolean isEnabled() {
		final ScanFolders sf = AppContext.getScanFolders();
		// The step is usable only when the ANALYSED folder exists and at least one page is in it
		// or in the verification, correction, upload-ready or uploaded folders.
		if (sf.getFolder(FolderType.ANALYSED) == null
				|| !sf.getFolder(FolderType.ANALYSED).exists()) {
			return false;
		}
		if (sf.getCountSum(FolderType.ANALYSED, FolderType.DIGIT_VERIFICATION,
				FolderType.CROSSES_VERIFICATION, FolderType.NEED_CORRECTION,
				FolderType.READY_FOR_UPLOAD, FolderType.UPLOADED) > 0) { return true; }
		return false;
	}
}
