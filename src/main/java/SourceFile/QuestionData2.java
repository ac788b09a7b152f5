/*
 * Serializable record of one question's stored data: name, language, evaluation, answers, pattern,
 * owning block, position and parent item. Identity rests solely on the id, which the public
 * constructor leaves unset.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.Serializable;

import org.jetbrains.annotations.NonNls;

public final class QuestionData2 implements Serializable {
    Integer id;
    String name;
    String pattern;
    Evaluation kind;
    String answers;
    QuestionBlock group;
    int index;
    Language language;
    public boolean archived;
    ListItem2 parent;

    QuestionData2() {
    }

    public QuestionData2(@NonNls final String p_name, final Language p_lang, final Evaluation p_kind, @NonNls final String p_answers, final String p_pattern, final QuestionBlock p_group, final int p_index, final ListItem2 p_parent) {
        name = p_name;
        language = p_lang;
        kind = p_kind;
        answers = p_answers;
        pattern = p_pattern;
        group = p_group;
        index = p_index;
        parent = p_parent;
    }

    @Override
    public final boolean equals(Object p_other) {
        if (this == p_other) return true;
        if (!(p_other instanceof QuestionData2)) return false;

        final var lOherQC = (QuestionData2) p_other;

        // An object without an id equals only itself, even when another object has identical
        // fields.
        if (id == null) return false;

        if (!id.equals(lOherQC.id)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        // Objects without an id all hash to 0, consistent with equals because such objects are
        // equal only to themselves.
        if (id != null) return id.hashCode();
        else return 0;
    }
}
