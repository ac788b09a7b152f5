/*
 * Defines a fixed set of rendering option keys, each constant bundling a short description, a
 * default value and the class of that value. The constants are grouped by name prefix for forks,
 * detail renderers, profiles, histograms and their graphical legend, indicators, scatter plots,
 * cross tables and horizontal fever graphs. Every default is built once, when the enum class
 * initializes; this includes the localized legend texts from Messages and the number formats from
 * Stuff. Because the constructor rejects a null default, a caller can read defaultValue of any
 * constant without a null check.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Diese Enumeration trägt alle Schlüssel, die in RenderConfig verwendet werden.
 * Bei jedem Schlüssel steht ein Satz zur Beschreibung für die Verwendung beim Benutzer, ein
 * Defaultwert (nie null) und eine Klasse, die den Datentyp des zugeordneten Werts beschreibt.
 */
public enum RenderConfigKey {
	/**
	 * Defaults given as primitives, such as 16 for SMILEY_WIDTH_HEIGHT, are autoboxed to Integer
	 * before they reach the Object parameter, which matches the declared Integer.class. A default
	 * whose boxed type differs from the third argument would still be accepted, because the
	 * constructor only tests for null. NUMBER_FORMATTER and NUMBER_FORMATTER_2 each hold the
	 * result of their own Stuff.newNumberFormat() call. Since each enum constant exists once per
	 * class loader, that format object is shared by every reader of the key's default.
	 */
	DRAW_PRIMARY_FORK("Draw primary fork", Boolean.FALSE, Boolean.class), DRAW_SECONDARY_FORK("Draw secondary fork", Boolean.FALSE, Boolean.class), DRAW_FORK_STDDEV(
	        "Draw Stddev-Vis", Boolean.TRUE, Boolean.class), PRIMARY_FORK_COLOR("Color for primary fork", ColorConstants.PRIMARY, java.awt.Color.class), SECONDARY_FORK_COLOR(
	        "Color for secondary fork", ColorConstants.SECONDARY, java.awt.Color.class), DETAIL_FILL_COLOR("Detailrenderers: Fill Color", ColorConstants.FILL, java.awt.Color.class), DETAIL_VISUALIZE_ANSWERS(
	        "Detailrenderers: Visualize answers", Boolean.TRUE, Boolean.class), NUMBER_FORMATTER("Formatting of numbers", Stuff.newNumberFormat(), DecimalFormat.class), NUMBER_FORMATTER_2(
	        "Formatting of other numbers", Stuff.newNumberFormat(), DecimalFormat.class), SMILEY_WIDTH_HEIGHT("Width/height of smileys", 16, Integer.class), INSERT_LEGEND
	                                                                                        ("Insert graphical legend",
	                                                                                        Boolean.FALSE,
	                                                                                        Boolean.class), LEGEND_REF_GROUP(
	        "Reference group legend", "", String.class),
	
