/*
 * Builds the overview page. It has a coloured band with course, lecturer and questionnaire count
 * beside a logo, a "Wussten Sie schon?" section with three result slots and a "mehr Aussagen"
 * button, and an "Aktionen" section with course and filter buttons plus "alle Aktionen". The whole
 * page uses one GridBagLayout: gbc1 drives the wide left part and gbc2 ends each row on the right.
 * Those constraint objects are changed in place between add calls, which works because
 * GridBagLayout copies them on each add. Calling update(state) fills the course labels from
 * state.rootView and the slots from state.handler. Each action calls back through controller, and
 * ShowQuestionAction reads the slot array directly.
 */
package SourceFile;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class OverviewPanel extends ContentPanel
{
	/**
	 * These three labels start empty and are filled by updateCourseInfo.
	 */
	private JLabel courseLabel;
	private JLabel questionCountLabel;
	private JLabel lecturerLabel;
	/**
	 * Package-visible because ShowQuestionAction reads resultItem from a slot by index. The array
	 * size, 3, also sets how many top results are requested.
	 */
	ShowResultPanel[] questionViews;
	private Action courseAction;
	private Action filterAction;
	private Action allActionsAction;
	/**
	 * Kept as a field so that updateQuestions can enable or disable it.
	 */
	private Action moreStatementsAction;

	public OverviewPanel(final ContainerWindow controller)
	{
		super(controller, new GridBagLayout());

		this.courseLabel = ComponentFactory2.getInstance().createPlainLabel();
		this.questionCountLabel = ComponentFactory2.getInstance().createPlainLabel();
		this.lecturerLabel = ComponentFactory2.getInstance().createPlainLabel();
		this.questionViews = new ShowResultPanel[3];

		this.courseAction = new ShowCourseAction(this,"Meine Veranstaltung");
		this.courseAction.putValue("MnemonicKey", KeyEvent.VK_V);
		this.filterAction = new FilterAction(this,"Filtern");
		this.filterAction.putValue("MnemonicKey", KeyEvent.VK_F);
		this.allActionsAction = new ShowAllAction(this,"alle Aktionen");
		this.allActionsAction.putValue("MnemonicKey", KeyEvent.VK_A);
		this.moreStatementsAction = new MoreStatementsAction(this,"mehr Aussagen");
		this.moreStatementsAction.putValue("MnemonicKey", KeyEvent.VK_M);

		// gbc1 spans two columns with weightx 0.7 and gbc2 ends the row with weightx 0.3, so extra
		// width is shared about 70/30 between left and right.
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridwidth = 2;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.weightx = 0.7;
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.anchor = GridBagConstraints.LINE_START;
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.weightx = 0.3;

		{// Main course info panel
			JPanel mainInfoPanel = new JPanel(new GridBagLayout());
			{
				mainInfoPanel.setOpaque(true);
				mainInfoPanel.setBackground(ChartStyles.getColor("status.bg"));
				GridBagConstraints gbcInfoPnl = new GridBagConstraints();
				gbcInfoPnl.gridheight = 1;
				gbcInfoPnl.gridwidth = 1;
				gbcInfoPnl.anchor = GridBagConstraints.LINE_START;
				// The same two Insets objects are changed later: the course row gets top 11 and
				// bottom 5, the lecturer row top 0 and bottom 5, and the count row top 0 and
				// bottom 11. This gives 11 px of padding only at the band's outer edges.
				Insets topInsets = new Insets(11, 11, 5, 5);
				Insets topRhsInsets = new Insets(11, 0, 5, 11);
				gbcInfoPnl.insets = topInsets;
				gbcInfoPnl.fill = GridBagConstraints.NONE;
				gbcInfoPnl.weightx = 0.0;
				JLabel infoPnlLbl1 = ComponentFactory2.getInstance().createLabel();
				{
					infoPnlLbl1.setText("Veranstaltung:");
					mainInfoPanel.add(infoPnlLbl1, gbcInfoPnl);
				}
				gbcInfoPnl.gridwidth = GridBagConstraints.REMAINDER;
				gbcInfoPnl.insets = topRhsInsets;
				gbcInfoPnl.fill = GridBagConstraints.HORIZONTAL;
				gbcInfoPnl.weightx = 1.0;
				mainInfoPanel.add(courseLabel, gbcInfoPnl);
				topInsets.top = 0;
				topRhsInsets.top = 0;
				gbcInfoPnl.insets = topInsets;
				gbcInfoPnl.fill = GridBagConstraints.NONE;
				gbcInfoPnl.weightx = 0.0;
				gbcInfoPnl.gridwidth = 1;
				JLabel infoPnlLbl2 = ComponentFactory2.getInstance().createLabel();
				{
					infoPnlLbl2.setText("Dozent/in:");
					mainInfoPanel.add(infoPnlLbl2, gbcInfoPnl);
				}
				gbcInfoPnl.gridwidth = GridBagConstraints.REMAINDER;
				gbcInfoPnl.insets = topRhsInsets;
				gbcInfoPnl.fill = GridBagConstraints.HORIZONTAL;
				gbcInfoPnl.weightx = 1.0;
				mainInfoPanel.add(lecturerLabel, gbcInfoPnl);
				topInsets.bottom = 11;
				topRhsInsets.bottom = 11;
				gbcInfoPnl.insets = topInsets;
				gbcInfoPnl.fill = GridBagConstraints.NONE;
				gbcInfoPnl.weightx = 0.0;
				gbcInfoPnl.gridwidth = 1;
				JLabel infoPnlLbl3 = ComponentFactory2.getInstance().createLabel();
				{
					infoPnlLbl3.setText("Anzahl Frageb\u00f6gen:");
					mainInfoPanel.add(infoPnlLbl3, gbcInfoPnl);
				}
				gbcInfoPnl.gridwidth = GridBagConstraints.REMAINDER;
				gbcInfoPnl.insets = topRhsInsets;
				gbcInfoPnl.fill = GridBagConstraints.HORIZONTAL;
				gbcInfoPnl.weightx = 1.0;
				mainInfoPanel.add(questionCountLabel, gbcInfoPnl);
			}
			{
				// The fill is switched to BOTH for this one add so that the info band stretches to
				// the row height, then restored.
				int tempFill = gbc1.fill;
				gbc1.fill = GridBagConstraints.BOTH;
				this.add(mainInfoPanel, gbc1);
				gbc1.fill = tempFill;
			}
			{
				// The logo label gets the same BOTH fill and the same background, so it visually
				// continues the info band.
				int tempFill = gbc2.fill;
				gbc2.fill = GridBagConstraints.BOTH;
				JLabel logoLabel = new JLabel(IconLoader.load("dd_textlogo.png"));
				{
					logoLabel.setOpaque(true);
					logoLabel.setBackground(ChartStyles.getColor("status.bg"));
					this.add(logoLabel, gbc2);
				}
				gbc2.fill = tempFill;
			}
		}
		gbc2.insets = new Insets(0, 0, 0, 11);
		gbc1.insets = new Insets(0, 0, 5, 0);
		// From here on gbc1 ends its row, so the headings span the full width.
		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		{
			this.add(ComponentFactory2.getInstance().createHeadingPanel("Wussten Sie schon?"), gbc1);
			// The "mehr Aussagen" button added in addActionButtons uses gbc2 with this anchor,
			// placing it at the bottom left of its cell.
			gbc2.anchor = GridBagConstraints.LAST_LINE_START;
			this.addActionButtons(gbc2);
		}
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.weighty = 0.0;
		// Top inset 18 separates the "Aktionen" heading from the slots above.
		gbc1.insets = new Insets(18, 0, 5, 0);
		{
			// action buttons panel
			this.add(ComponentFactory2.getInstance().createHeadingPanel("Aktionen"), gbc1);
		}
		{
			{
				GridBagConstraints actionBtnGbc = new GridBagConstraints();
				{
					// gridheight 2 lets each action button span its subheading row and its
					// description row.
					actionBtnGbc.gridheight = 2;
					actionBtnGbc.gridwidth = 1;
					actionBtnGbc.fill = GridBagConstraints.HORIZONTAL;
					actionBtnGbc.anchor = GridBagConstraints.LINE_START;
					actionBtnGbc.weighty = 0.0;
					actionBtnGbc.weightx = 0.0;
					actionBtnGbc.insets = new Insets(5, 11, 0, 11);
				}
				JButton courseActionButton = ComponentFactory2.getInstance().createButton(courseAction);
				{
					courseActionButton.setIcon(IconLoader.load("dd_histogramm.png"));
					courseActionButton.setHorizontalTextPosition(SwingConstants.CENTER);
					courseActionButton.setVerticalTextPosition(SwingConstants.BOTTOM);
					courseActionButton.setBackground(Color.WHITE);
					this.add(courseActionButton, actionBtnGbc);
				}
				{
					GridBagConstraints actionBtnLeftGbc = new GridBagConstraints();
					{
						actionBtnLeftGbc.gridwidth = GridBagConstraints.REMAINDER;
						actionBtnLeftGbc.anchor = GridBagConstraints.LINE_START;
						actionBtnLeftGbc.insets = new Insets(5, 0, 0, 11);
						this.add(ComponentFactory2.getInstance().createSubheadingLabel("Meine Veranstaltung im Vergleich"),
								actionBtnLeftGbc);
					}
					{
						GridBagConstraints actionBtnRightGbc = new GridBagConstraints();
						{
							actionBtnRightGbc.gridwidth = GridBagConstraints.REMAINDER;
							actionBtnRightGbc.anchor = GridBagConstraints.FIRST_LINE_START;
							actionBtnRightGbc.insets = new Insets(0, 0, 0, 11);
							JLabel actionBtnLbl = ComponentFactory2.getInstance().createPlainLabel();
							{
								actionBtnLbl.setText("<html><div width='400px'>"
										+ "<p>Hier k\u00F6nnen Sie sehen, wie jede Frage beantwortet wurde. Falls vorhanden, wird auch der Wert der Vergleichsgruppe angezeigt.</p>"
										+ "</div></html>");
								this.add(actionBtnLbl, actionBtnRightGbc);
							}
						}
					}
				}
				JButton filterActionButton = ComponentFactory2.getInstance().createButton(filterAction);
				{
					filterActionButton.setIcon(IconLoader.load("dd_stapelhistogramm.png"));
					filterActionButton.setHorizontalTextPosition(SwingConstants.CENTER);
					filterActionButton.setVerticalTextPosition(SwingConstants.BOTTOM);
					filterActionButton.setBackground(Color.WHITE);
					// Only the filter button gets bottom 11, because the course button was added
					// with a copy taken before this change.
					actionBtnGbc.insets.bottom = 11;
					this.add(filterActionButton, actionBtnGbc);
				}
				{
					GridBagConstraints actionBtnRightGbc = new GridBagConstraints();
					actionBtnRightGbc.gridwidth = GridBagConstraints.REMAINDER;
					actionBtnRightGbc.anchor = GridBagConstraints.LINE_START;
					actionBtnRightGbc.insets = new Insets(5, 0, 0, 11);
					this.add(ComponentFactory2.getInstance().createSubheadingLabel("Filtern"),
							actionBtnRightGbc);
				}
				{
					GridBagConstraints actionBtnLeftGbc = new GridBagConstraints();
					{
						actionBtnLeftGbc.gridwidth = GridBagConstraints.REMAINDER;
						actionBtnLeftGbc.anchor = GridBagConstraints.FIRST_LINE_START;
						actionBtnLeftGbc.insets = new Insets(0, 0, 0, 11);
						JLabel actionBtnLbl = ComponentFactory2.getInstance().createPlainLabel();
						{
							actionBtnLbl.setText("<html><div width='400px'>"
									+ "<p>Hier k\u00F6nnen Sie das Antwortverhalten bestimmter Gruppen untersuchen.</p>"
									+ "<p><strong>Beispiel:</strong> <em>\"Wie haben die Nebenfach-Studierenden die Veranstaltung bewertet?\"</em></p>"
									+ "</div></html>");
							// RELATIVE makes this description the next-to-last cell, leaving the
							// row's last column for the "alle Aktionen" button that is added with
							// gbc2.
							actionBtnLeftGbc.gridwidth = GridBagConstraints.RELATIVE;
							this.add(actionBtnLbl, actionBtnLeftGbc);
						}
					}
					{
						{
							JButton actionBtn = ComponentFactory2.getInstance().createButton(allActionsAction);
							{
								actionBtn.setIcon(IconLoader.load("dd_pfeil_weiter.png"));
								actionBtn.setRolloverEnabled(true);
								actionBtn.setRolloverIcon(IconLoader.load("dd_pfeil_weiter_filled.png"));
								actionBtn.setPressedIcon(IconLoader.load("dd_pfeil_weiter_filled.png"));
								actionBtn.setHorizontalTextPosition(SwingConstants.LEADING);
								actionBtn.setBackground(Color.WHITE);
								// Changing gbc2 here affects only this button, because the earlier
								// adds that used gbc2 were already copied.
								gbc2.insets.bottom = 11;
								this.add(actionBtn, gbc2);
							}
						}
					}
				}
			}
		}
		gbc1.fill = GridBagConstraints.BOTH;
		gbc1.insets = new Insets(0, 0, 0, 0);
		gbc1.weighty = 1.0;
		// The final empty label takes all surplus height (weighty 1.0), so the content stays at
		// the top.
		this.add(new JLabel(), gbc1);

	}

	/**
	 * Fills the "Wussten Sie schon?" section. The gbc argument decides how the "mehr Aussagen"
	 * button ends the last slot row.
	 */
	private void addActionButtons(GridBagConstraints gbc)
	{
		GridBagConstraints gbcLblBtns = new GridBagConstraints();
		{
			gbcLblBtns.gridwidth = GridBagConstraints.RELATIVE;
			gbcLblBtns.anchor = GridBagConstraints.LINE_START;
			gbcLblBtns.fill = GridBagConstraints.HORIZONTAL;
			// weightx 0.7 with RELATIVE width keeps the slots in the same left share as gbc1
			// above.
			gbcLblBtns.weightx = 0.7;
			gbcLblBtns.insets = new Insets(5, 11, 0, 11);
		}
		GridBagConstraints gbcBtnLabels = new GridBagConstraints();
		{
			gbcBtnLabels.gridwidth = GridBagConstraints.REMAINDER;
		}
		// Rows 0 and 1 are closed by an empty label. Row 2 has none, so its remaining cell is
		// taken by the "mehr Aussagen" button added with gbc, which ends that row.
		for (int i = 0; i < 3; i++)
		{
			// Each slot's action stores its own index i, so clicking "anzeigen" in slot 1 always
			// shows whatever slot 1 holds at click time.
			questionViews[i] = new ShowResultPanel(new ShowQuestionAction(this,"anzeigen",i));
			this.add(questionViews[i], gbcLblBtns);
			if (i < 2) // end the row with an empty filler label
			{
				this.add(new JLabel(), gbcBtnLabels);
			}
		}

		JButton moreStatementsBtn = ComponentFactory2.getInstance().createButton(moreStatementsAction);
		{
			moreStatementsBtn.setIcon(IconLoader.load("dd_pfeil_weiter.png"));
			moreStatementsBtn.setRolloverEnabled(true);
			moreStatementsBtn.setRolloverIcon(IconLoader.load("dd_pfeil_weiter_filled.png"));
			moreStatementsBtn.setPressedIcon(IconLoader.load("dd_pfeil_weiter_filled.png"));
			moreStatementsBtn.setBackground(Color.WHITE);
			moreStatementsBtn.setHorizontalTextPosition(SwingConstants.LEADING);
			this.add(moreStatementsBtn, gbc);
		}
	}

	private void updateCourseInfo(final Survey course)
	{
		// The title must not be null, since the StringBuilder(String) constructor throws on null.
		// Example: title "Analysis" with subtitle "Teil 2" is shown as "Analysis (Teil 2)"; an
		// empty or null subtitle leaves just "Analysis".
		StringBuilder builder = new StringBuilder(course.title);
		String subtitle = course.subtitle;
		if (subtitle != null && subtitle.length() > 0)
		{
			builder.append(" (").append(subtitle).append(")");
		}
		this.courseLabel.setText(builder.toString());
		String lecturerText = course.sectionTitle;
		// A null or whitespace-only value is shown as "(unbekannt)" so that the row is never
		// blank.
		if (lecturerText == null || lecturerText.trim().length() == 0)
			lecturerText = "(unbekannt)";
		this.lecturerLabel.setText(lecturerText);
		// The count shown is the size of course.tally.responses.
		this.questionCountLabel.setText(new StringBuilder().append(course.tally.responses.size()).toString());
		// validate re-lays out the panel, because the new label texts can change the preferred
		// widths.
		this.validate();
	}

	@Override
	public final String getTitle()
	{
		return "\u00DCbersicht";
	}

	/**
	 * Course info is updated before the questions. Both read from the given state, and neither one
	 * caches it.
	 */
	public final void update(final NavigationState state)
	{
		this.updateCourseInfo(state.rootView);
		this.updateQuestions(state.handler);
	}

	private void updateQuestions(final ResultCollector handler)
	{
		// May return fewer than three results. Slots without a result are hidden.
		List questionResults = handler.topResults(this.questionViews.length);
		for (int i = 0; i < this.questionViews.length; i++)
		{
			// Example: with 2 results, slots 0 and 1 are filled and shown, and slot 2 is hidden
			// with its previous content left in place.
			boolean hasResult = i < questionResults.size();
			if (hasResult)
			{
				questionViews[i].setQuestion((ResultItem) questionResults.get(i));
			}
			questionViews[i].setVisible(hasResult);
		}
		// Asks for length + 1 = 4 results, so the button is enabled only when there is at least
		// one result beyond the three shown.
		this.moreStatementsAction.setEnabled(handler.hasAtLeast(this.questionViews.length + 1));
	}
}
