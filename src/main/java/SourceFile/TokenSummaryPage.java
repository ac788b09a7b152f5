package SourceFile;

/** Zusammenfassungsseite für den Token-Generierungswizard
 * 
 * 
 */
public final class TokenSummaryPage extends SummaryStep{
	
	@Override
	public final String buildSummary() {
		final StringBuffer data = new StringBuffer();
		data.append("<html>"); //$NON-NLS-1$
		data.append("<table>"); //$NON-NLS-1$
		// Shows the reserve values for participant-based counting and the fixed count otherwise,
		// matching the panel that TokenCountPage displayed.
		if(((TokenSettings2) this.data).participantsBased) {
			appendRow(data, "Reservetokens in Prozent", Integer.valueOf(((TokenSettings2) this.data).reservePercent)); //$NON-NLS-1$
			appendRow(data, "Reservetokens absolut", Integer.valueOf(((TokenSettings2) this.data).reserveAbsolute)); //$NON-NLS-1$
		} else {
			appendRow(data, "Anzahl Tokens", Integer.valueOf(((TokenSettings2) this.data).count)); //$NON-NLS-1$
		}
		appendRow(data, "Verfahren", ((TokenSettings2) this.data).method); //$NON-NLS-1$
		
		// outputFile is set only by the file pages. The direct methods show none, so this row
		// appears only after a file was chosen.
		if(((TokenSettings2) this.data).outputFile != null) {
			appendRow(data, "Dateiname", ((TokenSettings2) this.data).outputFile.getAbsolutePath());
		}
		
		data.append("</table>"); //$NON-NLS-1$
		data.append("</html>"); //$NON-NLS-1$
		return data.toString();
	}
}
