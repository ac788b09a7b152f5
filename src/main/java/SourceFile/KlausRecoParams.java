package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoCalibrationData;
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
import de.talvano.zensus.paper.decider.StandardNeedsCorrection;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * The recognition options of an exam, and the deciders built from them. Correction mode,
 * plausibility check and checklist mode are the correction settings of the exam; the chosen
 * decider, the calibration sheet and the verification of corrections are kept here.
 */
public class KlausRecoParams {
    private static final Logger LOG = Logger.getLogger(KlausRecoParams.class);

    /** the decider choice: the db id of an {@link AvailableDeciders}, else a calibration sheet */
    public static final EnumSetting selRecoDecider = new EnumSetting("selRecoDec", "Kreuzerkennung",
            AvailableDeciders.ADAPTIVE, AvailableDeciders.class, null, null);

    /** number of the calibration sheet the calibration decider uses; -1 for none */
    public static final IntegerSetting caliForRec = new IntegerSetting("caliForRec", "Kalibrierungsbogen", -1);

    public static final EnumSetting corrVerify = new EnumSetting("corrVerify", "Prüfung von Korrekturen",
            CorrectionVerifying.DISABLED, CorrectionVerifying.class, null, null);

    public static final Setting corrFill = CorrectionSettings.corrFill;
    public static final Setting needsCorrStrategy = CorrectionSettings.needsCorrStrategy;
    public static final EnumSetting chklstMode = CorrectionSettings.chklstMode;

    protected KlausRecoParams() {
    }

    /**
     * The state decider the options of the current exam select: the calibration decider with the
     * data of the chosen calibration sheet when one is chosen and can be read, otherwise the
     * adaptive decider in the stored checklist mode. Both use the stored correction mode.
     */
    public static RecoStateDecider createRecoStateDecider() {
        Evaluation eval = AppContext.getEvaluation();
        CorrectionValue correction = CorrectionValue.fromDbId(corrFill.getSingleValue(eval));
        if (!Messages.equalsCollated(AvailableDeciders.ADAPTIVE.getDbId(), selRecoDecider.getValue(eval))) {
            Integer sheet = caliForRec.getInteger(eval);
            RecoCalibrationData data = sheet == null || sheet.intValue() < 0 ? null : findCalibrationData(sheet.intValue());
            if (data != null) {
                return new CalibrationRecoStateDecider(data, correction);
            }
            LOG.warn("calibration sheet " + sheet + " not found, using the adaptive decider");
        }
        boolean checklist = Messages.equalsCollated("ja", chklstMode.getValue(eval));
        return new AdaptiveRecoStateDecider(checklist, correction);
    }

    /**
     * The needs-correction decider of the stored plausibility check, with the stored verification
     * of corrections.
     */
    public static NeedsCorrectionDecider createStandardNc() {
        Evaluation eval = AppContext.getEvaluation();
        NeedsCorrectionValue check = NeedsCorrectionValue.fromDbId(needsCorrStrategy.getSingleValue(eval));
        CorrectionVerifying verifying = CorrectionVerifying.fromDbId(corrVerify.getValue(eval));
        switch (check) {
            case NEEDS_CORR_ALL_UNMARKED:
                return new AlsoWhenNonMarked(verifying);
            case NEEDS_CORR_DIFFERING_MARKS:
                return new CheckMarksMatchExpected(verifying);
            case NEEDS_CORR_DIFFERING_MARK_NUMS:
                return new CheckForCorrectNum(verifying);
            case NEEDS_CORR_ONLY_UNMARKED:
                return new CheckOnlyNonMarked(verifying);
            case NEEDS_CORR_NONE:
                return new CheckNone(verifying);
            default:
                return Initializer.isKlausDistribution() ? new KlausStandardNC(verifying) : new StandardNeedsCorrection();
        }
    }

    /** The recognized calibration sheet with the given number from the calibration folder, or null. */
    private static RecoCalibrationData findCalibrationData(int sheetNumber) {
        File folder = AppContext.getScanFolders().getFolder(FolderType.CALIBRATION);
        File[] files = folder == null ? null : folder.listFiles(Bounds.recFilter);
        if (files == null) {
            return null;
        }
        FallbackRecDataFetcher fetcher = new FallbackRecDataFetcher(null);
        for (File file : files) {
            AbstractRecognizedPage page = fetcher.fetchRecData(file);
            if (page instanceof RecoCalibrationData && page.getId() == sheetNumber) {
                return (RecoCalibrationData) page;
            }
        }
        return null;
    }
}
