package SourceFile;

import java.util.Date;

/**
 * Until when the universal token of the course is valid; empty without a token or a limit.
 */
public final class ValidUntilColumn extends TableColumn2 {

    private final EntityTableModelBase source;

    public ValidUntilColumn(EntityTableModelBase source) {
        this.source = source;
    }

    @Override
    public final String getTitle() {
        return "G\u00fcltig bis";
    }

    public final Class getType() {
        return DateValue.class;
    }

    public final int getDefaultWidth() {
        return 80;
    }

    @Override
    public final Object getValue(int row) {
        Token token = source.getEntity(row).persistence.getUniversalToken();
        if (token == null || token.data.expiry == null) {
            return new DateValue((Date) null);
        }
        return new DateValue(new Date(token.data.expiry.longValue()));
    }
}
