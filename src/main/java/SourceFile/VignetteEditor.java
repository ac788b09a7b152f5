/*
 * Edits a vignette block's heading through the inherited headingEditor. setItem loads the heading
 * text; saveToItem writes it back; getItem builds a new Vignette from the editor's current
 * content.
 */
package SourceFile;

import javax.swing.ImageIcon;

public final class VignetteEditor extends AbstractHeadingEditor
{
	public VignetteEditor(boolean showTitleField, boolean showVariablen, boolean primaryEditor, boolean showBeschreibung)
	{
		super(showTitleField, showVariablen, false, showBeschreibung);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final ImageIcon getIcon()
	{
		BlockType qt;
		return (qt = BlockType.VIGNETTE).icon;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getTypeName()
	{
		BlockType qt;
		return (qt = BlockType.VIGNETTE).label;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void saveToItem(Block item)
	{
		Vignette vignette = (Vignette) item;

		// The same content is stored twice: as heading text, and as the heading entry for the
		// vignette's own language.
		vignette.setHeadingText(this.headingEditor.getContent(), true);
		vignette.setHeading(vignette.language, this.headingEditor.getContent());
		this.applyChanges(vignette, vignette.parent, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setItem(Block item)
	{
		Vignette vignette = (Vignette) item;

		super.setItem(vignette);
		this.disable();
		this.headingEditor.setContent(vignette.getHeadingText());
		this.enable();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Block getItem()
	{
		return new Vignette(this.headingEditor.getContent(), true);
	}
}
