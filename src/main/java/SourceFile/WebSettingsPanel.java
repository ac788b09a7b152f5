/*
 * Form for the online appearance of the current evaluation: layout variant, colors, logo, gradient
 * and page texts. createContent builds the components and wires their listeners, reset loads every
 * value from evaluation properties, and saveSettings writes the texts back when refresh or a focus
 * listener calls it. Colors and the layout flag are saved at once by their own listeners, and the
 * gradient image follows the checkbox through updateGradient. Components collected in a list are
 * shown only while the simple layout is selected. createContent must run before reset,
 * updateVisibility or saveSettings, since they use the fields it fills.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Shows the simple web settings (online title, logo etc.)
 */
public class WebSettingsPanel extends AbstractView {
    /** logger */
    static final Logger LOG = Logger.getLogger(WebSettingsPanel.class);

    /** switch for simple / complex layout settings */
    JRadioButton simpleRadio;
    /** switch for complex layout settings */
    private JRadioButton complexRadio;

    /**
     * Text for the welcome page, stored under the welcome message key; its scroll pane, not the
     * area itself, takes part in the visibility switch.
     */
    private CommentTextArea welcomeText;
    /**
     * Text for the closing page, handled the same way as the welcome text.
     */
    private CommentTextArea thankYouText;

    /** color for head lines and gradient start */
    ColorChooserButton spotColorChooser;
    /** color for online page title */
    ColorChooserButton titleColorChooser;

    /** components that are only shown with the simple layout */
    private List components;

    /**
     * Listener to notify changes.
     */
    ActionListener changeListener;

    /**
     * @return the title of this view
     */
    @Override
    public final String getTitle() {
        return Messages.getDefaultMessage("questorpro.simplewebsettings.ti", new Object[0]);
    }

    /** online title field */
    private TextField2 onlineTitleField;
    /** more surveys field */
    private TextField2 moreSurveysField;
    /** offline message field */
    private TextField2 offlineMessageField;

    /** use gradient checkbox */
    BoundCheckBox logoCheckbox;

