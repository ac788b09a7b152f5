/*
 * Dialog that exports the target waves, a list of Course2, into a Daten-Destille file.
 * createContent builds two button groups, plus a file chooser and a directory chooser that share
 * one completion listener. The first group sets the export mode: all waves together or one file
 * per wave. The second sets the merge mode: per participant, by person code, or none. Mode clicks
 * and execute call updateControls, which enables options by participant type, answer presence and
 * wave count. getActionCommand validates the chosen target, getPanel configures a DestilleExporter
 * for all-waves mode, and with a single wave setVisible submits directly.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class DestilleExportDialog2 extends BaseActionDialog2 {


    /**
     * Checked only in per-wave mode; getPanel never reads it.
     */
    private FileSettingField dirChooser;

    /**
     * Target file for all-waves mode; its path is passed to the exporter.
     */
    private FileSettingField fileChooser;

    private JRadioButton allWavesRadio;

    private JRadioButton perWaveRadio;

    public DestilleExportDialog2() {
        super("Daten-Destille-Datei erzeugen");
        this.initDialog();
    }

    private JRadioButton perParticipantRadio;

    private JRadioButton personCodeRadio;

    private JRadioButton noMergeRadio;

    /**
     * Created lazily on the first getPanel call and reconfigured on each later call instead of
     * being replaced.
     */
    private DestilleExporter exportTask;

    private JLabel targetDirLabel;

    @Override
    public final BackgroundTask getPanel() {
        if (this.exportTask == null) {
            this.exportTask = new DestilleExporter();
        }
        if (this.allWavesRadio.isSelected()) {
            // perParticipantRadio maps to PARTICIPANT, personCodeRadio maps to PERSON_CODE, and
            // noMergeRadio leaves NONE.
            ParticipantMode behaviour = ParticipantMode.NONE;
            if (this.perParticipantRadio.isSelected()) {
                behaviour = ParticipantMode.PARTICIPANT;
            } else if (this.personCodeRadio.isSelected()) {
                behaviour = ParticipantMode.PERSON_CODE;
            }
            Evaluation evaluation = AppContext.getCurrentEvaluation();
            exportTask.configure(this.fileChooser.getSelectedPath(), (List) target, evaluation.getLabel(true), behaviour, null);
            return this.exportTask;
        } else {
            // Per-wave mode produces no task: the user sees a message and null is returned.
            UiFactory.showErrorMessage("not implemented yet.");
            return null;
        }
    }

    @Override
    public final String getName() {
        return "Daten-Destille-Datei exportieren";
    }

    @Override
    public final String getErrorTitle() {
        return "Daten-Destille-Datei exportieren";
    }

    @Override
    public final String getActionCommand() {
        if (this.allWavesRadio.isSelected()) {
            // Opens the file chooser every time; if no valid file results, "Abgebrochen." is
            // returned as the error. Null means no problem was found.
            this.fileChooser.showChooser();
            if (this.fileChooser.getValidFile() == null) {
                return "Abgebrochen.";
            }
        } else {
            if (this.dirChooser.getSelectedPath() == null) {
                return "Bitte wählen Sie ein gültiges Verzeichnis.";
            }
            // A directory that fails isWritableDirectory is accepted only when the preference
            // overwrite_raw_data_files is true.
            boolean alwaysOk = AppPreferences.getBoolean("overwrite_raw_data_files");
            if (!dirChooser.isWritableDirectory() && !alwaysOk) {
                return "Bitte wählen Sie ein leeres Verzeichnis.";
            }
        }
        return null;
    }

    @Override
    public final void execute() {
        // With fewer than two waves, all-waves mode is forced before the controls are refreshed.
        boolean enabled = ((List) target).size() > 1;
        if (!(enabled)) {
            this.allWavesRadio.setSelected(true);
        }
        this.updateControls();
    }

    /**
     * Enables and preselects the merge options and the target directory according to the export mode.
     */
    final void updateControls() {
        // Per-wave mode locks the merge choice to no merge and enables only the directory
        // controls.
        if (this.perWaveRadio.isSelected()) {
            this.perParticipantRadio.setEnabled(false);
            this.personCodeRadio.setEnabled(false);
            this.noMergeRadio.setEnabled(false);
            this.noMergeRadio.setSelected(true);
            this.targetDirLabel.setEnabled(true);
            this.dirChooser.button.setEnabled(true);
            this.dirChooser.getLabel().setEnabled(true);
            return;
        }
        // hasData is true only if every wave has participations; person-code merging is then
        // enabled and preselected.
        boolean hasResults = this.hasData();
        this.personCodeRadio.setEnabled(hasResults);
        this.personCodeRadio.setSelected(hasResults);
        ParticipantType participantsType = AppContext.getCurrentEvaluation().getParticipantType();
        switch (participantsType) {
            // For anonymous participants, no-merge follows the person-code option. For example, if
            // every wave has participations, person code is selected and no-merge is enabled but
            // unselected; if not, both are disabled and no-merge is selected.
            case ANONYMOUS:
                this.perParticipantRadio.setEnabled(false);
                this.noMergeRadio.setEnabled(personCodeRadio.isEnabled());
                this.noMergeRadio.setSelected(!this.personCodeRadio.isSelected());
                break;
            case KNOWN_NO_MAPPING:
                this.perParticipantRadio.setEnabled(false);
                this.noMergeRadio.setEnabled(personCodeRadio.isEnabled());
                this.noMergeRadio.setSelected(!this.personCodeRadio.isSelected());
                break;
            case KNOWN_NO_VISIBLE_MAPPING:
                // Selecting per participant here overrides the earlier person-code preselection,
                // because the three merge buttons share one button group.
                this.perParticipantRadio.setEnabled(true);
                this.perParticipantRadio.setSelected(true);
                this.noMergeRadio.setEnabled(true);
                break;
            case KNOWN_W_MAPPING:
                this.perParticipantRadio.setEnabled(true);
                this.perParticipantRadio.setSelected(true);
                this.noMergeRadio.setEnabled(true);
                break;
            case PSEUDONYMOUS:
                this.perParticipantRadio.setSelected(true);
                this.perParticipantRadio.setEnabled(true);
                this.noMergeRadio.setEnabled(true);
                break;
            default:
                // Any participant type not listed above fails fast.
                throw new IllegalStateException("unknown type " + participantsType);
        }
        boolean oneWave = ((List) target).size() == 1;
        // A single wave disables every merge option and the directory controls, whatever the
        // participant type chose.
        if (oneWave) {
            this.perParticipantRadio.setEnabled(false);
            this.personCodeRadio.setEnabled(false);
            this.noMergeRadio.setEnabled(false);
            this.targetDirLabel.setEnabled(false);
            this.dirChooser.button.setEnabled(false);
            this.dirChooser.getLabel().setEnabled(false);
        }
        // Outside per-wave mode, the directory controls always end up disabled, so only the file
        // chooser applies to all-waves export.
        this.targetDirLabel.setEnabled(false);
        this.dirChooser.button.setEnabled(false);
        this.dirChooser.getLabel().setEnabled(false);
    }

    /**
     * Stops at the first wave with an empty participation list and returns false. An empty target
     * list returns true.
     */
    private boolean hasData() {
        Iterator iterator = ((List) target).iterator();
        for (; iterator.hasNext();) {
            Course2 scale = (Course2) iterator.next();
            List results = scale.getParticipations();
            if (results.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final JComponent createContent() {
        // Two columns per row; hideMode 3 makes hidden components take no space.
        ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2).hideMode(3));
        this.allWavesRadio = new JRadioButton("Alle Wellen gemeinsam exportieren");
        this.perWaveRadio = new JRadioButton("Jede Welle in eine eigene Datei");
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(this.allWavesRadio);
        buttonGroup.add(this.perWaveRadio);
        DestilleExportModeListener listener = new DestilleExportModeListener(this);
        this.allWavesRadio.addActionListener(listener);
        this.perWaveRadio.addActionListener(listener);
        this.allWavesRadio.setSelected(true);
        this.dirChooser = new DirectoryItem(FileChooserMode.SAVE_DIR, "qp.export.destille.dir");
        ExportPackListener completionListener = new ExportPackListener(this);
        // Both choosers share one listener, which repacks this dialog when notified.
        this.dirChooser.completionListener = completionListener;
        this.fileChooser = new DirectoryItem(FileChooserMode.SAVE_FILE, "destil", "qp.export.destille.file", "Daten-Destille", null);
        this.fileChooser.completionListener = completionListener;
        this.perParticipantRadio = new JRadioButton("Pro Befragtem ein Datensatz");
        this.personCodeRadio = new JRadioButton("Nach Personenkode zusammenf\u00fchren");
        this.noMergeRadio = new JRadioButton("Nicht zusammenf\u00fchren");
        buttonGroup = new ButtonGroup();
        buttonGroup.add(this.perParticipantRadio);
        buttonGroup.add(this.personCodeRadio);
        buttonGroup.add(this.noMergeRadio);
        // Per-participant is only a starting choice; updateControls may change it before the
        // dialog is used.
        this.perParticipantRadio.setSelected(true);
        panel.add(this.allWavesRadio, new CC().spanX().gapY("para", ""));
        panel.add(this.perWaveRadio, new CC().spanX());
        this.targetDirLabel = UiFactory.createLabel("Zielverzeichnis:");
        panel.add(this.targetDirLabel, new CC().alignX("right").gapLeft("25px"));
        panel.add(this.dirChooser.getLabel());
        // The chooser button skips one cell before it is placed.
        panel.add(this.dirChooser.button, new CC().skip(1));
        panel.add(this.perParticipantRadio, new CC().spanX().gapY("para", ""));
        panel.add(this.personCodeRadio, new CC().spanX());
        panel.add(this.noMergeRadio, new CC().spanX());
        return panel;
    }
    
    @Override
	public final void setVisible(boolean vis) {
    	// a single wave is exported directly without showing the dialog
    	if (vis && ((List) target).size() == 1) {
			// A single wave uses the wave's name as the file name and submits without showing the
			// dialog. Otherwise a default file name is set and the dialog is shown or hidden
			// normally.
			this.fileChooser.setFileName((((Course2) ((List) target).get(0)).getName()));
			submit();
		} else {
			this.fileChooser.setFileName("Daten-Destille.destil");
			super.setVisible(vis);
		}
	}

	@Override
	public final String format2(Object settings) {
		// Needs at least one wave with answers anywhere, unlike hasData, which requires
		// participations in every wave. An empty list returns the message; otherwise the result is
		// null.
		List waves = (List) settings;
		boolean hasResults = false;
		Iterator iterator = waves.iterator();
		for (; iterator.hasNext();) {
			Course2 course = (Course2) iterator.next();
		      if (course.hasAnyAnswers()) {
		         hasResults = true;
		      } 
		}
		if (!hasResults) {
			return "Es liegen noch keine Ergebnisse vor.";
		}
		return null;
	 }
    

}
