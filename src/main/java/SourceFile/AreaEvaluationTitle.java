/*
 * Returns a fixed German short title that AreaPersonSearchTask passes to its ResultExporter when
 * naming output files.
 */
package SourceFile;

final class AreaEvaluationTitle implements ShortTitled {
	private AreaPersonSearchTask owner;

	AreaEvaluationTitle(AreaPersonSearchTask owner) {
		this.owner = owner;
	}

	@Override
	public final String getShortTitle() {
		return "Bereichsauswertung";
	}

}
