/*
 * Lets the user pick how participants of the current evaluation get access: no password with a
 * short link, one fixed password, or generated individual tokens. The mode is stored as the label
 * of a TokenMode in the evaluation property "qp_token_practice". updateMode reads that property,
 * selects the matching radio button, fills the fields and enables only the section of that mode.
 * TokenModeListener writes a changed mode and then calls updateMode and updateExpiry. refresh
 * saves the property, applies the fixed password and sets the universal token's expiry. The
 * package-private fields are read at click time by the small listener classes.
 */
package SourceFile;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Erzeugung der Kurzlinks für den Zugangs-Assistent 
 */
public final class ShortLinkChecks extends AbstractView
{
    /**
     * Mode that TokenMode.fromLabel returns when the stored label matches no mode.
     */
    static final TokenMode                DEFAULT_MODE = TokenMode.GLOBAL_TOKEN;

    /**
     * Set in createContent and read at click time by GenerateKeysListener and MailKeysListener.
     */
    TokenWizard                           tokenWizard;
    SendTokenMailDialog                   sendDialog;

    private JRadioButton                  noPasswordButton;
    private JRadioButton                  fixedPasswordButton;
    private JRadioButton                  globalTokenButton;
    /**
     * Read by OpenShortLinkListener; it is not editable and shows either the short link or the
     * full login URL.
     */
    JTextField                            shortLinkField;
    JTextField                            urlField;
    private JTextField                    passwordField;
    private TooltipButton                 openUrlButton, saveButton, openShortLinkButton, createShortLinkButton, generateKeysButton, mailKeysButton;
    /**
     * Opened by ShowQuestionnaireListener; updateMode hands it the last path segment of an
     * existing short link.
     */
    ShortLinkDialog                       shortLinkDialog;

    // ----------------------------------------------------------------------
    @Override
    public final void reset()
    {
        final Evaluation eval = AppContext.getCurrentEvaluation();
        // Non-anonymous evaluations go through refresh, which saves the mode and updates password
        // and expiry without syncing the radio buttons; anonymous ones only sync the UI from the
        // stored mode.
        if (eval.getParticipantType() != ParticipantType.ANONYMOUS)
        {
            refresh();
        }
        else
        {
            updateMode();
        }
    }

    // ----------------------------------------------------------------------
    final void updateMode()
    {
        // fromLabel never returns null, since unknown labels fall back to GLOBAL_TOKEN, so one of
        // the three cases below always runs.
        final TokenMode mode = TokenMode.fromLabel(EvalProperty.get("qp_token_practice", AppContext.getCurrentEvaluation()).getValue());

        switch (mode)
        {
        case FIXED_PASS:
            fixedPasswordButton.setSelected(true);
            // The field shows the token text without its key prefix; applyFixedPassword adds the
            // prefix back when saving, so the two stay consistent.
            passwordField.setText(QuestorUrls.stripKeyPrefix(getUniversalTokenText(), AppContext.getCurrentEvaluation().getId().intValue()));
            // Looks for a short link for the login query without a token and falls back to the
            // plain login URL when none exists.
            String url = ShortLinks.getUrl(null, QuestorUrls.loginQuery(AppContext.getCurrentEvaluation()));
            if (url == null)
            {
                url = QuestorUrls.loginUrl(AppContext.getCurrentEvaluation());
            }
            urlField.setText(url);
            setSectionsEnabled(true, false, false);
            break;
        case GLOBAL_TOKEN:
            globalTokenButton.setSelected(true);
            setSectionsEnabled(false, true, false);
            break;
        case NO_PASS:
            noPasswordButton.setSelected(true);
            // In this mode links carry the universal token, so its short link is looked up for the
            // login query.
            final Token token = Token.find(getUniversalTokenText());
            String url2 = ShortLinks.getUrl(token, QuestorUrls.loginQuery(AppContext.getCurrentEvaluation()));
            final String buttonLabel;
            // No short link yet: the field shows the full login URL with the token text, and the
            // button offers to create one.
            if (url2 == null)
            {
                buttonLabel = "Kurzlink erzeugen";
                url2 = QuestorUrls.loginUrlWithText(QuestorUrls.stripKeyPrefix(getUniversalTokenText(), AppContext.getCurrentEvaluation().getId().intValue()), AppContext.getCurrentEvaluation());
            }
            else
            {
                buttonLabel = "Kurzlink bearbeiten";
                // keep only the last path segment of the short link URL
                shortLinkDialog.shortLink = url2.replaceFirst(".*/([^/]+)$", "$1");
            }
            shortLinkField.setText(url2);
            createShortLinkButton.setText(buttonLabel);
            setSectionsEnabled(false, false, true);
            break;
        // Not reached, since every constant of TokenMode has its own case.
        default:
            break;
        }
    }

