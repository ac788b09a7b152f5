/*
 * Dialog that lists token entries one per line, as their display text or as the short link found
 * for each token. It can show a second list of invalid tokens beside them. execute fills the text
 * by reading the entries iterator to its end.
 */
package SourceFile;

import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/** Dialog, der eine Liste von Token zeigt.
 * 
 */
public final class TokenListDialog2 extends BaseActionDialog {

	
	/**
	 * Public so callers can set it after construction; execute needs it to be non-null.
	 */
	public Iterator entries;
	private Iterator invalidEntries;
	private JTextArea tokenArea;
	private JTextArea invalidArea;
	
	private boolean asUrls;
	
	public TokenListDialog2(String title, boolean asUrls) {
		this(title, asUrls, null, null);
	}
	
	/**
	 * The fields are set before buildLayout because createContent uses invalidEntries to decide
	 * whether to add the second column.
	 */
	public TokenListDialog2(String title, boolean asUrls, Iterator entries, Iterator invalidEntries) {
		super(title);
		this.entries = entries;
		this.invalidEntries = invalidEntries;
		this.asUrls = asUrls;
		
		buildLayout();
	}
	
	/** {@inheritDoc}
	 */
	@Override
	public final void execute() {
		final StringBuffer sb = new StringBuffer();
		// The iterator is used up, so a second execute on the same dialog finds no entries.
		while(entries.hasNext()) {
			final TokenEntry te = (TokenEntry)entries.next();
			if(asUrls) {
				sb.append(ShortLinks.findUrlByToken(te.token));
			} else {
				sb.append(te.displayText);
			}
			
			sb.append("\n"); //$NON-NLS-1$
		}
		tokenArea.setText(sb.toString());
		tokenArea.setEditable(false);
		// When invalidEntries is null the invalid area was never created, so it is skipped here
		// too.
		if(invalidEntries != null) {
			final StringBuilder sae = new StringBuilder();
			while(invalidEntries.hasNext()) {
				sae.append((String)invalidEntries.next()).append("\n"); //$NON-NLS-1$
			}
			invalidArea.setText(sae.toString());
			invalidArea.setEditable(false);
		}
	}
	
	/** {@inheritDoc}
	 */
	@Override
	public final JComponent createContent() {
		final ScrollableMigPanel sp = new ScrollableMigPanel(new LC().fill());
		tokenArea = new JTextArea();
		final JScrollPane list = UiFactory.createScrollPane(tokenArea);
		list.setPreferredSize(UiConstants.TINY_DIALOG_SIZE);
		
		// With invalid tokens, two centered headers form the first row, with the second one
		// wrapping. The two lists sit side by side below, and wrap() after the invalid list ends
		// that row.
		if(invalidEntries != null) {
			sp.add(UiFactory.createLabel("Hinzugefügte Tokens"), new CC().alignX("center")); //$NON-NLS-1$ //$NON-NLS-2$
			sp.add(UiFactory.createLabel("Ungültige Tokens"), new CC().alignX("center").wrap());  //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		sp.add(list);
		
		if(invalidEntries != null) {
			invalidArea = new JTextArea();
			final JScrollPane invalidArea2 = UiFactory.createScrollPane(invalidArea);
			invalidArea2.setPreferredSize(UiConstants.TINY_DIALOG_SIZE);
			sp.add(invalidArea2, new CC().wrap());
		}
		
		return sp;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final String getErrorTitle() {
		if(!asUrls) {
			return Messages.getDefaultMessage("showtokens.ti", new Object[0]); //$NON-NLS-1$
		}
		return Messages.getDefaultMessage("showtokens.ti.url", new Object[0]); //$NON-NLS-1$
	}
}
