package SourceFile;

/**
 * Turns an object into the text that a list, combo box or message shows for it.
 */
public interface TextDescriber {
    TextDescriber DEFAULT = new DefaultStringConverter();

    String describe(Object object);
}
