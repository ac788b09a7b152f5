/*
 * Shows every page element of the survey as a row, built by the shared SingleQuestionFactory. Each
 * question row also gets a "auswählen" button wired to an ItemSelectionListener. The list is built
 * on the first update and never rebuilt. Later updates only hide the questions already contained
 * in the model's current filter, hiding both the view and the button. Questions map to their
 * buttons and views in two HashMaps, which updateVisibility and onOptionsChanged walk.
 */
package SourceFile;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

public final class QuestionSelectionPanel extends ContentPanel implements ViewOptionsListener
{
	public HashMap buttonsByQuestion;
	public ProfileListener selectionState;
	private QuestionFactory viewFactory;
	private boolean built;
	private HashMap componentsByQuestion;

	public QuestionSelectionPanel(final ContainerWindow controller)
	{
		super(controller, new GridBagLayout());

		this.buttonsByQuestion = new HashMap();
		// The factory instance is created lazily on first use and shared by every panel that reads
		// SingleQuestionFactory.instance.
		if (SingleQuestionFactory.instance == null)
		{
			SingleQuestionFactory.instance = new SingleQuestionFactory();
		}
		this.viewFactory = SingleQuestionFactory.instance;

		this.componentsByQuestion = new HashMap();
	}

	private void buildQuestionList(final Survey course)
	{
		// The built flag makes the list a one-time build: later calls with any course, even a
		// different one, add nothing.
		if (!this.built)
		{
			GridBagConstraints gbc = new GridBagConstraints();
			{
				gbc.gridheight = 1;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(0, 0, 0, 0);
			}
			final Iterator i = course.pages.iterator();
			while (i.hasNext())
			{
				final PageElement element = (PageElement) i.next();
				final QuestionComponent handler = this.viewFactory.createView(element, course);
				final JComponent itemPanel = handler.getComponent();
				if (element instanceof Question4)
				{
					final Question4 question = (Question4) element;
					// Width 1 with weightx 1.0 lets the question view take the row's spare width
					// and leaves the row open for its button.
					gbc.gridwidth = 1;
					gbc.weightx = 1.0;
					gbc.insets.right = 5;
					this.add(itemPanel, gbc);
					JButton selButton = ComponentFactory2.getInstance().createButton("ausw\u00E4hlen",
							IconLoader.load("dd_pfeil_weiter.png"));
					{
						selButton.setRolloverEnabled(true);
						selButton.setRolloverIcon(IconLoader.load("dd_pfeil_weiter_filled.png"));
						selButton.setPressedIcon(IconLoader.load("dd_pfeil_weiter_filled.png"));
						selButton.setHorizontalTextPosition(SwingConstants.LEADING);
						selButton.setBackground(Color.WHITE);
						selButton.addActionListener(new ItemSelectionListener(this,question));
					}
					// The button ends the row with its natural size (NONE, weightx 0) and an 11 px
					// right margin.
					gbc.gridwidth = GridBagConstraints.REMAINDER;
					gbc.fill = GridBagConstraints.NONE;
					gbc.weightx = 0.0;
					gbc.insets.right = 11;
					this.add(selButton, gbc);
					this.buttonsByQuestion.put(question, selButton);
					this.componentsByQuestion.put(question, handler);
					// Fill and right inset go back to HORIZONTAL and 0, and gridwidth stays
					// REMAINDER, so the next non-question element again takes a full row.
					gbc.fill = GridBagConstraints.HORIZONTAL;
					gbc.insets.right = 0;
				}
				else
				{
					// Views of non-question elements are not put into the maps, so they are never
					// hidden and never receive option changes.
					this.add(itemPanel, gbc);
				}
			}
			this.built = true;
		}
	}

	public final void update(final NavigationState model)
	{
		this.buildQuestionList(model.rootView);
		if (model.currentView != null)
		{
			this.updateVisibility(model.currentView);
		}
	}

	private void updateVisibility(final QuestionFilter3 filter)
	{
		// Before the first build the maps are empty, and a null filter leaves every row as it is.
		if (this.built && filter != null)
		{
			Iterator questions = this.componentsByQuestion.keySet().iterator();
			while (questions.hasNext())
			{
				Question4 current = (Question4) questions.next();
				// The visibility is inverted: a question the filter already has is hidden, and
				// every other question is shown.
				boolean isVisible = !filter.hasQuestion(current);
				{ // Update question/answer view
					JComponent question = ((QuestionComponent) this.componentsByQuestion.get(current))
							.getComponent();
					question.setVisible(isVisible);
				}
				{ // Update link button
					JButton button = (JButton) this.buttonsByQuestion.get(current);
					button.setVisible(isVisible);
				}
			}
		}
	}

	@Override
	public final String getTitle()
	{
		return "Bitte w\u00e4hlen Sie eine Frage";
	}

	/*
	 * (non-Javadoc)
	 * @see SourceFile.ViewOptionsListener#onOptionsChanged(boolean, boolean, boolean, boolean, boolean)
	 */
	@Override
	public final void onOptionsChanged(final boolean showAnswers, final boolean showPercents, final boolean showValues,
			final boolean showStats, final boolean showPartners)
	{
		// Only views whose handler implements ViewOptionsListener receive the new options; other
		// handlers are skipped.
		Iterator views = this.componentsByQuestion.values().iterator();
		while (views.hasNext())
		{
			QuestionComponent componentHandler = (QuestionComponent) views.next();
			if (componentHandler instanceof ViewOptionsListener)
			{
				((ViewOptionsListener) componentHandler).onOptionsChanged(showAnswers, showPercents, showValues,
						showStats, showPartners);
			}
		}
	}
}
