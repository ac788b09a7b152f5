/*
 * Lists the ways multiple-choice answers can be arranged, each constant carrying a storage key, a
 * label from Messages, a column count and flags for below placement and for kprim questions.
 * chooseLayout derives a layout from the answers. Non-anchor questions of the long length classes
 * go straight to a below layout, kprim questions pick by their longest answer line alone, and the
 * rest pick a grid by longest line and padding, then switch to a below layout when the grid is
 * much taller than the question text. fromKey maps a stored key back, searching the kprim or
 * non-kprim list that the two lazy getters build.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Enumeration of the different ways MC-questions can be laid out.
 */
public enum McQuestionLayout {
    ONE_COL("one_col", Messages.getDefaultMessage("mcquestionlayout.onecol"), 1, false, false),
    TWO_COLS("two_cols", Messages.getDefaultMessage("mcquestionlayout.twocols"), 2, false, false),
    FOUR_COLS("four_cols", Messages.getDefaultMessage("mcquestionlayout.fourcols"), 4, false, false),
    SIX_COLS("six_cols", Messages.getDefaultMessage("mcquestionlayout.sixcols"), 6, false, false),
    EIGHT_COLS("eight_cols", Messages.getDefaultMessage("mcquestionlayout.eightcols"), 8, false, false),
    TEN_COLS("ten_cols", Messages.getDefaultMessage("mcquestionlayout.tencols"), 10, false, false),
    ONE_COL_BELOW("one_col_below", Messages.getDefaultMessage("mcquestionlayout.onecol.below"), 1, true, false),
    TWO_COLS_BELOW("two_cols_below", Messages.getDefaultMessage("mcquestionlayout.twocols.below"), 2, true, false),
    THREE_COLS_BELOW("tree_cols_below", Messages.getDefaultMessage("mcquestionlayout.threecols.below"), 3, true, false),
    FOUR_COLS_BELOW("four_cols_below", Messages.getDefaultMessage("mcquestionlayout.fourcols.below"), 4, true, false),
    FIVE_COLS_BELOW("five_cols_below", Messages.getDefaultMessage("mcquestionlayout.fivecols.below"), 5, true, false),

    /**
     * Kprim layouts reuse the keys and labels of the plain column layouts, so a key alone does not
     * tell them apart; fromKey takes the kprim flag for that.
     */
    TWO_COLS_KPRIM("two_cols",Messages.getDefaultMessage("mcquestionlayout.twocols"),2,false,true),
    FOUR_COLS_KPRIM("four_cols", Messages.getDefaultMessage("mcquestionlayout.fourcols"), 4, false, true),
    SIX_COLS_KPRIM("six_cols", Messages.getDefaultMessage("mcquestionlayout.sixcols"), 6, false, true),
    EIGHT_COLS_KPRIM("eight_cols", Messages.getDefaultMessage("mcquestionlayout.eightcols"), 8, false, true),
    TEN_COLS_KPRIM("ten_cols", Messages.getDefaultMessage("mcquestionlayout.tencols"), 10, false, true),
    TWELVE_COLS_KPRIM("twelve_cols", Messages.getDefaultMessage("mcquestionlayout.twelvecols"), 12, false, true),
    /**
     * chooseLayout never returns this layout; it is reached through fromKey with kprim set.
     */
    ANSWERS_BELOW_KPRIM("answers_below", Messages.getDefaultMessage("mcquestionlayout.place.answers.below.kprim"), 15, true, true),

    ;

    /**
     * Compared with equals in fromKey.
     */
    String key;
    private String label;
    /**
     * Feeds the padding checks and the row-height estimate in chooseLayout.
     */
    public int columns;
    public boolean below;

    public boolean kprim;

    /**
     * Whether the layout prescribes the column count. Every layout stored on a question does;
     * automatic placement is expressed by a question having no layout at all.
     */
    public final boolean fixed = true;
    /**
     * Built on first request by the synchronized getters and kept as unmodifiable lists
     * afterwards.
     */
    private static List nonKprimLayouts = null;
    private static List kprimLayouts = null;

    // initializes the log4j logger for this class
    static {
        Logger.getLogger(McQuestionLayout.class);
    }

    McQuestionLayout(@NonNls String key, String label, int columns, boolean below, boolean kprim) {
        this.key = key;
        this.label = label;
        this.columns = columns;
        this.below = below;
        this.kprim = kprim;
    }

