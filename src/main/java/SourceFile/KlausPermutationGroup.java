package SourceFile;

import org.jetbrains.annotations.NonNls;

/**
 * Grouped container for settings concerning permutations at pdf export.
 *
 */
public final class KlausPermutationGroup extends DbParamGroup {

    /**
     * Ctor.
     */
    private KlausPermutationGroup() {
        // EMPTY
    }

    /**
     * Answer Permutation settings. The default is taken from the eval property
     * evalPropertyUseAnswerPermutations.
     */
    public static final YesNoSetting answerPermutation = new YesNoSetting("permAns",
                    Messages.getDefaultMessage("klauspermutation.permute.answers"),
                    EvalProperty.get("evalPropertyUseAnswerPermutations",
                    AppContext.getInstance()).isEnabled());

    /** Permute within boundaries of ExamParts. */
    public static final YesNoSetting permuteWithinExamParts = new YesNoSetting("permExPa",
                    Messages.getDefaultMessage("klauspermutation.permute.within.examparts"),
                    false);

    /** Permute within boundaries of Vignettes. */
    public static final YesNoSetting permuteWithinVignettes = new YesNoSetting("permVig",
                    Messages.getDefaultMessage("klauspermutation.permute.within.vignettes"),
                    false);

    /**
     * Position of the neutral answer alternative, by default at the top.
     */
    public static final YesNoSetting neutralPosition = new YesNoSetting(
                    "permNAPos", Messages.getDefaultMessage("klauspermutation.neutral.position"),
                    PermutationPlacement.TOP.number);

    /**
     * Singleton GroupedSettings attributes. These are the displayed/available settings.
     */
    private static final Setting[] allParams = new Setting[] {answerPermutation, permuteWithinExamParts,
                    permuteWithinVignettes,
                    neutralPosition};

    /**
     * Creates the group instance.
     */
    static {
        // Static initializers run in order, so all settings and allParams exist before the
        // instance is created. answerPermutation's default was read from EvalProperty once, at
        // class load. The local variable only holds the new instance.
        @SuppressWarnings("unused")
        final DbParamGroup v = new KlausPermutationGroup();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Setting[] getSettings() {
        // Returns the shared array itself, so changing an element changes it for every caller.
        return allParams;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNls
    public String getLongTitle() {
        // These titles are fixed German text, not taken from Messages, and @NonNls marks them as
        // not meant for translation.
        return "Optionen für Permutations-Generierung";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNls
    public String getShortTitle() {
        return "Permutations-Optionen";
    }
}
