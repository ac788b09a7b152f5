/*
 * Picks the editor for a question or item class through a chain of exact class comparisons and
 * builds it with the given preview flag and all other flags false. Because equals is used rather
 * than instanceof, a subclass of a listed class matches no branch. An unknown class is logged as
 * an error and null is returned, so callers must handle a null editor.
 */
package SourceFile;

import org.apache.log4j.Logger;

/**
 * Instantiates {@link AbstractEditor}s for question classes.
 */
public abstract class EditorFactory extends AbstractEditor {

    private static final Logger logger = Logger.getLogger(EditorFactory.class);

    /** Only the static factory methods are used; no factory editor is built on its own. */
    protected EditorFactory() {
        super(false, false, false, false);
    }

    /**
     * @return the new editor, or null if there is none for the class
     */
    public static AbstractEditor createEditor2(Class objectClass, boolean preview, boolean allowOptions) {
        // Stays null unless one of the branches below matches.
        AbstractEditor result = null;
        // Class.equals compares the exact class, so a subclass of MultipleChoiceQuestion falls
        // through to the error branch.
        if (objectClass.equals(MultipleChoiceQuestion.class)) {
            result = new MultipleChoiceQuestionEditor(preview, false, false, false);
        }
        else if (objectClass.equals(ScaledQuestion2.class)) {
            result = new ChoiceQuestionEditor(preview, false, false, false);
        }
        else if (objectClass.equals(FreeTextQuestion.class)) {
            result = new FreeTextQuestionEditor(preview, false, false, false);
        }
        else if (objectClass.equals(PersonCodeQuestion.class)) {
            result = new PersonCodeQuestionEditor(preview, false, false, false);
        }
        else if (objectClass.equals(NumberQuestion.class)) {
            result = new NumericQuestionEditor(preview, false, false, false);
        }
        else if (objectClass.equals(ImageItem2.class)) {
            // The image and indicator editors take three flags rather than four.
            result = new ImageEditor(preview, false, false);
        }
        else if (objectClass.equals(SubHeading.class)) {
            result = new AbstractTextQuestionEditor(preview, false, false, false);
        }
        else if (objectClass.equals(Explanation.class)) {
            result = new TextAlignEditor(preview, false, false, false);
        }
        else if (objectClass.equals(QuestionCatalog.class)) {
            result = new DefaultSettingsEditor(preview, false, false, false);
        }
        else if (objectClass.equals(FilteredQuestionBlock.class)) {
            result = new BlockHeadingEditor(preview, false, false, false);
        }
        else if (objectClass.equals(QuestionIndicator.class)) {
            result = new IndicatorEditor(preview, false, false);
        }
        else {
            // No exception is thrown here; the caller only sees the null result.
            logger.error("Could not find editor for class " + objectClass);
        }
        return result;
    }

}
