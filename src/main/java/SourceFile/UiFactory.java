/*
 * Builds the Swing components, borders, dialogs and layout rows that the application's screens
 * use, so that fonts, sizes and listeners are set the same way everywhere. Most methods are static
 * one-liners that either construct a component directly or hand their arguments to DialogUtils or
 * to the project's widget classes, usually with a Refreshable the widget is bound to. All label
 * builders end in buildLabel. The real logic sits in a few helpers: HTML word wrapping measured
 * with font metrics, shrinking a button font until its caption fits, and checking image size and
 * asking the user before writing a scaled JPEG temp file. The wrapping and several dialog methods
 * read AppContext's main window, so it must exist before they are called; the class keeps no
 * per-call state beyond a logger, a default button size and a static dialog field.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.gui.AbstractDialog;
import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.Document;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * A factory for UI components.
 */
public class UiFactory {
    /**
     * Shared logger; in the shown code only the two image-scaling methods use it, when writing the
     * scaled temp file fails.
     */
    static final Logger logger = Logger.getLogger(UiFactory.class);

    /**
     * Standard-Button-Größe.
     */
    private static Dimension buttonSize = new Dimension(200, 45);

    /**
     * Aktueller Dialog.
     */
    static InfoDialog currentDialog;

    /**
     * Builds a text field sized by its column count in the default font; a null text leaves the
     * field empty instead of setting anything.
     */
    public static JTextField createTextField(String text, int columns) {
        JTextField textField = new JTextField(columns);
        if (text != null) {
            textField.setText(text);
        }
        textField.setFont(UiConstants.DEFAULT_FONT);
        return textField;
    }

    /**
     * Same result as createEmptyTextField: an empty field of the given column count in the default
     * font.
     */
    public static JTextField createTextField(int columns) {
        return createTextField(null, columns);
    }

    public static JTextField createEmptyTextField(int columns) {
        return createTextField(null, columns);
    }

    /**
     * Password field in the default font; its content starts empty and no echo character is
     * changed.
     */
    public static JPasswordField createPasswordField(int columns) {
        JPasswordField passwordField = new JPasswordField(columns);
        passwordField.setFont(UiConstants.DEFAULT_FONT);
        return passwordField;
    }

    /**
     * Left-aligned label in the default font whose tooltip shows on hover; a null tooltip sets
     * none, because buildLabel skips it.
     */
    public static JLabel createLabelWithTooltip(String labelText, String toolTipText) {
        return createLabel(labelText, toolTipText, UiConstants.DEFAULT_FONT, SwingConstants.LEFT);
    }

    public static JLabel createHeadingLabel(String labelText, Font font) {
        return createLabel(labelText, null, font, SwingConstants.LEFT);
    }

    /**
     * Heading in the large bold font; the overload above lets the caller pick the font.
     */
    public static JLabel createHeadingLabel(String labelText) {
        return createLabel(labelText, null, UiConstants.BOLD_LARGE_FONT, SwingConstants.LEFT);
    }


    public static JLabel createLabel(String labelText) {
        return createLabel(labelText, null, UiConstants.DEFAULT_FONT, SwingConstants.LEFT);
    }

    /**
     * Colors are applied only when non-null. A JLabel is not opaque by default and this path does
     * not change that, so the background color shows only if a caller makes the label opaque.
     */
    public static JLabel createColoredLabel(String labelText, Color foregroundColor, Color backgroundColor) {
        return createStyledLabel(labelText, UiConstants.DEFAULT_FONT, foregroundColor, backgroundColor);
    }

    /**
     * Erstellt ein Label das automatisch sinnvoll umbricht.
     *
     * @param labelWidth wird ignoriert, die Breite ist immer 500.
     * @param labelText  Text des Labels.
     *
     * @return Das neue Label.
     */
    public static JLabel createWrappedLabel(int labelWidth, String labelText) {
        return wrapTextToLabel(500, labelText, SwingConstants.LEFT);
    }

    /**
     * Wraps the specified text so lines do not exceed the specified width and returns the result as label.
     *
     * @param maxWidth maximum display width
     * @param text     the text to wrap
     * @param align    how to align the text
     *
     * @return the label showing the wrapped text
     */
    public static JLabel wrapTextToLabel(int maxWidth, String text, int align) {
        // Greedy line filling: words are added to the current line b while the measured width of b
        // plus a space plus the next word stays within maxWidth; otherwise b is moved to buf and
        // the word starts a new line. Example: with maxWidth 100, "aa bb cc" where "aa bb"
        // measures 90 and "aa bb cc" more than 100 gives "aa bb<br/>cc".
        String htmlOutput = "";
        // The label is created first only so its font can be measured; its text is replaced with
        // the wrapped HTML below.
        JLabel result = createTooltipLabel("", null, align);
        // Measures with the main window's graphics; Component.getGraphics returns null while a
        // component is not displayable, so the window must already be shown for this call to work.
        FontMetrics fm = AppContext.getMainWindow().getGraphics().getFontMetrics(result.getFont());
        StringBuilder b = new StringBuilder();
        StringBuilder buf = new StringBuilder();
        // add dummy text to make sure the last line is made
        text += " SENTINEL";
        // Splitting on a single space means two spaces in a row yield an empty word, which still
        // adds one space to the line it lands on.
        String[] words = text.split(" ");
        // newLine stays true until the first line is written, so no <br/> is put in front of the
        // first line.
        boolean newLine = true;
        for (int i = 0; i < words.length; ++i) {
            String currentWord = words[i];
            // The last word, the sentinel, always forces the line being built into buf; the
            // sentinel itself is then appended to b and never copied, so it never shows. A word
            // wider than maxWidth cannot be split: it is flushed on its own and becomes a single
            // over-wide line.
            if (i == words.length - 1 || !(fm.stringWidth(b.toString() + " " + currentWord) <= maxWidth)) {
                // b is empty only while no non-empty word has been added; for empty input the
                // words are "" and the sentinel, nothing is flushed and buf stays empty.
                if (b.length() > 0) {
                    if (!newLine) {
                        buf.append("<br/>");
                    }
                    buf.append(b.toString());
                    newLine = false;
                    b.setLength(0);
                }
            } else if (b.length() > 0) {
                b.append(" ");
            }
            b.append(currentWord);
        }
        htmlOutput = buf.toString();
        // Alignment is applied as HTML markup around the joined lines; LEFT and any other value
        // leave the lines as they are.
        if (align == SwingConstants.RIGHT) {
            htmlOutput = FormatHelper.alignRight(htmlOutput);
        } else if (align == SwingConstants.CENTER) {
            htmlOutput = FormatHelper.center(htmlOutput);
        }
        result.setText(FormatHelper.toHtml(htmlOutput));
        // The preferred size of the finished HTML is pinned as size, minimum, maximum and
        // preferred, so layout managers can neither stretch nor shrink the wrapped block.
        Dimension d = result.getPreferredSize();
        result.setSize(d);
        result.setMinimumSize(d);
        result.setMaximumSize(d);
        result.setPreferredSize(d);
        return result;
    }

    public static JLabel createAlignedLabel(String text, int align) {
        return createLabel(text, null, UiConstants.DEFAULT_FONT, align);
    }

    /**
     * Buttons in one ButtonGroup become mutually exclusive, so selecting one clears the others; an
     * empty argument list gives an empty group.
     */
    public static ButtonGroup createButtonGroup(AbstractButton... buttons) {
        ButtonGroup result = new ButtonGroup();
        for (AbstractButton button : buttons) {
            result.add(button);
        }
        return result;
    }


    /**
     * The link is rendered as HTML in a fixed 12-point sans-serif font rather than the default
     * font; the mouse listener receives both the label and the same URL string.
     */
    public static JLabel createLinkLabel(String labelText, String urlString) {
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
        String htmlText = FormatHelper.toHtml(FormatHelper.createLink(urlString, labelText));
        JLabel linkLabel = createLabel(htmlText, null, font, SwingConstants.LEFT);
        linkLabel.addMouseListener(new LinkLabelMouseListener(linkLabel, urlString));
        return linkLabel;
    }