    /**
     * Synchronized so concurrent first calls build the list only once; entries keep the
     * declaration order of values().
     */
    public static synchronized List getNonKprimLayouts() {
        if (nonKprimLayouts == null) {
            List ts = new ArrayList();
            for (McQuestionLayout type : values()) {
                if (!type.kprim)
                    ts.add(type);
            }
            nonKprimLayouts = Collections.unmodifiableList(ts);
        }
        return nonKprimLayouts;
    }

    /**
     * Same lazy build as getNonKprimLayouts, for the kprim constants.
     */
    public static synchronized List getKprimLayouts() {
        if (kprimLayouts == null) {
            List ts = new ArrayList();
            for (McQuestionLayout type : values()) {
                if (type.kprim)
                    ts.add(type);
            }
            kprimLayouts = Collections.unmodifiableList(ts);
        }
        return kprimLayouts;
    }

    /**
     * Elements of answers must be Strings. With isAnchor true, the long-answer shortcut and the
     * sparseness check are both skipped.
     */
    public static McQuestionLayout chooseLayout(List answers, String text, AnswerLengthClass c, ColumnOrder order, boolean kprim, boolean isAnchor, int displayinbox) {

        int numAnswers = answers.size();
        if (kprim) {
            // Kprim lists count half, so 8 entries count as 4; integer division drops an odd
            // remainder.
            numAnswers /= 2;
        }
        // Non-anchor questions of the three long classes take the widest below layout, from five
        // down to two columns, that needs no padding, else one column.
        if (!isAnchor && (c == AnswerLengthClass.VERY_MANY || c == AnswerLengthClass.CODED_MANY || c == AnswerLengthClass.MANY)) {
            if (!order.needsPadding(numAnswers, FIVE_COLS_BELOW.columns)) {
                return FIVE_COLS_BELOW;
            }
            if (!order.needsPadding(numAnswers, FOUR_COLS_BELOW.columns)) {
                return FOUR_COLS_BELOW;
            }
            if (!order.needsPadding(numAnswers, THREE_COLS_BELOW.columns)) {
                return THREE_COLS_BELOW;
            }
            if (!order.needsPadding(numAnswers, TWO_COLS_BELOW.columns)) {
                return TWO_COLS_BELOW;
            }
            return ONE_COL_BELOW;
        }

        final List splitlinesList = new ArrayList(numAnswers);
        for (Object answer1 : answers) {
            String answer = (String) answer1;
            if (kprim) {
                // Kprim answers lose one leading + or - before they are measured.
                answer = answer.replaceFirst("^[+-]", "");
            }
            // Pattern.quote makes [br] literal, and limit -1 keeps trailing empty pieces:
            // Yes[br]always adds two lines, and A[br] adds A and an empty line. The list can thus
            // outgrow numAnswers.
            Collections.addAll(splitlinesList, answer.split(Pattern.quote("[br]"), -1));
        }

        // find longest string
        int max = 0;
        for (Object aSplitlinesList : splitlinesList) {
            String str = (String) aSplitlinesList;
            max = Math.max(str.trim().length(), max);
        }

        // Scales the longest line by 40/displayinbox, so 10 characters at displayinbox 80 give 5.
        // A displayinbox of 0 makes the division infinite, and the cast yields Integer.MAX_VALUE.
        max = (int) ((max * 40) / (double) displayinbox);

        // Special processing for kprim questions
        if (kprim) {
            // Kprim layouts depend on max alone, with no padding check. For anchors, up to 2 gives
            // ten columns, up to 5 eight, up to 20 four, else two. For other questions, up to 2
            // gives twelve, 5 eight, 10 six, 15 four, else two.
            if (isAnchor) {
                if (max <= 2) {
                    return TEN_COLS_KPRIM;
                }
                if (max <= 5) {
                    return EIGHT_COLS_KPRIM;
                }
                if (max <= 20) {
                    return FOUR_COLS_KPRIM;
                }
                else {
                    return TWO_COLS_KPRIM;
                }
            }
            else {
                if (max <= 2) {
                    return TWELVE_COLS_KPRIM;
                }
                if (max <= 5) {
                    return EIGHT_COLS_KPRIM;
                }
                if (max <= 10) {
                    return SIX_COLS_KPRIM;
                }
                if (max <= 15) {
                    return FOUR_COLS_KPRIM;
                }
                else {
                    return TWO_COLS_KPRIM;
                }

            }

        }


        // Set layout according to longest text
        McQuestionLayout layout = null;

        // Takes the first of eight, six and four columns whose length bound holds and which needs
        // no padding; for example, max 1 with padding needed at eight moves on to six columns.
        // Otherwise two columns if they need no padding, else one.
        if (max <= 1 && !order.needsPadding(numAnswers, EIGHT_COLS.columns)) {
            layout = EIGHT_COLS;
        }
        else if (max <= 2 && !order.needsPadding(numAnswers, SIX_COLS.columns)) {
            layout = SIX_COLS;
        }
        else if (max <= 5 && !order.needsPadding(numAnswers, FOUR_COLS.columns)) {
            layout = FOUR_COLS;
        }
        else { //fallback
            if (!order.needsPadding(numAnswers, TWO_COLS.columns)) {
                layout = TWO_COLS;
            }
            else {
                layout = ONE_COL;
            }
        }


        // Anchors keep the grid layout; only other questions go through the sparseness check.
        if (isAnchor) {
            return layout;
        }

        // if layout is very badly filled, check horizontal layout
        boolean layoutIsSparse = false;
        {

            // Calculate number of bins
            int binFill = 0;
            // binFill counts text rows at 65 characters each: a 30-character line counts
            // ceil(0.1+0.46)=1 and a 65-character line ceil(1.1)=2. StringTokenizer skips empty
            // lines. Empty text with at least one answer line leaves binFill 0, which makes the
            // ratio below infinite and so sparse.
            StringTokenizer st = new StringTokenizer(text, "\n");
            while (st.hasMoreTokens()) {
                binFill += Math.ceil(0.1 + st.nextToken().length() / 65.0);
            }
            double hFill = 0.0;

            int dbinFill = 0;
            // Number of grid rows, rounded up: 7 lines in 2 columns give 4.
            int binsUsed = (splitlinesList.size() + layout.columns - 1) / layout.columns;
            for (int l = 0; l < binsUsed; l++) {
                int biggest = 1;
                for (int m = 0; m < layout.columns; m++) {
                    if (l * layout.columns + m < splitlinesList.size()) {
                        String splitline = (String) splitlinesList.get(l * layout.columns + m);
                        // A row is as tall as its tallest cell, at least 1, with cells 40/columns
                        // characters wide; at 4 columns a 23-character line takes ceil(2.3)=3
                        // rows. The index check handles a partly filled last row.
                        biggest = Math.max(biggest, (int) Math.ceil(splitline.length() / (40.0 / (double) layout.columns)));
                    }
                }
                dbinFill += biggest;
            }
            hFill = dbinFill / (double) binFill;
            // Sparse means the answer grid is more than five times as tall as the text: one short
            // text line and a six-row grid of one-row cells give 6.0.
            layoutIsSparse = hFill > 5.00;

            if (layoutIsSparse) {
                // Sparse grids switch to a below layout: five columns for max up to 15 without
                // padding, two for up to 45 without padding, else one.
                if (max <= 15 && !order.needsPadding(numAnswers, FIVE_COLS_BELOW.columns)) {
                    layout = FIVE_COLS_BELOW;
                }
                else if (max <= 45 && !order.needsPadding(numAnswers, TWO_COLS_BELOW.columns)) {
                    layout = TWO_COLS_BELOW;
                }
                else {
                    layout = ONE_COL_BELOW;
                }
            }

        }

        return layout;
    }

    /**
     * Searches only the list matching kprim and returns null when no key matches. Outside kprim,
     * answers_below maps straight to FIVE_COLS_BELOW, and key must be non-null there because
     * key.equals is called on it.
     */
    public static McQuestionLayout fromKey(@NonNls String key, boolean kprim) {
        List lst;
        if (kprim)
            lst = getKprimLayouts();
        else {
            if (key.equals("answers_below"))
                return FIVE_COLS_BELOW;
            lst = getNonKprimLayouts();
        }

        Iterator it = lst.iterator();
        while (it.hasNext()) {
            McQuestionLayout o = (McQuestionLayout) it.next();
            if (o.key.equals(key))
                return o;
        }
        return null;
    }

    @Override
    public final String toString() {
        // Shows the message label, not the key.
        return label;
    }
}
