/*
 * Builds the HTML help for the cover letter text: the formatting rules, then a bullet list of the
 * address variables for the owner's current evaluation. The list is recomputed on every call to
 * describe, so it follows the settings at that moment.
 */
package SourceFile;

/**
 * Describe available variables.
 */
final class VariableHelpProvider implements Describable {

	private CoverLetterPanel owner;

	VariableHelpProvider(CoverLetterPanel outer) {
		super();
		this.owner = outer;
	}

	@Override
	public final String describe() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("<html>"); //$NON-NLS-1$
		buffer.append(PdfFormatter.followingRulesText);
		buffer.append("<br>Das Programm ersetzt folgende Variablen durch die jeweils gültigen Werte:<ul>"); //$NON-NLS-1$
				
		buffer.append(AddressFormatter.buildLiList(
				AddressFormatter
				.getKeysForEvaluation(owner.getSettings()), new String[0]));
		buffer.append("</ul>"); //$NON-NLS-1$

		buffer.append("</html>"); //$NON-NLS-1$
		return buffer.toString();
	}
}