    // ----------------------------------------------------------------------
    @Override
    protected final String getTitle()
    {
        return Messages.getDefaultMessage("questorpro.accessview.ti");
    }

    // ----------------------------------------------------------------------
    @Override
    public final String getId()
    {
        return Messages.getDefaultMessage("questorpro.accessview.ti");
    }

    // ----------------------------------------------------------------------
    @Override
    public final String getDescription()
    {
        return Messages.getDefaultMessage("questorpro.accessview.ti");
    }

    // ----------------------------------------------------------------------
    // ----------------------------------------------------------------------
    @Override
    protected final JComponent createContent()
    {
        // Dialogs are created before the listeners that read them are registered, so a click
        // always finds them set.
        tokenWizard = new TokenWizard();
        generateKeysButton = UiFactory.createButton("Zugangskennworte erzeugen");
        generateKeysButton.addActionListener(new GenerateKeysListener(this));

        sendDialog = new SendTokenMailDialog();
        mailKeysButton = UiFactory.createButton("Zugangsdaten per E-Mail versenden");
        mailKeysButton.addActionListener(new MailKeysListener(this));

        noPasswordButton = new JRadioButton(Messages.getDefaultMessage("qp.token.practice.no.password"));
        fixedPasswordButton = new JRadioButton(Messages.getDefaultMessage("qp.token.practice.fixed.password"));
        globalTokenButton = new JRadioButton(Messages.getDefaultMessage("qp.token.practice.global.token"));
        passwordField = new JTextField(20);
        openShortLinkButton = UiFactory.createButton("Im Browser öffnen");
        openShortLinkButton.addActionListener(new OpenShortLinkListener(this));
        shortLinkDialog = new ShortLinkDialog(ShortLinkTarget.QUESTIONNAIRE);
        // After the short link dialog is submitted, this listener refreshes the view so the new
        // link and button label show up.
        shortLinkDialog.submitListener = new ShortLinkModeRefreshListener(this);
        createShortLinkButton = UiFactory.createButton("Kurzlink erzeugen");
        createShortLinkButton.addActionListener(new ShowQuestionnaireListener(this));
        openUrlButton = UiFactory.createButton("Im Browser öffnen");
        openUrlButton.addActionListener(new OpenUrlListener(this));

        saveButton = UiFactory.createButton("Speichern");
        saveButton.addActionListener(new FixedPasswordSaveListener(this));

        // The group makes the three radio buttons exclusive, so getSelectedMode sees at most one
        // selected.
        final ButtonGroup group = new ButtonGroup();
        group.add(noPasswordButton);
        group.add(globalTokenButton);
        group.add(fixedPasswordButton);
        // Initial selection matches DEFAULT_MODE until updateMode applies the stored mode.
        globalTokenButton.setSelected(true);

        // One listener instance is shared by the radio buttons; it reads the selected mode itself,
        // so it does not need to know which button fired.
        final TokenModeListener modeListener = new TokenModeListener(this);
        globalTokenButton.addActionListener(modeListener);
        noPasswordButton.addActionListener(modeListener);
        fixedPasswordButton.addActionListener(modeListener);
        globalTokenButton.addActionListener(modeListener);

        shortLinkField = new JTextField(80);
        shortLinkField.setEditable(false);
        urlField = new JTextField(80);
        urlField.setEditable(false);
        final JLabel passwordLabel = new JLabel("Zugangskennwort:");

        // Two columns per row; the radio buttons end their rows with wrap so each section starts
        // on a new line.
        final ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2));
        panel.add(noPasswordButton, new CC().wrap());
        // The 30-pixel left gap indents a section's controls under its radio button.
        panel.add(shortLinkField, new CC().gapX("30", "0"));
        // split(2) puts the create and open buttons into one cell.
        panel.add(createShortLinkButton, new CC().split(2));
        panel.add(openShortLinkButton);
        panel.add(fixedPasswordButton, new CC().wrap());
        panel.add(passwordLabel, new CC().split(2).gapX("30", "0"));
        panel.add(passwordField);
        panel.add(saveButton);
        panel.add(urlField, new CC().gapX("30", "0"));
        panel.add(openUrlButton);
        panel.add(globalTokenButton, new CC().wrap());
        panel.add(generateKeysButton, new CC().gapX("30", "unrel").split(2));
        panel.add(mailKeysButton);

        return panel;
    }

    // ----------------------------------------------------------------------
    private void setSectionsEnabled(final boolean editFixedPasswordUrl, final boolean editGlobalToken, final boolean editNoPasswordLink)
    {
        // Each flag enables one section; updateMode passes exactly one true, so only the controls
        // of the selected mode are usable.
        passwordField.setEnabled(editFixedPasswordUrl);
        urlField.setEnabled(editFixedPasswordUrl);
        openUrlButton.setEnabled(editFixedPasswordUrl);
        saveButton.setEnabled(editFixedPasswordUrl);
        generateKeysButton.setEnabled(editGlobalToken);
        mailKeysButton.setEnabled(editGlobalToken);
        shortLinkField.setEnabled(editNoPasswordLink);
        openShortLinkButton.setEnabled(editNoPasswordLink);
        createShortLinkButton.setEnabled(editNoPasswordLink);
    }

    // ----------------------------------------------------------------------
    final TokenMode getSelectedMode()
    {
        // Checks global first, then fixed; any other state, including none selected, counts as
        // NO_PASS.
        if (globalTokenButton.isSelected())
        {
            return (TokenMode.GLOBAL_TOKEN);
        }
        else if (fixedPasswordButton.isSelected())
        {
            return (TokenMode.FIXED_PASS);
        }
        else
        {
            return (TokenMode.NO_PASS);
        }
    }

    // ----------------------------------------------------------------------
    private String getUniversalTokenText()
    {
        // Passes a freshly generated key on every call and returns the text of the universal token
        // that comes back.
        final Token token = Token.getOrCreateUniversalToken(AppContext.getCurrentEvaluation(), generateKey());
        return (token.data.text);
    }

    // ----------------------------------------------------------------------
    private static String generateKey()
    {
        // Key is the evaluation's key prefix followed by 10 random characters.
        return (QuestorUrls.keyPrefix(AppContext.getCurrentEvaluation().getId()) + RandomStrings.randomString(10));
    }

    // ----------------------------------------------------------------------
    @Override
    public final void refresh()
    {
        final EvalProperty modeConfig = EvalProperty.get("qp_token_practice", AppContext.getCurrentEvaluation());
        // Saves the mode property as loaded before the password and expiry are applied.
        modeConfig.save();

        applyFixedPassword();
        updateExpiry();
    }

    // ----------------------------------------------------------------------
    final void applyFixedPassword()
    {
        final TokenMode mode = getSelectedMode();
        if (mode == TokenMode.FIXED_PASS)
        {
            // Renames the universal token to key prefix plus the typed password, the inverse of
            // stripKeyPrefix in updateMode; other modes leave the token as it is.
            Token.renameAndRelink(getUniversalTokenText(), QuestorUrls.keyPrefix(AppContext.getCurrentEvaluation().getId()) + passwordField.getText(), AppContext.getCurrentEvaluation());
        }
    }

    // ----------------------------------------------------------------------
    @Override
    public final String getCategory()
    {
        return "verwalten";
    }

    // ----------------------------------------------------------------------
    /**
     * Whether participants log in through the universal token, which is the case in the mode
     * without password: links then carry the token and its short links are managed here.
     */
    public static boolean hasUniversalToken(final Evaluation eval)
    {
        return hasNoPassword(eval);
    }

    // ----------------------------------------------------------------------
    public static boolean hasNoPassword(final Evaluation eval)
    {
        // A missing or unknown stored label maps to GLOBAL_TOKEN, so this returns false in that
        // case.
        final TokenMode mode = TokenMode.fromLabel(EvalProperty.get("qp_token_practice", eval).getValue());

        if (mode == TokenMode.NO_PASS)
        {
            return true;
        }

        return false;
    }

    // ----------------------------------------------------------------------
    final void updateExpiry()
    {
        // Boxed Long so the addition below works on the same value; GLOBAL_TOKEN mode sets the
        // expiry to the current time.
        Long expiry = System.currentTimeMillis();

        if (getSelectedMode() != TokenMode.GLOBAL_TOKEN)
        {
            // The L suffix keeps the product in long: 365 × 24 × 3600 × 5 × 1000 is
            // 157,680,000,000, far beyond the int range.
            expiry += (365L * 24 * 3600 * 5 * 1000); // other modes keep the token for 5 years
        }

        // Uses the same get-or-create call as getUniversalTokenText, so a token exists before its
        // expiry is set.
        final String tokenText = Token.getOrCreateUniversalToken(AppContext.getCurrentEvaluation(), generateKey()).data.text;
        Token.setExpiry(tokenText, expiry);
    }

}
