/*
 * Edits an AnswerRange with a primary scale editor and an optional secondary one, linked to each
 * other as partners. The double-scale check box and second panel are added only when the
 * DUAL_ANSWER_RANGE feature is on. setValues loads a range into the editors and beforeShow resets
 * them to a single scale. getValues and validate3 build the result, passing the secondary range
 * into the primary build.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public abstract class ScaleDialog extends ZensusDialog 

{
private boolean dualScale;



   protected ScaleDialog(String title, boolean dualScale) {
		super(title);
		this.dualScale = dualScale;
	}

	@Override
	public final JComponent createContent() {
		this.primaryScale = new AnswerRangeEditor(dualScale);
		this.secondaryScale = new AnswerRangeEditor(dualScale);
		// Each editor gets the other as partner.
		primaryScale.partner = secondaryScale;
		secondaryScale.partner = primaryScale;
		doubleScaleCheckBox = UiFactory.createSelector("Doppelskala verwenden");
		doubleScaleCheckBox.addActionListener(new DoubleScaleToggleListener(this));
		secondaryScale.setModified(false);
		// hideMode(3) lets hidden components take no space, so hiding the second panel shrinks the
		// layout; flowY stacks the parts vertically.
		ScrollableMigPanel panel = new ScrollableMigPanel(new LC().hideMode(3).flowY());
		if (getHeaderText() != null) {
			panel.add(UiFactory.createLabel(getHeaderText()));
		}
		panel.add(primaryScale.panel);
		if (Initializer.isFeatureEnabled(Feature.DUAL_ANSWER_RANGE)) {
			panel.add(doubleScaleCheckBox, new CC().wrap());
			if (getHeaderText() != null)
				panel.add(UiFactory.createEmptyLabel());
			panel.add(secondaryScale.panel);
			secondaryScale.panel.setVisible(false);
		}
		return panel;
	}

	@Override
	public boolean validate3() {
		AnswerRange alts = null;
		// Unlike getValues, the secondary scale is used here only when the feature is also
		// enabled.
		if (Initializer.isFeatureEnabled(Feature.DUAL_ANSWER_RANGE) && doubleScaleCheckBox.isSelected())
			alts = secondaryScale.buildQuestion(null);
		// The secondary range, or null, goes into the primary build, so result is one AnswerRange
		// with the second scale nested inside it.
		result = primaryScale.buildQuestion(alts);
		return true;
	}

	@Override
	public void beforeShow() {
		primaryScale.refresh3();
		secondaryScale.refresh3();
		// Each showing starts with a single scale, and result is cleared so a value from an
		// earlier showing is not read.
		doubleScaleCheckBox.setSelected(false);
		secondaryScale.panel.setVisible(false);
		pack();
		DialogUtils.centerOnOwner(this);
		result = null;
	}

	@Override
	public final JComponent getFocusComponent() {
		return primaryScale.getComponent();
	}

	public final void setValues(AnswerRange alternation2) {
		primaryScale.loadQuestion(alternation2);
		// Binds both editors to the catalog of the loaded range.
		setLimits(alternation2.catalog);
		boolean doubled = alternation2.hasSecondary();
		doubleScaleCheckBox.setSelected(doubled);
		if (doubled)
			secondaryScale.loadQuestion(alternation2.secondary);
		else
			secondaryScale.refresh3();
		secondaryScale.panel.setVisible(doubled);
		secondaryScale.setModified(doubled);
		pack();
		DialogUtils.centerOnOwner(this);
	}
	
	public final AnswerRange getValues() {
		AnswerRange alts = null;
		if (doubleScaleCheckBox.isSelected())
			alts = secondaryScale.buildQuestion(null);
		return primaryScale.buildQuestion(alts);
	}


	/**
	 * Returning null adds no header label; subclasses can supply a text.
	 */
	public String getHeaderText() {
		return null;
	}

	 public final void setLimits(QuestionCatalog numBounds) {
		primaryScale.bindModel(numBounds);
		secondaryScale.bindModel(numBounds);
	}

	/** Bearbeitet Skala. */
   protected AnswerRangeEditor primaryScale;
	protected AnswerRangeEditor secondaryScale;
	protected BoundCheckBox doubleScaleCheckBox;

	/**
	 * Set by validate3 and cleared by beforeShow.
	 */
	protected AnswerRange result;

    
}
