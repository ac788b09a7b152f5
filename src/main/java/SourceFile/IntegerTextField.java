/*
 * Text field that takes only integers within a min/max range, enforced by an IntegerDocument built
 * from an IntPair. Every document change fires the field's action listeners. Losing focus triggers
 * IntegerFieldFocusListener, which calls checkChanged; that method compares the normalised text
 * with lastText, the value last set through setText, and calls refresh7 on the Refreshable when
 * they differ.
 */
package SourceFile;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field which accepts just integers and calls a refresh event when the content has changed due
 * to a focus change.
 */
public final class IntegerTextField extends JTextField implements DocumentListener {

	/**
	 * Baseline for checkChanged; only setText and setIntValue update it, so typing and the refresh
	 * that follows leave it as it was.
	 */
	private String lastText;

	@SuppressWarnings("unused")
	private int mode = 0;

	@SuppressWarnings("unused")
	private IntegerDocument validator = null;

	private Refreshable changeListener;

	public IntegerTextField(int columns, int min, int max, Refreshable listener) {
		super(new IntegerDocument(new IntPair(min, max)), null, columns);
		this.changeListener = listener;
		addFocusListener(new IntegerFieldFocusListener(this));
		getDocument().addDocumentListener(this);
	}

	@Override
	public final void changedUpdate(DocumentEvent arg0) {
		fireActionPerformed();
	}

	@Override
	public final void insertUpdate(DocumentEvent arg0) {
		fireActionPerformed();
	}

	@Override
	public final void removeUpdate(DocumentEvent arg0) {
		fireActionPerformed();
	}

	@Override
	public final void setText(String text) {
		// Null or empty text skips the check. Non-numeric text is reported through MessageBus, and
		// both the field and lastText stay unchanged.
		if(text != null && text.length() > 0) {
			try {
				Integer.parseInt(text);
			} catch(NumberFormatException ex) {
				MessageBus.reportError(Messages.getDefaultMessage("generic.er.not.a.number", text));
				return;
			}
		}
		super.setText(text);
		if(text != null) {
			setCaretPosition(0);
		}
		lastText = text;
	}

	@Override
	public final String getText() {
		final String s = super.getText();
		try {
			// Normalises the text: " 007" gives "7". Empty, non-numeric or out-of-int-range text
			// such as "99999999999" gives "0".
			final int v = Integer.parseInt(s.trim());
			return "" + v;
		} catch(NumberFormatException e) {
			return "0";
		}
	}

	public final int getIntValue() {
		try {
			// getText already yields digits or "0", so this parse normally succeeds.
			return Integer.parseInt(getText());
		} catch(NumberFormatException ex) {
			return 0;
		}
	}

	public final void setIntValue(int value) {
		setText("" + value);
	}

	/**
	 * will be called when the component loses focus. If the text has changed, the refresh event will
	 * be called
	 */
	public final void checkChanged() {
		if(lastText == null && getText().trim().length() > 0) {
			notifyChanged();
		}

		// Compares against the normalised text. For example, lastText "5" and typed "12" make
		// getText return "12", so refresh7 is called.
		if(lastText != null && !lastText.equals(getText())) {
			notifyChanged();
		}
	}

	private void notifyChanged() {
		if(changeListener != null) {
			changeListener.refresh7();
		}
	}
}
