package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class is an abstraction layer to store question permutations in attribute columns, just like the pattern is stored.
 */
public final class PermutationStore {
    /**
     * Catalog that holds all permutation data, as raw entries keyed "<prefix>.<n>" with n counted
     * from 1, plus the NUM_PERMUTATIONS attribute.
     */
    public QuestionCatalog2 store;

    public PermutationStore(QuestionCatalog2 p_store) {
        store = p_store;
    }

    /**
     * Appends the permutation as slot count+1. Example: with count "2", the keys "pcre.3",
     * "perm.3", "pnums.3", "pnam.3" and "panswers.3" are written and then the count becomes "3".
     */
    final void addPermutation(Page p_permutation) {
        String l_count = store.getAttribute(CatalogOption.NUM_PERMUTATIONS);

        // A missing count means there are no slots yet, so the first slot is 1. A non-numeric
        // count throws NumberFormatException.
        if (l_count == null) {
            l_count = "1";
        } else {
            l_count = String.valueOf((Integer.parseInt(l_count) + 1));
        }

        // Ids and numbers must be Strings because joinList casts them. An element containing a
        // comma would be split in two when read back.
        final var l_order = joinList(p_permutation.externalIds);
        final var l_numbers = joinList(p_permutation.numbers);

        store.setAttributeValue("pcre." + l_count, p_permutation.pattern);
        store.setAttributeValue("perm." + l_count, l_order);
        store.setAttributeValue("pnums." + l_count, l_numbers);
        store.setAttributeValue("pnam." + l_count, p_permutation.name);
        store.setAttributeValue("panswers." + l_count, formatMap(p_permutation.answers));
        // The count is raised only after every key of the slot is written, so slots 1..count
        // always have their entries.
        store.setAttribute(CatalogOption.NUM_PERMUTATIONS, l_count);
    }

    /**
     * Serializes to "key[v1,v2] key2[v3]", one space between entries, in keySet iteration order.
     * Example: {"q7" -> [2,0,1]} gives "q7[2,0,1]"; an empty list gives "q7[]". A null or empty
     * map gives "". Keys must be Strings and values Lists.
     */
    private static String formatMap(Map p_answers) {

        if (p_answers == null || p_answers.isEmpty()) return "";
        final var l_result = new StringBuilder();

        final var l_keys = new java.util.ArrayList(p_answers.keySet());
        for (int i = 0; i < l_keys.size(); i++) {
            l_result.append((String) l_keys.get(i));
            l_result.append("[");
            final var l_list = (List) p_answers.get(l_keys.get(i));
            for (int j = 0; j < l_list.size(); j++) {
                l_result.append(l_list.get(j));
                if (j < l_list.size() - 1)
                    l_result.append(",");
            }
            l_result.append("]");

            if (i < l_keys.size() - 1)
                l_result.append(" ");
        }

        return l_result.toString();
    }

    /**
     * Parses a map serialized by {@link #formatMap(Map)}.
     *
     * @param p_s serialized map
     * @return the deserialized map
     */
    public static Map parseMap(String p_s) {

        // Always returns a new mutable map; null input gives an empty map, and values come back as
        // Integers.
        final var l_result = new HashMap();
        if (p_s == null) return l_result;

        final var l_token = new StringTokenizer(p_s, " ");
        var l_buffer = "";

        while (l_token.hasMoreTokens()) {
            final var l_list = new ArrayList();
            // Tokens without "[" are buffered, with their space restored, and prefixed to the next
            // token, so a key containing spaces survives: "a b[1]" gives key "a b".
            final var l_temp = l_buffer + l_token.nextToken();

            final var l_index = l_temp.indexOf("[");

            if (l_index >= 0) {

                final var l_key = l_temp.substring(0, l_index);
                // Drops the last character, taken to be "]". "q7[2,0,1]" gives "2,0,1", and "q7[]"
                // gives an empty list.
                final var l_values = l_temp.substring(l_index + 1, l_temp.length() - 1);
                final var l_o = new StringTokenizer(l_values, ",");

                while (l_o.hasMoreTokens()) {
                    l_list.add(Integer.parseInt(l_o.nextToken()));
                }

                l_result.put(l_key, l_list);
                l_buffer = "";
            } else {
                l_buffer = l_temp + " ";
            }
        }

        return l_result;
    }

    /**
     * Comma-joins the items; every item must be a String. An empty list gives "".
     */
    private static String joinList(List p_list) {
        final var l_result = new StringBuilder();

        for (int i = 0; i < p_list.size(); i++) {
            final var l_item = (String) p_list.get(i);
            if (i > 0) l_result.append(",");
            l_result.append(l_item);
        }

        return l_result.toString();
    }

    /**
     * A missing attribute reads as zero permutations.
     */
    public final int getPermutationCount() {
        final var l_count = store.getAttribute(CatalogOption.NUM_PERMUTATIONS);
        if (l_count == null) return 0;
        return Integer.parseInt(l_count);
    }

