/*
 * Renders a User as its short info, and any other object as empty text.
 */
package SourceFile;

final class UserFormatter implements TextDescriber {

    @Override
    public final String describe(Object data) {
        return data instanceof User ? ((User) data).getShortInfo() : "";
    }
}