    /**
     * A single space rather than "" keeps the label's preferred height at one text line, so the
     * empty label can still hold a row open.
     */
    public static JLabel createEmptyLabel() {
        return createLabel(" ", null, UiConstants.DEFAULT_FONT, SwingConstants.LEFT);
    }

    public static JLabel createLabel(String labelText, String toolTip, Font font) {
        return createLabel(labelText, toolTip, font, SwingConstants.LEFT);
    }

    /**
     * Plain path: tooltip and alignment reach buildLabel, while colors and icon stay null.
     */
    public static JLabel createLabel(String labelText, String toolTip, Font font, int alignment) {
        return createIconLabel(labelText, toolTip, font, null, alignment);
    }

    public static JLabel createLabel(String labelText, Font font) {
        return createStyledLabel(labelText, font, null, null);
    }

    public static JLabel createStyledLabel(String labelText, Font font) {
        return createStyledLabel(labelText, font, null, null);
    }

    /**
     * Colored path: foreground and background reach buildLabel, and the alignment is always LEFT.
     */
    public static JLabel createStyledLabel(String labelText, Font font, Color foregroundColor, Color backgroundColor) {
        return createDecoratedLabel(labelText, null, font, foregroundColor, backgroundColor, null);
    }


    private static JLabel createDecoratedLabel(String labelText, String toolTip, Font font, Color foregroundColor,
                                               Color backgroundColor, ImageIcon imageIcon) {
        return buildLabel(labelText, null, font, foregroundColor, backgroundColor, null, SwingConstants.LEFT);
    }

    private static JLabel createIconLabel(String labelText, String toolTip, Font f, ImageIcon si, int cl) {
        return buildLabel(labelText, toolTip, f, null, null, null, cl);
    }

    /**
     * Tooltip and colors are set only when non-null, so look-and-feel defaults stay in place
     * otherwise; font and icon are always set, so a null font or icon is passed straight to the
     * JLabel.
     */
    private static JLabel buildLabel(String label, String toolTip, Font f, Color fg, Color bg, ImageIcon si, int cl) {
        JLabel result = new JLabel(label, cl);
        if (toolTip != null) {
            result.setToolTipText(toolTip);
        }
        result.setFont(f);
        result.setIcon(si);
        if (fg != null) {
            result.setForeground(fg);
        }
        if (bg != null) {
            result.setBackground(bg);
        }
        return result;
    }

    /**
     * Invisible 5-pixel margin on all four sides.
     */
    public static Border createEmptyBorder() {
        return BorderFactory.createEmptyBorder(5, 5, 5, 5);
    }

    /**
     * One-pixel line in the standard text color.
     */
    public static Border createDefaultLineBorder() {
        return BorderFactory.createLineBorder(UiConstants.TEXT_COLOR, 1);
    }

    public static Border createLineBorder(Color lineColor) {
        return BorderFactory.createLineBorder(lineColor, 1);
    }

    /**
     * Panel framed by a titled one-pixel line border in the standard text color; the layout
     * manager stays the JPanel default.
     */
    public static JPanel createTitledPanel(String text) {
        JPanel result = new JPanel();
        result.setBorder(createTitledBorder(text, UiConstants.TEXT_COLOR));
        return result;
    }

    public static Border createTitledBorder(String title) {
        return createTitledBorder(title, UiConstants.TEXT_COLOR);
    }

    /**
     * Erzeugt einen gestylten Rand mit Titel in der angegebenen Farbe.
     *
     * @param title   Der Titel des Randes.
     * @param htmlCol Die Farbe des Randes.
     *
     * @return Der Rand.
     */
    private static Border createTitledBorder(String title, Color htmlCol) {
        // A one-pixel line in the given color, with the title at the top left in the default font
        // and in that same color, so line and title always match.
        Border lineBorder = BorderFactory.createLineBorder(htmlCol, 1);
        return BorderFactory.createTitledBorder(lineBorder, title, TitledBorder.LEFT, TitledBorder.TOP,
                UiConstants.DEFAULT_FONT, htmlCol);
    }

    /**
     * Erzeugt einen leeren Rand.
     *
     * @param title Der Titel des Panels.
     *
     * @return Der leere Rand.
     */
    public static Border createTitledEmptyBorder(String title) {
        // The title sits on an invisible 5-pixel margin instead of a line, in the bold italic
        // heading font and the dark text color, with default justification and position.
        Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        return BorderFactory.createTitledBorder(emptyBorder, title, TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, UiConstants.BOLD_ITALIC_HEADING_FONT,
                UiConstants.DARK_TEXT_COLOR);
    }

    public static void showErrorMessage(String errorMessage) {
        // The dialog title is always the generic error title from Messages; only the text varies.
        DialogUtils.showError(Messages.getDefaultMessage("generic.er.title"), errorMessage);
    }


