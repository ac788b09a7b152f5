/*
 * Builds the distractor analysis view: a choice between simple and stacked bar graphs, a threshold
 * panel with best, middle and weakest percentages and colors, sort options and a print button.
 * createContent builds the widgets once and wires up the focus listeners, color actions, toggle
 * listener and PDF action. These read and write this panel's package-visible fields: stackedMode,
 * bestPercent, weakestPercent, the color buttons and generator. Thresholds and colors are loaded
 * from evaluation properties first and preferences second, and are written back to both through
 * storePercent and storeColor. The best and weakest percentages are clamped so their sum stays at
 * most 100, and the middle field shows the remainder.
 */
package SourceFile;

import com.lowagie.text.pdf.CMYKColor;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class DistractorAnalysisPanel extends AbstractView {

	static final org.apache.log4j.Logger log = Logger
			.getLogger(DistractorAnalysisPanel.class);

	/**
	 * Default CMYK colors for the best, middle and weakest groups. Each one replaces a loaded
	 * color that equals Color.BLACK.
	 */
	public static final Color lightColor = new CMYKColor(35, 11, 0, 7);

	public static final Color mediumColor = new CMYKColor(100, 32, 0, 17);

	public static final Color darkColor = new CMYKColor(100, 44, 0, 51);

	/**
	 * One task shared by every print; GenerateDistractorPdfAction reconfigures it and queues it
	 * again on each click.
	 */
	ValueResultsTask generator;

	private ScrollableMigPanel mainPanel;

	private ScrollableMigPanel thresholdPanel;

	/**
	 * Save chooser for the PDF target; ReportCompletionListener reads its selected path again once
	 * generation finishes.
	 */
	FileSettingField pdfFileChooser = new DirectoryItem(
			FileChooserMode.SAVE_FILE, "pdf", "save.distractor.analysis.file",
			Messages.getDefaultMessage("examdistractors.de.file.name",
					new Object[] {}), Application.getDefaultDialogHelper());

	/**
	 * Shown both when the file chooser is cancelled and when the stacked thresholds fail to parse.
	 */
	static final String abortedMessage = Messages.getDefaultMessage(
			"examdistractors.er.aborted", new Object[] {});

	// true for stacked bargraph mode ("Stacked Histogram"),
	// false for simple bargraph mode by default on startup
	boolean stackedMode = false;

	/**
	 * Last accepted text of the best field. restoreField falls back to it when the new input is
	 * not numeric; createContent and BestPercentFocusListener keep it current.
	 */
	String bestPercent = "27";

	/**
	 * Same role as bestPercent, for the weakest field, maintained by createContent and
	 * WeakestPercentFocusListener.
	 */
	String weakestPercent = "27";

	/**
	 * The color fields of these three buttons feed the stacked report and are written back by the
	 * color actions.
	 */
	ColorChooserButton bestColorButton;

	ColorChooserButton middleColorButton;

	ColorChooserButton weakestColorButton;

	SortVariantSelector printOptions;

	@Override
	public final String getTitle() {

		return Messages.getDefaultMessage(
				"klausresult.bt.distractror.analysis", new Object[] {});
	}

	/**
	 * Adding the button to the group makes the simple and stacked choices mutually exclusive;
	 * non-opaque lets the panel background show.
	 */
	private static JRadioButton createRadioButton(final String text,
			final ButtonGroup buttonGroup, final boolean isSelected) {

		JRadioButton result = new JRadioButton(text, isSelected);
		buttonGroup.add(result);
		result.setOpaque(false);
		return result;
	}

	/**
	 * Blank text counts as valid here. parseInt does no trimming, so "12.5" or " 12" are rejected.
	 */
	private static boolean isNumericOrEmpty(final String v) {
		if (Stuff.isBlank(v)) {
			return true;
		}

		try {
			Integer.parseInt(v);
			return true;

		} catch (final NumberFormatException e) {

			return false;
		}
	}

	/**
	 * Inclusive range 0..100. String.valueOf turns null into "null", which fails to parse, so null
	 * gives false plus a logged error instead of an exception.
	 */
	static boolean isPercentInRange(final String percentValue) {

		try {
			int percent = Integer.parseInt(String
					.valueOf(percentValue));
			if (percent < 0 || percent > 100) {
				return false;
			}
			return true;

		} catch (final NumberFormatException e) {
			log.error(
					"while parsing thresholds for stacked bar graph.", e);
		}

		return false;
	}

	/**
	 * Upper bound for the opposite threshold. For example, "30" gives 70 and "130" gives 0 because
	 * of the max. Unparsable text is logged and gives 0, which then clamps the other field to 0.
	 */
	static int complementPercent(final String v) {
		try {
			return Math.max(100 - Integer.parseInt(String
					.valueOf(v)), 0);

		} catch (final NumberFormatException e) {
			log.error(
					"while parsing thresholds for stacked bar graph.", e);
		}

		return 0;
	}

	/**
	 * Empty text becomes 27 and other non-numeric text reverts to the fallback. Numeric text is
	 * kept even when it is out of range, leaving the range and sum checks to the callers.
	 */
	static void restoreField(final JTextField field,
			final String fallback) {

		if (Stuff.isEmptyText(field.getText(), true)) {
			field.setText("27");
		} else if (!isNumericOrEmpty(field.getText())) {
			field.setText(fallback);
		}
	}

	/**
	 * Middle share is what remains after best and weakest: 27 and 27 give 46. If either value
	 * fails to parse, the result stays 0, and an overshoot such as 60 plus 50 is floored at 0.
	 */
	static int computeAveragePercent(final String weakest_,
			final String best_) {

		int result = 0;
		try {
			result = 100 - (Integer.parseInt(best_) + Integer
					.parseInt(weakest_));
		} catch (final NumberFormatException e) {
		}
		return Math.max(0, result);
	}

	@Override
	public final JComponent createContent() {
		// Widgets are built only on the first call; later calls return the same panel without
		// reloading stored values or adding listeners again.
		if (this.mainPanel == null) {

			this.generator = new ValueResultsTask();

			this.mainPanel = new ScrollableMigPanel(
					new LC().wrapAfter(1).hideMode(3));

			this.printOptions = new SortVariantSelector(false);

			this.thresholdPanel = new ScrollableMigPanel(
					new LC().wrapAfter(4));

			JButton printButton = UiFactory
					.createSizedButton(Messages
							.getDefaultMessage(
									"examresultannouncment.bt.print",
									new Object[] {}));
			// All three fields start at 27; stored values may overwrite the best and weakest ones
			// below.
			final JTextField bestEndTextField = UiFactory
					.createTextField("27", 5);
			final JTextField meanTextField = UiFactory
					.createTextField("27", 5);
			final JTextField weakestEndTextField = UiFactory
					.createTextField("27", 5);
			// Each field's listener also gets the opposite field, to clamp against it, and the
			// middle field, to refresh it.
			bestEndTextField
					.addFocusListener(new BestPercentFocusListener(
							this, bestEndTextField,
							weakestEndTextField,
							meanTextField));
			weakestEndTextField
					.addFocusListener(new WeakestPercentFocusListener(
							this, weakestEndTextField,
							bestEndTextField,
							meanTextField));
			printButton
					.setToolTipText(Messages
							.getDefaultMessage(
									"examdistractors.tt.bar.graph",
									new Object[] {}));

			// Farbauswahl-Button
			this.bestColorButton = new ColorChooserButton(
					new BestColorAction(this));
			JButton bestColorChooser = this.bestColorButton
					.getChooseButton();

			this.middleColorButton = new ColorChooserButton(
					new MiddleColorAction(this));
			JButton middleColorChooser = this.middleColorButton
					.getChooseButton();

			this.weakestColorButton = new ColorChooserButton(
					new WeakestColorAction(this));
			JButton weakColorChooser = this.weakestColorButton
					.getChooseButton();

			printButton
					.addActionListener(new GenerateDistractorPdfAction(
							this, bestEndTextField,
							weakestEndTextField));

			ButtonGroup histogramGroup = new ButtonGroup();
			JRadioButton simpleBarChart = createRadioButton(
					Messages
							.getDefaultMessage(
									"examdistractors.rb.simpleHistogram",
									new Object[] {}),
					histogramGroup, true);
			JRadioButton stackedBarChart = createRadioButton(
					Messages
							.getDefaultMessage(
									"examdistractors.rb.stackedHistogram",
									new Object[] {}),
					histogramGroup, false);
			stackedBarChart.addChangeListener(new StackedHistogramToggleListener(
					this, histogramGroup, stackedBarChart,
					printButton));

			this.mainPanel
					.add(UiFactory
							.createLabel(
									Messages
											.getDefaultMessage(
													"examdistractors.analysis.of.distractors",
													new Object[] {}),
									DialogUtils.boldFont),
							new CC());

			this.mainPanel.add(simpleBarChart, new CC());

			this.mainPanel.add(stackedBarChart, new CC());

			// Schwellen
			this.thresholdPanel
					.add(
							UiFactory
									.createLabel(
											Messages
													.getDefaultMessage(
															"examdistractors.participant.best",
															new Object[] {}),
											DialogUtils.boldFont),
							new CC().gapBefore("15"));
			this.thresholdPanel
					.add(UiFactory
							.createLabel(
									Messages
											.getDefaultMessage(
													"examdistractors.participant.upper",
													new Object[] {}),
									DialogUtils.boldFont));

			bestEndTextField
					.setHorizontalAlignment(SwingConstants.RIGHT);

			this.thresholdPanel.add(bestEndTextField,
					new CC().split(2));

			// The evaluation's own value takes precedence over the preference; a blank preference
			// leaves the 27 default in place.
			EvalProperty distractorBestPercentProperty = EvalProperty
					.find("distractorBestPercent", AppContext.getCurrentEvaluation());
			if (distractorBestPercentProperty != null) {
				bestEndTextField
						.setText(distractorBestPercentProperty
								.getValue());
			} else {
				String storedPercent = AppPreferences
						.getProperty("distractorBestPercent");
				if (!Stuff.isBlank(storedPercent)) {
					bestEndTextField.setText(storedPercent);
				}
			}

			// The best value is only range-checked here. The weakest value is clamped against it
			// below, so the best value wins if the stored pair sums past 100.
			restoreField(bestEndTextField, this.bestPercent);
			if (!isPercentInRange(bestEndTextField.getText())) {
				bestEndTextField.setText("27");
			}
			this.bestPercent = bestEndTextField.getText();

			this.thresholdPanel
					.add(UiFactory
							.createLabel(
									Messages
											.getDefaultMessage(
													"examdistractors.percent.of.points",
													new Object[] {}),
									DialogUtils.boldFont));

			this.thresholdPanel.add(this.bestColorButton,
					new CC().split(2));

			// A stored color equal to black is treated as unset and replaced by the default.
			Color colorToSet = loadColor("distractorBestColor");
			this.bestColorButton.color = (colorToSet
					.equals(Color.BLACK)) ? lightColor : colorToSet;

			this.thresholdPanel.add(bestColorChooser);

			this.thresholdPanel
					.add(
							UiFactory
									.createLabel(
											Messages
													.getDefaultMessage(
															"examdistractors.participant.middle",
															new Object[] {}),
											DialogUtils.boldFont),
							new CC().gapBefore("15"));
			this.thresholdPanel
					.add(UiFactory
							.createLabel(
									Messages
											.getDefaultMessage(
													"examdistractors.participant.average",
													new Object[] {}),
									DialogUtils.boldFont));

			meanTextField
					.setHorizontalAlignment(SwingConstants.RIGHT);
			meanTextField.setEditable(false);

			this.thresholdPanel.add(meanTextField,
					new CC().split(2));
			this.thresholdPanel
					.add(UiFactory
							.createLabel(
									Messages
											.getDefaultMessage(
													"examdistractors.percent.of.points",
													new Object[] {}),
									DialogUtils.boldFont));

			this.thresholdPanel.add(this.middleColorButton,
					new CC().split(2));

			colorToSet = loadColor("distractorMiddleColor");
			this.middleColorButton.color = (colorToSet
					.equals(Color.BLACK)) ? mediumColor : colorToSet;
			this.thresholdPanel.add(middleColorChooser);

			this.thresholdPanel
					.add(
							UiFactory
									.createLabel(
											Messages
													.getDefaultMessage(
															"examdistractors.participant.weakest",
															new Object[] {}),
											DialogUtils.boldFont),
							new CC().gapBefore("15"));
			this.thresholdPanel
					.add(UiFactory
							.createLabel(
									Messages
											.getDefaultMessage(
													"examdistractors.participant.lower",
													new Object[] {}),
									DialogUtils.boldFont));

			weakestEndTextField
					.setHorizontalAlignment(SwingConstants.RIGHT);
			this.thresholdPanel.add(weakestEndTextField,
					new CC().split(2));

			distractorBestPercentProperty = EvalProperty
					.find("distractorWeakestPercent", AppContext.getCurrentEvaluation());
			if (distractorBestPercentProperty != null) {
				weakestEndTextField
						.setText(distractorBestPercentProperty
								.getValue());
			} else {
				String storedPercent = AppPreferences
						.getProperty("distractorWeakestPercent");
				if (!Stuff.isBlank(storedPercent)) {
					weakestEndTextField.setText(storedPercent);
				}
			}

			restoreField(weakestEndTextField, this.weakestPercent);
			// Example: a best value of 80 clamps a stored weakest value of 30 down to 20.
			int max = complementPercent(bestEndTextField.getText());
			if (!isPercentInRange(weakestEndTextField.getText())
				|| Integer.parseInt(weakestEndTextField
						.getText()) > max) {
				weakestEndTextField.setText(String.valueOf(max));
			}
			this.weakestPercent = weakestEndTextField.getText();

			this.thresholdPanel
					.add(UiFactory
							.createLabel(
									Messages
											.getDefaultMessage(
													"examdistractors.percent.of.points",
													new Object[] {}),
									DialogUtils.boldFont));

			this.thresholdPanel.add(this.weakestColorButton,
					new CC().split(2));

			colorToSet = loadColor("distractorWeakestColor");
			this.weakestColorButton.color = (colorToSet
					.equals(Color.BLACK)) ? darkColor : colorToSet;
			this.thresholdPanel.add(weakColorChooser);

			// Computed only after both thresholds have been validated.
			meanTextField
					.setText(String
							.valueOf(computeAveragePercent(
									weakestEndTextField.getText(),
									bestEndTextField.getText())));

			// Simple mode is selected at startup, so the thresholds start disabled until
			// StackedHistogramToggleListener enables them.
			setPanelEnabled(false);

			// Schwellen

			this.mainPanel.add(this.thresholdPanel);

			this.printOptions.addTo(this.mainPanel);

			this.mainPanel.add(printButton, new CC());
		}

		return this.mainPanel;
	}

	/**
	 * Returns the first non-empty value among the evaluation property and the preference,
	 * otherwise the value EvalProperty.get returns for the key. Each is parsed with
	 * Stuff.parseColor.
	 */
	private static Color loadColor(final String colorKey) {
		final EvalProperty databaseColor = EvalProperty.find(
				colorKey, AppContext.getCurrentEvaluation());

		String databaseValue;
		if (databaseColor != null
			&& !Stuff.isEmptyText(databaseValue = databaseColor.getValue(), true)) {

			return Stuff.parseColor(databaseValue);
		}

		final String preferenceValue = AppPreferences.getProperty(colorKey);
		if (!Stuff.isEmptyText(preferenceValue, true)) {

			return Stuff.parseColor(preferenceValue);
		}

		return Stuff
				.parseColor(EvalProperty.get(colorKey,
						AppContext.getCurrentEvaluation()).getValue());
	}

	/**
	 * Enables or disables each child of the threshold panel, such as the fields, labels and color
	 * buttons.
	 */
	final void setPanelEnabled(final boolean enabled) {

		for (Component comp : this.thresholdPanel.getComponents()) {
			comp.setEnabled(enabled);
			this.thresholdPanel.setEnabled(enabled);
		}
	}

	@Override
	public final String getId() {
		return Messages.getDefaultMessage(
				"klausresult.bt.distractror.analysis", new Object[] {});
	}

	@Override
	public final String getGroupName() {
		return "verwalten";
	}

	@Override
	public final String getCaption() {
		return Messages.getDefaultMessage(
				"klausresult.bt.distractror.analysis", new Object[] {});
	}

	/**
	 * Only the sort options are reloaded; thresholds and colors keep their current values.
	 */
	@Override
	public final void reset() {
		this.printOptions.reload();
	}

	@Override
	public final void refresh() {
	}

	/**
	 * Writes to both stores so that an evaluation without its own value picks this one up from
	 * preferences in createContent.
	 */
	static void storePercent(final String key, final String val) {
		EvalProperty.store(key, AppContext.getCurrentEvaluation(), val);
		AppPreferences.setProperty(key, val, true);
	}

	/**
	 * The same string goes to the evaluation and the preferences, and loadColor reads it back with
	 * Stuff.parseColor.
	 */
	static void storeColor(final String key, final Color val) {
		final String colorString = Stuff.colorToString(val, false);

		EvalProperty.store(key, AppContext.getCurrentEvaluation(),
				colorString);
		AppPreferences.setProperty(key, colorString, true);
	}
}
