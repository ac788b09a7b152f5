/*
 * Master data module whose main panel is a master data table and whose support panel is an
 * archiving person management page.
 */
package SourceFile;

public final class ExportPage2 extends MasterDataModule {

    @Override
    protected final TableView createMainPanel() {
        return new MasterDataTableView();
    }

    @Override
    protected final PersonManagementPage createSupportPanel() {
        return new ArchivingPersonManagementPage();
    }

}
