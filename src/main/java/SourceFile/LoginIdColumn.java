/*
 * String column titled "Kennung" for the supervisor table, with one row per User in
 * SupervisorTableModel.
 */
package SourceFile;

final class LoginIdColumn extends TableColumn2 {
    private SupervisorTableModel model;

    private LoginIdColumn(SupervisorTableModel model) {
            this.model=model;
    }

    LoginIdColumn(SupervisorTableModel model, byte b) {
            this(model);
    }

    /**
     * A fixed maximum width of 20, whatever the length of the login names.
     */
    public final int getMaxWidth() {
        return 20;
    }

    public final Class getType() {
        return String.class;
    }

    public final String getTitle() {
        return "Kennung";
    }
    
    /**
     * Shows the getLoginName value under the title "Kennung", unformatted.
     */
    @Override
    public final Object getValue(int rowIndex) {
        return model.getSupervisor(rowIndex).getLoginName();
    }
}