    public static void showErrorDialog(String title, String errorMessage) {
        // Blank messages, as Stuff.isEmpty with its second argument true decides, are replaced by
        // the generic unknown-error text, and a null title by the generic error title, so the
        // dialog never shows an empty text or title.
        if (Stuff.isEmpty(errorMessage, true)) {
            errorMessage = Messages.getDefaultMessage("generic.unknown.error");
        }
        if (title == null) {
            title = Messages.getDefaultMessage("generic.er.title");
        }
        // Messages that start with "<html>" or are longer than 120 characters go to the HTML info
        // dialog instead of JOptionPane; for example a 121-character plain message takes the HTML
        // path and a 120-character one does not.
        if (errorMessage.startsWith("<html>") || errorMessage.length() > 120) {
            showHtmlDialog(title, errorMessage);
        } else {
            // Short plain messages use a modal JOptionPane error box placed relative to the main
            // window.
            JOptionPane.showMessageDialog(AppContext.getMainWindow(), errorMessage, title,
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    public static void showHtmlDialog(String title, String errorMessage) {
        // HTML rendering is switched on and the main window is the parent.
        openDialog(title, errorMessage, true, AppContext.getMainWindow());
    }

    public static void showHtmlDialog(String title, String message, Dimension size) {
        openSizedDialog(title, message, true, AppContext.getMainWindow(), size);
    }


    public static void showMessage(String title, String message) {
        // A null parent makes JOptionPane use its shared default frame, so this box is not
        // attached to the main window.
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE);

    }


    public static InfoDialog openNonModalDialog(String title, String content, boolean htmlCapable, Dialog parent,
                                                Dimension size) {
        // The dialog is built non-modal and set non-modal again before initDialog runs; a size is
        // applied only when given and before setVisible, so the dialog first appears at that size.
        // Because it is non-modal, setVisible returns at once and the caller continues while the
        // dialog stays open.
        InfoDialog infoDialog = new InfoDialog(content, title, parent, false);
        infoDialog.setModal(false);
        infoDialog.initDialog();
        if (size != null) {
            infoDialog.setSize(size);
        }
        infoDialog.setVisible(true);
        return infoDialog;
    }

    public static InfoDialog openDialog(String title, String content, boolean htmlCapable, Frame parent) {
        // Returns whatever dialog DialogUtils opened, so callers can close or update it later.
        return DialogUtils.openDialog(title, content, htmlCapable, parent);
    }

    public static InfoDialog openSizedDialog(String title, String content, boolean htmlCapable, Frame parent, Dimension size) {
        return DialogUtils.openSizedDialog(title, content, htmlCapable, parent, size);
    }


    /**
     * Unbound numeric field: no Refreshable is told about changes.
     */
    public static NumericTextField createSpacing(int size) {
        return createSpacing(size, (Refreshable) null);
    }

    public static NumericTextField createSpacing(int size, Refreshable provider) {
        return new NumericTextField(size, provider);
    }

    /**
     * leadingZeroes is passed to NumericTextField unchanged.
     */
    public static NumericTextField createSpacing(int size, Refreshable provider, boolean leadingZeroes) {
        return new NumericTextField(size, provider, leadingZeroes);
    }


    /**
     * A square TextField2: columns and rows both equal edgeLength, with no provider bound.
     */
    public static TextField2 createSquareField(int edgeLength) {
        return createField(edgeLength, edgeLength, (Refreshable) null);
    }


    /**
     * A rows value of -1 is handed to TextField2 unchanged; what it means there is decided by
     * TextField2.
     */
    public static TextField2 createFieldOfWidth(int width) {
        return createField(width, -1, (Refreshable) null);
    }

    public static TextField2 createFieldWithBinding(int width, Refreshable provider) {
        return createField(width, -1, provider);
    }

    public static TextField2 createWideField(int size, Refreshable provider) {
        return createField(size, size, provider);
    }


    /**
     * Every TextField2 builder in this class ends here; columns, rows and provider go straight to
     * the constructor in that order.
     */
    public static TextField2 createField(int columns, int rows, Refreshable provider) {
        return new TextField2(columns, rows, provider);
    }


    /**
     * ExtendedPasswordField of the given width and height, bound to the provider.
     */
    public static ExtendedPasswordField createCompactWidget(int width, int height, Refreshable provider) {
        return new ExtendedPasswordField(width, height, provider);
    }

    /**
     * Check box without text and without a bound provider.
     */
    public static BoundCheckBox createSelector() {
        return new BoundCheckBox(null);
    }

    public static BoundCheckBox createSelector(String text) {
        return new BoundCheckBox(text, null);
    }


    public static BoundCheckBox createSelector(Refreshable provider) {
        return new BoundCheckBox(provider);
    }

    public static BoundCheckBox createSelector(String text, Refreshable provider) {
        return new BoundCheckBox(text, provider);
    }


    /**
     * The horiz flag is passed to BoundCheckBox unchanged, with no provider.
     */
    public static BoundCheckBox createSelector(boolean horiz) {
        return new BoundCheckBox(null, horiz);
    }

    public static BoundCheckBox createSelector(Refreshable provider, boolean horiz) {
        return new BoundCheckBox(provider, horiz);
    }

    /**
     * ActionRadioButton with a leading label and no provider.
     */
    public static ActionRadioButton createOptionList(String leadingLabel) {
        return new ActionRadioButton(leadingLabel, null);
    }

    public static ActionRadioButton createOptionList(Refreshable provider) {
        return new ActionRadioButton(provider);
    }

    public static ActionRadioButton createOptionList(String leadingLabel, Refreshable provider, boolean horiz) {
        return new ActionRadioButton(leadingLabel, provider, horiz);
    }


    /**
     * AutoSizeComboBox that reports changes to notifier.
     */
    public static AutoSizeComboBox createComboBox(Refreshable notifier) {
        return new AutoSizeComboBox(notifier);
    }

    /**
     * The prototype value is handed to AutoSizeComboBox as given.
     */
    public static AutoSizeComboBox createComboBox(Refreshable notifier, String prototypeValue) {
        return new AutoSizeComboBox(notifier, prototypeValue);
    }

    public static DefaultValueComboBox createEnumComboBox(Refreshable notifier) {
        // The option box is filled with every TextAlignment constant in declaration order, as
        // values() returns them.
        DefaultValueComboBox result = createOptionComboBox(notifier);
        result.setItemsArray(TextAlignment.values());
        return result;
    }

    /** The text alignments with a default entry (see DefaultValueComboBox.setDefaultValue). */
    public static DefaultValueComboBox createExtendedList(Refreshable notifier) {
        return createEnumComboBox(notifier);
    }

    public static DefaultValueComboBox createOtherEnumComboBox(Refreshable notifier) {
        // Same pattern with every FreeTextPaperQuestPlacement constant in declaration order.
        DefaultValueComboBox result = createOptionComboBox(notifier);
        result.setItemsArray(FreeTextPaperQuestPlacement.values());
        return result;
    }

    public static AutoSizeComboBox createModeComboBox(Refreshable notifier) {
        AutoSizeComboBox result = createComboBox(notifier);
        // The offered intervals depend on the licence check: PointsInterval.valuesFor gets
        // ConnectionMode.IMS when KlausMain.isImsLicence() is true and NORMAL otherwise, and the
        // array is wrapped as a fixed-size list for setItems.
        result.setItems(java.util.Arrays.asList(PointsInterval.valuesFor(KlausMain.isImsLicence() ? ConnectionMode.IMS : ConnectionMode.NORMAL)));
        return result;
    }

    public static SwitchField createSwitch(Refreshable notifier) {
        return new SwitchField(notifier);
    }

    public static ItemListProvider createPlaceholder(Refreshable notifier) {
        return new ItemListProvider(notifier);
    }

    public static CourseTypeComboBox createToggleSetting(Refreshable notifier) {
        // CourseTypeComboBox bound to notifier; the overload below also passes includeDefault.
        return new CourseTypeComboBox(notifier);
    }

    public static CourseTypeComboBox createToggleSetting(Refreshable notifier, boolean includeDefault) {
        return new CourseTypeComboBox(notifier, includeDefault);
    }


    public static SemesterListPanel createBoolWidget(Refreshable notifier) {
        // SemesterListPanel bound to notifier.
        return new SemesterListPanel(notifier);
    }

    public static TooltipButton createEditButton(PqSettingsDialog pqSettingsDialog) {
        // Button with a label, the pqsicon.png icon and a tooltip; each click runs the given
        // settings dialog through RunActionListener.
        TooltipButton result = createButton("bearbeiten", IconLoader.getIcon("pqsicon.png"), "Papierfragebogeneinstellungen bearbeiten");
        result.addActionListener(new RunActionListener(pqSettingsDialog));
        return result;
    }

    public static TooltipButton createButton(String label) {
        // TooltipButton with only a label: no listener, no icon and no size hints.
        return new TooltipButton(label);
    }

    /** A button that runs the listener when clicked. */
    public static TooltipButton createButton(String label, ActionListener listener) {
        // The listener is registered directly without a wrapper, so it receives the button's own
        // ActionEvent.
        TooltipButton button = createButton(label);
        button.addActionListener(listener);
        return button;
    }

    public static TooltipButton createButton(String label, Dimension buttonSize) {
        // The size is applied as minimum and preferred only; the maximum stays free, so a layout
        // may still widen the button. With a null size nothing is set.
        TooltipButton button = new TooltipButton(label);
        setButtonSize(button, buttonSize);
        return button;
    }

    private static void setButtonSize(JButton button, Dimension buttonSize) {
        // Null means keep the look-and-feel sizes; the maximum size is never touched here.
        if (buttonSize != null) {
            button.setMinimumSize(buttonSize);
            button.setPreferredSize(buttonSize);
        }
    }


    public static TooltipButton createButton(String buttonText, Font font) {
        // The font is set after construction and overrides the look-and-feel font.
        TooltipButton result = new TooltipButton(buttonText);
        result.setFont(font);
        return result;
    }

    public static TooltipButton createButton(String label, ImageIcon icon) {
        return new TooltipButton(label, icon);
    }

    public static TooltipButton createButton(String text, ImageIcon icon, String toolTipText) {
        // Label and icon come from the overload above; only the tooltip is added here.
        TooltipButton ressourcenButton = createButton(text, icon);
        ressourcenButton.setToolTipText(toolTipText);
        return ressourcenButton;
    }

    /**
     * Erzeugt einen Button mit einem Icon.
     *
     * @param si Das Icon.
     *
     * @return Der Button.
     */
    public static TooltipButton createIconButton(ImageIcon si) {
        // 2-pixel margins keep the button border close to the icon.
        TooltipButton b = new TooltipButton(si);
        b.setMargin(new Insets(2, 2, 2, 2));
        return b;
    }

    public static TooltipButton createIconButton(ImageIcon buttonImage, String toolTip) {
        // Passes a null size, so only tooltip and margins are set.
        return createIconButton(buttonImage, null, toolTip);
    }


    public static TooltipButton createIconButton(ImageIcon icon, Dimension buttonSize, String toolTip) {
        TooltipButton button = new TooltipButton(icon);
        button.setToolTipText(toolTip);
        // setButtonSize checks for null as well, so this check only skips a call.
        if (buttonSize != null) {
            setButtonSize(button, buttonSize);
        }
        button.setMargin(new Insets(2, 2, 2, 2));
        return button;
    }

    public static JToggleButton createToggleButton(@NonNls String resx, String imgType, String tt, ActionListener al, boolean active) {
        JToggleButton result;
        // Icon names are built from resx and imgType; e.g. "tb_grid" and "png" load "tb_grid.png"
        // and look up "tb_grid_selected.png". The selected variant is searched with findIcon and
        // used only when found.
        Icon icon = IconLoader.getIcon(resx + "." + imgType);
        ImageIcon selectedIcon = IconLoader.findIcon(resx + "_selected." + imgType);
        // No text, so only the icon shows; active is the initial selection state.
        result = new JToggleButton(null, icon, active);
        if (selectedIcon != null) {
            result.setSelectedIcon(selectedIcon);
        }
        result.setToolTipText(tt);
        if (al != null) {
            result.addActionListener(al);
        }
        // With an icon the button is fixed to the icon size plus 2 pixels each way, e.g. a 16×16
        // icon gives an 18×18 button; without one the look-and-feel size stays.
        if (icon != null) {
            Dimension d = new Dimension(icon.getIconWidth() + 2, icon.getIconHeight() + 2);
            result.setMinimumSize(d);
            result.setMaximumSize(d);
            result.setPreferredSize(d);
        }
        return result;
    }


    public static AreaChooserComboBox createComponentPanel(Subject relevantSubject, Refreshable notifier) {
        // The bound variant passes false and true as the two flags; the unbound variant below
        // passes true and true.
        return new AreaChooserComboBox(relevantSubject, false, true, notifier);
    }

    public static AreaChooserComboBox createComponentPanel(Subject relevantSubject) {
        return new AreaChooserComboBox(relevantSubject, true, true, null);
    }


    /**
     * PeriodComboBox gets both flags unchanged.
     */
    public static PeriodComboBox createStatusWidget(Refreshable notifier, boolean withLabel, boolean emptyEntryAllowed) {
        return new PeriodComboBox(notifier, withLabel, emptyEntryAllowed);
    }


    public static JFrame createMainFrame() {
        // Sets nothing on the frame but its window icon.
        JFrame mainFrame = new JFrame();
        mainFrame.setIconImage(IconLoader.getImage("blubblogo_blau.gif"));
        return mainFrame;
    }

    /**
     * Variant that hands the subject and the user to AreaChooserComboBox.
     */
    public static AreaChooserComboBox createComponentPanel(Subject relevantSubject, User user) {
        return new AreaChooserComboBox(relevantSubject, user);
    }


    /**
     * CommentTextArea bound to provider.
     */
    public static CommentTextArea createTextEditor(Refreshable provider) {
        return new CommentTextArea(provider);
    }


    public static NumberSpinner createNumberField(int min, int max, Refreshable provider) {
        return new NumberSpinner(min, max, 0, provider);
    }

    public static NumberSpinner createNumberField(int min, int max, int initial, Refreshable provider) {
        return new NumberSpinner(min, initial, max, provider);
    }

    /** A whole-number spinner starting at value, limited to min..max. */
    public static NumberSpinner createIntegerField(int value, int min, int max, Refreshable provider) {
        return createNumberField(value, min, max, provider);
    }

    public static NumberSpinner createNumberField(double min, double max, double initial, double increment, Refreshable provider) {
        return new NumberSpinner(min, initial, max, increment, provider);
    }

    /**
     * batchSize goes to TextField2 in the rows position, with no provider.
     */
    public static TextField2 createField(int width, int batchSize) {
        return createField(width, batchSize, (Refreshable) null);
    }


    public static TooltipButton createDialogButton(AbstractDialog dialog) {
        // The dialog's title serves as both caption and tooltip.
        String title = dialog.getTitle();
        return createDialogButton(title, title, null, dialog);
    }

    public static TooltipButton createDialogButton(ZensusDialog dialog, ImageIcon icon, String tt) {
        // Icon button: no label, tooltip tt.
        return createDialogButton(null, tt, icon, dialog);
    }

    public static TooltipButton createDialogButton(String s, ZensusDialog dialog) {
        return createDialogButton(s, s, null, dialog);
    }

    private static TooltipButton createDialogButton(String label, String tt, ImageIcon icon, AbstractDialog dialog) {
        TooltipButton resourcenButton;
        // An icon takes precedence: the label is then ignored and TooltipButton's icon constructor
        // with true is used, otherwise a plain text button. Every variant opens its dialog through
        // RunDialogListener on each click.
        if (icon != null) {
            resourcenButton = new TooltipButton(icon, true);
        } else {
            resourcenButton = new TooltipButton(label);
        }
        resourcenButton.setToolTipText(tt);
        resourcenButton.addActionListener(new RunDialogListener(dialog));
        return resourcenButton;
    }


    public static TooltipButton createHtmlActionButton(ActionDialog action) {
        TooltipButton jButton;
        Object title;
        title = action;
        // The caption is wrapped in HTML center tags so Swing renders it centered inside the
        // button; the tooltip also comes from the action.
        jButton = new TooltipButton("<html><center>" + ((ActionDialog) title).getCaption() + "</center></html>");
        jButton.setToolTipText(((ActionDialog) title).getToolTip());
        // Clicks go to ActionDialogRunListener, while createActionButton below uses
        // ActionDialogExecListener.
        jButton.addActionListener(new ActionDialogRunListener(action));
        setButtonSize(jButton, null);
        return jButton;
    }

    public static TooltipButton createActionButton(ActionDialog action) {
        // Plain caption without HTML; tooltip from the action.
        TooltipButton actionButton = new TooltipButton(action.getCaption());
        actionButton.setToolTipText(action.getToolTip());
        actionButton.addActionListener(new ActionDialogExecListener(action));
        return actionButton;
    }

    public static TooltipButton createListenerButton(BackgroundTask target, String caption) {
        TooltipButton result = new TooltipButton(caption);
        // Each click hands target to QueueTaskListener.
        result.addActionListener(new QueueTaskListener(target));
        return result;
    }


    /**
     * Erzeugt ein Textfeld mit gegebener Breite und gegebener Maximal-Zeilenzahl.
     *
     * @param width           Breite.
     * @param maxLines        Maximale Zeilenzahl.
     * @param maxCharsPerLine Maximale Zahl an Zeichen pro Zeile.
     *
     * @return Das Textfeld.
     */
    public static CommentTextArea createTextArea(int rows, int columns, Refreshable provider) {
        // rows, columns and provider go to CommentTextArea in that order.
        return new CommentTextArea(rows, columns, provider);
    }

    /**
     * Width, line limit and per-line character limit go to CommentTextArea in that order.
     */
    public static CommentTextArea createTextArea(int width, int maxLines, int maxCharsPerLine, Refreshable provider) {
        return new CommentTextArea(width, maxLines, maxCharsPerLine, provider);
    }


    /**
     * Erzeugt einen Editor.
     *
     * @return Der Editor.
     */
    public static CommentTextArea createTextEditor(int height, int maxLineEdit, Refreshable textReceiver) {
        // Three-argument CommentTextArea constructor with height, maxLineEdit and the receiver.
        return new CommentTextArea(height, maxLineEdit, textReceiver);
    }



    public static NumberSpinner createDateField(Date min, Date max, Refreshable provider) {
        return new NumberSpinner(min, null, null, false, null);
    }


    public static boolean confirm(String title, String text) {
        // Modal yes/no question placed relative to the main window; the call blocks until the user
        // answers.
        int erg = JOptionPane.showConfirmDialog(AppContext.getMainWindow(), text, title, JOptionPane.
                YES_NO_OPTION);
        // "No" and closing the dialog (CLOSED_OPTION, -1) both yield
        // false.
        if (erg == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }

    public static void showContextMenu(List listActions, Object selection, Point point, Component comp) {
        // Menu layout: a disabled heading item from Messages, a separator, then one item per
        // action in list order.
        JPopupMenu menu = new JPopupMenu();
        JMenuItem titleInfo = new JMenuItem(Messages.getDefaultMessage("generic.ti.contextmenu"));
        titleInfo.setEnabled(false);
        menu.add(titleInfo);
        menu.addSeparator();
        Iterator it = listActions.iterator();
        while (it.hasNext()) {
            // Each list element must be an AbstractCatalogAction; any other type fails the cast
            // with a ClassCastException before the menu is shown.
            AbstractCatalogAction action = (AbstractCatalogAction) it.next();
            ActionMenuItem item = new ActionMenuItem(action.getTitle(), action, selection);
            String ttext;
            // A non-null result from checkSelection disables the item and becomes its tooltip;
            // null leaves the item enabled.
            if ((ttext = action.checkSelection(selection)) != null) {
                item.setToolTipText(ttext);
                item.setEnabled(false);
            }
            menu.add(item);
        }
        // The point is taken in comp's coordinate space, as JPopupMenu.show expects.
        menu.show(comp, point.x, point.y);
    }

    public static JComponent createHorizontalSeparator(int width, int height, Color background) {
        // A panel two pixels high that may stretch from 1 to 1000 pixels wide; the line color is
        // its background.
        JComponent panel = new JPanel();
        panel.setMinimumSize(new Dimension(1, 2));
        panel.setMaximumSize(new Dimension(1000, 2));
        panel.setPreferredSize(new Dimension(10, 2));
        panel.setBackground(background);
        return panel;
    }

    public static JComponent createVerticalSeparator(int width, int height, Color background) {
        // A panel two pixels wide that may stretch from 1 to 1000 pixels high.
        JComponent panel = new JPanel();
        panel.setMinimumSize(new Dimension(2, 1));
        panel.setMaximumSize(new Dimension(2, 1000));
        panel.setPreferredSize(new Dimension(2, 10));
        panel.setBackground(background);
        return panel;
    }


    public static JMenu createMenu(String title) {
        return new JMenu(title);
    }

    public static Box createHorizontalBox(Component... components) {
        // DialogUtils builds the box and adds the components in argument order.
        return DialogUtils.createHorizontalBox(components);
    }


    public static Box createVerticalBox(Component... components) {
        return DialogUtils.createVerticalBox(components);
    }

    public static Box createBox(int axis, Component... components) {
        // axis chooses the direction of the aligned row built by DialogUtils.
        return DialogUtils.createAlignedRow(axis, components);
    }

    public static TooltipButton createSizedButton(String caption) {
        // The icon comes from the current theme, so AppContext must have a theme set.
        ImageIcon buttonImage = AppContext.getTheme().getButtonIcon();
        Font font = UiConstants.BOLD_LARGE_FONT;
        TooltipButton newButton = createButton(caption, buttonImage);
        newButton.setIconTextGap(12);
        newButton.setFont(font);
        newButton.setPreferredSize(buttonSize);
        newButton.setMinimumSize(buttonSize);
        // The fit check uses the button width minus the icon width, a fixed 17-pixel allowance and
        // the left and right insets; e.g. a 40-pixel icon and insets of 14 each leave 200 − 40 −
        // 17 − 28 = 115 pixels for the caption.
        int buttonWidth = buttonSize.width;
        int margins = 17;
        // Identity transform with antialiasing and fractional metrics on, so the measured width
        // does not depend on any screen.
        FontRenderContext frc = new FontRenderContext(new AffineTransform(), true, true);
        int textWidth = (int) font.getStringBounds(caption, frc).getWidth();
        int imageWidth = buttonImage.getIconWidth();
        int otherWidth = imageWidth + margins + newButton.getInsets().left + newButton.getInsets().right;
        float currentSize = font.getSize2D();
        // The font shrinks in 0.3-point steps while the caption is too wide. The size check
        // happens before each step, so 8.1 points can still step to 7.8, and a caption that never
        // fits ends just below 8 points; a font starting below 8 is never shrunk. Text widths are
        // truncated to whole pixels.
        while (currentSize >= 8 && textWidth + otherWidth > buttonWidth) {
            // Verkleinere die Schriftgröße, bis der Text in den Button passt.
            currentSize = font.getSize2D() - 0.3f;
            font = font.deriveFont(currentSize);
            textWidth = (int) font.getStringBounds(caption, frc).getWidth();
            newButton.setFont(font);
        }
        return newButton;
    }


    public static JCheckBox createCheckBox() {
        return createCheckBox(null, false);
    }

    public static JCheckBox createCheckBox(String text) {
        return createCheckBox(text, false);
    }

    public static JCheckBox createCheckBox(String text, boolean selected) {
        // Not opaque, so the parent's background shows through; default font and the given initial
        // selection.
        JCheckBox checkBox = new JCheckBox(text);
        checkBox.setFont(UiConstants.DEFAULT_FONT);
        checkBox.setOpaque(false);
        checkBox.setSelected(selected);
        return checkBox;
    }

    /** A check box that calls the listener's refresh7 on every change. */
    public static BoundCheckBox createCheckBox(String text, Refreshable listener) {
        // Same look as the plain check boxes: default font and not opaque.
        BoundCheckBox checkBox = new BoundCheckBox(text, listener);
        checkBox.setFont(UiConstants.DEFAULT_FONT);
        checkBox.setOpaque(false);
        return checkBox;
    }


    public static JButton createNamedButton(String caption, String help) {
        // The theme's help icon resource name is passed; the overload below passes the icon object
        // and a Describable.
        return DialogUtils.createHelpButton(caption, help, AppContext.getTheme().getHelpIconResource());
    }


    public static JButton createNamedButton(String caption, Describable prov) {
        return DialogUtils.createHelpButton(caption, prov, AppContext.getTheme().getHelpIcon());
    }

    public static TooltipButton createBrowseButton(String title, String resource) {
        // A null resource yields no button at all, so callers must check for null before adding
        // the result to a panel.
        if (resource == null) {
            return null;
        }
        // The help content is the resource wrapped in StaticHtmlSource.
        StaticHtmlSource prov = new StaticHtmlSource(resource);
        String helpTitle = title;
        ImageIcon image = IconLoader.getIcon(AppContext.getTheme().getHelpIconResource());
        TooltipButton helpButton = new TooltipButton(image);
        // The button is pinned to the icon's exact size on all three size hints, so it shows no
        // extra padding.
        Dimension buttonSize = new Dimension(image.getIconWidth(), image.getIconHeight());
        helpButton.setPreferredSize(buttonSize);
        helpButton.setMaximumSize(buttonSize);
        helpButton.setMinimumSize(buttonSize);
        // The button itself is the anchor component for the help dialog, and the title is also the
        // tooltip.
        helpButton.addActionListener(createListener(helpTitle, prov, helpButton));
        helpButton.setToolTipText(helpTitle);
        return helpButton;
    }

    /**
     * Create a formatting button which launches an information dialog.
     *
     * @param title         the title of the information dialog
     * @param formattingKey the help content; if null, no button is created
     *
     * @return the formatting button
     */
    /** A plain labelled button (the formatting buttons without help text). */
    public static TooltipButton createFormattingButton(String label) {
        // Plain labelled button without help text or listener.
        return createButton(label);
    }

    public static ToolbarButton createFormattingButton(String title, String formattingKey) {
        // Same null contract as createBrowseButton: no key, no button.
        if (formattingKey == null) {
            return null;
        }
        ImageIcon image = IconLoader.getIcon(AppContext.getTheme().getHelpIconResource());
        // The tooltip comes from Messages; the help dialog is anchored at the ToolbarButton's
        // component field.
        ToolbarButton button = new ToolbarButton(image, Messages.getDefaultMessage("klausformattinghelp.tt"));
        PlainTextSource helpText = new PlainTextSource(formattingKey);
        button.addActionListener(createListener(title, helpText, button.component));
        return button;
    }

    /**
     * Every help button in this class shows its content through ShowHelpDialogListener with the
     * content, the anchor component and the title.
     */
    private static ActionListener createListener(String title, Describable prov, Component comp) {
        return new ShowHelpDialogListener(prov, comp, title);
    }

    public static String buildDescriptionHtml(String intro, String variables, String options) {
        // Always wraps the result in html tags.
        return buildDescriptionHtml(intro, variables, options, true);
    }

    public static String buildDescriptionHtml(String intro, String variables, String options, boolean html) {
        // Headings and introductions come from Messages; the variables argument fills the list
        // under the formatting-options heading and the options argument fills the list under the
        // variable-replacements heading.
        return buildHtml(Messages.getDefaultMessage("generic.ti.description"), intro,
                Messages.getDefaultMessage("generic.formatting.options"),
                Messages.getDefaultMessage("generic.in.formatting.options"), variables,
                Messages.getDefaultMessage("generic.in.variables.replacements"),
                Messages.getDefaultMessage("generic.in.variables.repl.text"), options, html);
    }

    /**
     * Build formatted HTML for display in MessageDialogs.
     *
     * @param introTitle         the title of the introduction part
     * @param intro              the introduction text
     * @param optionsTitle       the title of the options part
     * @param optionsDescription the options description
     * @param options            the options list
     * @param replacementsTitle  the title of the replacement variables
     * @param replacementsIntro  the introduction of the replacement variables
     * @param replacements       the replacement variables
     * @param html               true if an HTML prefix is to be written; false if not
     *
     * @return a formatted HTML string
     */
    public static String buildHtml(String introTitle, String intro, String optionsTitle, String optionsDescription,
                                   String options, String replacementsTitle, String replacementsIntro, String replacements,
                                   boolean html) {
        // Sections appear in a fixed order: intro, options, replacements. Each appears only when
        // its content argument is non-null, and its title and description are then appended as
        // given.
        StringBuilder buf = new StringBuilder();
        // With html false the fragment can be embedded in another HTML document.
        if (html) {
            buf.append("<html>");
        }
        if (intro != null) {
            buf.append("<h2>").append(introTitle).append("</h2>");
            buf.append(intro);
        }
        if (options != null) {
            buf.append("<h2>").append(optionsTitle).append("</h2>");
            buf.append(optionsDescription);
            // The list content is placed inside ul tags unchanged, so it must already consist of
            // li items.
            buf.append("<ul>");
            buf.append(options);
            buf.append("</ul>");
        }
        if (replacements != null) {
            buf.append("<h2>").append(replacementsTitle).append("</h2>");
            buf.append(replacementsIntro);
            buf.append("<ul>");
            buf.append(replacements);
            buf.append("</ul>");
        }
        if (html) {
            buf.append("</html>");
        }
        return buf.toString();
    }

    public static JTextArea createWarningArea() {
        // 4 rows and 0 columns, so the width comes from the layout; red, read-only, transparent
        // and wrapped at word boundaries.
        JTextArea infoBox = new JTextArea(4, 0);
        infoBox.setEditable(false);
        infoBox.setForeground(Color.RED);
        infoBox.setOpaque(false);
        infoBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        infoBox.setWrapStyleWord(true);
        infoBox.setLineWrap(true);
        return infoBox;
    }


    public static Component createSpacer() {
        // Fixed 7-pixel vertical gap.
        return Box.createVerticalStrut(7);
    }

    /** An unselected radio button that tells no one of its changes. */
    public static ActionRadioButton createRadioButton(String label) {
        return createBoundRadioButton(label, null, false);
    }

    public static JRadioButton createRadioButton(String label, String string, boolean selected) {
        // Plain JRadioButton, not opaque, with the given initial selection.
        JRadioButton button = new JRadioButton(label);
        button.setSelected(selected);
        button.setOpaque(false);
        return button;
    }

    public static JScrollPane createScrollPane() {
        // Empty scroll pane built by DialogUtils.
        return DialogUtils.createScrollPane();
    }

    /**
     * Wrap a component in a JScrollPane.
     *
     * @param c the component to wrap
     *
     * @return a scroll pane with the component wrapped in it
     */
    public static JScrollPane createScrollPane(Component c) {
        // DialogUtils makes c the scroll pane's view.
        return DialogUtils.createScrollPaneFor(c);
    }

    public static JScrollPane createScrollPane(int i, int i1) {
        // Both numbers go to DialogUtils.createSizedScrollPane unchanged.
        return DialogUtils.createSizedScrollPane(i, i1);
    }

    public static JScrollPane createScrollPane(Component c, int width, int height) {
        // Width and height go to DialogUtils together with the component.
        return DialogUtils.createScrollPaneWithSpeed(c, width, height);
    }

    public static DefaultValueComboBox createOptionComboBox(Refreshable notifier) {
        // All option combo builders above start from this DefaultValueComboBox.
        return new DefaultValueComboBox(notifier);
    }


    public static JLabel createPlainLabel(String text) {
        // The text is wrapped as HTML via FormatHelper.toHtml, so markup in it is rendered.
        return createTooltipLabel(text, null, SwingConstants.LEFT);
    }

    public static JLabel createTooltipLabel(String text, String tooltip) {
        return createTooltipLabel(text, tooltip, SwingConstants.LEFT);
    }

    private static JLabel createTooltipLabel(String line, String tt, int align) {
        // Tooltip labels are always HTML-wrapped and use the default font.
        return createLabel(FormatHelper.toHtml(line), tt, UiConstants.DEFAULT_FONT, align);
    }

    public static void addSection(JPanel parent, String label) {
        // Section row: a label with no help button, so layoutRow lets the label grow vertically.
        addRow(parent, label, (JButton) null);
    }


    public static void addRow(JPanel parent, JLabel label) {
        // The label's own text becomes the help button's caption, with null help text.
        addRow(parent, label, createNamedButton(label.getText(), (String) null));
    }

    public static void addRow(JPanel parent, String label, String helpTopic) {
        // The label text serves as both the row label and the help button's caption.
        addRow(parent, createPlainLabel(label), createNamedButton(label, helpTopic));
    }


    public static void addRow(JPanel parent, String label, JButton help) {
        addRow(parent, createPlainLabel(label), help);
    }


    public static void addRow(JPanel parent, JLabel label, JButton help) {
        layoutRow(parent, label, help, null);
    }

    private static void layoutRow(JPanel parent, JLabel label, JButton help, Integer margin) {
        // MigLayout constraint that aligns the label to the top of its cell.
        CC cc = new CC().alignY("top");
        parent.add(label, cc);
        // With a help button the label's constraint object is set to a split of 2 with
        // non-horizontal flow and the button is added growing vertically; without one the label's
        // constraint grows vertically.
        if (help != null) {
            cc.setSplit(2);
            cc.setFlowX(Boolean.FALSE);
            parent.add(help, new CC().growY());
        } else {
            cc.growY();
        }
    }

    public static DefaultValueComboBox createListComboBox(List<ScoringRecord> list, Refreshable notifier) {
        DefaultValueComboBox box = createOptionComboBox(notifier);
        // The list is stored by reference in items, so later changes to list are seen by the box.
        box.items = list;
        return box;
    }


    public static JButton createTextButton(String textId, boolean enabled) {
        // The caption is the Messages text for textId; HelpHtmlProvider gets the same id and the
        // enabled flag.
        return createNamedButton(Messages.getDefaultMessage(textId), new HelpHtmlProvider(textId, enabled));
    }


    public static ToolbarButton createBoldButton(CommentTextArea textArea) {
        // Bold, italic and underline buttons differ only in icon, Messages text and the
        // square-bracket tag pair.
        return createFormatButton(textArea, "tb_bold.png", Messages.getDefaultMessage("zensustoolbarbutton.bold"), "[b]", "[/b]");
    }


    public static ToolbarButton createItalicButton(CommentTextArea textArea) {
        return createFormatButton(textArea, "tb_italic.png", Messages.getDefaultMessage("zensustoolbarbutton.italic"), "[i]", "[/i]");
    }


    public static ToolbarButton createUnderlineButton(CommentTextArea textArea) {
        return createFormatButton(textArea, "tb_underline.png", Messages.getDefaultMessage("zensustoolbarbutton.underline"),
                "[u]", "[/u]");
    }

    private static ToolbarButton createFormatButton(CommentTextArea textArea, @NonNls String resx, String desc, String preTag,
                                                 String postTag) {
        // Each format button gets its icon, the description as tooltip, a TagInsertListener that
        // puts preTag and postTag into textArea, and an EditableTextValidator on the same area in
        // its validator field.
        ToolbarButton formatButton = new ToolbarButton(IconLoader.getIcon(resx), desc);
        formatButton.addActionListener(new TagInsertListener(textArea, preTag, postTag));
        formatButton.validator = new EditableTextValidator(textArea);
        return formatButton;
    }

    /**
     * Creates a button which opens an editor dialog.
     *
     * @param textArea    the text area whose content is to be edited
     * @param parent      the AbstractEditor to load the dialog on
     * @param parentTitle the title of the editor dialog
     * @param tag         an additional item for the editor dialog
     *
     * @return the editor button
     */
    public static ToolbarButton createTextAreaButton(CommentTextArea textArea, AbstractEditor parent, String parentTitle, ToolbarButton tag) {
        // The editor dialog gets, in order, a small gap, a MathML preview button, the character
        // map, a stretch and the given tag button.
        return buildTextAreaButton(textArea, parent, parentTitle, null, FormItem.SMALL_GAP, KlausurView.createMathMlPreviewButton(),
                CharacterMapDialog.createCharacterMapWindow(), FormItem.STRETCH, tag);
    }


    public static ToolbarButton createFormattedTextAreaButton(CommentTextArea textArea, AbstractEditor parent, String parentTitle,
                                                           ToolbarButton preview) {
        // Only a stretch and the given preview button.
        return buildTextAreaButton(textArea, parent, parentTitle, null, FormItem.STRETCH, preview);
    }

    private static ToolbarButton buildTextAreaButton(CommentTextArea textArea, AbstractEditor parent, String parentTitle,
                                                  Document doc, FormItem... buttons) {
        // The editor dialog is built once per button and reused on every click.
        TextEditDialog editor = new TextEditDialog(parentTitle, null, buttons);
        CommitEditAction ok = new CommitEditAction(parent, textArea, editor);
        // commitAction is set right after construction, linking the dialog back to parent and
        // textArea before the button can open it.
        editor.commitAction = ok;
        ToolbarButton button = new ToolbarButton(IconLoader.getIcon("tb_enlarge.png"),
                Messages.getDefaultMessage("guifactory.large.textarea"));
        // Each click loads the area's current text into the dialog; a ReadOnlyTextValidator on the
        // same area goes into validator.
        button.addActionListener(new LoadTextIntoDialogListener(parent, editor, textArea));
        button.validator = new ReadOnlyTextValidator(textArea);
        return button;
    }


    @NotNull
    public static TextField2 createUndoableField(Refreshable notifier) {
        // 5 columns and 5 rows for TextField2.
        int width = 5;
        int batchSize = 5;
        TextField2 field = createField(width, batchSize, notifier);
        Document bd = field.getDocument();
        // IdCharacterFilter is registered on the field's own document as an undoable-edit
        // listener, so it is notified of every edit.
        bd.addUndoableEditListener(new IdCharacterFilter(bd));
        return field;
    }

    /**
     * Checks if the filesize of the given image is smaller than the maximum value
     * of 500 KB; otherwise the user is asked by a dialog whether the image should
     * be loaded to memory and scaled to the specific width and height.
     *
     * @param imageFile the original image file
     * @param cmWidth   the target width of the image in cm
     * @param cmHeight  the target height of the image in cm
     *
     * @return the possibly resized image file as temporary file
     */
    public static File scaleImageToCm(File imageFile, float cmWidth, float cmHeight) {
        // 512000 bytes (500 KiB) is the limit; files up to exactly that size come back unchanged,
        // with no copy made.
        boolean imageIsToLarge = imageFile.length() > 512000L;
        if (!imageIsToLarge) {
            // Above the limit the user must confirm; the message shows the limit formatted by
            // Stuff.formatFileSize and the target sizes in cm. Declining returns null, so null
            // means both "do not use the image" and failure.
            return imageFile;
        } else if (UiFactory.confirm(Messages.getDefaultMessage("generic.ti.image.too.large"), Messages.getDefaultMessage("generic.image.too.large.cm",
                Stuff.formatFileSize(512000L), cmWidth, cmHeight))) {
            // weiter machen
        } else {
            return null;
        }

        try {
            BufferedImage original = IconLoader.readImage(imageFile);
            // An unreadable image yields null even though the user already agreed.
            if (original == null) {
                return null;
            }

            // The pixel limits are cmToInch's results times 300; e.g. a result of 2.0 gives a
            // 600-pixel limit. The returned dimensions are truncated to int when scaling.
            double[] dims = Stuff.computeScaledSize(original.getWidth(),
                    original.getHeight(), 1.0, PdfUtils.cmToInch(cmWidth) * 300, 1,
                    PdfUtils.cmToInch(cmHeight) * 300);
            // save the scaled image as JPG
            BufferedImage scaled = Stuff.scaleImage(original, (int) dims[0],
                    (int) dims[1], RenderingHints.VALUE_INTERPOLATION_BICUBIC,
                    true, true);
            File tempFile;
            String extension = "jpg";
            // Temp file with prefix "zensus" and the jpg extension, third flag true, then written
            // by Stuff.writeImage.
            tempFile = Initializer.createTempFile("zensus", extension, true);
            Stuff.writeImage(scaled, extension, tempFile);
            return tempFile;
        } catch (IOException ioEx) {
            // A failed write is logged and reported to the caller only as null.
            logger.error("Could not write temp file", ioEx);
            return null;
        }

    }


    /**
     * Scales an image to specific width and height given in pixel.
     *
     * @param imageFile the image to be scaled
     * @param width     the target width in pixels
     * @param height    the target height in pixels
     *
     * @return resized image
     */
    public static File scaleImageToPixels(File imageFile, int width, int height) {
        // The image is read before any check; an unreadable file yields null.
        BufferedImage original = IconLoader.readImage(imageFile);
        if (original == null) {
            return null;
        }
        int currentWidth = original.getWidth();
        int currentHeight = original.getHeight();
        // Too large when either side exceeds its limit, e.g. 1200×800 against 1000×1000; then the
        // user must confirm, and declining returns null.
        boolean imageIsTooLarge = (currentWidth > width) || (currentHeight > height);
        if (!imageIsTooLarge) {
            return imageFile;
        } else if (UiFactory.confirm(Messages.getDefaultMessage("generic.ti.image.too.large"),
                Messages.getDefaultMessage("generic.image.too.large.pixels", width, height))) {
            // weiter machen
        } else {
            return null;
        }

        try {
            // Here computeScaledSize gets the pixel limits directly, with no conversion.
            double[] dims = Stuff.computeScaledSize(currentWidth, currentHeight,
                    1.0, width, 1, height);
            // save the scaled image as JPG
            BufferedImage scaled = Stuff.scaleImage(original, (int) dims[0],
                    (int) dims[1], RenderingHints.VALUE_INTERPOLATION_BICUBIC, true, true);
            File tempFile;
            String extension = "jpg";
            tempFile = Initializer.createTempFile("zensus", extension, true);
            Stuff.writeImage(scaled, extension, tempFile);
            return tempFile;
        } catch (IOException ioEx) {
            logger.error("Could not write temp file", ioEx);
            return null;
        }
    }

    /**
     * Text area with the given size that accepts at most maxLength characters.
     */
    public static CommentTextArea createTextEditor(int rows, int columns, int maxLength, Refreshable listener) {
        // The four-argument CommentTextArea constructor takes the character limit.
        return new CommentTextArea(rows, columns, maxLength, listener);
    }

    public static JLabel createCaptionLabel(String text) {
        // Caption in the bold text font, left-aligned.
        return createLabel(text, null, UiConstants.BOLD_TEXT_FONT, SwingConstants.LEFT);
    }

    public static JLabel createCaption(String text) {
        return createCaptionLabel(text);
    }

    public static JLabel createFieldLabel(String text) {
        return createLabel(text);
    }

    public static JLabel createFormLabel(String text) {
        return createLabel(text);
    }

    public static JLabel createTextLabel(String text) {
        return createLabel(text);
    }

    public static JLabel createTitleLabel(String text, Font font) {
        return createLabel(text, font);
    }

    /**
     * Empty label for a value that is set later.
     */
    public static JLabel createValueLabel() {
        // Empty text, unlike createEmptyLabel's single space, so the label can collapse to zero
        // height until a value is set.
        return createLabel("");
    }

    public static JLabel createStatusLabel() {
        return createLabel("");
    }

    public static JLabel createInfoLabel(String text) {
        // Centered label in the default font.
        return createAlignedLabel(text, SwingConstants.CENTER);
    }

    /**
     * Label for a longer description; plain text is wrapped.
     */
    public static JLabel createDescriptionLabel(String text) {
        // Text starting with "<html>" is shown as given; anything else goes to the 500-wide
        // wrapped label.
        return text != null && text.startsWith("<html>") ? createHtmlLabel(text) : createWrappedLabel(500, text);
    }

    /**
     * Help button that shows the description under the given title.
     */
    public static JButton createDescriptionLabel(String title, String description) {
        return createHelpButton(title, description);
    }

    public static JLabel createHtmlLabel() {
        return createHtmlLabel("");
    }

    /**
     * Label showing HTML; text without the html tag is wrapped into one.
     */
    public static JLabel createHtmlLabel(String html) {
        // Null and empty strings are passed on unchanged; e.g. "a<b>b</b>" becomes
        // "<html>a<b>b</b></html>".
        if (html != null && !html.isEmpty() && !html.startsWith("<html>")) {
            html = "<html>" + html + "</html>";
        }
        return createLabel(html);
    }

    public static TooltipButton createDefaultButton(String caption) {
        // Large bold font, no icon and no size hints.
        return createButton(caption, UiConstants.BOLD_LARGE_FONT);
    }

    /**
     * Button showing the help text in a popup; null when there is no text.
     */
    public static JButton createHelpButton(String title, String helpText) {
        return DialogUtils.createHelpButtonForTopic(title, helpText);
    }

    public static JButton createHelpButton(String title, Describable helpText) {
        // Uses the hilfe.png icon for a Describable help source.
        return DialogUtils.createActionButton(title, helpText, "hilfe.png");
    }

    public static String createHelpText(String intro, String variables, String options) {
        // Same as buildDescriptionHtml with the html wrapper on.
        return buildDescriptionHtml(intro, variables, options);
    }

    public static TooltipButton createHelpPageButton(String title, String page) {
        return createBrowseButton(title, page);
    }

    public static TooltipButton createArchiveButton(CleanupDialog dialog) {
        // The dialog runs through ActionDialogExecListener, as with any ActionDialog.
        return createActionButton(dialog);
    }

    public static TooltipButton createTaskButton(BackgroundTask task, String caption) {
        return createListenerButton(task, caption);
    }

    public static ActionRadioButton createActionRadioButton(String label, Refreshable listener, boolean selected) {
        // Same constructor call as createBoundRadioButton with three arguments.
        return new ActionRadioButton(label, listener, selected);
    }

    public static ActionRadioButton createBoundRadioButton(String label, Refreshable listener, boolean selected) {
        return new ActionRadioButton(label, listener, selected);
    }

    public static ActionRadioButton createBoundRadioButton(Refreshable listener) {
        return new ActionRadioButton(listener);
    }

    /** A whole-number spinner starting at value, limited to min..max. */
    public static NumberSpinner createSpinner(int value, int min, int max, Refreshable provider) {
        return createNumberField(value, min, max, provider);
    }

    public static NumberSpinner createSpinner(int min, int max, Refreshable provider) {
        return createNumberField(min, max, provider);
    }

    public static CommentTextArea createPlainTextEditor(int height, int maxLineEdit, Refreshable provider) {
        return createTextEditor(height, maxLineEdit, provider);
    }

    public static JScrollPane createScrollPaneWithPolicies(Component view, int verticalPolicy, int horizontalPolicy) {
        // The policies go to JScrollPane in its order: vertical first, then horizontal.
        return new JScrollPane(view, verticalPolicy, horizontalPolicy);
    }

    /**
     * Text field that accepts at most maxLength characters.
     */
    public static JTextField createLimitedTextField(int columns, final int maxLength) {
        JTextField field = createEmptyTextField(columns);
        // The replacement document cuts every insertion so the total length never exceeds
        // maxLength; e.g. with 8 of 10 characters used, pasting "abcd" keeps "ab", and when full
        // an insertion becomes empty. It applies to typing, pasting and setText alike.
        field.setDocument(new javax.swing.text.PlainDocument() {
            @Override
            public void insertString(int offs, String str, javax.swing.text.AttributeSet a)
                    throws javax.swing.text.BadLocationException {
                if (str != null && getLength() + str.length() > maxLength) {
                    str = str.substring(0, Math.max(0, maxLength - getLength()));
                }
                super.insertString(offs, str, a);
            }
        });
        return field;
    }

    /**
     * Left-aligned row; the components are placed without extra gaps.
     */
    public static Box createRow(Component... components) {
        // Delegates with a gap of 0.
        return DialogUtils.createLeftAlignedRow(0, components);
    }

    /**
     * Right-aligned row of buttons; the components are placed without extra gaps.
     */
    public static Box createButtonRow(Component... components) {
        // The leading glue takes up the free space, so the buttons sit at the right edge in
        // argument order.
        Box row = Box.createHorizontalBox();
        row.add(Box.createHorizontalGlue());
        for (Component c : components) {
            row.add(c);
        }
        return row;
    }

    /**
     * Adds a section heading with a help button explaining the section.
     */
    public static void addTooltipSection(JPanel parent, String label, String tooltip) {
        // The help button shows the tooltip text under the section's label as title.
        addRow(parent, label, createHelpButton(label, tooltip));
    }

    public static void showError(String message) {
        showErrorMessage(message);
    }

    public static void showSizedHtmlDialog(String title, String message, Dimension size) {
        showHtmlDialog(title, message, size);
    }

    public static void showTextDialog(String title, String text) {
        // HTML rendering off, main window as parent.
        openDialog(title, text, false, AppContext.getMainWindow());
    }
}
