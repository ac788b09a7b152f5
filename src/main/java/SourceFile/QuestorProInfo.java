/*
 * Fills the inherited about dialog with fixed texts: one product name, used as both title and
 * short name, plus a support contact.
 */
package SourceFile;

/**
 * About dialog of QuestorPro.
 */
public final class QuestorProInfo extends ParentFrame {

    @Override
    public final String getDialogTitle() {
        return "QuestorPro";
    }

    @Override
    final String getSupportContact() {
        return "Supportdienst, support@vendor.example";
    }

    @Override
    final String getShortName() {
        return "QuestorPro";
    }
}
