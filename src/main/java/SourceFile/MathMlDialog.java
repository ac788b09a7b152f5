/*
 * Modeless preview dialog that renders a question, a list of answers or a sample solution as
 * MathML in JEuclid views; the input is text mixed with [mathml]...[/mathml] blocks. Each setter
 * first checks the LaTeX segments, converts the text with toMathMl, loads the result into views
 * and returns whether it parsed, and its finally block calls updateMessage, which shows the
 * top-priority error in a red label. Question errors live in errorMessage and lastSource, while
 * answer and sample errors live in the errors map, keyed by the same index as sources.
 * createContent creates the views, labels and border, so it must run before any setter.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Color;
import java.awt.Dialog;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.sourceforge.jeuclid.swing.JMathComponent;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.xml.sax.SAXParseException;

/**
 * The MathML dialog.
 */
public class MathMlDialog extends ZensusDialog {
    /** Logger. */
    private static final Logger LOG = Logger.getLogger(MathMlDialog.class);

    /** MathML validation error pattern. */
    @SuppressWarnings ({"StringConcatenationMissingWhitespace", "UnqualifiedFieldAccess"})
    @NonNls
    private static final Pattern ERROR_PATTERN = Pattern.compile(
            "org\\.xml\\.sax\\.SAXParseException; lineNumber: (\\d+); columnNumber: (\\d+); (.*)");

    /** Patterns to translate error messages to German. */
    @SuppressWarnings ({"StringConcatenationMissingWhitespace", "UnqualifiedFieldAccess"})
    @NonNls
    private static final Map REPLACEMENTS = new HashMap();

    static {
        // Populate the map
        REPLACEMENTS.put(Pattern.compile("The element type \"(\\w+)\" must be terminated by the matching end-tag \"(</\\w+>)\"\\."),
                "Das Element \"$1\" muss mit der passenden Endmarkierung \"$2\" abgeschlossen werden.");
        // Each key must match the whole parser message after whitespace is collapsed, since
        // localizeError uses matches(); $1 and $2 in the value insert the captured element or
        // attribute names.
        REPLACEMENTS.put(Pattern.compile("Attribute name \"(\\w+)\" associated with an element type \"(\\w+)\" must be followed by the ' = ' character\\."),
                "Der Attributname \"$1\" des Elements \"$2\" muss von einem ' = ' gefolgt werden.");
        REPLACEMENTS.put(Pattern.compile("Open quote is expected for attribute \"(\\w+)\" associated with an element type \"(\\w+)\"\\."),
                "Ein öffnendes Anführungszeichen wird für das Attribut \"$1\" des Elements \"$2\" erwartet.");
        REPLACEMENTS.put(Pattern.compile("Element type \"(\\w+)\" must be followed by either attribute specifications, \">\" or \"/>\"\\."),
                "Das Element \"$1\" muss von Attributen, \">\" oder \"/>\" gefolgt werden.");
        // This message has no groups, so its translation is fixed text.
        REPLACEMENTS.put(Pattern.compile("The content of elements must consist of well-formed character data or markup\\."),
                "Der Inhalt von Markierungen muss wohlgeformt sein.");
    }

    /**
     * Help link targets read from the message bundle when the class loads; createContent shows
     * them as tooltips of the two localized help items.
     */
    static final String MATHML_HELP_URL = Messages.getDefaultMessage("url.mathml.help");
    static final String LATEX_HELP_URL = Messages.getDefaultMessage("url.latex.help");
    /** Current font size. */
    float fontSize;
    /** Related formula view. */
    JMathComponent mathView;
    /** Related answer views. */
    List answerViews;
    /** Panel for the answers. */
    private JPanel answerPanel;
    public boolean questionEnabled = true;
    public boolean answerEnabled = true;
    public boolean showSolution = false;
    public boolean showHint = false;
    /** Error message which occurred during last update. */
    public String errorMessage = "";
    /** Error label. */
    private JLabel errorLabel;
    /** Hint label. */
    public JLabel hintLabel;
    /** Map of errors which occurred in the last update keyed by the answer index. */
    private SortedMap errors;
    /** Last MathML source code. */
    private String lastSource = "";
    /** List of internal mathml source codes. One for each answer. */
    private List sources;
    /** Title border for the answer panel. */
    private TitledBorder answerBorder;
    /** If in sample solution mode. */
    private boolean sampleMode;

