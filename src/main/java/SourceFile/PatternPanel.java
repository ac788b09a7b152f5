/*
 * Adds a file name pattern field and its help button after the print mode and duplex options. The
 * pattern is read and written under the key passed to refreshModeOptions, so that call must come
 * before load or save. The field can be used only in INDIVIDUAL mode. getHelpText checks it
 * against the variables from getVariableList, and getBaseFileName returns it without a trailing
 * .pdf.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;

public class PatternPanel
    extends PrintOptionsPanel
{
    protected JTextField patternField;
    protected JButton helpButton;
    private String settingKey;
    /**
     * When true, addToPanel leaves out the superclass's mode and duplex controls.
     */
    private boolean hideBasePanel;

    public PatternPanel() {
        this(false);
    }

    /**
     * creates a new pattern panel
     * @param hide wether the basepanel should be hidden or not
     */
    public PatternPanel(boolean hide) {
        super();
        this.hideBasePanel = hide;
        this.patternField = new JTextField(30);
        this.helpButton = UiFactory.createNamedButton(Messages.getDefaultMessage("klausformattinghelp.tt", new Object[0]), new PatternHelpSupplier(this));
        this.helpButton.setToolTipText(Messages.getDefaultMessage("klausformattinghelp.tt", new Object[0]));
    }

    /**
     * fill the panel with every needed UI element
     * @param panel the panel for the UI elements
     */
    @Override
    public void addToPanel(JPanel panel) {
        if (!hideBasePanel) {
            super.addToPanel(panel);
        }
        panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klauspdfcomposition.pattern.information", new Object[0])));
        panel.add(this.patternField, new CC().split(2).growX());
        panel.add(helpButton, new CC().alignY("top"));
    }

    @Override
    public final String getHelpText()
    {
        if ((patternField.isEditable()) && (patternField.isEnabled()))
        {
            // Validation runs only while the user can change the field; otherwise there is nothing
            // to report and null is returned.
            return Stuff.validatePattern(patternField.getText(), Messages.getDefaultMessage("klo.invalid.variable", new Object[0]), getVariableList());
        }
        return null;
    }

    /**
     * Order: exam id or exam title, then permutation. Outside generic mode the questionnaire id
     * follows (if includesQuestionnaireId allows it), then the participant alias. With a single
     * option set the name parts come next. With an advanced licence the id number and up to three
     * free parameters are added as well.
     */
    final List getVariableList() {
        List list = new LinkedList<>();
        if (KlausMain.usesExamId()) {
            list.add(Application.examIdKey);
        } else {
            list.add(Application.examTitleKey);
        }
        list.add(Application.permutationKey);

        if (!(Application.isGenericQuestionMode()))
        {
            if (includesQuestionnaireId()) {
                list.add("questionnaireid");
            }
            list.add(Application.participantAliasKey);
            if (!Application.hasTwoOptionSets())
            {
                list.add(Application.participantNameKey);
                list.add(Application.participantForenameKey);
                list.add(Application.participantLastNameKey);
                if (KlausMain.isAdvancedLicence())
                {
                    list.add(Application.participantIdNumberKey);
                    for (int i = 1; i <= 3; i++) {
                        // All whitespace is removed, so a parameter "room no" is offered as
                        // "roomno". Parameters that are blank after trimming are skipped.
                        String param = ExtendedParticipantPart.getFreedbParam(i).resolve(AppContext.getCurrentEvaluation()).trim();
                        param = param.replaceAll("\\s+", "");
                        if (!(Stuff.isBlank(param))) {
                            list.add(param);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Subclasses can return false to drop the questionnaire id from the variable list.
     */
    protected boolean includesQuestionnaireId()
    {
        return true;
    }

    @Override
    public final void refreshModeOptions(String key)
    {
        // The key is stored before the combo box is refreshed, because load and save read it
        // later.
        settingKey = key;
        super.refreshModeOptions(key);
    }

    @Override
    public void load() {
        super.load();
        EvalProperty setting = EvalProperty.get(settingKey, AppContext.getCurrentEvaluation());
        patternField.setText(setting.getString());
    }

    @Override
    public void save() {
        super.save();
        EvalProperty setting = EvalProperty.get(settingKey, AppContext.getCurrentEvaluation());
        setting.setValue(patternField.getText());
        setting.save();
    }

    @Override
    protected void applyMode(PdfCompositionType type)
    {
        super.applyMode(type);
        // Every composition type other than INDIVIDUAL disables both the pattern field and its
        // help.
        boolean enabled = type == PdfCompositionType.INDIVIDUAL;
        patternField.setEnabled(enabled);
        helpButton.setEnabled(enabled);
    }

    @Override
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        // The same INDIVIDUAL rule as applyMode, also gated by editable, so a read-only panel
        // never enables the field.
        patternField.setEnabled((super.getPrintMode() == PdfCompositionType.INDIVIDUAL) && (editable));
        helpButton.setEnabled((super.getPrintMode() == PdfCompositionType.INDIVIDUAL) && (editable));
    }

    public final String getBaseFileName()
    {
        String pattern = patternField.getText();

        // Strips one trailing ".pdf" of four characters, so "exam_{id}.pdf" becomes "exam_{id}".
        // The check is case-sensitive, so ".PDF" stays.
        if (pattern.endsWith(".pdf"))
        {
            pattern = pattern.substring(0, pattern.length() - (3 + 1));
        }
        return pattern;
    }

    protected String getHelpTextKey()
    {
        return Messages.getDefaultMessage("klauspdfcomposition.he.integrated.text", new Object[0]);
    }
}
