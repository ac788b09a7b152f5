/*
 * Shows, for each row of the source model, the text of that row's entity's universal token.
 */
package SourceFile;

/**
 * The universal token of the course, or nothing when it has none.
 */
public final class TokenColumn extends TableColumn2 {

    private final EntityTableModelBase source;

    public TokenColumn(EntityTableModelBase source) {
        this.source = source;
    }

    @Override
    public final String getTitle() {
        return "Token";
    }

    public final Class getType() {
        return String.class;
    }

    public final int getDefaultWidth() {
        return 100;
    }

    @Override
    public final Object getValue(int row) {
        Token token = source.getEntity(row).persistence.getUniversalToken();
        // An empty string stands in for a missing token, so such rows show a blank cell instead of
        // null.
        return token == null ? "" : token.getText();
    }
}
