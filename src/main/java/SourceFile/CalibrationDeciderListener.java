/*
 * Reacts to a change in the calibration combo of a RecoOptionsPanel by replacing the panel's reco
 * state decider. Choosing the adaptive entry builds an AdaptiveRecoStateDecider whose flag comes
 * from the checklist combo. Any other entry builds a CalibrationRecoStateDecider; when that entry
 * is a calibration sheet, the sheet's recognition data is loaded into the decider and the page is
 * shown in the options table. Either way the previous decider's correction mode carries over, and
 * the panel's visibility is updated afterwards.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoCalibrationData;
import de.talvano.zensus.paper.decider.AdaptiveRecoStateDecider;
import de.talvano.zensus.paper.decider.CalibrationRecoStateDecider;
import de.talvano.zensus.paper.decider.RecoStateDecider;

import java.io.File;

final class CalibrationDeciderListener implements java.awt.event.ActionListener {

    private RecoOptionsPanel owner;

    CalibrationDeciderListener(RecoOptionsPanel o) {
        this.owner = o;
    } // ctor

    @Override
    public final void actionPerformed(final java.awt.event.ActionEvent e) {
        String sel;
        // An empty combo has no selection to act on, so nothing changes, not even visibility.
        if (this.owner.calibrationCombo.getModel().getSize() > 0) {
            sel = RecoOptionsPanel.getSelectedValue(this.owner,
                    this.owner.calibrationCombo);
            if (Messages.equalsCollated(RecoStateDecider.AvailableDeciders.ADAPTIVE
                    .getDbId(), sel)) {
                // adaptive gewaehlt!
                boolean isKwschOrGer = false;
                String select = RecoOptionsPanel.getSelectedValue(this.owner,
                        this.owner.checklistCombo);
                // The flag is true only when the checklist combo's selected value collates equal
                // to "ja"; any other value leaves it false.
                isKwschOrGer = Messages.equalsCollated(select, "ja");

                // getCorrectionMode is read from the old decider before the field is overwritten,
                // which keeps the user's correction mode across the switch.
                this.owner.recoStateDecider = new AdaptiveRecoStateDecider(
                        isKwschOrGer, this.owner.recoStateDecider
                                .getCorrectionMode());
            } else {
                this.owner.recoStateDecider = new CalibrationRecoStateDecider(
                        this.owner.recoStateDecider.getCorrectionMode());
                // A non-adaptive entry that is not a sheet leaves the new calibration decider
                // without calibration data.
                if (this.owner.calibrationCombo.getSelectedItem() instanceof CalibrationSheetItem) {
                    File file = new File(
                            ((CalibrationSheetItem) this.owner.calibrationCombo
                                    .getSelectedItem()).path);
                    try {
						// The fetcher wraps the panel's dataFetcher; a null result skips both the
						// decider update and the table refresh.
						AbstractRecognizedPage calibrationData 
								= new FallbackRecDataFetcher(this.owner.dataFetcher)
								.fetchRecData(file);

                        if (calibrationData != null) {
                            ((CalibrationRecoStateDecider) owner.recoStateDecider)
									.setCalibrationData((RecoCalibrationData)
                                    calibrationData);
                            
                            this.owner.optionsTable.showPage(calibrationData);
                        }

                    } catch (AbstractRecognizedPage.VersionException e1) {
						// A VersionException is reported to the user as an error, and the new
						// decider stays without calibration data.
						UiFactory.showErrorMessage(Messages.getDefaultMessage(
								"reco.er.rec.recodata.too.new", new Object[] {}
						));
					}
                }
            }
            // Runs after both branches, once the new decider is in place.
            this.owner.updateVisibility();
        }

    }
}
