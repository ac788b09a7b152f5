package SourceFile;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document implementation which accepts integers within the specified range solely
 */
public final class IntegerDocument extends PlainDocument {

	private IntPair range = null;

	/**
	 * default constructor
	 */
	public IntegerDocument() {
	}

	/**
	 * @param numberRange range
	 */
	public IntegerDocument(IntPair numberRange) {
		this.range = numberRange;
	}

	@Override
	public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if(str == null) {
			return;
		}
		final char[] chars = str.toCharArray();
		// Without an initialized range only digits are checked; a single non-digit rejects the
		// whole insert, and no sign or range applies.
		if(range == null || range.isUninitialized()) {
			// no range validations supported, just check if digits are used
			for(char ch : chars) {
				if(!Character.isDigit(ch)) {
					return;
				}
			}
			super.insertString(offs, new String(chars), a);
		} else {
			// check for ranges.
			// first check the current content against the text to add, accepting only
			// digits from the input
			// if a digit is accepted the current range is examined. if it matches the tested
			// range is withheld otherwise no input will be added.
			final StringBuffer sb = new StringBuffer(getText(0, offs));
			final StringBuffer b = new StringBuffer(getText(offs, getLength() - offs));
			final int lengthOfTail = b.length();
			for(char ch : chars) {
				if(Character.isDigit(ch)) {
					sb.append(ch);
					final int pos = sb.length() - 1;
					sb.append(b);
					int i = 0;
					try {
						i = Integer.parseInt(sb.toString());
						if(i > range.second) {
							return;
						}
					} catch(NumberFormatException e) {
						// Values too large for an int fail to parse and are rejected as well.
						return;
					}
					// Drops the tail again so the next digit is appended right after the previous
					// one.
					if(lengthOfTail > 0) {
						sb.delete(pos + 1, sb.length());
					}
				} else {
					return;
				}
			}
			// Reached only when every intermediate value passed; any failure drops the whole
			// string.
			super.insertString(offs, new String(chars), a);
		}
	}
}