    /**
     * Constructor.
     */
    public MathMlDialog() {
        // Modeless and excluded from application modality, so the preview stays usable while other
        // application-modal dialogs are open.
        setModalityType(Dialog.ModalityType.MODELESS);
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        // A TreeMap keeps keys sorted, so its first key is the lowest answer index with an error,
        // which getErrorDetails relies on.
        errors = new TreeMap();
        sources = new ArrayList();
        buildLayout();
    }

    @Override
    public final String getDialogTitle() {
        return Messages.getDefaultMessage("mathmldialog.title");
    }

    @Override
    public final boolean validate3() {
        return false;
    }

    /**
     * Sets the question for the view.
     *
     * @param question Source MathML as a combination
     * @return If the MathML was valid and could be successfully parsed.
     */
    public final boolean setQuestion(String question) {
        try {
            // Check for LaTeX validity first
            List contents = PdfFormatter.extractMathContents(question);
            // Each extracted math segment is checked for LaTeX errors before any conversion. The
            // first bad segment stops processing and fills {0} with its 1-based number, e.g. 2 for
            // the second segment, and the view keeps its previous content.
            for (int i = 0; i < contents.size(); i++) {
                String s = (String) contents.get(i);
                String msg = PdfFormatter.latexErrorMessage(s, true, false, 0);
                if (msg != null) {
                    errorMessage = MessageFormat.format(msg, i + 1);
                    return false;
                }
            }
            // Clear error message
            errorMessage = "";
            // lastSource keeps the converted MathML so getErrorDetails can quote the text around a
            // parser error's line and column.
            lastSource = toMathMl(question);
            mathView.setContent(lastSource);
            // Reapplies the shared size that the font menu listeners update, so new content keeps
            // the user's chosen size.
            mathView.setFontSize(fontSize);
            invalidate();
            validate();
            repaint();
            return true;
        } catch (RuntimeException e) {
            // Only failures caused by a SAXParseException become shown text; any other runtime
            // failure is only logged, so no new error text appears for it, and the method still
            // returns false.
            if (e.getCause() instanceof SAXParseException) {
                errorMessage = e.getMessage();
            } else {
                LOG.error("While parsing MathML", e);
            }
            return false;
        } finally {
            // Runs on every exit, including the early LaTeX return, so the error label always
            // reflects the latest attempt.
            updateMessage();
        }
    }

    /**
     * Sets the sample solution for the view.
     *
     * @param sampleSolution Sample solution as MathML
     * @return If the MathML was valid and could be successfully parsed.
     */
    public final boolean setSampleSolution(String sampleSolution) {
        // Switches to sample mode: old errors, sources and views are dropped and a single view is
        // created at index 0, so every error in this mode is stored under key 0.
        errors.clear();
        sources.clear();
        answerBorder.setTitle(Messages.getDefaultMessage("mathmldialog.samplesolutionsection"));
        // An empty solution clears the section title but is still converted, yielding an empty
        // mtext element.
        if (Stuff.isEmpty(sampleSolution)) answerBorder.setTitle("");
        sampleMode = true;
        if (!answerViews.isEmpty()) answerViews.clear();
        answerViews.add(new JMathComponent());
        try {
            // Check for LaTeX validity first
            List contents = PdfFormatter.extractMathContents(sampleSolution);
            for (int i = 0; i < contents.size(); i++) {
                String s = (String) contents.get(i);
                // Same LaTeX check as in setQuestion with different flags; the first failing
                // segment is recorded under key 0 and processing stops before the view gets
                // content.
                String msg = PdfFormatter.latexErrorMessage(s, false, true, 0);
                if (msg != null) {
                    errors.put(0, MessageFormat.format(msg, i + 1));
                    return false;
                }
            }
            String latexSource = toMathMl(sampleSolution);
            // The source is stored at index 0 to match the view, so a later parse error can be
            // quoted from it.
            sources.add(latexSource);
            ((JMathComponent) answerViews.get(0)).setContent(latexSource);
            // Rebuilds the answer panel from answerViews and applies the shared font size.
            refreshAnswers();
            return true;
        } catch (RuntimeException e) {
            if (e.getCause() instanceof SAXParseException) {
                errors.put(0, e.getMessage());
            } else {
                LOG.error("While parsing MathML", e);
            }
            return false;
        } finally {
            updateMessage();
        }
    }

