package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.text.Document;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * The dialog which opens and displays an editable text, with bold, italic
 * and underline buttons and any further given form items.
 */
public final class TextEditDialog extends ZensusDialog {
	/** Text field to display the editable text. */
	CommentTextArea textField;
    /** Title of dialog window and text field.*/
    private String title;
    /**
     * Bold, italic and underline buttons come first, then the extra items in the order given.
     */
    private FormItem[] buttons;
    private Document document;

	/**
	 * Constructs the dialog.
     *
     * @param theTitle dialog and text field title
     * @param theDocument the document to edit, may be null
     * @param cancelButton further form items appended after the format buttons
	 */
    protected TextEditDialog(final String theTitle, final Document theDocument,
            final FormItem... cancelButton) {
        super(theTitle);
        this.title = theTitle;
        this.document = theDocument;
        // The editor is created first because the format buttons are bound to it.
        this.textField = UiFactory.createTextEditor((Refreshable) null);
		List <FormItem> l = new ArrayList<FormItem>();
        l.add(UiFactory.createBoldButton(this.textField));
        l.add(UiFactory.createItalicButton(this.textField));
        l.add(UiFactory.createUnderlineButton(this.textField));
		// An explicit null for the varargs is skipped, leaving only the three format buttons.
		if (cancelButton != null) {
			Collections.addAll(l, cancelButton);
		}
        this.buttons = l.toArray(new FormItem[l.size()]);
        buildLayout();
	}

	/** Does nothing. */
	@Override
	public final void beforeShow() {
	}

    @Override
    public final String getDialogTitle() {
        return this.title;
    }

    @Override
    public final boolean isScrollable() {
        // The dialog itself does not scroll; the text field has its own scroll pane.
        return false;
    }

    @Override
    public final JComponent createContent() {
        // The document is attached here, not in the constructor. With null the editor keeps its
        // own document.
        if (this.document != null) {
            this.textField.setDocument(this.document);
        }
        ScrollableMigPanel panel = new ScrollableMigPanel(
                new LC().wrapAfter(1).width("400:800").height("400:700")); //$NON-NLS-1$ //$NON-NLS-2$
        DialogUtils.addLabel(panel, this.title);
        ComponentPanel taPanel = new ComponentPanel(
                UiFactory.createScrollPane(this.textField),
                this.buttons);
        // The text panel grows to take all free space.
        panel.add(taPanel.getPanel(), new CC().grow().push());
        return panel;
    }

    /**
     * Takes the edited text over into the form when the dialog is confirmed; may be null.
     */
    Refreshable2 commitAction;

    @Override
    public final void submit() {
        super.submit();
        if (this.commitAction != null) {
            this.commitAction.refresh();
        }
    }

    @Override
    public final boolean validate3() {
        // Always valid, so the dialog never blocks on content.
        return true;
    }
}
