/*
 * Base panel for one question view. build assembles a bordered card holding a header and the
 * subclass's content, then places a footer beside it and a filler that takes the spare width.
 * Subclasses supply paint and paintOverlay and may override createContent, createFooter and
 * createHeader. The card and content exist only after build, so getQuestionSize, highlight and
 * unhighlight rely on build having run.
 */
package SourceFile;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class QuestionPanel4 extends JPanel implements QuestionComponent {

	private JPanel card;
	private JComponent content;
	public JComponent footer;
	protected StatisticKeys model;
	private int headerWidth;
	
	protected QuestionPanel4(Question4 question, DataSet data, int headerWidth) {
		super(new GridBagLayout());
		this.question = question;
		this.context = data;
		this.headerWidth = headerWidth;
		setOpaque(false);
	}
	
	protected Question4 question;
	
	DataSet context;
	
	/**
	 * Guards build so that a second call adds no duplicate components.
	 */
	private boolean built = false;
	
	public final void build() {
		if (built) {
			return;
		}
		built = true;
		
		GridBagConstraints c = new GridBagConstraints();
		
		// With relative gridx, each added component goes into the next column, so header and
		// content sit side by side in the card, and card, footer and filler sit side by side on
		// the panel.
		c.gridheight = GridBagConstraints.REMAINDER;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(11, 11, 11, 11);
		
		card = new JPanel(new GridBagLayout());
		card.setOpaque(true);
		card.setBackground(ChartStyles.getColor("question.bg"));
		card.setBorder(BorderFactory.createLineBorder(ChartStyles.getColor("question.border"), 1));
		
		JComponent header = createHeader(this.headerWidth);
		card.add(header,c);
		c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
		content = createContent();
		card.add(content, c);
		
		// add card to page:
		add(card, c);
		
		c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
		footer = createFooter();
		add(footer, c);
		
		// The empty label takes all extra width (weightx 1.0), keeping the card and footer at the
		// left.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		add(new JLabel(), c);	
	}
	
	
	protected JComponent createFooter() {
		JPanel ret = new JPanel();
		ret.setOpaque(false);
		return ret;
	}

	protected JComponent createContent() {
		JPanel ret = new JPanel();
		ret.setOpaque(false);
		return ret;
	}

	protected JComponent createHeader(int headerWidth2) {
		JLabel header = ComponentFactory2.getInstance().createPlainLabel();
		
		header.setOpaque(false);
		
		// The div width wraps the HTML text at headerWidth2 pixels, for example 300 for a
		// ChartQuestion.
		StringBuilder ret = new StringBuilder("<html><div width='");
		ret.append(headerWidth2);
		ret.append("'>");
		StringBuilder temp = new StringBuilder("<p><strong>");
		temp.append(question.getHtmlText(300));
		temp.append("</strong></p>");
		temp.append("<p>");
		temp.append(question.getDescription());
		temp.append("</p>");
		ret.append(temp.toString());
		ret.append("</div></html>");
		header.setText(ret.toString());
		return header;
	}

	protected final Question4 getQuestion() {
		return question;
	}
	
	public final JComponent getComponent() {
		return this;
	}
	
	public Dimension getQuestionSize() {
		return content.getSize();
	}
	
	public abstract void paint(Graphics2D g);
	
	public void setModel(StatisticKeys statisticKeys) {
		this.model = statisticKeys;
		
	}

	public final void highlight() {
		// The highlight border is 2 pixels wide against the normal 1, so the card grows slightly
		// while highlighted.
		card.setBorder(BorderFactory.createLineBorder(ChartStyles.getColor("question.highlight.border"), 2));
	}

	public final void unhighlight() {
		card.setBorder(BorderFactory.createLineBorder(ChartStyles.getColor("question.border"), 1));
	}

	public abstract void paintOverlay(Graphics2D side_g);

	public float getSpacing() {
		return 3.5f;	
	}
}
