/*
 * Enumerates the option keys a question catalog can carry. Each constant holds a storage key, a
 * meta key, an editable flag and a hidden flag. fromKey maps a stored key string back to its
 * constant. getAll and getUserEditable return new lists in declaration order for callers to use.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;

/**
 * Option keys of a question catalog.
 */
public enum CatalogOption {


    // Number of permutations

    NUM_PERMUTATIONS  ("perms.no"      ,"",""    ,false,false),
    USE_EXTID_IN_RAWDATA ("extid_in_raw"      ,"",""    ,false,false),
    QUESTION_ALIGNMENT_STRATEGY("qalign"    ,"METAKEY_QUESTION_ALIGNMENT","",true,false),
    ITERATE_BY_QUESTION_SUFFIX("itByQSuff","METAKEY_ITERATE_BY_QUESTION_SUFFIX","",true,true),
    ITERATE_BY_QUESTION_NO_DD_SUFFIX("itByQSuffNoDD","METAKEY_ITERATE_BY_QUESTION_NO_DD_SUFFIX","",true,true),
    NUMBER_QUESTION_LAYOUT  ("num_quest.layout", "METAKEY_NUMBER_QUESTION_LAYOUT", "", true, false),
    GLOBAL_EXPORT_QUESTIONS  ("globalExportQuests" , "METAKEY_QUESTS_FOR_GLOBAL_EXPORT","",true,false),
    RESULT_LEVEL("resultLevel", "METAKEY_RESULT_LEVEL",     "", true, false),
    RECYCLE_BIN("wastebin",     "", "", false, false),
    POINTS_INTERVAL("exam_points", "POINTS_INTERVAL","",true,false),
    COMPLETELY_TRANSLATED("complTranslated", "METAKEY_COMPLETELY_TRANSLATED", "",true,true),
    SINGLE_SELECTION_SCORING_ALGORITHM("scoring.single", "SCORING_SCHEME_SC", "", true, false),
    MULTI_SELECTION_SCORING_ALGORITHM("scoring.muldi", "SCORING_SCHEME_MC", "", true, false),

    MC_OTYPE_MULTI_SEL("mc.otype.ms", "MC_OTYPE_MULTI_SEL", "", true, false),
    MC_OTYPE_SINGLE_SEL("mc.otype.ss", "MC_OTYPE_SINGLE_SEL", "", true, false),

    FREETEXT_PAPERQUEST_PLACEMENT("ft.pq.placement", "METAKEY_FREETEXT_PAPERQUEST_PLACEMENT", "", true, false),

    MC_PAPER_TRANSPOSE("mc.pq.transpose", "METAKEY_MC_PAPER_TRANSPOSE", "", true, false),

    NEUTRAL_ANSWERS_ALLOWED("allow.neut.answers", "METAKEY_NEUTRAL_ANSWERS_ALLOWED", "", true, false),

    FIRST_EXAM_PART_ALWAYS("fst.exp.show.alw", "METAKEY_FIRST_EXAM_PART_ALWAYS", "", true, false),
    
    HAS_CUSTOM_NUMBERING("has.cust.numbers", "","",false,false),
    PUBLISHED("published", "","",false,false),
    GENERIC_USABLE("genericUsable", "","",false,false);

    @NonNls
    public String key;
    public String metaKey;
    /**
     * Picks the constants returned by getUserEditable. In the table, every constant with a
     * non-empty meta key has this flag set to true.
     */
    boolean userEditable;
    private String extraValue;

    boolean hidden;



    /**
     * The extend argument becomes userEditable. A key longer than 20 characters throws
     * IllegalArgumentException while the enum initialises, so each key must stay within 20
     * characters.
     */
    CatalogOption(@NonNls String key, @NonNls String metaKey, String extra, boolean extend, boolean hidden)
    {
        if(key.length()> 20)
            throw new IllegalArgumentException("Key too long: "+key);
        this.key=key;
        this.metaKey=metaKey;
        extraValue=extra;
        userEditable=extend;
        this.hidden=hidden;
    }



    /**
     * Returns a new list of all options in declaration order.
     */
    public static List getAll()
    {
        // The list is a new copy, so callers may change it without affecting values().
        return new ArrayList(java.util.Arrays.asList(values()));
    }

    /**
     * Keeps declaration order and returns only the constants with userEditable true, for example
     * QUESTION_ALIGNMENT_STRATEGY but not NUM_PERMUTATIONS.
     */
    public static List getUserEditable()
    {
        List result = new ArrayList();
        for (CatalogOption catalogOption : values()) {
            if (catalogOption.userEditable) {
                result.add(catalogOption);
            }
        }
        return result;
    }

    /**
     * This is a linear, case-sensitive search over all constants.
     */
    public static CatalogOption fromKey(@NonNls String key)
    {
        for (CatalogOption catalogOption : values()) {
            if (catalogOption.key.equals(key)) {
                return catalogOption;
            }
        }

        // Returned both for an unknown key and for a null key, because key.equals(null) is false.
        return null;
    }
}
