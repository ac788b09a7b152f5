/*
 * Combo box that sizes itself from its content: a prototype display value sets the preferred size,
 * and getSize reports at least a pixel width measured from every item's text when called outside
 * layout. The add methods go through addItem, which measures the width again. The bulk methods
 * also rebuild the prototype from the longest item text. An item's text comes from textFormatter
 * when one is set, otherwise from String.valueOf. Every constructor runs initComboBox, which
 * installs the listeners, the renderer and the first prototype; updatePrototype respects a size
 * given through setPreferredSize and the cap kept in prototypeText.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

import org.apache.log4j.Logger;

public class AutoSizeComboBox extends JComboBox {
	private static final Logger logger = Logger.getLogger(AutoSizeComboBox.class);
	/**
	 * Taken once at class load from a fresh plain JComboBox, so it is the look-and-feel default
	 * renderer rather than the ComboItemRenderer installed here.
	 */
	public static final ListCellRenderer defaultRenderer = new JComboBox().getRenderer();
	/**
	 * Updated by both selection overrides below.
	 */
	Object lastSelected;
	/**
	 * Public flag that addItemsAll and replaceItems clear while they add items and set again
	 * afterwards.
	 */
	public boolean updatesEnabled = true;
	/**
	 * Size given through setPreferredSize; while it is non-null, updatePrototype leaves the
	 * preferred size alone.
	 */
	private Dimension preferredSizeOverride;
	/**
	 * When set, this is the upper bound for later prototypes: a longer text is replaced by this
	 * text plus "mm". It is assigned after initComboBox, so the constructor's own prototype is not
	 * capped by it.
	 */
	private String prototypeText;
	String tooltipText;
	/**
	 * True when the last prototype was capped or truncated rather than taken as given.
	 */
	boolean prototypeTruncated;
	public boolean resizeEnabled;
	/**
	 * When true, updatePrototype clears the preferred size but does not fix it again, so it keeps
	 * being computed on demand.
	 */
	public boolean noAutoPreferred;
	/**
	 * Enables passing prototype texts longer than 70 characters through Stuff.truncate.
	 */
	boolean truncateLong = true;
	TextDescriber textFormatter;
	TextDescriber secondaryFormatter;
	int unusedCount;
	private boolean autoWidth = true;
	/**
	 * True only while doLayout runs, so getSize reports the real width to the layout code.
	 */
	private boolean inLayout;
	/**
	 * Pixel width of the widest item text plus "mm", kept by updateWidth; 0 when autoWidth is off.
	 */
	private int computedWidth;

	public AutoSizeComboBox(Object[] items) {
		super(items);
		initComboBox("mmmmmmmmmmmmmmmmmmmmmmmm", null);
	}

	public AutoSizeComboBox() {
		initComboBox("mmmmmmmmmmmmmmmmmmmmmmmm", null);
	}

	public AutoSizeComboBox(Refreshable listener) {
		initComboBox("mmmmmmmmmmmmmmmmmmmmmmmm", listener);
	}

	/**
	 * setItems runs before initComboBox, so the default prototype then replaces the one computed
	 * from these items, and the listeners installed there do not see these additions.
	 */
	public AutoSizeComboBox(Refreshable listener, List items) {
		setItems(items);
		initComboBox("mmmmmmmmmmmmmmmmmmmmmmmm", listener);
	}

	/**
	 * The text first goes through initComboBox uncapped and then becomes the cap for later
	 * updatePrototype calls.
	 */
	public AutoSizeComboBox(Refreshable listener, String prototype) {
		initComboBox(prototype, listener);
		prototypeText = prototype;
	}

	public final void setItems(Collection items) {
		addItemsAll(items, true);
	}

	public final void appendItems(Collection items) {
		replaceItems(items, true);
	}

	/**
	 * Removes all entries and adds the new ones with the prototype rebuilt; updatesEnabled stays
	 * false for the whole swap.
	 */
	public final void replaceItems(Collection items, boolean savePrototype) {
		updatesEnabled = false;
		removeAllItems();
		addItemsAll(items, true);
		updatesEnabled = true;
	}

	public final void setArrayItems(Object[] items) {
		Collection coll = Arrays.asList(items);
		addItemsAll(coll, true);
	}

	public final void setArrayItemsChecked(Object[] items, boolean numbers) {
		Collection coll = Arrays.asList(items);
		addItemsAll(coll, true);
	}

	/**
	 * Each addItem call already measures the width again, so the final updateWidth matters when
	 * setProto is false. With setProto, the prototype is rebuilt from every item now in the box,
	 * not only the added ones.
	 */
	public final void addItemsAll(Collection items, boolean setProto) {
		updatesEnabled = false;
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			Object next = iterator.next();
			addItem(next);
		}
		if (setProto) {
			updatePrototypeFromItems();
		}
		updateWidth();
		updatesEnabled = true;
	}

	/**
	 * Chooses by character count, not pixels, and on a tie the earlier item wins because of the
	 * strict comparison. Example: "Mai", "März", "Juni" gives "März", the first of the two
	 * 4-character texts. With no items the prototype becomes "" plus "mm".
	 */
	public final void updatePrototypeFromItems() {
		String longest = "";
		int max = 0;
		for (int i = 0; i < getItemCount(); i++) {
			Object tmp = getItemAt(i);
			String like;
			if (textFormatter != null) {
				like = textFormatter.describe(tmp);
			} else {
				like = String.valueOf(tmp);
			}
			int length = like.length();
			if (length > max) {
				max = length;
				longest = like;
			}
		}
		updatePrototype(longest);
		updateWidth();
	}

	@Override
	public void addItem(Object item) {
		super.addItem(item);
		updateWidth();
	}

	/**
	 * The ComboSelectionListener that forwards to the Refreshable is only added for a non-null
	 * listener, so the constructors without one get no selection callback.
	 */
	private void initComboBox(String text, Refreshable listener) {
		updatePrototype(text);
		addActionListener(new SkipSeparatorListener(this, (byte)0));
		if (listener != null) {
			addActionListener(new ComboSelectionListener(this, listener));
		}
		setOpaque(false);
		setRenderer(new ComboItemRenderer(this, (byte)0));
	}

	@Override
	public void setSelectedItem(Object anObject) {
		super.setSelectedItem(anObject);
		lastSelected = anObject;
	}

	@Override
	public void setSelectedIndex(int anIndex) {
		// Reads the item back from the box, so an index of -1 records null.
		super.setSelectedIndex(anIndex);
		lastSelected = getSelectedItem();
	}

	@Override
	public void setPreferredSize(Dimension preferredSize) {
		// Stored before the super call so updatePrototype can tell a fixed size from one it set
		// itself; updatePrototype calls super directly so its own values are not stored here.
		preferredSizeOverride = preferredSize;
		super.setPreferredSize(preferredSize);
	}

	@Override
	public Dimension getPreferredSize() {
		// If computing the preferred size recurses until the stack overflows, the error is logged
		// and a fixed 150 by 30 size is returned instead.
		try {
			return super.getPreferredSize();
		} catch (StackOverflowError ex) {
			logger.error("Exception " + getClass());
			return new Dimension(150, 30);
		}
	}

	/**
	 * Null is ignored. Clearing the preferred size first makes getPreferredSize below measure the
	 * new prototype instead of returning the old fixed value. Example: with prototypeText "Januar"
	 * (6) and text "September" (9) the prototype is "Januarmm"; with no cap, "Juni" becomes
	 * "Junimm".
	 */
	public final void updatePrototype(String text) {
		if (text == null) {
			return;
		}
		if (preferredSizeOverride == null) {
			super.setPreferredSize(null);
		}
		if (prototypeText != null && text.length() > prototypeText.length()) {
			setPrototypeDisplayValue(prototypeText + "mm");
			prototypeTruncated = true;
		} else if (truncateLong && text.length() > 70) {
			text = Stuff.truncate(text, 70);
			setPrototypeDisplayValue(text + "mm");
			prototypeTruncated = true;
		} else {
			setPrototypeDisplayValue(text + "mm");
			prototypeTruncated = false;
		}
		// Fixes the measured size as the preferred size, so later item changes do not resize the
		// box until the next updatePrototype.
		if (preferredSizeOverride == null && !noAutoPreferred) {
			super.setPreferredSize(getPreferredSize());
		}
		revalidate();
		repaint();
	}

	public final void setTextFormatter(TextDescriber fmt) {
		textFormatter = fmt;
		// The renderer is replaced only when this is the first of the two formatters to be set.
		// Prototype and width keep their values until the next add or updatePrototypeFromItems.
		if (secondaryFormatter == null && textFormatter != null) {
			setRenderer(new ComboItemRenderer(this, (byte)0));
		}
	}

	public final void setSecondaryFormatter(TextDescriber formatter) {
		secondaryFormatter = formatter;
		if (textFormatter == null && formatter != null) {
			setRenderer(new ComboItemRenderer(this, (byte)0));
		}
	}

	/**
	 * Item that stands for a separator line; it cannot be selected. Null when there is none.
	 */
	Object separatorItem;
	/**
	 * A single separator component, handed out through access$1100.
	 */
	private final JSeparator separatorComponent = new JSeparator();

	/**
	 * Package-level static accessors for the separator item and component.
	 */
	static Object access$800(AutoSizeComboBox box) {
		return box.separatorItem;
	}

	static Component access$1100(AutoSizeComboBox box) {
		return box.separatorComponent;
	}

	/**
	 * Tooltip of the closed box for the shown item; the tooltip set through setToolTipText stays.
	 */
	static void access$1700(AutoSizeComboBox box, String toolTip) {
		box.setShownToolTip(toolTip);
	}

	/**
	 * Changes only the shown tooltip and bypasses the override below, so tooltipText keeps the
	 * text set from outside.
	 */
	private void setShownToolTip(String toolTip) {
		super.setToolTipText(toolTip);
	}

	@Override
	public void setToolTipText(String text) {
		tooltipText = text;
		super.setToolTipText(text);
	}

	@Override
	public Dimension getSize() {
		Dimension size = super.getSize();
		// außerhalb des Layouts mindestens die berechnete Breite der Einträge liefern
		if (!inLayout && autoWidth) {
			size.width = Math.max(computedWidth, size.width);
		}
		return size;
	}

	/**
	 * Measures with the box's current font, so a later font change is only reflected after another
	 * call. Example: a widest item of 80 px and "mm" of 18 px give 98.
	 */
	private void updateWidth() {
		if (!autoWidth) {
			computedWidth = 0;
			return;
		}
		int count = getItemCount();
		FontMetrics metrics = getFontMetrics(getFont());
		int maxWidth = 0;
		for (int i = 0; i < count; i++) {
			Object itemAt = getItemAt(i);
			String out;
			if (textFormatter == null) {
				out = String.valueOf(itemAt);
			} else {
				out = textFormatter.describe(itemAt);
			}
			int width = metrics.stringWidth(out);
			maxWidth = Math.max(maxWidth, width);
		}
		computedWidth = maxWidth + metrics.stringWidth("mm");
	}

	@Override
	public void doLayout() {
		try {
			inLayout = true;
			super.doLayout();
		} finally {
			inLayout = false;
		}
	}
}
