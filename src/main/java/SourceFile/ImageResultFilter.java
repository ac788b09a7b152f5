/*
 * Decides which questions a result sheet shows: image questions only while the shared options
 * report the extra cell on, block-flagged questions never, and all others by the inherited rule.
 */
package SourceFile;

public final class ImageResultFilter extends ItemOrderResolver {

	private ResultOptions options;

	public ImageResultFilter(ResultTableSheet sheet) {
		super(sheet);
		this.options = sheet;
	}

	public ImageResultFilter(ResultTableRenderer renderer) {
		super(renderer);
		this.options = renderer;
	}

	@Override
	public final boolean isAllowed(final Question3 q, final Person person) {
		// The image check runs first, so an image question in a flagged block still shows whenever
		// the extra-cell flag is set.
		if (q.getType() == QuestionType3.IMAGE) {
			return options.isShowExtraCell();
		} else if (q.isBlockFlagged()) {
			return false;
		} else {
			return super.isAllowed(q, person);
		}
	}
}
