/*
 * A labelled multi-line text print option stored as a string evaluation setting. It has an
 * optional help button whose description is built as HTML from the given help text.
 * setErrorMessage sets the area's tooltip, and setEditable can be overridden, as the concept page
 * text panel does.
 */
package SourceFile;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import net.miginfocom.layout.CC;

class TextAreaPanel
extends PrintOption
{
    private final AccessPanel textAreaField;
    private JTextArea textArea;
    private String labelText;
    private String settingKey;
    private JButton helpButton;

    public TextAreaPanel(String intrusion, String key, String value, boolean uplift)
    {
        settingKey = key;
        labelText = intrusion;

        // The area starts empty; load fills it from the setting.
        AccessPanel tmp = new AccessPanel("", true);
        textAreaField = tmp;
        this.textArea = textAreaField.getTextArea();
        // Null help text means no help button.
        if (value != null)
        {
            String description = UiFactory.buildDescriptionHtml(value, PdfFormatter.paragraphLineAndText, null);
            this.helpButton = UiFactory.createHelpButton(intrusion, description);
        }
    }

    @Override
    public final void addToPanel(JPanel panel) {
        panel.add(UiFactory.createLabel(labelText), new CC().newline());
        // Keeps a minimum height of 70 for the area even when the layout has little room.
        CC constraint = new CC().growX().minHeight("70");
        panel.add(textAreaField.getPanel(), constraint);
        if (helpButton != null) {
            constraint.setSplit(2);
            panel.add(helpButton, new CC().alignY("top"));
        }
    }

    public final void setErrorMessage(String text) {
        textArea.setToolTipText(text);
    }

    @Override
    public final void load() {
        EvalProperty preference = EvalProperty.get(settingKey, AppContext.getCurrentEvaluation());
        textArea.setText(preference.getString());
    }

    @Override
    public final void save()
    {
        EvalProperty preference = EvalProperty.get(settingKey, AppContext.getCurrentEvaluation());
        preference.setValue(textArea.getText());
        preference.save();
    }

    @Override
    public void setEditable(boolean editable)
    {
        // setEnabled greys the text and blocks selection, unlike the read-only state that
        // TextFieldPanel uses.
        textArea.setEnabled(editable);
    }

    @Override
    public final Object getValue() {
        return textArea.getText();
    }
}