    /**
     * Adds gradient and simple / complex settings selector.
     */
    @Override
    public final JComponent createContent() {
        // The list is rebuilt on each call, so only the components of the latest content take part
        // in the visibility switch.
        components = new ArrayList();

        simpleRadio = new JRadioButton(Messages.getDefaultMessage("questorpro.simplewebsettings.simple.bt", new Object[0]));
        // Only the simple radio has a listener; selecting the complex one deselects it through the
        // group and so fires that listener too.
        simpleRadio.addItemListener(new SimpleLayoutListener(this));

        complexRadio = new JRadioButton(Messages.getDefaultMessage("questorpro.simplewebsettings.complex.bt", new Object[0]));
        ButtonGroup group = new ButtonGroup();
        group.add(simpleRadio);
        group.add(complexRadio);

        JButton previewButton = new JButton(Messages.getDefaultMessage("questorpro.simplewebsettings.show_preview_bt", new Object[0]));
        previewButton.addActionListener(new PreviewListener(this));
        components.add(previewButton);

        // The chooser supplies both the preview and the choose button; the preview joins the
        // hidden set later, when it is laid out.
        LogoChooser logoChooser = new ResultDocumentPanel("ologo", new Dimension(150, 70), true, AppContext.getCurrentEvaluation(), ImageType.WEB_LOGO);
        JLabel logoLabel = new JLabel(Messages.getDefaultMessage("questorpro.simplewebsettings.logo.ti", new Object[0]));
        TooltipButton logoButton = logoChooser.chooseButton;
        components.add(logoButton);
        components.add(logoLabel);


        // Leaving the title field saves all text settings, not just the title.
        onlineTitleField = UiFactory.createSquareField(80);
        onlineTitleField.addFocusListener(new OnlineTitleFocusListener(this));
        components.add(onlineTitleField);

        JLabel onlineTitleLabel = new JLabel(Messages.getDefaultMessage("questorpro.simplewebsettings.webtitle.ti", new Object[0]));
        JLabel welcomeLabel = new JLabel(Messages.getDefaultMessage("questorpro.simplewebsettings.welcome_message.ti", new Object[0]));
        JLabel thankLabel = new JLabel(Messages.getDefaultMessage("questorpro.simplewebsettings.thankyou_message.ti", new Object[0]));
        JLabel colorLabel = new JLabel(Messages.getDefaultMessage("questorpro.simplewebsettings.spot_color.ti", new Object[0]));
        JLabel titleColorLabel = new JLabel("Textfarbe der Überschriften");
        JLabel moreSurveysLabel = new JLabel(Messages.getDefaultMessage("questorpro.simplewebsettings.more.surveys.ti", new Object[0]));
        JLabel offlineLabel = new JLabel(Messages.getDefaultMessage("questorpro.simplewebsettings.offline_message.ti", new Object[0]));
        // The labels for more surveys and the offline message are left out of the list, so they
        // stay visible in both layouts.
        components.add(onlineTitleLabel);
        components.add(welcomeLabel);
        components.add(thankLabel);
        components.add(colorLabel);
        components.add(titleColorLabel);

        // Each color chooser gets a listener that saves its color as soon as it changes.
        spotColorChooser = new ColorChooserButton(new SpotColorListener(this));
        JButton spotChooseButton = spotColorChooser.getChooseButton();
        components.add(spotColorChooser);
        components.add(spotChooseButton);

        logoCheckbox = UiFactory.createSelector("Verlauf verwenden");
        // Toggling the checkbox creates or deletes the gradient image right away, without forcing.
        logoCheckbox.addActionListener(new GradientToggleListener(this));
        components.add(logoCheckbox);

        JButton gradientHelp = UiFactory.createNamedButton("Hilfe zum Verlauf",
                "Wenn Sie \"Verlauf verwenden\" aktivieren, wird die gewählte Farbe als Grundfarbe für die " +
                        "Berechnung eines mehrfarbigen Verlaufs im Kopf der Webseite verwendet, anstatt diese Farbe " +
                        "dort vollflächig zu verwenden.");
        components.add(gradientHelp);

        titleColorChooser = new ColorChooserButton(new TitleColorListener(this));
        JButton titleChooseButton = titleColorChooser.getChooseButton();
        components.add(titleColorChooser);
        components.add(titleChooseButton);

        // Both areas save all settings when they lose focus.
        welcomeText = createTextArea();
        thankYouText = createTextArea();

        // These two fields, like their labels and help button, are never hidden by the layout
        // switch.
        moreSurveysField = UiFactory.createSquareField(200);
        offlineMessageField = UiFactory.createSquareField(200);

        JButton welkomHelp = UiFactory.createNamedButton(
                Messages.getDefaultMessage("abstracteditor.ti.formattinghelp", new Object[0]),
                PortalHelpTexts.getFormattingHelp(false));
        JButton thanksHelp = UiFactory.createNamedButton(
                Messages.getDefaultMessage("abstracteditor.ti.formattinghelp", new Object[0]),
                PortalHelpTexts.getFormattingHelp(false));

        components.add(welkomHelp);
        components.add(thanksHelp);

        // Hide mode 3 makes invisible components take no space, so switching to the complex layout
        // collapses the hidden rows.
        ScrollableMigPanel layoutPanel = new ScrollableMigPanel(new LC().hideMode(3));

        // The two radios are stacked in one cell, and the layout help button beside them ends the
        // row.
        layoutPanel.add(simpleRadio, new CC().flowY().split(2));
        layoutPanel.add(complexRadio);
        layoutPanel.add(UiFactory.createNamedButton("Hilfe zu den Online-Einstellungen",
                "<html><p>Wählen sie aus, welches Layout Sie benutzen möchten:" +
                        "</p><h2>Einfaches Layout</h2><p>Für den typischen Einsatz ist diese Einstellung geeignet. " +
                        "Sie können neben einer Schmuckfarbe und einem eigenen Logo je einen Text für die Start- und " +
                        "die Abschlussseite angeben.</p>" +
                        "<h2>Komplexes Layout</h2><p>Diese Einstellungen sind nur für Anwenderinnen und Anwender " +
                        "geeignet, die eine individuelle Darstellung der Befragung wünschen <i>und</i> sich mit der" +
                        " Verwendung von HTML und CSS auskennen.</p><p>Dann können die Start-, die Abschluss- und " +
                        "die Fehlerseite sowie Kopf und Fuß aller Befragungsseiten genauso wie die Stilkonfiguration " +
                        "(CSS) frei bearbeitet werden.</p></html>"),
                new CC().wrap());

        layoutPanel.add(previewButton, new CC().spanX().gapY("unrel", "rel").wrap());

        layoutPanel.add(colorLabel);

        // The color row splits its cell into the color swatch, its choose button, the gradient
        // checkbox and the gradient help.
        layoutPanel.add(spotColorChooser, new CC().split(4));
        layoutPanel.add(spotChooseButton);
        layoutPanel.add(logoCheckbox, new CC().gapBefore("unrel"));
        layoutPanel.add(gradientHelp, new CC().wrap().gapBefore("rel"));

        layoutPanel.add(titleColorLabel);
        layoutPanel.add(titleColorChooser, new CC().split(2));
        layoutPanel.add(titleChooseButton, new CC().wrap());
        layoutPanel.add(logoLabel);
        layoutPanel.add(logoChooser.preview, new CC().split(2));
        // Added to the hidden set here because it is only reachable through the chooser.
        components.add(logoChooser.preview);
        layoutPanel.add(logoButton, new CC().wrap());
        layoutPanel.add(onlineTitleLabel);
        layoutPanel.add(onlineTitleField, new CC().wrap().growX().pushX());
        layoutPanel.add(welcomeLabel);
        // The text areas sit in scroll panes sized 20 by 31, and the panes take the spare space of
        // their rows.
        JScrollPane welcomeScrollPane = UiFactory.createScrollPane(welcomeText, 20, 31);
        components.add(welcomeScrollPane);

        layoutPanel.add(welcomeScrollPane, new CC().grow().push());


        layoutPanel.add(welkomHelp, new CC().wrap());
        layoutPanel.add(thankLabel);

        JScrollPane thankScrollPane = UiFactory.createScrollPane(thankYouText, 20, 31);
        components.add(thankScrollPane);
        layoutPanel.add(thankScrollPane, new CC().grow().push());

        layoutPanel.add(thanksHelp, new CC().wrap());

        layoutPanel.add(moreSurveysLabel);
        layoutPanel.add(moreSurveysField, new CC().wrap().growX().pushX());
        layoutPanel.add(offlineLabel);
        layoutPanel.add(offlineMessageField, new CC().growX().pushX());
        final JButton offlineHelpButton = UiFactory.createNamedButton(
                "Meldung wenn keine Befragung online ist",
                "Diese Meldung erscheint, wenn man versucht an einer Befragung teilzunehmen, die nicht (mehr) online ist.");
        layoutPanel.add(offlineHelpButton, new CC().wrap());

        return layoutPanel;
    }

