/*
 * Dialog that asks which of the evaluation's comments to delete irreversibly and hands the choice
 * to a DeleteCommentsTask. createContent builds three check boxes. getActionCommand refuses a
 * choice that covers neither text nor image comments. getPanel applies the dialog's target to the
 * single reused task, then copies the three box states into its flags.
 */
package SourceFile;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

public final class CommentDeletionPage extends BaseActionDialog2 {

    private JCheckBox textCommentsBox;
    private JCheckBox imageCommentsBox;
    private JCheckBox includePublicBox;

    /**
     * One task object serves every showing; getPanel overwrites its flags each time.
     */
    private DeleteCommentsTask deletionOptions = new DeleteCommentsTask();

    public CommentDeletionPage() {
        super("Kommentare löschen");
        initDialog();
    }

    @Override
    public final BackgroundTask getPanel() {
        // The target is applied before the flags are set, so the flags always come from the boxes.
        deletionOptions.apply(target);
        deletionOptions.deleteTexts = textCommentsBox.isSelected();
        deletionOptions.deleteImages = imageCommentsBox.isSelected();
        deletionOptions.deleteLinked = includePublicBox.isSelected();
        return deletionOptions;
    }

    @Override
    public final String getName() {
        return "Kommentare löschen";
    }

    @Override
    public final void execute() {
        // Each showing unchecks all boxes, so a deletion must be chosen again each time.
        textCommentsBox.setSelected(false);
        imageCommentsBox.setSelected(false);
        includePublicBox.setSelected(false);
    }

    /**
     * Returns the error text when neither text nor image comments are ticked, otherwise null. The
     * public-comments box alone does not count as a choice.
     */
    @Override
    public final String getActionCommand() {
        boolean delText = textCommentsBox.isSelected();
        boolean delImage = imageCommentsBox.isSelected();
        if (!delText && !delImage) {
            return "Bitte wählen, Sie ob Sie Text- oder Bildkommentare löschen möchten.";
        }
        return null;
    }

    @Override
    public final String getErrorTitle() {
        return "Kommentare löschen";
    }

    @Override
    public final JComponent createContent() {
        textCommentsBox = UiFactory.createCheckBox("Alle als Text erfassten, privaten Kommentare dieser Evaluation", false);
        imageCommentsBox = UiFactory.createCheckBox("Alle als Bild erfassten, privaten Kommentare dieser Evaluation", false);
        // This box does not name a kind of comment; it widens the other two choices from private
        // comments to public ones as well.
        includePublicBox = UiFactory.createCheckBox("Nicht nur die privaten Kommentare, sondern auch die öffentlichen berücksichtigen", false);

        // Stacked vertically with a 5-pixel gap between the question label and the boxes.
        Box box = Box.createVerticalBox();
        box.add(UiFactory.createLabel("Welche Kommentare möchten Sie unwiderruflich löschen?"));
        box.add(Box.createVerticalStrut(5));
        box.add(textCommentsBox);
        box.add(imageCommentsBox);
        box.add(includePublicBox);

        return box;
    }

    @Override
    public final String format2(Object obj) {
        return null;
    }
}
