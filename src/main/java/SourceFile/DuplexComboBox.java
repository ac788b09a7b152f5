/*
 * Combo box offering the three DuplexMode options (no duplex, A4 and A3), each shown by its label
 * through DuplexRenderer.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class DuplexComboBox extends AutoSizeComboBox {

	static {
		Logger.getLogger(DuplexComboBox.class);
	}

	public DuplexComboBox() {
		this(null);
	}

	private DuplexComboBox(Refreshable listener) {
		super((Refreshable) null);
		addItem(DuplexMode.NO_DUPLEX);
		addItem(DuplexMode.A4_DUPLEX);
		addItem(DuplexMode.A3_DUPLEX);
		setTextFormatter(new DuplexRenderer(this));
	}
}
