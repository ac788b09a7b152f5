package SourceFile;

import de.talvano.zensus.paper.RecoQuestionData;

import de.talvano.common.pdf.QuestionType;

import org.apache.log4j.Logger;

/**
 * The correction settings of an exam: how filled boxes count, which questions need a visual
 * correction, the checklist mode, naming of the scanned files, the exam's identifiers and the
 * title of the result announcement.
 */
public class CorrectionSettings extends DbParamGroup
{
    private static final Logger LOG = Logger.getLogger(CorrectionSettings.class);

    /** How a filled box counts: as a correction, as a mark, or as a mark only when it is the single one. */
    public static final EnumSetting corrFill = new EnumSetting("corrFill", "Ausgefüllte Kästchen",
            CorrectionValue.VAL_CORR_ALWAYS, CorrectionValue.class, null, (FlagSource) null);

    /** Which questions are shown in the visual correction. */
    public static final EnumSetting needsCorrStrategy = new EnumSetting("needsCorr", "Plausibilitätsprüfung",
            NeedsCorrectionValue.NEEDS_CORR_VAL_STD, NeedsCorrectionValue.class, null, (FlagSource) null);

    /** "ja" when the exam is corrected as a checklist. */
    public static final EnumSetting chklstMode = new EnumSetting("chklstMode", "Checklistenmodus", "nein",
            new String[] { "ja", "nein" });

    /** Whether scanned files are renamed to the recognized id. */
    public static final YesNoSetting renameTifToId = new YesNoSetting("renameTif",
            "Bilddateien nach erkannter Kennung umbenennen", false);

    /** The exam's id in the exam management it came from. */
    public static final StringSetting fredId = new StringSetting("fredId", "Kennung der Prüfung", "");

    /** Identifier of the tool that generated the exam; its prefix tells the exam's edition. */
    public static final StringSetting generatorTool = new StringSetting("genTool", "Erzeugt mit", "");

    /** Title of the result announcement. */
    public static final AnnouncementSetting klausAushang = new AnnouncementSetting("klausAush",
            "Titel des Aushangs", "Ergebnisse der Klausur");

    /** The settings copied with an exam's parameters; the identifiers stay with the exam. */
    public static final Setting[] filteredParams = { corrFill, needsCorrStrategy, chklstMode, renameTifToId };

    private static final Setting[] settings = { corrFill, needsCorrStrategy, chklstMode, renameTifToId, fredId,
            generatorTool, klausAushang };

    private static final CorrectionSettings instance = new CorrectionSettings();

    public static CorrectionSettings getInstance()
    {
        return instance;
    }

    protected CorrectionSettings()
    {
    }

    @Override
    public final Setting[] getSettings()
    {
        return settings;
    }

    @Override
    public final String getLongTitle()
    {
        return "Einstellungen der Korrektur";
    }

    @Override
    public final String getShortTitle()
    {
        return "Korrektur";
    }

    /**
     * Whether the question on the sheet is recognized as a multiple selection. With the
     * permutation's id converter the answer table of the exam question decides, otherwise the
     * type printed on the sheet.
     */
    public static boolean shouldRecognize(RecoQuestionData rqd, IdLookup converter)
    {
        if (converter != null)
        {
            final Integer id = converter.resolveId(rqd.getId());
            final Question3 question = id == null ? null : Question3.findById(id);
            if (question != null)
            {
                return question.isMultipleSelection();
            }
            LOG.debug("no exam question for " + rqd.getId() + ", deciding by the sheet");
        }
        return rqd.getType() == QuestionType.MULTI_SEL_QUESTION;
    }

    /** The announcement title; a blank text resets it to the default. */
    public static final class AnnouncementSetting extends DefaultLocalizedSetting
    {
        AnnouncementSetting(String key, String label, String defaultValue)
        {
            super(key, label, defaultValue);
        }

        public final void setAnnouncementText(Evaluation evaluation, String text)
        {
            setValue(evaluation, text == null || text.trim().isEmpty() ? getBuiltinDefault() : text.trim());
        }
    }
}
