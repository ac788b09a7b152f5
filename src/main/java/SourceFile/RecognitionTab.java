package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * <h2>RecognitionTab</h2>
 * Displays the recognition buttons and allows the recognition reset on the
 * 'Recognized' tab.
 */
public class RecognitionTab extends Tab {

	/**
	 * The button to start the recognition process.
	 */
	protected TooltipButton recognizeButton;

	/**
	 * The button to clean all recognized files.
	 */
	private TooltipButton deleteButton;

	/**
	 * The cleanup process to clean all recognized files.
	 */
	protected CleanupDialog recognitionTask;

	/**
	 * The process that is queued first, working on the xml directory.
	 */
	protected AnalyzeManyAction recognitionProcess;

	/**
	 * The process that is queued after the volatile part of the
	 * recognitionProcess has finished.
	 */
	protected RecognizeTask volatileProcess;

	/**
	 * The filter shared by both processes.
	 */
	protected PageFilter progressListener = new PageIdResetFilter();

	/**
	 * Checkbox for yes-no question if the necessary fields are taken into
	 * account.
	 */
	BoundCheckBox missingCheckBox;

	/**
	 * <h3>RecognitionTab</h3>
	 * Creates the Recognition Tab.
	 */
	public RecognitionTab() {
	}
	
	/**
	 * <h3>RecognitionTab</h3>
	 * Creates the Recognition Tab for a parent tab.
	 * 
	 * @param recognizer
	 *            The parent recognizer tab.
	 */
	protected RecognitionTab(RecognizerTab recognizer) {
		super(recognizer);
	}

