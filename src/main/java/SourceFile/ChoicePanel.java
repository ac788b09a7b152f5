/*
 * Builds a panel that shows one ChoiceOption component at a time. All components are stacked in
 * one content panel, and optional detail panels sit in a selector strip above it. When there is
 * more than one option, a title bar holds one toggle button per option. Each button's
 * ChoiceListener calls select, which hides every other option's component and detail, shows the
 * chosen ones and passes the option's key to the MessageCallback. The constructor ends by
 * selecting the first option, which matches the first button it marks as selected.
 */
package SourceFile;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class ChoicePanel  {

	static {
		Logger.getLogger(ChoicePanel.class);
	}

	/**
	 * The outer component that callers add to their own layout; everything else built here lives
	 * inside it.
	 */
	public MigPanel panel;
	/**
	 * Created only when some option has a detail panel; otherwise it stays null and no selector
	 * strip is added.
	 */
	private MigPanel selectorPanel;
	private List options;
	/**
	 * May be null; when set, it gets the key of each option passed to select, including the first
	 * one the constructor picks.
	 */
	private MessageCallback listener;

	public ChoicePanel(final String title, final JComponent c) {
		this(title, c, null, null, 0, 0);
	}

	public ChoicePanel(final String title, final JComponent c, final Border border, final FieldPanel dialog) {
		this(title, c, dialog, border, 0, 0);
	}

	public ChoicePanel(final String title, final JComponent c, final FormItem[] fields) {
		// A null fields array gives an option with no detail panel.
		this(title, c, fields != null ? new FieldPanel(fields) : null, null, 0, 0);
	}

	public ChoicePanel(final String title, final JComponent c, final FieldPanel dialog, final Border border,
			final int minWidth, final int minHeight) {
		// Wraps the single component in one option with key "1" and no title, so no mode buttons
		// are built.
		this(title, Arrays.asList(new ChoiceOption(c, dialog, null, null, "1")), border, minWidth, minHeight, null);
	}

	public ChoicePanel(final String title, final List options, Border border, final int minWidth,
			final int minHeight, final MessageCallback listener) {

		this.listener = listener;
		// Only a positive minWidth or minHeight becomes a size constraint on the outer panel.
		this.panel = new MigPanel(new LC().fill().gridGap("0", "0").insetsAll("0")
				.minWidth((minWidth > 0 ? String.valueOf(minWidth) : ""))
				.minHeight((minHeight > 0 ? String.valueOf(minHeight) : "")));
		this.panel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		this.options = options;
		// hideMode 3 lets hidden components take no space, so only the visible option fills the
		// stacked content area.
		MigPanel contentPanel = new MigPanel(new LC().insetsAll("0").fill().hideMode(3));
		final CC cc1 = new CC().grow().push();
		final CC cc2 = new CC().growX();

		for (final Iterator i = options.iterator(); i.hasNext();) {
			final ChoiceOption o = (ChoiceOption) i.next();
			// Every component starts hidden; the closing select call shows the first one.
			o.component.setVisible(false);
			contentPanel.add(o.component, cc1);
			if (o.detail != null) {
				o.detail.setOpaque(true);
				o.detail.setBackground(null);
				o.detail.setBorder(null);
				if (this.selectorPanel == null) {
					this.selectorPanel = new MigPanel(new LC().insetsAll("0").fill()
							.hideMode(3));
				}
				o.detail.setVisible(false);
				this.selectorPanel.add(o.detail, cc2);
			}
		}

		final boolean hasMultipleChoices = options.size() > 1;
		// The title bar is built when there is a title, mode buttons to show, or both.
		if (title != null || hasMultipleChoices) {
			JLabel label = null;
			if (title != null) {
				label = new JLabel(title);
				label.setOpaque(true);
				label.setFont(UiConstants.BOLD_LARGE_FONT);
				label.setForeground(AppContext.getTheme().getTitleForeground());
				label.setBackground(AppContext.getTheme().getTitleBackground());
			}

			final MigPanel titlePanel = new MigPanel(new LC().insetsAll("5"));
			titlePanel.setBackground(AppContext.getTheme().getTitleBackground());
			if (label != null) {
				titlePanel.add(label, new CC().height("min!"));
			}

			if (hasMultipleChoices) {
				TextIconButton firstMode = null;
				// The ButtonGroup keeps at most one mode button selected.
				final ButtonGroup modeGroup = new ButtonGroup();
				for (final Iterator iterator = this.options.iterator(); iterator.hasNext();) {
					final ChoiceOption o = (ChoiceOption) iterator.next();
					// ChoiceOption's constructor stores null as the icon, so each button here gets
					// a null icon and shows only its title.
					final ImageIcon icon = o.icon;
					final TextIconButton button;
					button = new TextIconButton(icon, o.title);
					button.addActionListener(new ChoiceListener(this, o));
					modeGroup.add(button);

					// The first button gets an unrelated gap to set it off from the title; later
					// buttons get a related gap.
					String s = "rel";
					if (firstMode == null) {
						s = "unrel";
						firstMode = button;
					}
					titlePanel.add(button, new CC().height("min!").gapLeft(s).gapTop("0").gapBottom("0"));
				}
				if (firstMode != null) {
					firstMode.setSelected(true);
				}
			}
			this.panel.add(titlePanel, new CC().growX().pushX().height("min!").wrap());
		}
		if (this.selectorPanel != null) {
			this.selectorPanel.setOpaque(true);
			this.selectorPanel.setBackground(AppContext.getTheme().getPanelBackground());
			this.selectorPanel.setBorder(new MatteBorder(0, 0, 1, 0, AppContext.getTheme().getTitleBackground()));
			this.panel.add(this.selectorPanel, new CC().growX().pushX().height("pref!").wrap());
		}
		contentPanel.setBorder(null);
		this.panel.add(contentPanel, new CC().grow().push());

		// Without a given border, the panel gets a 1-pixel line in the theme's title background
		// colour.
		if (border == null) {
			border = new LineBorder(AppContext.getTheme().getTitleBackground(), 1);
		}
		this.panel.setBorder(border);

		// Options must hold at least one element; an empty list fails here at get(0).
		this.select((ChoiceOption) options.get(0));
	}

	/**
	 * Hides the other options' components and details before showing this one; option and its
	 * component must be non-null.
	 */
	final void select(final ChoiceOption option) {
		for (final Iterator i = this.options.iterator(); i.hasNext();) {
			final ChoiceOption opt = (ChoiceOption) i.next();
			if (opt != option) {
				opt.component.setVisible(false);
				if (opt.detail != null) {
					opt.detail.setVisible(false);
				}
			}
		}
		option.component.setVisible(true);
		if (option.detail != null) {
			option.detail.setVisible(true);
		}

		if (this.listener != null) {
			this.listener.showMessage(option.key);
		}
	}
}
