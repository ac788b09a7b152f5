/*
 * Import tab built on ScanDirView that adds optional preprocessing checkboxes, an import button
 * and a reimport-all button to the inherited directory panel. onDirChosen() recounts the project's
 * scan folders and enables each control only when it has something to work on, and reset() and
 * dispose() rerun it so the controls follow the folder state. StartImportListener reads the
 * checkboxes and either queues preprocessing first or calls runImport(), which builds a fresh
 * AnalyzeManyAction from the project, template set and filter settings and queues it on
 * ActionRunner. The reimport-all button is enabled only when importValidator.checkPrerequisites()
 * returns null.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class RecoImportView extends ScanDirView {
    /**
     * Always created in createContent(); StartImportListener only uses it when it is both enabled
     * and selected.
     */
    BoundCheckBox splitMultipageBox;
    /**
     * Null unless the PAPERQUEST_TWO_ON_ONE feature is enabled, so each reader checks it for null
     * first.
     */
    BoundCheckBox splitOneToTwoBox;
    private TooltipButton importButton;
    private TooltipButton reimportAllButton;
    /**
     * Its checkPrerequisites() result both enables the reimport-all button and serves as that
     * button's tooltip.
     */
    CleanupDialog importValidator;
    /**
     * PageIdResetFilter handed to each import task as its recSettings.
     */
    private PageFilter importOptions = new PageIdResetFilter();
    /**
     * Only created when the SCAN_HANDLE_MISSING_SELECTION feature is enabled; null otherwise.
     */
    BoundCheckBox handleMissingBox;
    /**
     * Replaced by prepareImportTask() on each runImport().
     */
    private AnalyzeManyAction importTask;

    static {
        Logger.getLogger(RecoImportView.class);
    }

    public RecoImportView(RecognizerTab recognizerTab) {
        super(recognizerTab);
    }

    @Override
    public final String getTitle() {
        return Messages.getDefaultMessage("klausrecoimportview.import");
    }

    @Override
    public final JComponent createContent() {
        JComponent importPanel = super.createContent();
        FileChooserField fileField = scanDirInput;
        // The inherited directory chooser keeps its original action, wrapped so the page is
        // refreshed after it runs.
        final ActionListener openAction = fileField.actionListener;
        fileField.actionListener = new RefreshingActionListener(this, openAction);
        ScrollableMigPanel migPanel = new ScrollableMigPanel(new LC().wrapAfter(1).insetsAll("0"), new AC().grow(100F).align("center"));
        splitMultipageBox = new BoundCheckBox(Messages.getDefaultMessage("recoimportview.split.multipage.tiff"), null, false);
        if (Initializer.isFeatureEnabled(Feature.PAPERQUEST_TWO_ON_ONE))
            splitOneToTwoBox = new BoundCheckBox(Messages.getDefaultMessage("recoimportview.splitonetotwo"), null, false);
        importButton = UiFactory.createSizedButton(Messages.getDefaultMessage("klausrecoimportview.import"));
        importButton.setFont(UiConstants.BOLD_TEXT_FONT);
        importButton.addActionListener(new StartImportListener(this));
        importValidator = new CleanupDialog(false);
        importValidator.setDoneListener(new ImportActionLauncher(this));
        reimportAllButton = UiFactory.createSizedButton(Messages.getDefaultMessage("klausrecoimportview.reimport.all"));
        reimportAllButton.setToolTipText(importValidator.getDescription());
        reimportAllButton.setFont(UiConstants.BOLD_TEXT_FONT);
        reimportAllButton.addActionListener(new RecoImportValidateListener(this));
        // The preprocessing heading and boxes are only added if at least one box exists.
        if (splitMultipageBox != null || splitOneToTwoBox != null) {
            DialogUtils.addAlignedLabel(migPanel, Messages.getDefaultMessage("recoimportview.preprocessing"), true);
            if (splitMultipageBox != null)
                migPanel.add(splitMultipageBox);
            if (splitOneToTwoBox != null)
                migPanel.add(splitOneToTwoBox);
        }
        DialogUtils.addAlignedLabel(migPanel, Messages.getDefaultMessage("klausrecoimportview.start.import"), true);
        // With the handle-missing feature, the checkbox sits below the import button, starts from
        // the stored scanHandleMissing value when one exists, and takes the group's bottom gap.
        if (Initializer.isFeatureEnabled(Feature.SCAN_HANDLE_MISSING_SELECTION)) {
            migPanel.add(importButton);
            handleMissingBox = UiFactory.createCheckBox(Messages.getDefaultMessage("klausrecoimportview.missing.necessary.are.errors"), new ScanHandleMissingListener(this));
            if (EvalProperty.hasValue("scanHandleMissing", AppContext.getCurrentEvaluation()))
                handleMissingBox.setSelected(EvalProperty.get("scanHandleMissing", AppContext.getCurrentEvaluation()).getBoolean());
            migPanel.add(handleMissingBox, new CC().gapY("rel", "30px"));
        } else {
            migPanel.add(importButton, new CC().gapY("rel", "30px"));
        }
        migPanel.add(UiFactory.createStyledLabel(Messages.getDefaultMessage("klausrecoimportview.delete.and.reimport"), UiConstants.TITLE_FONT), new CC().split(2));
        migPanel.add(UiFactory.createNamedButton(Messages.getDefaultMessage("klausrecoimportview.delete.and.reimport"), Messages.getDefaultMessage("klausrecoimportview.delete.and.reimport.help")));
        migPanel.add(reimportAllButton, new CC().gapY("rel", "30px"));
        importPanel.add(migPanel, new CC().spanX().growX().pushX());
        return importPanel;
    }

    @Override
    public final String getId() {
        return getTitle();
    }

    @Override
    public final String getName6() {
        return getTitle();
    }

    @Override
    public final String[] getStatusLines() {
        ScanFolders scanFolders = AppContext.getProject();
        return (new String[]{Messages.getDefaultMessage("klausrecoimportview.status", new Object[]{Integer.valueOf(countPendingScans(scanFolders))})});
    }

    /**
     * Images in the IMAGE folder not yet accounted for in a recognition folder, floored at zero:
     * 120 images with REC folders of 50 and 80 give -10, reported as 0.
     */
    private static int countPendingScans(ScanFolders scanFolders) {
        int availableScans = scanFolders.getCount(FolderType.IMAGE);
        // subtract scans already counted in any recognition folder
        for (FolderType folderType : FolderType.values()) {
            if (folderType.kind == FolderKind.REC)
                availableScans -= scanFolders.getCount(folderType);
        }

        return Math.max(availableScans, 0);
    }

    @Override
    protected final void onDirChosen() {
        ScanFolders scanFolders = AppContext.getProject();
        // Recounts before reading, so the states set below reflect the folders as they are now.
        scanFolders.recountAll();
        int pendingScans = countPendingScans(scanFolders);
        boolean noPendingScans = pendingScans == 0;
        // Import needs at least one pending scan; the tooltip says why when it is disabled and is
        // cleared otherwise.
        importButton.setEnabled(!noPendingScans);
        importButton.setToolTipText(noPendingScans ? Messages.getDefaultMessage("reco.er.no.unscanned.files.found") : null);
        String reimportBlockReason = importValidator.checkPrerequisites();
        reimportAllButton.setEnabled(reimportBlockReason == null);
        reimportAllButton.setToolTipText(reimportBlockReason);
        if (splitMultipageBox != null || splitOneToTwoBox != null) {
            // The preprocessing boxes are enabled only while the project's INPUT folder has files
            // passing Bounds.fileFilter.
            boolean hasPreprocessableTiffs = Stuff.countFiles(AppContext.getProject().getFolder(FolderType.INPUT), Bounds.fileFilter) > 0;
            String preprocessTooltip = null;
            if (!hasPreprocessableTiffs)
                preprocessTooltip = Messages.getDefaultMessage("recoimportview.er.no.preprocessing.files");
            if (splitMultipageBox != null) {
                splitMultipageBox.setEnabled(hasPreprocessableTiffs);
                splitMultipageBox.setToolTipText(preprocessTooltip);
            }
            if (splitOneToTwoBox != null) {
                splitOneToTwoBox.setEnabled(hasPreprocessableTiffs);
                splitOneToTwoBox.setToolTipText(preprocessTooltip);
            }
        }
    }

    /**
     * Builds a new task on each call; the permutation page processor is only set when the
     * catalog's permutations load, and ratePerHour only in multi-user mode.
     */
    private void prepareImportTask() {
        importTask = new AnalyzeManyAction();
        importTask.templateSet = Code128Validator.getInstance();
        importTask.questionnaireStore = AppContext.getProject();
        importTask.recSettings = importOptions;
        QuestionCatalog2 questionCatalog = Application.getExamDefinition();
        if (questionCatalog.permutations.ensureLoaded())
            importTask.recFilter = new PermutationPageProcessor();
        if (AppContext.isMultiUser())
            importTask.ratePerHour = AppFrames.getSearchRowLimit();
    }

    @Override
    public final void reset() {
        super.reset();
        // After the base reset, the control states are recomputed from the current folders.
        onDirChosen();
    }

    final void runImport() {
        prepareImportTask();
        // Both listeners are attached before queueing, so they are in place when the action
        // finishes or fails.
        importTask.setFinishedListener(new ImportCompletionTask(this, page, importTask));
        importTask.setErrorListener(new ImportErrorHandler(this));
        ActionRunner.queueAction(importTask);
    }

    @Override
    public final void dispose() {
        // The project is initialized again before the control states are recomputed.
        AppContext.getProject().initialize();
        onDirChosen();
    }
}