    /**
     * Creates a word-wrapping text area that saves the settings on focus loss.
     *
     * @return the new text area
     */
    private CommentTextArea createTextArea() {
        final CommentTextArea area = UiFactory.createTextEditor(0, 0, null);
        area.addFocusListener(new TextAreaFocusListener(this));
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        return area;
    }

    /**
     * Updates the component visibility depending on the currently selected
     * layout variant.
     */
    final void updateVisibility() {
        // Every collected component gets the simple radio's state, so in complex mode all of them
        // are hidden at once.
        for (Iterator iterator = components.iterator(); iterator.hasNext();) {
            final Component component = (Component) iterator.next();
            component.setVisible(simpleRadio.isSelected());
        }
    }

    /**
     * @return the title
     */
    @Override
    public final String getId() {
        // The id reuses the title text.
        return getTitle();
    }

    @Override
    public final String getCategory() {
        return "verwalten";
    }

    @Override
    public final String getSubtitle() {
        return getTitle();
    }

    /** Tells this view to reset itself. */
    @Override
    public final void reset() {
        final Evaluation eval = AppContext.getCurrentEvaluation();

        // Setting the radios fires the simple radio's item listener when its state changes, which
        // writes the same flag back and refreshes visibility.
        final EvalProperty simpleProp = EvalProperty.find("qp_simple_online_settings", eval);
        final boolean simpleOnlineSettings = simpleProp.getBoolean();
        simpleRadio.setSelected(simpleOnlineSettings);
        complexRadio.setSelected(!simpleOnlineSettings);

        // The colors are assigned to the choosers' fields directly, which does not run their
        // listeners, so nothing is saved here.
        spotColorChooser.color = Stuff.parseColor(EvalProperty.find("qp_spot_color", eval).getString());
        titleColorChooser.color = Stuff.parseColor(EvalProperty.find("qp_page_title_color", eval).getString());

        welcomeText.setText(EvalProperty.find("qp_welcome_message", eval).getString());
        thankYouText.setText(EvalProperty.find("qp_thankyou_message", eval).getString());

        final String onlineTitle = EvalProperty.find("qp_online_title", eval).getString();
        onlineTitleField.setText(onlineTitle);

        moreSurveysField.setText(EvalProperty.find("qp_more_surveys", eval).getString());
        offlineMessageField.setText(EvalProperty.find("qp_offline_message", eval).getString());

        // The checkbox reflects whether a gradient image exists, not a stored flag, so it matches
        // the image after every reset.
        logoCheckbox.setSelected(EvalImage.exists("qpgimg", eval.getId().intValue(), ImageType.WEB_LOGO));

        // Visibility is applied again at the end, covering the case where the radio state did not
        // change and no event fired.
        updateVisibility();
    }