    /**
     * p_index counts from 0 while slots count from 1, so index 0 reads "perm.1".
     */
    final String[] getPermutation(int p_index) {
        final var l_raw = store.getAttributeValue("perm." + (p_index + 1));
        return Stuff.split(l_raw, ",");
    }

    final String[] getPermutationNumbers(int p_index) {
        // Stored numbering of this permutation
        final var l_raw = store.getAttributeValue("pnums." + (p_index + 1));
        // Without a stored numbering, one is derived: gradable questions get 1, 2, 3… and the
        // others "". Example: gradable, heading, gradable gives ["1", "", "2"].
        if (l_raw == null) {
            final var l_questions = store.getQuestionsForPermutation(p_index);
            final var l_numbers = new String[l_questions.size()];
            int l_gradableCount = 1;

            for (int i = 1; i <= l_numbers.length; i++) {
                // Only gradable questions are numbered
                if (ExamPerspective.isGradable((Question3) l_questions.get(i - 1))) {
                    l_numbers[i - 1] = String.valueOf(l_gradableCount);
                    l_gradableCount++;
                } else {
                    l_numbers[i - 1] = "";
                }
            }

            return l_numbers;
        }

        return Stuff.split(l_raw, ",");
    }

    /**
     * Whether the current catalog has a custom question numbering. This only applies if there is exactly one permutation.
     *
     * @return whether this catalog has a custom question numbering
     */
    public final boolean isCustomNumbering() {
        // A missing flag parses as false.
        return (getPermutationCount() == 1 && Boolean.parseBoolean(store.getAttribute(CatalogOption.HAS_CUSTOM_NUMBERING)));
    }

    public final String getPermutationName(int p_index) {
        return store.getAttributeValue("pnam." + (p_index + 1));
    }

    public final String getPermutationPattern(int p_index) {
        return store.getAttributeValue("pcre." + (p_index + 1));
    }

    /**
     * Removes only the highest slot, so the remaining slots stay contiguous from 1. The count
     * attribute is removed rather than set to "0", and every call saves the catalog.
     */
    private void removeLastPermutation() {
        final var l_last = getPermutationCount();
        store.setAttributeValue("pcre." + l_last, null);
        store.setAttributeValue("perm." + l_last, null);
        store.setAttributeValue("pnums." + l_last, null);
        store.setAttributeValue("pnam." + l_last, null);
        store.setAttributeValue("panswers." + l_last, null);
        if (l_last == 1) {
            store.clearAttribute(CatalogOption.NUM_PERMUTATIONS);
        } else {
            store.setAttribute(CatalogOption.NUM_PERMUTATIONS, String.valueOf((l_last - 1)));
        }

        store.save();
    }

