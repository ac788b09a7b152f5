/*
 * Wraps inserted or pasted text that matches MATHML_PATTERN in [mathml] tags while the editor is
 * enabled. insertString and replace both pass their text through wrapMathml before handing it on.
 * If the document already holds "[mathml" just before the insertion point, only the first match's
 * group is kept, so the tag is not doubled.
 */
package SourceFile;

import java.util.regex.Matcher;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Adds MathML wrapper.
 */
final class MathmlDocumentFilter extends DocumentFilter {

    private AbstractEditor editor;

    MathmlDocumentFilter(AbstractEditor editor) {
        this.editor = editor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void insertString(FilterBypass fb, int offset, String string, AttributeSet attrs) throws BadLocationException {
        fb.insertString(offset, wrapMathml(fb, offset, string), attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        fb.replace(offset, length, wrapMathml(fb, offset, text), attrs);
    }

    private String wrapMathml(FilterBypass fb, int offset, String text) throws BadLocationException {
        // While the editor is not enabled, text passes through unchanged.
        if (!editor.enabled) {
            return text;
        }
        Matcher matcher = MathMLQuestionEditor.MATHML_PATTERN.matcher(text);
        if (!matcher.find()) {
            return text;
        }
        // The text before the offset is compared with "[mathml" to see whether the insertion point
        // is already inside an opening tag.
        int start = offset - MathMLQuestionEditor.COLUMN_COUNT;
        // A negative start means there are too few characters before the offset to hold the tag,
        // so the text is wrapped.
        if (start < 0
                || !fb.getDocument().getText(start, MathMLQuestionEditor.COLUMN_COUNT - 1).equals("[mathml")) {
            // Only the first match is changed; $1 is the pattern's first group.
            text = matcher.replaceFirst("[mathml]$1[/mathml]");
        }
        else {
            text = matcher.replaceFirst("$1");
        }
        return text;
    }

}
