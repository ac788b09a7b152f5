/*
 * Builds the "Weitere Aktionen" page: a heading followed by five blocks, each made of an icon
 * button bound to an action, a subheading and a wrapped HTML description. Every action keeps this
 * panel and, when clicked, calls a method on its controller. Layout is one GridBagLayout. Each
 * button spans two rows so that its subheading and description sit to its right. Components are
 * placed in the order they are added, so moving an add call moves that element on screen.
 */
package SourceFile;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public final class MoreActionsPanel extends ContentPanel
{
	public MoreActionsPanel(final ContainerWindow controller)
	{
		super(controller, new GridBagLayout());
		// Button constraints: gridheight 2 lets each button cover both the subheading row and the
		// description row beside it.
		GridBagConstraints actionResultGbc = new GridBagConstraints();
		{
			actionResultGbc.anchor = GridBagConstraints.CENTER;
			actionResultGbc.gridwidth = 1;
			actionResultGbc.gridheight = 2;
			actionResultGbc.fill = GridBagConstraints.HORIZONTAL;
			actionResultGbc.insets = new Insets(5, 11, 5, 11);
		}
		GridBagConstraints actionLabelGbc = new GridBagConstraints();
		{
			actionLabelGbc.anchor = GridBagConstraints.FIRST_LINE_START;
			actionLabelGbc.gridwidth = GridBagConstraints.REMAINDER;
			actionLabelGbc.fill = GridBagConstraints.HORIZONTAL;
			// The bottom inset reuses the button's bottom inset (5), so the description and its
			// button end with the same gap.
			actionLabelGbc.insets = new Insets(0, 11, actionResultGbc.insets.bottom, 11);
			actionLabelGbc.weightx = 1.0;
		}
		GridBagConstraints actionHeadingGbc = new GridBagConstraints();
		{
			actionHeadingGbc.anchor = GridBagConstraints.LINE_START;
			actionHeadingGbc.gridwidth = GridBagConstraints.REMAINDER;
			actionHeadingGbc.fill = GridBagConstraints.HORIZONTAL;
			// The heading starts with no side insets so that it spans edge to edge.
			actionHeadingGbc.insets = new Insets(0, 0, 5, 0);
			actionHeadingGbc.weightx = 1.0;
		}
		// After each block comes an empty label with weighty 1.0 on its own row, so surplus height
		// goes to these gaps rather than to the buttons or text.
		GridBagConstraints fillerGbc = new GridBagConstraints();
		{
			fillerGbc.fill = GridBagConstraints.BOTH;
			fillerGbc.weighty = 1.0;
			fillerGbc.gridwidth = GridBagConstraints.REMAINDER;
		}
		this.add(ComponentFactory2.getInstance().createHeadingPanel("Was m\u00F6chten Sie tun?"),
				actionHeadingGbc);
		{
			// GridBagLayout stores its own copy of the constraints when a component is added.
			// Because of that, changing the heading constraints here only affects the subheadings
			// added after this point, giving them 5 px above and 11 px at the sides.
			actionHeadingGbc.insets = new Insets(actionResultGbc.insets.top, 11, 5, 11);

			CourseComparisonAction courseCompAction = new CourseComparisonAction(this,"Meine Veranstaltung");
			{
				// "MnemonicKey" is the string behind Action.MNEMONIC_KEY. Swing buttons configured
				// from an action read it, so this block answers to Alt+V.
				courseCompAction.putValue("MnemonicKey", KeyEvent.VK_V);
				JButton actionBtn = ComponentFactory2.getInstance().createButton(courseCompAction);
				{
					actionBtn.setIcon(IconLoader.load("dd_histogramm.png"));
					// Centering the text horizontally and putting it at the bottom places the
					// label under the icon.
					actionBtn.setHorizontalTextPosition(SwingConstants.CENTER);
					actionBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
					actionBtn.setBackground(Color.WHITE);
					this.add(actionBtn, actionResultGbc);
				}
			}
			this.add(ComponentFactory2.getInstance()
					.createSubheadingLabel("Meine Veranstaltung im Vergleich"), actionHeadingGbc);
			{
				JLabel actionBtnLbl = ComponentFactory2.getInstance().createPlainLabel();
				{
					// The div with width 400px makes the JLabel's HTML renderer wrap the text at
					// that width instead of showing one long line.
					actionBtnLbl.setText("<html><div width='400px'>"
							+ "<p>Hier k\u00F6nnen Sie sehen, wie jede Frage beantwortet wurde. Falls vorhanden, wird auch der Wert der Vergleichsgruppe angezeigt.</p>"
							+ "</div></html>");
					this.add(actionBtnLbl, actionLabelGbc);
					this.add(new JLabel(), fillerGbc);
				}
			}

			// The remaining four blocks repeat the same pattern: action with mnemonic, button,
			// subheading, description, filler.
			FilterGroupsAction filterAction = new FilterGroupsAction(this,"Filtern");
			{
				filterAction.putValue("MnemonicKey", KeyEvent.VK_F);
				JButton actionBtn = ComponentFactory2.getInstance().createButton(filterAction);
				{
					actionBtn.setIcon(IconLoader.load("dd_stapelhistogramm.png"));
					actionBtn.setHorizontalTextPosition(SwingConstants.CENTER);
					actionBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
					actionBtn.setBackground(Color.WHITE);
					this.add(actionBtn, actionResultGbc);
				}
			}
			this.add(ComponentFactory2.getInstance().createSubheadingLabel("Filtern"),
					actionHeadingGbc);
			{
				JLabel actionBtnLbl = ComponentFactory2.getInstance().createPlainLabel();
				{
					actionBtnLbl.setText("<html><div width='400px'>"
							+ "<p>Hier k\u00F6nnen Sie das Antwortverhalten bestimmter Gruppen untersuchen.</p>"
							+ "<p><strong>Beispiel:</strong> <em>\"Wie haben die Nebenfach-Studierenden die Veranstaltung bewertet?\"</em></p>"
							+ "</div></html>");
					this.add(actionBtnLbl, actionLabelGbc);
					this.add(new JLabel(), fillerGbc);
				}
			}

			// The mnemonic is G (Alt+G), and this action calls showHistogramFor(2, 1).
			TwoGroupsAction twoGroupsAction = new TwoGroupsAction(this,"2 Gruppen im Vergleich");
			{
				twoGroupsAction.putValue("MnemonicKey", KeyEvent.VK_G);
				JButton actionBtn = ComponentFactory2.getInstance().createButton(twoGroupsAction);
				{
					actionBtn.setIcon(IconLoader.load("dd_nebeneinanderhistogramm.png"));
					actionBtn.setHorizontalTextPosition(SwingConstants.CENTER);
					actionBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
					actionBtn.setBackground(Color.WHITE);
					this.add(actionBtn, actionResultGbc);
				}
			}
			this.add(ComponentFactory2.getInstance().createSubheadingLabel("2 Gruppen im Vergleich"),
					actionHeadingGbc);
			{

				JLabel actionBtnLbl = ComponentFactory2.getInstance().createPlainLabel();
				{
					actionBtnLbl
					.setText("<html><div width='400px'>"
							+ "<p>Hier k\u00F6nnen Sie zwei Gruppen von Frageb\u00F6gen einander gegen\u00FCberstellen.</p>"
							+ "<p><strong>Beispiel:</strong> <em>\"Bei welchen Fragen weicht das Antwortverhalten der Lehramt-Studierenden deutlich von dem der Diplom-Studierenden ab?\"</em></p>"
							+ "</div></html>");
					this.add(actionBtnLbl, actionLabelGbc);
					this.add(new JLabel(), fillerGbc);
				}
			}

			// The mnemonic is K, and this action calls showHistogramPair.
			CorrelationAction correlationsAction = new CorrelationAction(this, "Korrelationen");
			{
				correlationsAction.putValue("MnemonicKey", KeyEvent.VK_K);
				JButton actionBtn = ComponentFactory2.getInstance().createButton(correlationsAction);
				{
					actionBtn.setIcon(IconLoader.load("dd_streudiagramm.png"));
					actionBtn.setHorizontalTextPosition(SwingConstants.CENTER);
					actionBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
					actionBtn.setBackground(Color.WHITE);
					this.add(actionBtn, actionResultGbc);
				}
			}
			this.add(ComponentFactory2.getInstance().createSubheadingLabel("Korrelationen"),
					actionHeadingGbc);
			{
				JLabel actionBtnLbl = ComponentFactory2.getInstance().createPlainLabel();
				{
					actionBtnLbl
					.setText("<html><div width='400px'>"
							+ "<p>Hier k\u00F6nnen Sie untersuchen, inwiefern zwischen zwei Fragen eine \"je mehr, desto mehr/weniger\"-Beziehung besteht.</p>"
							+ "<p><strong>Beispiel:</strong> <em>\"Je gr\u00F6\u00DFer die Zufriedenheit mit den \u00DCbungsaufgaben, desto gr\u00F6\u00DFer ist der Eindruck, etwas gelernt zu haben - stimmt das?\"</em>"
							+ "</div></html>");
					this.add(actionBtnLbl, actionLabelGbc);
					this.add(new JLabel(), fillerGbc);
				}
			}

			// The mnemonic is T, and this action calls showHistogramTriple.
			CrosstabAction crosstabAction = new CrosstabAction(this,"Kreuztabellen");
			{
				crosstabAction.putValue("MnemonicKey", KeyEvent.VK_T);
				JButton actionBtn = ComponentFactory2.getInstance().createButton(crosstabAction);
				{
					actionBtn.setIcon(IconLoader.load("dd_kreuztabelle.png"));
					actionBtn.setHorizontalTextPosition(SwingConstants.CENTER);
					actionBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
					actionBtn.setBackground(Color.WHITE);
					this.add(actionBtn, actionResultGbc);
				}
			}
			this.add(ComponentFactory2.getInstance().createSubheadingLabel("Kreuztabellen"),
					actionHeadingGbc);
			{
				JLabel actionBtnLbl = ComponentFactory2.getInstance().createPlainLabel();
				{
					actionBtnLbl
					.setText("<html><div width='400px'>"
							+ "<p>Hier k\u00F6nnen Sie untersuchen, ob es auff\u00E4llige Antwortkombinationen bei zwei gegebenen Fragen gibt.</p>"
							+ "<p><strong>Beispiel:</strong> <em>\"H\u00F6ren auff\u00E4llig viele Bachelor-Studierende diese Veranstaltung zum zweiten Mal?\"</em></p>"
							+ "</div></html>");
					this.add(actionBtnLbl, actionLabelGbc);
					this.add(new JLabel(), fillerGbc);
				}
			}
		}
	}
	@Override
	public final String getTitle()
	{
		// Page title returned for the ContentPanel contract.
		return "Weitere Aktionen";
	}
}