	/**
	 * The Messages.getDefaultMessage lookups below run during enum initialization. If one of them
	 * yields null, the constructor's IllegalArgumentException surfaces as an
	 * ExceptionInInitializerError at the first use of any RenderConfigKey, so a new message key
	 * must resolve to a text. CATEGORY_PROFILE_COLORS and HISTO_INVERT_ANSWERS each get one
	 * ArrayList created here, and that same instance is returned every time defaultValue is read,
	 * so adding to it changes the default for all later readers. HISTO_THRESHOLD defaults to
	 * Double.NaN, which is non-null once boxed; in Java every <, > or == comparison with NaN is
	 * false.
	 */
	PROFILE_PRIMARY_LINE_COLOR("Profile: Line color for first line", ColorConstants.PRIMARY, java.awt.Color.class), PROFILE_SECONDARY_LINE_COLOR(
	        "Profile: Line color for second line", ColorConstants.SECONDARY, java.awt.Color.class), PROFILE_PRIMARY_STYLE("Profile: primary style", ChartType.LINE,
	        ChartType.class), PROFILE_SECONDARY_STYLE("Profile: secondary style", ChartType.LINE,
			ChartType.class), PROFILE_DRAW_PRIMARY_VALUE("Profile: draw primary values as numbers", Boolean.TRUE,
	        Boolean.class), PROFILE_DRAW_SECONDARY_VALUE("Profile: draw secondary values as numbers", Boolean.TRUE, Boolean.class), PROFILE_TEXT_SIZE_FACTOR(
	        "Profile: multiplicator for text size", 1d, Double.class), CATEGORY_PROFILE_COLORS("Category profile: Colors", new ArrayList(), ArrayList.class), HISTO_PRINT_NZ("Histogram: print num refuse value", Boolean.FALSE, Boolean.class), HISTO_PRINT_N("Histogram: print total answers value", Boolean.FALSE, Boolean.class), HISTO_PRINT_SMALL_N(
	        "Histogram: print shown answers value", Boolean.FALSE, Boolean.class), HISTO_TOPRIGHT_COLOR(
	        "Histogram: color of N=", Color.BLACK, Color.class), HISTO_PRINT_PERCENT_PER_ANSWER("Histogram: print percent per answer", Boolean.FALSE, Boolean.class), HISTO_PRINT_Y_AXIS_CENTER("Histogram: print y axis with center mark", Boolean.FALSE, Boolean.class), HISTO_THRESHOLD(
			        "Histogram: Values less than this treshold will be painted using a different color", Double.NaN, Double.class), HISTO_COLOR_BELOW_THRESHOLD(
			        "Histogram: Color for values less than the configured treshold", new Color(0xFFFF), Color.class), HISTO_DRAW_OUTLINES(
			        "Histogram: draw bar outlines", Boolean.TRUE, Boolean.class), HISTO_MARK_MEDIAN_ANSWER(
			        "Print median answer with gray background", Boolean.TRUE, Boolean.class), HISTO_ANSWERS_NOT_VISUALIZABLE(
			        "Histogramm: text if answers are not visualizable", Messages.getDefaultMessage("grp.answers.not.visualizable", new Object[0]), String.class), HISTO_GRAPHICAL_LEGEND_LEFT_SCALE_MARK(
			        "Grafiklegende: Linker Pol", Messages.getDefaultMessage("graphical.legend.left.scale.mark", new Object[0]), String.class), HISTO_GRAPHICAL_LEGEND_RIGHT_SCALE_MARK(
                "Grafiklegende: Rechter Pol", Messages.getDefaultMessage("graphical.legend.right.scale.mark", new Object[0]), String.class), HISTO_GRAPHICAL_LEGEND_SCALE_MARKS_BESIDE(
                "Legend for scale marks beside diagram", Boolean.FALSE, Boolean.class), HISTO_GRAPHICAL_LEGEND_SCALE_ANSWER(
                "Grafiklegende: Skala/Antwort", Messages.getDefaultMessage("graphical.legend.scale.answer", new Object[0]),
			        String.class), HISTO_GRAPHICAL_LEGEND_RELATIVE_FREQUENCY("Grafiklegende: Relative Häufigkeit", Messages.getDefaultMessage("graphical.legend.relative.frequency", new Object[0]), String.class), HISTO_GRAPHICAL_LEGEND_ABSOLUTE_FREQUENCY("Grafiklegende: Absolute Häufigkeit", Messages.getDefaultMessage("graphical.legend.absolute.frequency", new Object[0]), String.class), HISTO_GRAPHICAL_LEGEND_N("Grafiklegende: N=Gesamtzahl der Nennungen", Messages.getDefaultMessage("graphical.legend.n", new Object[0]), String.class), HISTO_GRAPHICAL_LEGEND_NZ("Grafiklegende: Nz=Anzahl Verweigerungen", Messages.getDefaultMessage("graphical.legend.nz", new Object[0]), String.class), HISTO_GRAPHICAL_LEGEND_MEDIAN_ANSWER("Grafiklegende: Medianantwort", Messages.getDefaultMessage("graphical.legend.median.answer", new Object[0]), String.class), HISTO_GRAPHICAL_LEGEND_REFRENCE_GROUP("Grafiklegende: Vergleichsgruppe", Messages.getDefaultMessage("graphical.legend.comparison.group", new Object[0]), String.class), HISTO_GRAPHICAL_LEGEND_MEAN_VALUE("Grafiklegende: Mittelwert", Messages.getDefaultMessage("graphical.legend.mean.value", new Object[0]), String.class), HISTO_GRAPHICAL_LEGEND_STDDEV("Grafiklegende: Standardabweichung", Messages.getDefaultMessage("graphical.legend.stddev", new Object[0]), String.class), HISTO_GRAPHICAL_LEGEND_MEDIAN("Grafiklegende: Median", Messages.getDefaultMessage("graphical.legend.median", new Object[0]), String.class), HISTO_GRAPHICAL_LEGEND_1_QUARTILE("Grafiklegende: 1. Quartil", Messages.getDefaultMessage("graphical.legend.1.quartile", new Object[0]), String.class), HISTO_GRAPHICAL_LEGEND_3_QUARTILE(
				        "Grafiklegende: 3. Quartil", Messages.getDefaultMessage("graphical.legend.3.quartile", new Object[0]),
				        String.class), HISTO_GRAPHICAL_LEGEND_INTER_QUARTILE_RANGE("Grafiklegende: Quartilsabstand", Messages.getDefaultMessage("graphical.legend.inter.quartile.range", new Object[0]), String.class), HISTO_GRAPHICAL_LEGEND_USE_QUARTILES("Grafiklegende: Median+1./3. Quartial anzeigen", Boolean.FALSE, Boolean.class), INDI_DRAW_ARROW("Indi: draw Arrow", Boolean.FALSE, Boolean.class), INDI_DRAW_COLOR("Indi: draw color spot", Boolean.FALSE, Boolean.class), SCATTER_DO_JITTER("Scatter: apply jitter to data", Boolean.FALSE, Boolean.class), SCATTER_GRID_DOTS_COLOR("Scatterplot: color for the grid 'dots'", new Color(0xCCCCCC), Color.class), CROSS_SIG_BG(
			                "Cross: background color for significant data", new Color(0xFF9900), Color.class), CROSS_VERYSIG_BG(
			                "Cross: background color for very significant data", new Color(0xFF6600), Color.class), CROSS_HIGHLYSIG_BG(
			                "Cross: background color for highly significant data", new Color(0xCC3300), Color.class), CROSS_COLUMNLABEL(
			                "Cross: font color for column labels", new Color(0x649BCD), Color.class), CROSS_ROWLABEL(
			                "Cross: font color for row labels", new Color(0xFF6900), Color.class), HORIZONTAL_FEVER_PRINT_VALUES("Print values in graph", Boolean.FALSE, Boolean.class), HORIZONTAL_FEVER_SHOW_GRID("Show grid in graph", Boolean.FALSE, Boolean.class), HORIZONTAL_FEVER_AUTO_SCALE("Scale graph to relevant range", Boolean.FALSE, Boolean.class), HORIZONTAL_FEVER_0_0_IN_UPPER_LEFT("(0,0) is in the upper left corner", Boolean.FALSE, Boolean.class), HORIZONTAL_FEVER_SHOW_WEIGHT_AS_SECOND_VALUE("Print weight as second value", Boolean.FALSE, Boolean.class), HORIZONTAL_FEVER_SECOND_VALUE_PREFIX(
				        "Prefix for the second value", "", String.class), HORIZONTAL_FEVER_MIN_VAL_Y(
				        "Minimum value at y-axis", 0d, Double.class), HORIZONTAL_FEVER_MAX_VAL_Y(
				        "Maximum value at y-axis", 0d, Double.class), HISTO_INVERT_ANSWERS("Answers printed with gray background", new ArrayList(), ArrayList.class), USE_HISTO_INVERT_ANSWERS(
				        "Really use HISTO_INVERT_ANSWERS?", Boolean.FALSE, Boolean.class), FORCE_VISUALIZE_ANSWERS("Detailrenderers: Force visualization of answers", Boolean.FALSE, Boolean.class), HISTO_ANSWER_INTERVAL(
				        "Detailrenderers: Interval of answer display if not all fit", 5, Integer.class), HISTO_MARK_INTERVAL("Detailrenderers: Interval of highlighted marks at x-axis; 0 disables", 0, Integer.class), SCALED_MIN_TEXT("Scaled question: min text", "", String.class), SCALED_MAX_TEXT("Scaled question: max text", "", String.class), AUTOSCALE("Unused: Autoscale", Boolean.FALSE, Boolean.class);