	/**
	 * <h3>getTitle</h3>
	 * 
	 * @return The name to display on the tab page.
	 */
	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("reco.bt.start.recognition", new Object[0]);
	}

	/**
	 * <h3>createContent</h3> Creates the GUI components of the RecognitionTab,
	 * such as the button to start the recognition, the checkbox for the
	 * definition that all necessary fields are right and the button to cleanup
	 * the recognized files.
	 * 
	 * @return The GUI to return the recognition button.
	 */
	@Override
	public JComponent createContent() {

		// Button to start the recognition process
		recognizeButton = UiFactory.createSizedButton(Messages.getDefaultMessage("reco.bt.recognize", new Object[0]));
		recognizeButton.addActionListener(createActionListener());

		// Button to cleanup the recognized files
		recognitionTask = new CleanupDialog(false);
		// Base createDeleteSection, called later in this method, replaces recognitionTask and
		// deleteButton with its own.
		recognitionTask.setDoneListener(new RecognitionFinishedListener(this));
		deleteButton = UiFactory.createSizedButton(recognitionTask.getName());
		deleteButton.setToolTipText(recognitionTask.getDescription());
		deleteButton.addActionListener(new RecognitionExecuteListener(this));

		ScrollableMigPanel mainPanel;

		mainPanel = new ScrollableMigPanel(new LC().wrapAfter(1).insetsAll("0"), new AC().grow(100.0f).align("center"));
		mainPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("reco.bt.start.recognition.process", new Object[0]), UiConstants.TITLE_FONT));

		if (Initializer.isFeatureEnabled(Feature.SCAN_HANDLE_MISSING_SELECTION)) {
			mainPanel.add(recognizeButton);
			// Checkbox for yes-no question if the necessary fields are taken
			// into account
			missingCheckBox = UiFactory.createSelector(
					Messages.getDefaultMessage("klausrecoimportview.missing.necessary.are.errors", new Object[0]), new RecognitionHandleMissingListener(this));
			
			// A choice stored for the project is restored; otherwise the checkbox keeps its
			// default.
			if (EvalProperty.exists("scanHandleMissing", AppContext.getCurrentEvaluation()))
				missingCheckBox.setSelected(EvalProperty.get("scanHandleMissing", AppContext.getCurrentEvaluation()).getBooleanValue());
			
			mainPanel.add(missingCheckBox, new CC().gapY("rel", "30px"));
		} else {
			// there will be no checkbox visible
			mainPanel.add(recognizeButton, new CC().gapY("rel", "30px"));
		}

		// optional section with the delete button
		JComponent deleteSection;
		// Subclasses may return null to omit the delete section.
		if ((deleteSection = createDeleteSection()) != null) {
			mainPanel.add(deleteSection);
		}

		return mainPanel;
	}

	/**
	 * <h3>createDeleteSection</h3>
	 * 
	 * @return The delete button to cleanup the recognized files.
	 */
	protected JComponent createDeleteSection() {

		ScrollableMigPanel mainPanel;
		mainPanel = new ScrollableMigPanel(new LC().wrapAfter(1).insetsAll("0"), new AC().grow(100.0f).align("center"));

		// Button to cleanup the recognized files
		recognitionTask = new CleanupDialog(false);
		recognitionTask.setDoneListener(new DeleteFinishedListener(this));
		deleteButton = UiFactory.createSizedButton(recognitionTask.getName());
		deleteButton.setToolTipText(recognitionTask.getDescription());
		deleteButton.addActionListener(new DeleteResultsListener(this));

		mainPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("reco.ti.delete.recoresults.long", new Object[0]), UiConstants.TITLE_FONT));
		mainPanel.add(deleteButton, new CC().gapY("rel", "30px"));

		return mainPanel;
	}

	/**
	 * <h3>createActionListener</h3> Creates an ActionListener for the
	 * 'Recognize' button.
	 * 
	 * @return The ActionListener for start a recognition after pushing the
	 *         button.
	 */
	protected ActionListener createActionListener() {
		return new RecognizeActionListener(this);
	}

	/**
	 * <h3>initProcesses</h3> Creates both processes and wires them to the
	 * scan folders and the shared filter.
	 */
	protected void initProcesses() {

		ScanFolders fs = AppContext.getScanFolders();

		recognitionProcess = new AnalyzeManyAction();
		recognitionProcess.directory = fs.xmlDir;
		recognitionProcess.questionnaireStore = fs;
		// Both processes share one filter instance.
		recognitionProcess.recSettings = progressListener;

		volatileProcess = new RecognizeTask();
		volatileProcess.recFolders = fs;
		volatileProcess.recFilter = progressListener;

		// Limited mode caps the hourly rate of the first process.
		if (AppContext.isLimited())
			recognitionProcess.ratePerHour = AppFrames.getSearchRowLimit();
	}

	/**
	 * <h3>startRecognition</h3> Sets up both processes with their listeners
	 * and queues the recognitionProcess, or the volatileProcess if there is
	 * none.
	 */
	protected final void startRecognition() {
		// Every start builds fresh processes, so listeners from earlier runs are not reused.
		initProcesses();

		volatileProcess.setFinishedListener(new ResultsSummaryAction(this));

		AbortHandler errorHandler = new AbortHandler(this);
		CancelHandler cancelHandler = new CancelHandler(this);

		volatileProcess.setCanceledListener(cancelHandler);
		volatileProcess.setErrorListener(errorHandler);

		// Base initProcesses always sets recognitionProcess; a subclass may leave it null, and
		// then only the volatile process runs.
		if (recognitionProcess != null) {
			recognitionProcess.setErrorListener(errorHandler);
			recognitionProcess.setCanceledListener(cancelHandler);
			// The volatile process is queued only when the first process reports its volatile part
			// finished.
			recognitionProcess.setVolatileFinishedListener(new RecognitionVolatileFinishedListener(this));
			ActionRunner.queueAction(recognitionProcess);
		} else
			ActionRunner.queueAction(volatileProcess);
	}

	/**
	 * <h3>updateButtons</h3>
	 * Depending on the number of scans to recognize and on the number of scans
	 * which are already recognized the button are enabled or disabled.
	 */
	protected void updateButtons() {
		ScanFolders fs = AppContext.getScanFolders();
		// Counts are refreshed before they are compared.
		fs.recountAll();
		int leftCount = fs.getCount(FolderType.IMAGE);
		int totalCount = fs.totalRecCount();

		// Recognition counts as finished when the image folder count does not exceed the recognised total.
		boolean finished = (leftCount <= totalCount);

		// enables/disables the recognition button
		recognizeButton.setEnabled(!finished);
		recognizeButton.setToolTipText(finished ? Messages.getDefaultMessage("reco.er.no.unscanned.files.found", new Object[0]) : null);

		// enables/disables the delete button
		if (recognitionTask != null) {
			// A null result means the cleanup can run; the message otherwise becomes the tooltip.
			String nukerErrorMsg = recognitionTask.checkPrerequisites();
			deleteButton.setEnabled(nukerErrorMsg == null);
			deleteButton.setToolTipText(nukerErrorMsg);
		}
	}

	/**
	 * <h3>getId</h3> Returns the identifier of the tab.
	 * 
	 * @return The identifier of the RecognitionTab.
	 */
	@Override
	public final String getId() {
		return Messages.getDefaultMessage("reco.bt.recognize", new Object[0]);
	}

	/**
	 * <h3>getHelpKey</h3>
	 * 
	 * @return The context sensitive help key
	 */
	@Override
	public final String getHelpKey() {
		return "reco_reco";
	}

	/**
	 * <h3>getName6</h3>
	 * 
	 * @return The name that is shown in the tab panel.
	 */
	@Override
	public final String getName6() {
		return null;
	}

	/**
	 * <h3>reset</h3> Resets the tab and updates its buttons.
	 */
	@Override
	public void reset() {
		super.reset();
		// enables/disables buttons
		updateButtons();
	}

	/**
	 * <h3>refresh</h3>
	 * 
	 * Does nothing. The buttons of the recognition are changed only on reset().
	 */
	@Override
	public final void refresh() {
	}

	/**
	 * <h3>getInfoLines</h3> Gets the count of all entities in the image
	 * folder and the processed entities. To avoid giving a false counting
	 * result the number of processed entities is set <= the amount of
	 * entities in the image folder.
	 * 
	 * @return The numbers of the entities left for recognition and the number
	 *         of processed entities.
	 */
	@Override
	public String[] getInfoLines() {
		ScanFolders fs = AppContext.getScanFolders();
		int totalCount = fs.totalRecCount();
		int leftCount = fs.getCount(FolderType.IMAGE);

		// make sure: totalCount <= leftCount
		totalCount = Math.min(leftCount, totalCount);
		leftCount = leftCount - totalCount;

		return new String[] { leftCount + Messages.getDefaultMessage("klausrecorecoview.it.left.for.recogintion", new Object[0]),
				totalCount + " " + Messages.getDefaultMessage("klausrecorecoview.it.recognized", new Object[0]) };
	}
}
