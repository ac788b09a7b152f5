/*
 * Pairs a drawable mark with the stroke width factor, alpha and recognition state used when
 * rendering it.
 */
package SourceFile;

import de.talvano.zensus.paper.RecoState;

public final class MarkSpec
{
	float width;
	float alpha;
	BaseMark mark;
	RecoState state;

	public MarkSpec(BaseMark pBaseMark, float pWidth, float pAlpha, RecoState pState)
	{
		mark = pBaseMark;
		width = pWidth;
		alpha = pAlpha;
		state = pState;
	}
}