	/**
	 * Erzeugt einen RenderConfigKey aus der übergebenen Beschreibung, dem Defaultwert und dem Datentyp.
	 * Der Defaultwert darf nicht null sein
	 * 
	 * @param l
	 *            eine beschreibung für den Schlüssel, also wozu er verwendet wird
	 * @param o
	 *            der defaultwert für diesen Schlüssel
	 * @param vc
	 *            die Klasse des Wertes
	 */
	RenderConfigKey(String l, Object o, Class vc) {
		// Rejecting null here keeps the invariant stated for defaultValue. Because this check runs
		// while the constants are being created, a single null default makes the whole enum fail
		// to initialize, rather than failing only at a later lookup of that one key.
		if (o == null) {
			throw new IllegalArgumentException("RenderConfKey " + l + ":  Default value must not be null");
		}
		// The three values are stored as given, and valueClass is not compared with the default's
		// runtime class. Keeping the default and the declared class in step, for example
		// Boolean.FALSE with Boolean.class, is therefore up to each constant declaration.
		this.label = l;
		defaultValue = o;
		valueClass = vc;
	}

	/** Ein Defaultwert. Darf niemals null sein */
	public Object defaultValue;
	
	/** Ein Klasse, die den Datentyp des Wertes angibt. */
	public Class valueClass;

	/** Der Beschreibungstext für den Schlüssel. */
	private String label;

}