    /**
     * Sets the answers for the view.
     *
     * @param answers The list of answers.
     * @return If all MathML was valid and could be successfully parsed.
     */
    public final boolean setAnswers(List answers) {
        // Reused buffer for the numbered answer text, reset after each answer.
        StringBuilder answer = new StringBuilder();
        errors.clear();
        answerBorder.setTitle(Messages.getDefaultMessage("mathmldialog.answersection"));
        sampleMode = false;
        // Reset
        answerViews.clear();
        sources.clear();
        // Unlike the question and sample paths, a LaTeX error here records only the first bad
        // segment of that answer and moves on, so every answer still gets a view and a source.
        for (int i = 0; i < answers.size(); i++) {
            String s = (String) answers.get(i);
            // Check for LaTeX validity first
            List contents = PdfFormatter.extractMathContents(s);
            for (int j = 0; j < contents.size(); j++) {
                String contentString = (String) contents.get(j);
                // The 1-based answer number is passed along with the segment.
                String msg = PdfFormatter.latexErrorMessage(contentString, false, false, i + 1);
                if (msg != null) {
                    errors.put(i, MessageFormat.format(msg, j + 1));
                    break;
                }
            }
            answerViews.add(new JMathComponent());
            // Each answer is prefixed with its number before conversion, e.g. the third answer "x"
            // becomes "3.x", so the rendered view shows the numbering.
            answer.append(i + 1).append(".").append(s);
            sources.add(toMathMl(answer.toString()));
            answer.setLength(0);
        }
        // i is declared outside the loop so the catch block knows which answer failed; a parser
        // error there overwrites any LaTeX error stored for the same index.
        int i = 0;
        try {
            // Stops at the first view whose content fails; later views stay empty and
            // refreshAnswers is not reached.
            for (; i < answers.size(); i++) {
                String latex = (String) sources.get(i);
                JMathComponent answerView = (JMathComponent) answerViews.get(i);
                answerView.setContent(latex);
            }
            refreshAnswers();
            // Returns false when any LaTeX error was recorded, even though every answer was
            // rendered.
            return errors.isEmpty();
        } catch (RuntimeException e) {
            if (e.getCause() instanceof SAXParseException) {
                errors.put(i, e.getMessage());
            } else {
                LOG.error("While parsing MathML", e);
            }
            return false;
        } finally {
            updateMessage();
        }
    }

    /**
     * Updates the message.
     */
    private void updateMessage() {
        // details is null when there is no error, has one entry for a LaTeX error, or has five
        // fields for a parser error, as built by getErrorDetails.
        String[] details = getErrorDetails();
        if (details != null) {
            if (details.length == 1) {
                // Non-MathML error - simply show
                errorLabel.setText(FormatHelper.wrapHtml(details[0]));
            } else {
                // A non-empty errorMessage means the question failed, and getErrorDetails gives it
                // priority as well, so the question template is chosen; sample mode uses a
                // four-argument template, while answers add the answer number as a fifth.
                if (!Stuff.isEmpty(errorMessage)) {
                    // Question error
                    errorLabel.setText(Messages.getDefaultMessage("exammceditor.er.mathml.question.incorrect", details[0], details[1], details[2], details[3]));
                } else if (sampleMode) {
                    errorLabel.setText(Messages.getDefaultMessage("exammceditor.er.mathml.samplesolution.incorrect", details[0], details[1], details[2], details[3]));
                } else {
                    errorLabel.setText(Messages.getDefaultMessage("exammceditor.er.mathml.answer.incorrect", details[0], details[1], details[2], details[3], details[4]));
                }
            }
        }
        // Hide or show
        errorLabel.setVisible(details != null);
    }

