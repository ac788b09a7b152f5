/*
 * Builds a two-column form of labelled text fields plus a save button. fields maps each evaluation
 * property key to its field, so reset and save walk the same keys in the same order. reset loads
 * the current evaluation's values into the fields, and save writes every field back.
 */
package SourceFile;

import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTextField;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Texts of the online survey in the detailed online settings: title, welcome and thank-you
 * messages, the hint on further surveys and the message shown while the survey is offline. They
 * are stored as evaluation properties.
 */
public class OnlineOptionsPage extends AbstractView {

    /** Property key to its field, in display order. */
    private final Map fields = new LinkedHashMap();

    public OnlineOptionsPage() {
        super(false);
        init();
    }

    @Override
    protected JComponent createContent() {
        // wrapAfter(2) puts each label and its field on one row.
        final MigPanel panel = new MigPanel(new LC().wrapAfter(2), new AC().gap().fill().grow());
        addField(panel, "qp_online_title", "Titel der Onlinebefragung");
        addField(panel, "qp_welcome_message", "Begrüßungstext");
        addField(panel, "qp_thankyou_message", "Danksagung");
        addField(panel, "qp_more_surveys", "Hinweis auf weitere Befragungen");
        addField(panel, "qp_offline_message", "Text, solange die Befragung offline ist");
        // skip(1) leaves the label column empty, so the button sits under the fields, aligned
        // right.
        panel.add(UiFactory.createButton("Speichern", e -> save()), new CC().skip(1).alignX("right"));
        return panel;
    }

    private void addField(MigPanel panel, String key, String label) {
        final JTextField field = UiFactory.createEmptyTextField(40);
        panel.add(UiFactory.createLabel(label));
        panel.add(field, new CC().growX());
        // Registering here ties the key to its field for reset and save. The order of the addField
        // calls is the order the keys are loaded and stored.
        fields.put(key, field);
    }

    @Override
    public void reset() {
        final Evaluation eval = AppContext.getCurrentEvaluation();
        for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
            final Map.Entry entry = (Map.Entry) it.next();
            final String value = EvalProperty.find((String) entry.getKey(), eval).getString();
            ((JTextField) entry.getValue()).setText(value == null ? "" : value);
        }
    }

    @Override
    public void save() {
        final Evaluation eval = AppContext.getCurrentEvaluation();
        for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
            final Map.Entry entry = (Map.Entry) it.next();
            // Every field is stored, empty or unchanged ones included, as the text currently in
            // it.
            EvalProperty.store((String) entry.getKey(), eval, ((JTextField) entry.getValue()).getText());
        }
    }

    @Override
    public String getTitle() {
        return "Texte der Onlinebefragung";
    }
}