    /**
     * Builds one Page per name; each has its own answer shuffles and an empty pattern. The
     * answer map is keyed by external id.
     */
    public static List buildPermutations(final String[] p_names, final QuestionCatalog2 p_source, boolean p_forHandout,
                                         boolean p_preserveBlocks, boolean p_permuteAnswers, final PermutationPlacement p_permutePrefix) {
        final var l_result = new LinkedList();

        for (final String p_name : p_names) {

            // First, we have to select all questions from the "top" block to petrify the order.
            final QuestionBlock l_base = p_source.getTopBlock();
            final var l_entries = l_base.items.getElements();
            // The top level is not shuffled, so the top entries keep their order. p_forHandout is
            // passed as the part-permutation flag and p_preserveBlocks as the keep-child-blocks
            // flag.
            final var l_flat = flattenQuestions(l_entries, false, p_forHandout, p_preserveBlocks);

            // Do we have multiple parts? -> if yes, we need to number the questions by part
            var l_prefixRequired = false;

            if (l_entries.size() > 1) {
                l_prefixRequired = true;
            }

            // Second, we create the separate lists for external id's, display numbers, and answer lists.
            final var l_externalIds = new ArrayList(l_flat.size());
            final var l_numbers = new ArrayList();
            final var l_answers = new HashMap(l_flat.size());

            // The start values make the first gradable question of part 1 get number 1. A change
            // of part index restarts at 1. Example: part indices 1, 1, 2 with a prefix give "1.1",
            // "1.2", "2.1".
            int l_number = 0;
            int l_prefixNumber = 1;

            for (Question3 l_question : (List<Question3>) l_flat) {
                l_externalIds.add(l_question.getAttribute(QuestionMetaKey.EXTERNAL_ID));

                // Non-gradable items don't have a number:
                if (ExamPerspective.isGradable(l_question)) {

                    final var l_prefix = ExamPerspective.getPartIndex(l_question);

                    // Prefix was switched...
                    if (l_prefix != l_prefixNumber) {
                        // ...so restart the numbering
                        l_number = 1;
                        l_prefixNumber = l_prefix;
                    } else {
                        l_number++;
                    }

                    final String l_displayNumber;
                    if (l_prefixRequired) {
                        l_displayNumber = l_prefixNumber + "." + l_number;
                    } else {
                        l_displayNumber = String.valueOf(l_number);
                    }

                    l_numbers.add(l_displayNumber);
                } else {
                    l_numbers.add("");
                }

                // These are (hopefully) all complicated questions with lots of possible answers:
                if (p_permuteAnswers && l_question.isMultipleChoice() && !l_question.isBlockFlagged()) {

                    final List l_candidatesForDisplay = new LinkedList(); // these get shuffled
                    final List l_candidatesThatShouldBeAtTheEnd = new LinkedList(); // neutral answers, bundled together at the end or the top

                    // K-prime questions shuffle only the first half of the answer indices; 8
                    // answers give 0..3. In that case, with PERMUTE placement, or when neutral
                    // answers are not allowed, all indices are shuffled together.
                    if (l_question.isKPrim() || p_permutePrefix == PermutationPlacement.PERMUTE || !p_source.isNeutralAnswersAllowed()) {
                        var l_max = l_question.getAnswerCount();
                        if (l_question.isKPrim()) l_max /= 2;
                        for (int i = 0; i < l_max; i++) l_candidatesForDisplay.add(i);
                    } else {
                        // We must split this question in two parts (displayed ones and neutral ones):
                        final var l_allAnswers = l_question.getAnswerList(Language.getDefaultLanguage());

                        for (int i = 0; i < l_allAnswers.size(); i++) {
                            // Neutral answers are found by position in the default-language answer
                            // list, so those positions must match the stored indices.
                            if (l_question.getAnswerValue((String) l_allAnswers.get(i)).intValue() == TriState.NEUTRAL.value) {
                                l_candidatesThatShouldBeAtTheEnd.add(i);
                            } else {
                                l_candidatesForDisplay.add(i);
                            }
                        }
                    }

                    // Only the non-neutral indices are shuffled; neutral ones keep their original
                    // relative order.
                    Collections.shuffle(l_candidatesForDisplay);

                    // If there are abstinents, toss 'em to the back or to the top.
                    if (!l_candidatesThatShouldBeAtTheEnd.isEmpty()) {
                        // Example: neutral [4], shuffled [2,0,3,1]. TOP gives [4,2,0,3,1]; any
                        // other placement gives [2,0,3,1,4].
                        if (p_permutePrefix == PermutationPlacement.TOP) {
                            l_candidatesThatShouldBeAtTheEnd.addAll(l_candidatesForDisplay);
                            l_answers.put(l_question.getAttribute(QuestionMetaKey.EXTERNAL_ID), l_candidatesThatShouldBeAtTheEnd);
                        } else {
                            l_candidatesForDisplay.addAll(l_candidatesThatShouldBeAtTheEnd);
                            l_answers.put(l_question.getAttribute(QuestionMetaKey.EXTERNAL_ID), l_candidatesForDisplay);
                        }
                    } else {
                        // No neutral answers -> only the shuffled ones
                        l_answers.put(l_question.getAttribute(QuestionMetaKey.EXTERNAL_ID), l_candidatesForDisplay);
                    }
                }
            }

            final var l_perm = new Page(p_name, l_externalIds, l_numbers, l_answers, "");

            l_result.add(l_perm);
        }

        return l_result;
    }