    /**
     * Returns the error details to display.
     *
     * @return {@code null} if there is no error, a single LaTeX error message, or the error details:
     * <ul>
     *   <li>{0}: The line number</li>
     *   <li>{1}: The column number</li>
     *   <li>{2}: The error message</li>
     *   <li>{3}: The characters around the problem spot</li>
     *   <li>{4}: The answer index #</li>
     * </ul>
     */
    public final String[] getErrorDetails() {
        // Obtain potential error message
        String errorMessage = null;
        // -1 means the error belongs to no answer, so details[4] stays null.
        int answer = -1;
        // Internal mathml
        String source = null;
        // Priority order: the question error first, then the answer or sample errors.
        if (!Stuff.isEmpty(this.errorMessage)) {
            // Question error
            errorMessage = this.errorMessage;
            source = lastSource;
        } else if (!errors.isEmpty()) {
            // Obtain first by priority - prefer latex
            for (Object o : errors.values()) {
                String message = (String) o;
                // A LaTeX error anywhere in the map wins over parser errors, even one belonging to
                // a later answer; its source is not needed because it has no position.
                if (message.startsWith("LaTeXError")) {
                    errorMessage = message;
                    break;
                }
            }
            if (errorMessage == null) {
                // Take first element that was edited
                answer = (Integer) errors.keySet().iterator().next();
                errorMessage = (String) errors.get(answer);
                source = (String) sources.get(answer);
            }
        }
        // Generate details
        String[] details = null;
        if (!Stuff.isEmpty(errorMessage)) {
            // Output validation errors in a readable way
            if (errorMessage.startsWith("LaTeXError")) {
                // Strips the 10-character LaTeXError prefix, e.g. "LaTeXErrorBad brace" gives "Bad
                // brace"; updateMessage shows this single entry as it is.
                return new String[]{errorMessage.substring(10)};
            }
            details = new String[5];
            // The pattern only matches when the whole text is the SAX exception's string form
            // carrying a line, a column and a message; anything else goes to the else branch with
            // placeholders.
            Matcher matcher = ERROR_PATTERN.matcher(errorMessage);
            if (matcher.matches()) {
                details[0] = matcher.group(1);
                details[1] = matcher.group(2);
                details[2] = localizeError(matcher.group(3));
                // Line and column are 1-based; the snippet spans up to 10 characters before and
                // after the column, clipped to the line. E.g. column 15 on a 40-character line
                // gives substring(5, 25).
                int line = Integer.parseInt(details[0]);
                int column = Integer.parseInt(details[1]);
                assert source != null;
                String part[] = source.split("\n");
                String s = Messages.getDefaultMessage("exammceditor.not.available");
                // A position beyond the source's lines or beyond the line's length keeps the
                // not-available text instead of a snippet.
                if (line <= part.length) {
                    String lineText = part[line - 1];
                    if (column <= lineText.length()) {
                        s = lineText.substring(Math.max(0, column - 10), Math.min(lineText.length(), column + 10));
                        s = Stuff.escapeHtml(s);
                    }
                }
                details[3] = s;
                if (answer >= 0) details[4] = String.valueOf(answer + 1);
            } else {
                // An unrecognized message keeps its raw text as the description, with placeholders
                // for position and snippet.
                details[0] = Messages.getDefaultMessage("exammceditor.not.available");
                details[1] = Messages.getDefaultMessage("exammceditor.not.available");
                details[2] = errorMessage;
                details[3] = Messages.getDefaultMessage("exammceditor.not.available");
                if (answer >= 0) details[4] = String.valueOf(answer + 1);
            }
        }
        return details;
    }

