package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.gui.AbstractDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.StringUtils;

/**
 * Information message dialog.
 */
public final class InfoDialog extends AbstractDialog {
	private static Dimension mediumSize = new Dimension(500, 350);
	private static Dimension largeSize = new Dimension(600, 500);
	private static Dimension smallSize = new Dimension(450, 300);
	private String info;
	private boolean plainText;

	/**
	 * Constructor with infostring and title string.
	 *
	 * @param parent
	 *            Parent frame.
	 * @param info
	 *            Message.
	 * @param title
	 *            Title of frame.
	 */
	public InfoDialog(final String info, final String title, final Frame parent, final boolean modal) {
		super(title, parent, modal);
		this.info = info;
		// Checked before buildLayout because createContent calls trim on info and would fail on
		// null.
		if (info == null) {
			throw new IllegalArgumentException("Information must be non null here.");
		}

		buildLayout();
	}

	/**
	 * Constructor with parent dialog.
	 *
	 * @param parent
	 *            Parent dialog.
	 * @param info
	 *            Message.
	 * @param title
	 *            Title of frame.
	 */
	public InfoDialog(final String info, final String title, final Dialog parent, final boolean modal) {
		super(title, parent, modal);
		this.info = info;
		if (info == null) {
			throw new IllegalArgumentException("Information must be non null here.");
		}

		buildLayout();
	}

	@Override
	public final boolean isScrollable() {
		return false;
	}

	@Override
	public final boolean hasCancelButton() {
		return true;
	}

	@Override
	public final boolean isCancelAllowed() {
		return false;
	}

	@Override
	public final void buildLayout() {
		super.buildLayout();

		// add enter key listener
		DialogUtils.addKeyListener2(this, new InfoDialogEnterKeyListener(this));

	}

	@Override
	public final void beforeShow() {
	}

	@Override
	public final boolean validate3() {
		return true;
	}

	@Override
	public final JComponent createContent() {

		// use basic FormatHelper.wrapHtml message prettyfier on non-html
		if (!Messages.toLowerCaseLocalized(this.info.trim()).startsWith("<html>") && Stuff.hasText(info)) {
			this.info = FormatHelper.wrapHtml(info);
		}

		final JTextComponent msgField;
		// look for html
		if (Messages.toLowerCaseLocalized(this.info.trim()).startsWith("<html>")) {

			final JEditorPane editor = DialogUtils.createHtmlPane(info);
			msgField = editor;
			Stuff.enableHyperlinks(editor);
		} else {
			// layoutAndPack reads this flag to choose between pack() and the fixed sizes below.
			this.plainText = true;
			int rowCount = 2;
			if (info.length() < 100) {
				rowCount = 2;
			} else if (info.length() < 600) {
				rowCount = 12;
			} else {
				rowCount = 20;
			}
			// At least one row per line plus two, e.g. text with 9 newlines gets max(12, 11) = 12
			// rows when it has 100 to 599 characters.
			rowCount = Math.max(rowCount, StringUtils.countMatches(info, "\n") + 2);
			final JTextArea textArea = new JTextArea(info, rowCount, 55);
			msgField = textArea;
			textArea.setWrapStyleWord(true);
			textArea.setLineWrap(true);

		}
		msgField.setEditable(false);
		msgField.setOpaque(false);
		msgField.setCaretPosition(0);
		msgField.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		final JScrollPane scrollPane = DialogUtils.createScrollPaneWithSpeed(msgField, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		return scrollPane;
	}

	@Override
	public final void layoutAndPack() {
		if (plainText) {
			this.pack();
		} else {
			// if there is html in this message, build a reasonable size
			final String dropTags = info.replaceAll("<[^>]*>", "");
			final int charCount = dropTags.length();

			final String lowerCased = Messages.toLowerCaseLocalized(info);
			// Each count starts at 2, so a message with no tags has rowCount 6; one extra <br
			// makes it 7 and rules out the small size.
			final int minRowCount = StringUtils.countMatches(lowerCased, "<br") + 2;
			final int pCount = StringUtils.countMatches(lowerCased, "<p") + 2;
			final int liCount = StringUtils.countMatches(lowerCased, "<li") + 2;
			final int rowCount = minRowCount + pCount + liCount;

			final Dimension pickedSize;
			if (charCount <= 200 && rowCount <= 6) {
				pickedSize = smallSize;
			} else if (charCount <= 600 && rowCount <= 10) {
				pickedSize = mediumSize;
			} else {
				pickedSize = largeSize;
			}
			// Size, preferred and minimum size are all the same, so the dialog cannot be shrunk
			// below the chosen size.
			setSize(pickedSize);
			setPreferredSize(pickedSize);
			setMinimumSize(pickedSize);

		}
		DialogUtils.centerOnOwner(this);
	}

	/**
	 * Sizes the dialog for its content: packed for plain text, one of the fixed sizes for HTML.
	 */
	public final void applyDefaultSize() {
		layoutAndPack();
	}

	/**
	 * Prepares a dialog that is shown without ActionRunner: sized and centred on its owner.
	 */
	public void initDialog() {
		layoutAndPack();
	}

	public final void close() {
		closeDialog();
	}

	/** Told once the dialog was closed; may be null. */
	public Refreshable2 closeListener;

	@Override
	public final void closeDialog() {

		super.closeDialog();
		if (closeListener != null) {
			closeListener.refresh();
		}
	}

}
