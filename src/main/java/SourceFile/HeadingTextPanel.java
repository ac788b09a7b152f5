/*
 * Builds a transparent panel for one TextBlock and picks its content by level: level 1 gets a
 * heading panel, level 2 a subheading label, and any other level an HTML label. As a
 * QuestionComponent it returns itself as the component, and its model and highlight calls do
 * nothing.
 */
package SourceFile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** 
 * Panel für eine Überschrift oder einen Text (abhängig von der Ebene)
 */
public final class HeadingTextPanel
	extends JPanel
	implements QuestionComponent
{
	public HeadingTextPanel(TextBlock heading)
	{
		super(new GridBagLayout());
		setOpaque(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 0, 0);
		// With both weights at 1.0 and fill set to BOTH, the single child takes all the space the
		// panel gets.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		if(heading.level == 1)
		{
			gbc.insets = new Insets(0, 0, 0, 0);
			add(ComponentFactory2.getInstance().createHeadingPanel(heading.text), gbc);
		}
		else if(heading.level == 2)
		{
			gbc.insets = new Insets(11, 11, 0, 11);
			add(ComponentFactory2.getInstance().createSubheadingLabel(heading.text), gbc);
		}
		else
		{		
			gbc.insets = new Insets(0, 11, 0, 11);
			JLabel label = ComponentFactory2.getInstance().createPlainLabel();
			// The fixed div width makes the HTML label wrap long text rather than widen the label.
			StringBuffer buffy = new StringBuffer("<html><div width='800'>");
			buffy.append(TextFormat.formatHtml(heading.text).replaceAll("<BR/>", "<br>"));
			buffy.append("</div></html>");
			label.setText(buffy.toString());
			add(label, gbc);
		}
	}

	@Override
	public final void setModel(StatisticKeys model)
	{
	}

	@Override
	public final JComponent getComponent()
	{
		return this;
	}

	@Override
	public final void highlight()
	{
	}

	@Override
	public final void unhighlight()
	{
	}
}