    /**
     * Localizes an error message if necessary.
     *
     * @param message The message to localize if possible
     * @return The error message.
     */
    @SuppressWarnings ({"StringConcatenationMissingWhitespace", "UnnecessaryLocalVariable"})
    private static String localizeError(String message) {
        // Translate if possible
        if (!Language.getDefaultLanguage().equals(Language.getLanguage("en"))) {
            // Unify whitespaces
            message = message.replaceAll(" +", " ").trim();
            // Try to translate
            for (Object o : REPLACEMENTS.entrySet()) {
                // Translation is only tried when the default language is not English, after
                // collapsing runs of spaces. The first pattern that matches the whole message
                // wins, and the HashMap visits them in no defined order.
                Map.Entry entry = (Map.Entry) o;
                Pattern pattern = (Pattern) entry.getKey();
                // Check if match
                Matcher matcher = pattern.matcher(message);
                if (matcher.matches()) {
                    String s = (String) entry.getValue();
                    // The translation is escaped like the fallback message.
                    return Stuff.escapeHtml(matcher.replaceFirst(s));
                }
            }
        }
        // Reached for English and for messages with no translation; each one is logged at error
        // level.
        LOG.error(message);
        // No alternative - fallback solution
        return Stuff.escapeHtml(message);
    }

    /**
     * Converts a zensus combination of MathML and text to valid MathML.
     *
     * @param s Zensus representation
     * @return MathML.
     */
    @SuppressWarnings ("UnqualifiedFieldAccess")
    private static String toMathMl(String s) {
        StringBuilder output = new StringBuilder();
        // Null or empty input gives an empty mtext element, so the views always receive some
        // content.
        if (s != null && s.length() > 0) {
            // The text first goes through PdfFormatter.replaceMathTags, and the result is then
            // split on the [mathml and [/mathml] markers.
            String mathCombo = PdfFormatter.replaceMathTags(s);
            // Check if MathML tags are present at all
            if (!MathMlUtils.containsMathMl(mathCombo)) {
                // Just output string
                output.ensureCapacity(8 + mathCombo.length() + 9);
                // Without formulas, the whole text becomes one mtext with newlines turned into
                // spaces and XML characters escaped.
                output.append("<mtext>");
                output.append(StringEscapeUtils.escapeXml(mathCombo.replaceAll("\n", " ")));
                output.append("</mtext>");
            } else {
                // Search for text combined with formulas
                StringBuilder input = new StringBuilder(mathCombo);
                // Consumes input from the front: text before a formula becomes an mtext followed
                // by a half-em space, a formula is copied verbatim through its closing marker, and
                // trailing text gets a leading space. E.g. "a [mathml]X[/mathml] b" yields mtext
                // "a ", a space, the formula block, a space and mtext " b".
                while (input.length() > 0) {
                    if (MathMlUtils.containsMathMl(input.toString()) && !Messages.equalsCollated(input.substring(0, 7), "[mathml")) {
                        // Output text until next formula
                        output.append("<mtext>");
                        output.append(StringEscapeUtils.escapeXml(input.subSequence(0, input.indexOf("[mathml")).toString().replaceAll("\n", " ")));
                        input.delete(0, input.indexOf("[mathml"));
                        output.append("</mtext>");
                        // Creates a space
                        output.append("<mspace width=\".5em\" />");
                        // Find end of formula
                        int length = input.indexOf("[/mathml]") + 9;
                        input.ensureCapacity(length + 1);
                        // length reaches up to and including [/mathml], whose length is 9.
                        output.append(input.subSequence(0, length));
                        input.delete(0, length);
                    } else if (!MathMlUtils.containsMathMl(input.toString())) {
                        output.append("<mspace width=\".5em\" />");
                        output.append("<mtext>");
                        output.append(StringEscapeUtils.escapeXml(input.subSequence(0, input.length()).toString()));
                        output.append("</mtext>");
                        // StringBuilder clamps an end index past the length, so this empties input
                        // and ends the loop.
                        input.delete(0, input.length() + 1);
                    } else {
                        // Only formula.
                        input.ensureCapacity(input.indexOf("[/mathml]") + 9 + 1);
                        // Input starts with a formula, so it is copied through its closing marker
                        // with no surrounding text.
                        output.append(input.subSequence(0, input.indexOf("[/mathml]") + 9));
                        input.delete(0, input.indexOf("[/mathml]") + 9);
                    }
                }
            }
            MathMlUtils.normalizeMathMl(output);
        } else {
            output.append("<mtext>");
            output.append("</mtext>");
        }
        return output.toString();
    }