    /**
     * Makes a structured question list "flat" for permutation handling. Converts a tree to a list.
     *
     * @param p_questions        the current selection of questions
     * @param p_shuffle          whether the given items are shuffled
     * @param p_permutation      whether the members of exam parts may be shuffled
     * @param p_keepChildBlocks  whether the members of other blocks are flattened recursively and shuffled
     * @return a list of equivalent questions without blocks.
     */
    private static List flattenQuestions(List p_questions, boolean p_shuffle, boolean p_permutation, boolean p_keepChildBlocks) {

        // Works on a copy, so shuffling never reorders the caller's list.
        final var l_shuffledCandidates = new ArrayList(p_questions.size());

        final var l_result = new ArrayList();
        l_shuffledCandidates.addAll(p_questions);
        if (p_shuffle) {
            Collections.shuffle(l_shuffledCandidates);
        }

        for (Object l_candidate1 : l_shuffledCandidates) {
            final var l_candidate = (ChildElement) l_candidate1;
            final var l_block = l_candidate.questionBlock;
            // Simplest case: It is simply a question
            if (l_block == null) {
                l_result.add(l_candidate.question);
                continue;
            }

            final List l_blockPermute = new LinkedList();
            var l_hasHeading = false;
            Question3 l_description = null;

            // In an exam part, sub headings and the first explanation are emitted in place ahead
            // of the other children. Only the last of any further explanations is appended after
            // them.
            if (l_block.isExamPart()) {

                for (Object l_candidate2 : l_block.items.getElements()) {
                    final var l_c = (ChildElement) l_candidate2;
                    if (l_c.question != null) {

                        // Sub headings stay in place
                        if (l_c.question.isSubHeading()) {
                            l_result.add(l_c.question);
                            continue;
                        }

                        // The first explanation leads; of any further ones the last is put at the end
                        if (l_c.question.isExplanation()) {
                            if (!l_hasHeading) {
                                l_result.add(l_c.question);
                                l_hasHeading = true;
                            } else {
                                l_description = l_c.question;
                            }
                            continue;
                        }
                    }

                    // All others get orphaned:
                    l_blockPermute.add(l_c);
                }

                // Children are shuffled only when part permutation is on and the block is not a
                // meta-question block.
                if (p_permutation && !l_block.isMetaQuestions()) {
                    l_result.addAll(flattenQuestions(l_blockPermute, true, true, p_keepChildBlocks));
                } else {
                    for (Object o : l_blockPermute) {
                        final var l_listee = (ChildElement) o;

                        // Each child is flattened alone with shuffling and part permutation off,
                        // so the children keep their order.
                        l_result.addAll(flattenQuestions(Collections.singletonList(l_listee), false, false, p_keepChildBlocks));
                    }
                }

                // Trailing explanation of this block
                if (l_description != null) {
                    l_result.add(l_description);
                }

                continue;
            }

            // Images are placed behind the headings, before the other items; only the last one is kept.
            Question3 lDeportedImage = null;

            final List l_elements = new LinkedList();

            for (Object o : l_block.items.getElements()) {
                final var l_c = (ChildElement) o;

                // Sub headings stay in place
                if (l_c.question != null && l_c.question.isSubHeading()) {
                    l_result.add(l_c.question);
                    continue;
                }

                // The first explanation leads; of any further ones the last is put at the end
                if (l_c.question != null && l_c.question.isExplanation()) {
                    if (!l_hasHeading) {
                        l_result.add(l_c.question);
                        l_hasHeading = true;
                    } else {
                        l_description = l_c.question;
                    }
                    continue;
                }

                // Only the last image of the block is kept. It is placed after the headings and
                // before the other items.
                if (l_c.question != null && l_c.question.isImage()) {
                    lDeportedImage = l_c.question;
                    continue;
                }

                // With child blocks kept, the children are flattened recursively and shuffled;
                // otherwise their questions are appended in order.
                if (p_keepChildBlocks) {
                    l_elements.add(l_c);
                } else {
                    l_blockPermute.add(l_c.question);
                }
            }

            if (lDeportedImage != null) {
                l_result.add(lDeportedImage);
            }

            if (p_keepChildBlocks) {
                final var l_conversion = flattenQuestions(l_elements, true, p_permutation, true);
                l_result.addAll(l_conversion);
            } else {
                l_result.addAll(l_blockPermute);
            }

            // Trailing explanation of this block
            if (l_description != null) {
                l_result.add(l_description);
            }
        }

        return l_result;
    }

    public final void clearPermutations() {
        final var l_max = getPermutationCount();
        // The bound is read once, because each removal lowers the count. Slots are removed from
        // the highest down, with one save each.
        for (int i = 0; i < l_max; i++) {
            removeLastPermutation();
        }
    }

    public final boolean hasPermutations() {
        return getPermutationCount() > 0;
    }

    // Other names the callers use for the count and for hasPermutations.
    public final int count() {
        return getPermutationCount();
    }

    public final int getCount() {
        return getPermutationCount();
    }

    public final int size() {
        return getPermutationCount();
    }

    public final int getVariantCount() {
        return getPermutationCount();
    }

    public final boolean isEmpty() {
        return !hasPermutations();
    }

    public final boolean isEnabled() {
        return hasPermutations();
    }

    public final boolean isConfigured() {
        return hasPermutations();
    }

    public final boolean isActive() {
        return hasPermutations();
    }

    public final boolean isDisplayed() {
        return hasPermutations();
    }

    /**
     * The entries are read from the catalog on demand, so there is nothing more to load.
     *
     * @return true when the catalog holds permutations
     */
    public final boolean ensureLoaded() {
        return hasPermutations();
    }

    /** The question numbers printed in the permutation with that index (from 0). */
    public final String[] getValues(Integer p_index) {
        return getPermutationNumbers(p_index.intValue());
    }

    /** True when some permutation also shuffles the answers of its questions. */
    public final boolean hasShuffledAnswers() {
        final int l_count = getPermutationCount();
        for (int i = 1; i <= l_count; i++) {
            final String l_raw = store.getAttributeValue("panswers." + i);
            if (l_raw != null && !parseMap(l_raw).isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
