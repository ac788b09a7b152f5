package SourceFile;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * A selection page where the user is able to choose from several options.
 */
public abstract class ChoicePage extends WizardPage {

	/** Value objects. */
	protected Collection choices;
        private String title;
	private String heading;
	private List helpTopics;
	/** Panel which lists the choices. */
        private JPanel panel;

        // Page attributes
	/** Button group of choices. */
	private ButtonGroup buttonGroup = new ButtonGroup();



	/**
	 * Constructs a choice page whose title and choices are set later by configure().
         * @param rebuild whether panel must be refreshed on each call
	 */
	protected ChoicePage(boolean rebuild) {
		// Decides whether getComponent() builds a new panel on each call.
		this.rebuild = rebuild;
        }

	/**
         * Constructs a newly allocated <code>ChoicePage</code> object with the given title and choices.
	 */
	protected ChoicePage(String title, Collection choices, boolean rebuild) {
                this.rebuild = rebuild;
                configure(title, choices, null);
        }

	/**
	 * Constructs a newly allocated <code>ChoicePage</code> object that
	 * displays choice options with help buttons.
	 * The value objects must have toString methods defined for displaying
	 * them in the list.
	 * @param helpTopics as a parallel list to <code>choices</code>, a list
	 *        of help topic file names. Null entries are accepted and cause
	 *        no help button being shown.
         * @param rebuild not used, the panel is built only once
	 */
	protected ChoicePage(String title, Collection choices,
	                     List helpTopics, boolean rebuild) {
		// The argument is ignored; with help topics the panel is always built only once.
		this.rebuild = false;
		configure(title, choices, helpTopics);
        }

        protected final void configure(String title, Collection choices) {
                configure(title, choices, null);
        }

	/**
	 * Configures a newly allocated <code>ChoicePage</code> object that
	 * displays choice options with help buttons.
	 * The value objects must have toString methods defined for displaying
	 * them in the list.
	 * @param helpTopics as a parallel list to <code>choices</code>, a list
	 *        of help topic file names. Null entries are accepted and cause
	 *        no help button being shown.
	 */
	protected final void configure(String title, Collection choices,
                                   List helpTopics) {
                configure(title, choices, helpTopics, null);
        }

        private void configure(String title, Collection choices,
	                               List helpTopics, Color background) {
        this.choices = choices;
        this.title = title;
        this.helpTopics = helpTopics;
        this.background = null;
	}

	@Override
	public final Component getComponent() {
		// Reuse the existing panel unless it is to be rebuilt on each call.
                if (!rebuild && panel != null) {
                    return panel;
                }
		// wrapAfter(1) puts each choice on its own row.
		panel = new ScrollableMigPanel(new LC().wrapAfter(1));
                if (background != null) {
                    panel.setBackground(background);
		}

		int i=0;
                boolean isChecked;
		JRadioButton button;
                Object value, selectedChoice = this.getPreselected();

                isChecked = true;
		// An empty collection gives an empty panel with no selected button.
		for (Iterator it = choices.iterator(); it.hasNext();) {
			value = it.next();
			button = new JRadioButton(value.toString());
                        if (background != null) {
                        button.setBackground(background);
					}
			// The model carries the value so getSelectedValue() can map the group's selection back
			// to it.
			button.setModel(new ChoiceModel(this, value));
			buttonGroup.add(button);
			// helpTopics is indexed in parallel with choices and must have at least as many
			// entries, else get(i) throws.
			if (helpTopics == null || helpTopics.get(i) == null) {
                            panel.add(button, new CC());
                        } else {
                            // split(2) keeps the help button on the same row as its choice.
                            panel.add(button, new CC().split(2));
					JButton helpButton = DialogUtils.createHelpButtonForTopic(value.toString(), (String) helpTopics.get(i));
                            panel.add(helpButton, new CC().tag("right"));
			}
                        // Without a preselected value only the first choice is selected; otherwise
                        // the choice equal to it is selected.
                        if (selectedChoice == null && isChecked || selectedChoice != null && selectedChoice.equals(value)) {
                            isChecked = false;
                            button.setSelected(true);
			}


                        i++;
		}

		return panel;
	}
        /**
         * Called when the choice buttons are built. Without a preselected value the first choice is selected.
         * @return the preselected value. The matching choice is decided by equals call. Default is null.
         */
        protected Object getPreselected() {
            return null;
	}

	@Override
	public final String getTitle() {
		return this.title;
	}

	/**
	 * Returns the value of the selected choice.
	 */
        public final Object getSelectedValue() {
                // getSelection() is null when no button is selected, e.g. before getComponent() or
                // when getPreselected() matched no choice.
                ChoiceModel model = (ChoiceModel) buttonGroup.getSelection();
		return model.value;
	}

	@Override
	public final String getHeading() {
		return this.heading;
	}

	/**
	 * Sets the heading.
	 *
	 * @param heading heading to be printed above the list, followed by an empty paragraph.
	 */
	public final void setHeading(String heading) {
		// The trailing empty paragraph adds spacing between heading and list.
		this.heading = "<html>" + heading + "<p>&nbsp;</p></html>";
        }
        /**
         * If panel needs rebuild or not each time
         */
        private boolean rebuild;
        private Color background;
}