    @Override
    public final boolean isScrollable() {
        return false;
    }

    @Override
    public final JComponent createContent() {
        JMenuBar menuBar = new JMenuBar();
        JMenu editMenu = new JMenu(Messages.getDefaultMessage("guiconstants.bt.edit"));
        JMenu helpMenu = new JMenu(Messages.getDefaultMessage("generic.help"));
        JMenuItem biggerItem = new JMenuItem(Messages.getDefaultMessage("mathmldialog.textsize.bigger"));
        JMenuItem smallerItem = new JMenuItem(Messages.getDefaultMessage("mathmldialog.textsize.smaller"));
        JMenuItem latexItem = new JMenuItem(Messages.getDefaultMessage("mathmldialog.latex.online"));
        JMenuItem germanLatexHelp = new JMenuItem(Messages.getDefaultMessage("mathmldialog.german.latex.help"));
        JMenuItem mathmlOnlineHelp = new JMenuItem(Messages.getDefaultMessage("mathmldialog.mathml.online"));
        JMenuItem germanHelp = new JMenuItem(Messages.getDefaultMessage("mathmldialog.german.help"));
        JCheckBoxMenuItem antialiasElement = new JCheckBoxMenuItem(Messages.getDefaultMessage("mathmldialog.antialiasing"));
        // Selected before the listener is attached, so no item event fires for the initial state.
        antialiasElement.setSelected(true);
        biggerItem.addActionListener(new BiggerFontListener(this));
        smallerItem.addActionListener(new SmallerFontListener(this));
        antialiasElement.addItemListener(new AntialiasListener(this, antialiasElement));
        latexItem.addActionListener(new LatexHelpListener(this));
        latexItem.setToolTipText("http://software.example/latex");
        germanLatexHelp.addActionListener(new OpenPrimaryLinkListener(this));
        germanLatexHelp.setToolTipText(LATEX_HELP_URL);
        mathmlOnlineHelp.addActionListener(new OpenMathmlLinkListener(this));
        mathmlOnlineHelp.setToolTipText("http://software.example/mathml");
        germanHelp.addActionListener(new OpenSecondaryLinkListener(this));
        germanHelp.setToolTipText(MATHML_HELP_URL);
        editMenu.add(biggerItem);
        editMenu.add(smallerItem);
        // Without this setting the antialias item is created and wired but never shown in the
        // menu.
        if (AppContext.isAntialiasEnabled()) editMenu.add(antialiasElement);
        helpMenu.add(latexItem);
        helpMenu.add(germanLatexHelp);
        helpMenu.add(mathmlOnlineHelp);
        helpMenu.add(germanHelp);
        menuBar.add(editMenu);
        menuBar.add(helpMenu);
        getRootPane().setJMenuBar(menuBar);
        // Answers are stacked one per row in this panel, which refreshAnswers refills.
        answerPanel = new ScrollableMigPanel(new LC().fill().wrapAfter(1));
        mathView = new JMathComponent();
        // answerViews is created here, so the setters and the font and antialias listeners need
        // createContent to have run first.
        answerViews = new ArrayList();
        // Serif and sans-serif both use the first available family; refreshAnswers does the same
        // for each answer view.
        if (!FontFamily.listAvailableFamilies().isEmpty()) {
            mathView.setFontsSerif((String) FontFamily.listAvailableFamilies().get(0));
            mathView.setFontsSanserif((String) FontFamily.listAvailableFamilies().get(0));
        }
        // The shared size starts at the view's default and is used by setQuestion and
        // refreshAnswers until a font listener changes it.
        fontSize = mathView.getFontSize();
        hintLabel = UiFactory.createEmptyLabel();
        hintLabel.setText(Messages.getDefaultMessage("mathmldialog.hint.new.line"));
        hintLabel.setVisible(false);
        errorLabel = UiFactory.createEmptyLabel();
        errorLabel.setForeground(Color.RED.darker());
        JScrollPane leftPane = UiFactory.createScrollPane(mathView);
        leftPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(),
                Messages.getDefaultMessage("mathmldialog.questionsection"), TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, UiConstants.BOLD_LARGE_FONT, UiConstants.DARK_TEXT_COLOR));
        leftPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        leftPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        JScrollPane answerScrollPane = UiFactory.createScrollPane(answerPanel);
        answerBorder = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(),
                Messages.getDefaultMessage("mathmldialog.answersection"), TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, UiConstants.BOLD_LARGE_FONT, UiConstants.DARK_TEXT_COLOR);
        answerScrollPane.setBorder(answerBorder);
        answerScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        answerScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // hideMode(3) makes hidden components such as the error and hint labels take no space and
        // no gaps.
        JPanel overallPanel = new ScrollableMigPanel(new LC().fill().wrapAfter(1).minWidth("300").minHeight("525")
                .hideMode(3));
        overallPanel.add(leftPane, new CC().grow().push().gapBottom("unrel").minWidth("10").minHeight("135"));
        overallPanel.add(answerScrollPane, new CC().growX().push().minWidth("10").minHeight("120"));
        overallPanel.add(errorLabel, new CC().grow().push());
        overallPanel.add(hintLabel, new CC().grow().push());
        // Hidden until updateMessage finds an error.
        errorLabel.setVisible(false);
        return overallPanel;
    }

    /**
     * Refreshes the answers in the dialog.
     */
    private void refreshAnswers() {
        // Removes every old component first so the panel matches answerViews exactly; each view
        // then gets the shared fontSize.
        answerPanel.removeAll();
        for (Object answerView : answerViews) {
            JMathComponent component = (JMathComponent) answerView;
            if (!FontFamily.listAvailableFamilies().isEmpty()) {
                component.setFontsSerif((String) FontFamily.listAvailableFamilies().get(0));
                component.setFontsSanserif((String) FontFamily.listAvailableFamilies().get(0));
            }
            answerPanel.add(component, new CC().gapBottom("rel"));
            component.setFontSize(fontSize);
        }
        invalidate();
        validate();
        repaint();
    }

    @Override
    public final JComponent createButtonPanel() {
        // The close button sits between two empty labels that grow equally, which centers it.
        JComponent buttonPanel = new ScrollableMigPanel(new LC().alignX("center").pack("pref:push", "").width("600"));
        cancelButton = new JButton();
        cancelButton.setText(Messages.getDefaultMessage("generic.close"));
        cancelButton.addActionListener(new ForwardActionListener(this));
        JLabel pad = new JLabel();
        buttonPanel.add(pad, new CC().growX().pushX());
        buttonPanel.add(cancelButton, new CC().tag("finish").gapBottom("rel"));
        pad = new JLabel();
        buttonPanel.add(pad, new CC().growX().pushX());
        return buttonPanel;
    }

    @Override
    public final void beforeShow() {
        // Nothing to do here
    }

    /** Closes the preview window. */
    public final void close() {
        closeDialog();
    }

    /** Whether the preview window is shown at the moment. */
    public final boolean isOpen() {
        return isVisible();
    }
}
