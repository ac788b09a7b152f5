/*
 * Panel for choosing how pages are recognised and when they need correction, built from combos
 * bound to saved evaluation settings. create picks AdaptiveCorrectionPage for professional
 * licences and otherwise builds this panel with its controls. applyRecognizedPage then loads
 * copies of a page's deciders, or defaults, fills the calibration combo from calibration sheets on
 * disk and selects the entries that match. The listener classes in this package read the
 * package-visible combos and replace or change the decider fields directly, so those fields must
 * be set before any listener or applyRecognizedPage runs.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoDataFetcher;
import de.talvano.zensus.paper.decider.AdaptiveRecoStateDecider;
import de.talvano.zensus.paper.decider.AlsoWhenNonMarked;
import de.talvano.zensus.paper.decider.CalibrationRecoStateDecider;
import de.talvano.zensus.paper.decider.CheckForCorrectNum;
import de.talvano.zensus.paper.decider.CheckMarksMatchExpected;
import de.talvano.zensus.paper.decider.CheckNone;
import de.talvano.zensus.paper.decider.CheckOnlyNonMarked;
import de.talvano.zensus.paper.decider.KlausStandardNC;
import de.talvano.zensus.paper.decider.NeedsCorrectionDecider;
import de.talvano.zensus.paper.decider.RecoStateDecider;
import de.talvano.zensus.paper.decider.RecoStateDecider.AvailableDeciders;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class RecoOptionsPanel extends ScrollableMigPanel {

	private JLabel calibrationLabel;
	/**
	 * Holds the calibration sheet items first, followed by the decider choices of selRecoDecider.
	 */
	AutoSizeComboBox calibrationCombo;
	private ScrollableMigPanel plausibilityPanel;
	EmptyAwareComboBox needsCorrectionCombo;
	private ScrollableMigPanel correctionPanel;
	EmptyAwareComboBox correctionModeCombo;
	private ScrollableMigPanel verifyPanel;
	EmptyAwareComboBox verifyingStrategyCombo;
	private ScrollableMigPanel checklistPanel;
	/**
	 * Entries come from the chklstMode choices; an entry collating equal to "ja" turns checklist
	 * mode on.
	 */
	AutoSizeComboBox checklistCombo;
	CalibrationReportPanel optionsTable;
	private JScrollPane optionsScrollPane;

	/**
	 * When false, choices change the panel's deciders without writing evaluation settings; both
	 * ChecklistSaveAction and the calibration default in applyRecognizedPage check it.
	 */
	public boolean persistSelections = true;
	DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

	private AbstractRecognizedPage recognizedPage;

	/**
	 * Set by applyRecognizedPage from the page's copy() or a default, changed by the listeners and
	 * read back through getRecoStateDecider.
	 */
	RecoStateDecider recoStateDecider;
	/**
	 * Replaced wholesale by NeedsCorrectionListener; VerifyingStrategyListener changes it only
	 * when it is a KlausStandardNC.
	 */
	NeedsCorrectionDecider needsCorrectionDecider;
	
	/**
	 * Given at creation and wrapped in FallbackRecDataFetcher when calibration sheets are scanned.
	 */
	RecoDataFetcher dataFetcher;
	
	static {
		Logger.getLogger(RecoOptionsPanel.class);
	}
	
	/**
	 * Professional licences get AdaptiveCorrectionPage; all other licences get this panel with its
	 * controls built, because init_ is true.
	 */
	public static RecoOptionsPanel create(RecoDataFetcher dataFetcher_){
		if(KlausMain.isProfessionalLicence()){
			return new AdaptiveCorrectionPage(dataFetcher_);
		}
		else{
			return new RecoOptionsPanel(dataFetcher_, true);
		}
	}

	/**
	 * When init_ is false, every combo and sub-panel is skipped and those fields stay null.
	 */
	protected RecoOptionsPanel(RecoDataFetcher dataFetcher_, boolean init_) {
		super(new LC().wrapAfter(1).hideMode(3).fillX(), new AC().align("center"));

		dataFetcher = dataFetcher_;
		
		// Each EmptyAwareComboBox is paired with a CalibrationSaveTask for its setting. The task's
		// calibrationItem is assigned right after the combo is built, because the combo takes the
		// task in its constructor.
		if(init_){
			CalibrationSaveTask needsCorrectionSaver = new CalibrationSaveTask(this,
					KlausRecoParams.needsCorrStrategy);
			needsCorrectionCombo = new EmptyAwareComboBox(needsCorrectionSaver, null, null);
			needsCorrectionCombo.setConverter(LocalizedEnum.CONVERTER);
			needsCorrectionSaver.calibrationItem = needsCorrectionCombo;
			needsCorrectionCombo.setChoices(Arrays.asList(NeedsCorrectionValue.values()), false);
			needsCorrectionCombo.addActionListener(new NeedsCorrectionListener(this));
			
			CalibrationSaveTask correctionModeSaver = new CalibrationSaveTask(this,
					KlausRecoParams.corrFill);
			correctionModeCombo = new EmptyAwareComboBox(correctionModeSaver, null, null);
			correctionModeCombo.setConverter(LocalizedEnum.CONVERTER);
			correctionModeSaver.calibrationItem = correctionModeCombo;
			correctionModeCombo.setChoices(Arrays.asList(CorrectionValue.values()), false);
			correctionModeCombo.addActionListener(new CorrectionModeListener(this));

			CalibrationSaveTask verifyingStrategySaver = new CalibrationSaveTask(this,
					KlausRecoParams.corrVerify);
			verifyingStrategyCombo = new EmptyAwareComboBox(verifyingStrategySaver, null, null);
			verifyingStrategyCombo.setConverter(LocalizedEnum.CONVERTER);
			verifyingStrategySaver.calibrationItem = verifyingStrategyCombo;
			verifyingStrategyCombo.setChoices(Arrays.asList(CorrectionVerifying.values()), false);
			verifyingStrategyCombo.addActionListener(new VerifyingStrategyListener(this));
			
			// The checklist and calibration combos are filled from the choice lists of their
			// settings, and each has its own save handler.
			checklistCombo = UiFactory.createComboBox(new ChecklistSaveAction(this), null);
			fillComboBox(checklistCombo, KlausRecoParams.chklstMode);
			checklistCombo.addActionListener(new ChecklistModeListener(this));

			calibrationCombo = UiFactory.createComboBox(new CalibrationSelectionHandler(this));
			fillComboBox(calibrationCombo, KlausRecoParams.selRecoDecider);
			calibrationCombo.addActionListener(new CalibrationDeciderListener(this));

			correctionPanel = new ScrollableMigPanel(new LC().wrapAfter(1).fill());
			correctionPanel.add(new JLabel(KlausRecoParams.corrFill.label));
			correctionPanel.add(correctionModeCombo, new CC().pushX().growX());

			checklistPanel = new ScrollableMigPanel(new LC().wrapAfter(1).fill());
			checklistPanel.add(new JLabel(KlausRecoParams.chklstMode.label));
			checklistPanel.add(checklistCombo, new CC().pushX().growX());

			plausibilityPanel = new ScrollableMigPanel(new LC().wrapAfter(1).fill());
			plausibilityPanel.add(new JLabel(KlausRecoParams.needsCorrStrategy.label));
			plausibilityPanel.add(needsCorrectionCombo, new CC().pushX().growX());

			verifyPanel = new ScrollableMigPanel(new LC().wrapAfter(1).fill());
			verifyPanel.add(new JLabel(KlausRecoParams.corrVerify.label));
			verifyPanel.add(verifyingStrategyCombo, new CC().pushX().growX());

			optionsTable = new CalibrationReportPanel();
			calibrationLabel = UiFactory.createLabel(Messages.getDefaultMessage("reco.ti.recotype"),
					UiConstants.TITLE_FONT);
			optionsScrollPane = UiFactory.createScrollPane(optionsTable);

			add(calibrationLabel);
			add(calibrationCombo, new CC().gapBottom("10").growX().pushX());
			add(optionsScrollPane, new CC().growX().pushX());
			add(UiFactory.createLabel(Messages.getDefaultMessage("reco.ti.recooptions"), UiConstants.TITLE_FONT));
			add(correctionPanel, new CC().growX().pushX());
			// The checklist panel is added only with an advanced licence and the verify panel only
			// in Klaus distributions, although their combos are created in every case.
			if(KlausMain.isAdvancedLicence()){
				add(checklistPanel, new CC().growX().pushX());
			}
			add(UiFactory.createLabel(Messages.getDefaultMessage("reco.ti.plausioptions"), UiConstants.TITLE_FONT));
			add(plausibilityPanel, new CC().growX().pushX());
			if(Initializer.isKlausDistribution()){
				add(verifyPanel, new CC().growX().pushX());	
			}			
		}
	}
	
	/**
	 * Loads a page's deciders into the panel and syncs each combo to them; a null page, or a page
	 * without a decider, gets the defaults from KlausRecoParams.
	 */
	public void applyRecognizedPage(@Nullable AbstractRecognizedPage recognizedPage_){
		recognizedPage = recognizedPage_;

		if (recognizedPage == null || recognizedPage.getRecoStateDecider() == null) {
			recoStateDecider = KlausRecoParams.createRecoStateDecider();
		}
		else {
			recoStateDecider = recognizedPage.getRecoStateDecider().copy();
		}
		
		if (recognizedPage == null || recognizedPage.getNeedsCorrectionDecider() == null) {
			needsCorrectionDecider = KlausRecoParams.createStandardNc();
		}
		else {
			needsCorrectionDecider = recognizedPage.getNeedsCorrectionDecider().copy();
		}
		
		// Called after both deciders are set, since it inspects recoStateDecider.
		updateVisibility();
		
		final RecoStateDecider decider = recoStateDecider;
		// Rebuilt on each call, so calibration items from an earlier page do not pile up.
		calibrationCombo.removeAllItems();
        // Only TIFFs in the calibration folder are inspected. listFiles returns null for a missing
        // or unreadable folder, and the null check below covers that case.
        File[] files = AppContext.getScanFolders().getFolder(FolderType.CALIBRATION).listFiles(FileFilters.TIFF_FILTER);
        // A value of -1 means no calibration has been chosen yet. A CalibrationRecoStateDecider
        // supplies its own id; otherwise the first valid sheet found becomes the choice.
        int smallestNumber = -1;
        if(decider instanceof CalibrationRecoStateDecider){
        	smallestNumber = ((CalibrationRecoStateDecider) decider).getCalibrationId();
        }
        AbstractRecognizedPage page;
        RecoDataFetcher dataFetcher2 = new FallbackRecDataFetcher(dataFetcher);
        if (files != null) {
            for (File file : files) {
            	page = dataFetcher2.fetchRecData(file);
                // A file counts only when its data marks it as a calibration page and a
                // questionnaire with its id exists with type TYPE_CALIBRATION.
                if (page != null && page.isCalibrationPage() && Questionnaire.exists2(page.getId()) && 
                		Questionnaire.findById(page.getId()).getType() == QuestionnaireType.TYPE_CALIBRATION) {
                    CalibrationSheetItem item = new CalibrationSheetItem(this);
                    item.sheetNumber = page.getId();
                    item.path = file.getAbsolutePath();
                    calibrationCombo.addItem(item);
                    // Only the first qualifying sheet becomes the default, and it is saved as
                    // caliForRec when persistSelections is on; sheets 7 then 4 in listing order
                    // give 7.
                    if (smallestNumber == -1) {
                        smallestNumber = item.sheetNumber;
                        if (persistSelections) {
                            KlausRecoParams.caliForRec.setInteger(AppContext.getCurrentEvaluation(), Integer.valueOf(item.sheetNumber));
                        }
                    }
                }
            }
		}
        
        // The decider entries are added after the sheet items, so the sheet items occupy the first
        // indexes.
        fillComboBox(calibrationCombo, KlausRecoParams.selRecoDecider);
	    // Calibration deciders select the sheet whose number equals smallestNumber; without a
	    // match, the combo keeps whatever selection it has.
	    if(decider instanceof CalibrationRecoStateDecider){
	        for (int i = 0; i < calibrationCombo.getModel().getSize(); i++) {
	            final Object o = calibrationCombo.getItemAt(i);
				if (o instanceof CalibrationSheetItem && 
	                    ((CalibrationSheetItem) o).sheetNumber == smallestNumber) {
	                calibrationCombo.setSelectedIndex(i);
	                break;
	            }
	        }        	
	    }
	    else if(decider instanceof AdaptiveRecoStateDecider){
	    	boolean checklistMode = ((AdaptiveRecoStateDecider)decider).isChecklistMode();
	    	// Adaptive deciders select the adaptive entry by its localized text and set the
	    	// checklist combo to "ja" or "nein" from the decider's mode.
	    	selectItem(calibrationCombo, AvailableDeciders.ADAPTIVE.getIntlString());
	    		    	
	    	if(checklistMode){
	    		selectItem(checklistCombo, "ja");
	    	}
	    	else{
	    		selectItem(checklistCombo, "nein");
	    	}	    		    	
	    }
	    else{
	    	// Any other decider selects the first entry that is not a sheet item; with two sheets,
	    	// the index is 2.
	    	int firstDecider = 0;
	    	while(calibrationCombo.getItemAt(firstDecider) instanceof CalibrationSheetItem){
	    		firstDecider++;
	    	}
	    	calibrationCombo.setSelectedIndex(firstDecider);
	    }
	    
	    // Only a KlausStandardNC carries a verifying strategy to show; otherwise the verify combo
	    // keeps its selection.
	    if(needsCorrectionDecider instanceof KlausStandardNC){
	    	verifyingStrategyCombo.setSelectedItem(((KlausStandardNC) needsCorrectionDecider).getCorrectionVerifyingStrategy());
	    }

	    final CorrectionValue corrMode = recoStateDecider.getCorrectionMode();

	    correctionModeCombo.setSelectedItem(corrMode);

	    // Maps the decider class back to its strategy entry, the reverse of
	    // NeedsCorrectionListener. Any other class, including KlausStandardNC and
	    // StandardNeedsCorrection, shows the standard entry.
	    if(needsCorrectionDecider instanceof AlsoWhenNonMarked){
	    	needsCorrectionCombo.setSelectedItem(NeedsCorrectionValue.NEEDS_CORR_ALL_UNMARKED);
	    }
	    else if(needsCorrectionDecider instanceof CheckForCorrectNum){
	    	needsCorrectionCombo.setSelectedItem(NeedsCorrectionValue.NEEDS_CORR_DIFFERING_MARK_NUMS);
	    }
	    else if(needsCorrectionDecider instanceof CheckMarksMatchExpected){
    		needsCorrectionCombo.setSelectedItem(NeedsCorrectionValue.NEEDS_CORR_DIFFERING_MARKS);
	    }
	    else if(needsCorrectionDecider instanceof CheckOnlyNonMarked){
	    	needsCorrectionCombo.setSelectedItem(NeedsCorrectionValue.NEEDS_CORR_ONLY_UNMARKED);
	    }
	    else if(needsCorrectionDecider instanceof CheckNone){
	    	needsCorrectionCombo.setSelectedItem(NeedsCorrectionValue.NEEDS_CORR_NONE);
	    }	    
	    else{
	    	needsCorrectionCombo.setSelectedItem(NeedsCorrectionValue.NEEDS_CORR_VAL_STD);
	    }

	    // The combo and its title are hidden when exactly one entry exists, since there is nothing
	    // to choose: no sheets and one decider entry hide them.
	    calibrationCombo.setVisible(calibrationCombo.getModel().getSize() != 1);
	    calibrationLabel.setVisible(calibrationCombo.getModel().getSize() != 1);		    	
	}
	
	public NeedsCorrectionDecider getNeedsCorrectionDecider(){
		return needsCorrectionDecider;
	}
	
	public RecoStateDecider getRecoStateDecider(){
		return recoStateDecider;
	}

	/**
	 * The stored value of the combo's selection: the key of a labelled entry, otherwise its text;
	 * null without a selection.
	 */
	static String getSelectedValue(RecoOptionsPanel panel, AutoSizeComboBox combo) {
		final Object selected = combo.getSelectedItem();
		if (selected instanceof LabeledItem) {
			return ((LabeledItem) selected).key;
		}
		return selected == null ? null : selected.toString();
	}

	/**
	 * Adds one entry per database id of the setting's choice type: the plain id when the type has
	 * no labels, otherwise a LabeledItem pairing the id with the label at the same index. Labels
	 * must therefore be at least as long as dbIds.
	 */
	private static void fillComboBox(AutoSizeComboBox combo, EnumSetting setting) {
		final ChoiceParamType type = (ChoiceParamType) setting.valueType;
		String[] dbIds = type.dbIds;
		String[] labels = type.labels;

		final List<Object> combo2 = new ArrayList<>(dbIds.length);
		for (int i = 0; i < dbIds.length; i++) {
			final String dbId = dbIds[i];
			if (labels == null){
				combo2.add(dbId);
			}
			else{
				combo2.add(new LabeledItem(dbId, labels[i]));
			}
		}
		
		combo.addItemsAll(combo2, false);
	}
	
	/**
	 * Selects the first LabeledItem whose text collates equal to the given text; plain string
	 * entries are never matched.
	 */
	private static void selectItem(AutoSizeComboBox combo, String text){
		for(int i = 0; i < combo.getItemCount(); i++){
			final Object item = combo.getItemAt(i);
			if(item instanceof LabeledItem){
				if(Messages.equalsCollated(item.toString(), text)){
					combo.setSelectedIndex(i);
					return;
				}
			}
		}
		
		// Without a match, the first entry is selected, which requires a non-empty combo.
		combo.setSelectedIndex(0);
	}
	
	/**
	 * The options table shows only for calibration deciders. The checklist panel shows only for
	 * adaptive deciders that are not calibration deciders, and only under an advanced licence.
	 */
	public final void updateVisibility() {
	    optionsScrollPane.setVisible(recoStateDecider instanceof CalibrationRecoStateDecider);
	    checklistPanel.setVisible(!(recoStateDecider instanceof CalibrationRecoStateDecider) && recoStateDecider instanceof AdaptiveRecoStateDecider &&
	    		KlausMain.isAdvancedLicence());
	}
}