    /**
     * Refresh after changes.
     */
    @Override
    public final void refresh() {
        // Refresh only saves; nothing is reloaded.
        saveSettings();

    }

    /**
     * Saves the current settings of the form and clears the finish redirect
     * URL if the simple layout is selected.
     */
    final void saveSettings() {
        // Colors, the layout flag and the gradient are not written here; their listeners store
        // them as they change.
        final Evaluation eval = AppContext.getCurrentEvaluation();

        EvalProperty.store("qp_welcome_message", eval, welcomeText.getText());
        EvalProperty.store("qp_thankyou_message", eval, thankYouText.getText());

        EvalProperty.store("qp_online_title", eval, onlineTitleField.getText());
        EvalProperty.store("qp_more_surveys", eval, moreSurveysField.getText());
        EvalProperty.store("qp_offline_message", eval, offlineMessageField.getText());

        // In simple mode the finish redirect URL is reset on every save, not only when switching
        // layouts.
        if (simpleRadio.isSelected()) {
            DefaultSetting.finishRedirectUrl.setValue(eval, "");
        }
    }

    /**
     * Returns a list of the setting keys.
     *
     * @return the List
     */
    public static List settingKeys() {
        // The list holds the seven property keys of this form's colors and texts; the layout flag
        // and the gradient image are not among them.
        final List keys = new ArrayList();

        keys.add("qp_spot_color");
        keys.add("qp_page_title_color");
        keys.add("qp_welcome_message");
        keys.add("qp_thankyou_message");
        keys.add("qp_online_title");
        keys.add("qp_more_surveys");
        keys.add("qp_offline_message");

        return keys;
    }

    /**
     * If the gradient should be used, creates or updates it, otherwise, deletes it.
     *
     * @see AddressFormatter#createGradientImage(Color)
     * @param force if this should be done even if there is no gradient but one should be created or
     *            vice versa.
     */
    static void updateGradient(final WebSettingsPanel panel, boolean force) {
        // Static so the listeners can call it with their owning panel; whether an image exists
        // under the gradient key is checked first.
        final boolean hasGradient =
                EvalImage.exists("qpgimg", AppContext.getCurrentEvaluation().getId().intValue(), ImageType.WEB_LOGO);
        // Example: checkbox set and no image gives true against false, so the image is created;
        // checkbox set with an image and force false does nothing, while force true, as after a
        // spot color change, rebuilds it.
        if (force || panel.logoCheckbox.isSelected() != hasGradient) {
            if (panel.logoCheckbox.isSelected()) {
                try {
                    // The gradient is rendered from the current spot color into a file, which is
                    // either stored as a new image or attached to the existing one.
                    final File pendingFile = AddressFormatter.createGradientImage(panel.spotColorChooser.color);
                    if (!hasGradient) {
                        EvalImage.create("qpgimg", AppContext.getCurrentEvaluation(), "image/png",
                                ImageType.WEB_LOGO, "", new FileInputStream(pendingFile), pendingFile.length());
                    } else {
                        // An existing image keeps its record and only gets the new file, which
                        // writeChanges then stores.
                        final EvalImage evalImage = EvalImage.find("qpgimg", AppContext.getCurrentEvaluation(),
                                ImageType.WEB_LOGO);
                        evalImage.pendingFile = pendingFile;
                        evalImage.writeChanges();
                    }
                    MessageBus.reportInfo("Verlauf generiert und gespeichert.");
                } catch (IOException e) {
                    // An IOException while rendering or storing is reported to the user and
                    // logged; the checkbox stays as it is.
                    MessageBus.reportError("Konnte Verlauf nicht generieren");
                    LOG.error("While generating gradient", e);
                }
            } else {
                // With the checkbox cleared the image is deleted only if present, so force has no
                // effect when there is no image.
                if (hasGradient) {
                    final EvalImage evalImage = EvalImage.find("qpgimg", AppContext.getCurrentEvaluation
                            (), ImageType.WEB_LOGO);
                    evalImage.delete();
                    MessageBus.reportInfo("Verlauf gelöscht.");
                }
            }
        }
    }
}
