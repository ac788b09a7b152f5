/*
 * Renders files by name for the overwrite confirmation list, always ending the name in .pdf.
 */
package SourceFile;

import java.io.File;

final class PdfFileNameRenderer implements CellRenderer {
	private PrintExamsActionCreator owner;

	PdfFileNameRenderer(PrintExamsActionCreator creator) {
		owner = creator;
	}

	@Override
	public final String describe(Object object) {
		// Values that are not a File render as empty text.
		if (!(object instanceof File)) {
			return "";
		}
		String name = ((File) object).getName();
		// Example: report becomes report.pdf, while exam.pdf stays as it is.
		return name.endsWith(".pdf") ? name : name + ".pdf"; //$NON-NLS-1$ //$NON-NLS-2$
	}

}
