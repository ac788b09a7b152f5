/*
 * Builds a form of labelled text fields for one participant, fills it from a stored record and
 * reads it back into new participant data. initComponents creates the fields, layoutComponents
 * adds them to the panel managed by the MigLayout from createLayout, and relayout decides which
 * fields are visible and which grid cell each one takes, based on the evaluation's participant
 * type and its active columns. relayout first counts the visible rows in a dry pass, then places
 * them, splitting them into two label/input column pairs once more than nine are visible.
 * resetEditor and fillFrom set the field texts and then call relayout, so initComponents must have
 * run before either of them.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Editor for a participant data record
 *
 */
public class ParticipantEditor extends AbstractModelEditor {
    /**
     * Used only to report a participant type that none of the branches in layoutFields handles.
     */
    private static final Logger LOG = Logger.getLogger(ParticipantEditor.class);
    // data fields
    /**
     * Pseudonym field. Never editable.
     */
    private LabeledField pseudonym;
    /**
     * Salutation field.
     */
    private LabeledField salutation;
    /**
     * Academic title field.
     */
    private LabeledField title;
    /**
     * Last name field.
     */
    private LabeledField lastName;
    /**
     * First name field.
     */
    private LabeledField firstName;
    /**
     * C/O field.
     */
    private LabeledField company;
    /**
     * Street field.
     */
    private LabeledField street;
    /**
     * Postal code field.
     */
    private LabeledField zipCode;
    /**
     * City field.
     */
    private LabeledField city;
    /**
     * Country field.
     */
    private LabeledField country;
    /**
     * E-mail address field.
     */
    private LabeledField email;
    /**
     * Phone1 field.
     */
    private LabeledField phone1;
    /**
     * Phone2 field.
     */
    private LabeledField phone2;
    /**
     * Free fields.
     */
    private LabeledField[] extraFields;
    /**
     * Indicates whether at least one free field has a label and is shown.
     */
    public boolean editing2;

    /**
     * Clears all fields, including the pseudonym and the free fields, then lays the form out in
     * non-editing mode, which hides the pseudonym for every participant type.
     */
    @Override
    public final void resetEditor() {
        salutation.setInputText(null);
        title.setInputText(null);
        lastName.setInputText(null);
        firstName.setInputText(null);
        company.setInputText(null);
        street.setInputText(null);
        zipCode.setInputText(null);
        city.setInputText(null);
        country.setInputText(null);
        email.setInputText(null);
        phone1.setInputText(null);
        phone2.setInputText(null);
        pseudonym.setInputText(null);
        // Keeps the pseudonym read-only after a reset, as everywhere else in this editor.
        pseudonym.setEditable(false);
        for (LabeledField ff : extraFields) {
            ff.setInputText(null);
        }
        relayout(false);
    }

    /**
     * Recreates the form and lays out only fields that are to be shown.
     *
     * @param editing Editing mode?
     */
    public void relayout(boolean editing) {
        // decide on whether to use a single column (standard) or 2 columns
        int cnt = layoutFields(editing, true, 0);
        // m is the number of rows per column: with 13 visible rows, m = ceil(6.5) = 7, so rows 0
        // to 6 fill columns 0/1 and rows 7 to 12 go to columns 2/3 as cell rows 0 to 5; with 9 or
        // fewer rows, m equals the count and no row reaches the second pair.
        int m;
        if (cnt > 9) {
            m = (int) Math.ceil((cnt / 2.0));
        } else {
            m = cnt;
        }
        // The second pass repeats the same decisions but now applies visibility and cell
        // positions, using the split computed from the dry pass.
        layoutFields(editing, false, m);
    }

    /**
     * Walks all fields in a fixed order and returns the number of visible rows. The dry pass with
     * multi 0 only counts rows, but it still sets the free field labels and each field's shown
     * flag. For an unknown type, only the error is logged and 0 is returned, with no field re-laid
     * out.
     */
    private int layoutFields(boolean editing, boolean dryRun, int multi) {
        ParticipantType type = AppContext.getEvaluation().getParticipantType();
        boolean anon = false;
        int row = 0;
        boolean plain = false;
        // Anonymous participants show neither the pseudonym nor any personal field, and anon stays
        // false, so the free fields are skipped as well.
        if (type == ParticipantType.ANONYMOUS) {
            anon = false;
            plain = false;
            row = layoutField(plain, row, false, dryRun, multi);
        } else if (type == ParticipantType.PSEUDONYMOUS) {
            anon = true;
            plain = false;
            row = layoutField(plain, row, editing, dryRun, multi);
        } else if (type.isKnownSubtype()) {
            anon = true;
            plain = true;
            row = layoutField(plain, row, editing, dryRun, multi);
        } else {
            LOG.error("Unknown participant type: " + String.valueOf(type));
        }
        // extra fields
        editing2 = false;
        // Reset before the loop so that editing2 reflects only the free fields handled in this
        // pass; it stays false when free fields are skipped.
        if (anon) {
            int i = 0;
            for (LabeledField f : extraFields) {
                // Free field labels are numbered from 1, so array slot 0 uses label 1; a field is
                // shown only when its label is non-null.
                String in = ParticipantRecord.getFreeFieldLabel(i + 1);
                f.setLabelText(in);
                row = f.layoutAt(in != null, row, multi, dryRun);
                editing2 = editing2 || in != null;
                i++;
            }
        }
        return row;
    }

    /**
     * Lays out the standard participant fields.
     *
     * @param first Personal?
     * @param row   Row number
     * @param shown Pseudonym shown?
     * @param dry   Indicates dry run
     * @param two   Rows per column
     * @return New row number after processing
     */
    private int layoutField(boolean first, int row, boolean shown, boolean dry, int two) {
        // Each visible field takes the next row, so the order of these calls sets the order of the
        // fields in the grid; hidden fields keep the row unchanged.
        row = pseudonym.layoutAt(shown, row, two, dry);
        boolean reallyShown = first && AppContext.getEvaluation().isParticipantColumnActive(ParticipantColumn.SALUTATION);
        row = salutation.layoutAt(reallyShown, row, two, dry);
        reallyShown = first && AppContext.getEvaluation().isParticipantColumnActive(ParticipantColumn.TITLE);
        row = title.layoutAt(reallyShown, row, two, dry);
        reallyShown = first && AppContext.getEvaluation().isParticipantColumnActive(ParticipantColumn.LASTNAME);
        row = lastName.layoutAt(reallyShown, row, two, dry);
        reallyShown = first && AppContext.getEvaluation().isParticipantColumnActive(ParticipantColumn.FIRSTNAME);
        row = firstName.layoutAt(reallyShown, row, two, dry);
        reallyShown = first && AppContext.getEvaluation().isParticipantColumnActive(ParticipantColumn.CO);
        row = company.layoutAt(reallyShown, row, two, dry);
        reallyShown = first && AppContext.getEvaluation().isParticipantColumnActive(ParticipantColumn.STREET);
        row = street.layoutAt(reallyShown, row, two, dry);
        reallyShown = first && AppContext.getEvaluation().isParticipantColumnActive(ParticipantColumn.ZIPCODE);
        row = zipCode.layoutAt(reallyShown, row, two, dry);
        reallyShown = first && AppContext.getEvaluation().isParticipantColumnActive(ParticipantColumn.CITY);
        row = city.layoutAt(reallyShown, row, two, dry);
        reallyShown = first && AppContext.getEvaluation().isParticipantColumnActive(ParticipantColumn.COUNTRY);
        row = country.layoutAt(reallyShown, row, two, dry);
        reallyShown = first && AppContext.getEvaluation().isParticipantColumnActive(ParticipantColumn.EMAIL_ADDRESS);
        row = email.layoutAt(reallyShown, row, two, dry);
        reallyShown = first && AppContext.getEvaluation().isParticipantColumnActive(ParticipantColumn.TELEPHONE1);
        row = phone1.layoutAt(reallyShown, row, two, dry);
        reallyShown = first && AppContext.getEvaluation().isParticipantColumnActive(ParticipantColumn.TELEPHONE2);
        row = phone2.layoutAt(reallyShown, row, two, dry);

        return row;
    }

    /**
     * Every field, hidden or not, is added exactly once. The CC objects passed here are the ones
     * that layoutAt later updates with cell positions.
     */
    @Override
    protected final void layoutComponents(JPanel panel2) {
        pseudonym.addTo(panel2);
        salutation.addTo(panel2);
        title.addTo(panel2);
        lastName.addTo(panel2);
        firstName.addTo(panel2);
        company.addTo(panel2);
        street.addTo(panel2);
        zipCode.addTo(panel2);
        city.addTo(panel2);
        country.addTo(panel2);
        email.addTo(panel2);
        phone1.addTo(panel2);
        phone2.addTo(panel2);
        for (LabeledField ff : extraFields) {
            ff.addTo(panel2);
        }
    }

    @Override
    protected final MigLayout createLayout() {
        // hideMode 3 makes invisible components take no space. The four columns are a
        // right-aligned label, a filling left-aligned input, an unrelated gap, then a second
        // label/input pair, matching the column indexes 0/1 and 2/3 that layoutAt assigns.
        return new MigLayout(new LC().hideMode(3),
                new AC().align("right").gap().align("left").fill().gap("unrel").align("right").gap().align("left").fill());
    }

    /**
     * The second constructor argument is not used by LabeledField; the third is the maximal input
     * length passed to the text field.
     */
    @Override
    public final void initComponents() {
        // data fields
        pseudonym = new LabeledField(Messages.getDefaultMessage("tablemodelparticipant.colname.pseudonym", new Object[0]), 20, 20, this);
        // The pseudonym is shown but never editable; setEditable2 keeps it that way.
        pseudonym.setEditable(false);
        salutation = new LabeledField(Messages.getDefaultMessage("tablemodelparticipant.colname.salutation", new Object[0]), 20, 50, this);
        title = new LabeledField(Messages.getDefaultMessage("tablemodelparticipant.colname.title", new Object[0]), 20, 20, this);
        lastName = new LabeledField(Messages.getDefaultMessage("tablemodelparticipant.colname.lastname", new Object[0]), 20, 50, this);
        firstName = new LabeledField(Messages.getDefaultMessage("tablemodelparticipant.colname.firstname", new Object[0]), 20, 50, this);
        company = new LabeledField(Messages.getDefaultMessage("tablemodelparticipant.colname.co", new Object[0]), 20, 50, this);
        street = new LabeledField(Messages.getDefaultMessage("tablemodelparticipant.colname.street", new Object[0]), 20, 60, this);
        zipCode = new LabeledField(Messages.getDefaultMessage("tablemodelparticipant.colname.zipcode", new Object[0]), 20, 10, this);
        city = new LabeledField(Messages.getDefaultMessage("tablemodelparticipant.colname.city", new Object[0]), 20, 40, this);
        country = new LabeledField(Messages.getDefaultMessage("tablemodelparticipant.colname.country", new Object[0]), 20, 50, this);
        email = new LabeledField(Messages.getDefaultMessage("tablemodelparticipant.colname.emailaddress", new Object[0]), 20, 50, this);
        phone1 = new LabeledField(Messages.getDefaultMessage("tablemodelparticipant.colname.telephone1", new Object[0]), 20, 50, this);
        phone2 = new LabeledField(Messages.getDefaultMessage("tablemodelparticipant.colname.telephone2", new Object[0]), 20, 50, this);
        // freefields
        extraFields = new LabeledField[5];
        // Five free fields are created with empty labels; layoutFields replaces each label later.
        // The count must match the fixed indexes 0 to 4 in createParticipant.
        for (int i = 0; i < 5; i++) {
            extraFields[i] = new LabeledField("", 20, 90, this);
        }
    }

    /**
     * Creates a participant data object from the editor fields.
     *
     * @param token Token
     */
    public final ParticipantData createParticipant(Token token) {
        Evaluation eval = AppContext.getEvaluation();
        // Only the e-mail text is trimmed; all other values are passed untrimmed. Hidden fields
        // still hold text, so their values are passed on as well.
        ParticipantData p = new ParticipantData(salutation.getInputText(false), title.getInputText(false), lastName.getInputText(false), firstName.getInputText(false),
                company.getInputText(false), street.getInputText(false), zipCode.getInputText(false), city.getInputText(false), country.getInputText(false), email
                             .getInputText(true), phone1.getInputText(false), phone2.getInputText(false), extraFields[0].getInputText(false), extraFields[1].getInputText(false), extraFields[2]
                             .getInputText(false), extraFields[3].getInputText(false), extraFields[4]
                             .getInputText(false), token, eval);
        return p;
    }

    /**
     * Fills this editor form from an existing participant.
     *
     * @param p2 Participant
     */
    public final void fillFrom(ParticipantRecord p2) {
        // The field updates and relayout below run with the inherited enabled flag false; it is
        // set back only after relayout returns.
        super.enabled = false;

        salutation.setInputText(p2.getSalutation());
        title.setInputText(p2.getTitle());
        lastName.setInputText(p2.getLastname());
        firstName.setInputText(p2.getFirstname());
        company.setInputText(p2.getCo());
        street.setInputText(p2.getStreet());
        zipCode.setInputText(p2.getZipcode());
        city.setInputText(p2.getCity());
        country.setInputText(p2.getCountry());
        email.setInputText(p2.getEmailAddress());
        phone1.setInputText(p2.getTelephone1());
        phone2.setInputText(p2.getTelephone2());
        // set pseudonym even if it is invisible.
        pseudonym.setInputText(p2.getPseudonym());
        // Free field slot i takes the record's free field i + 1, matching the 1-based numbering of
        // the labels.
        for (int i = 0; i < extraFields.length; i++) {
            extraFields[i].setInputText(p2.getFreeField(i + 1));
        }

        // Laid out in editing mode, so the pseudonym becomes visible for pseudonymous participants
        // and known subtypes.
        relayout(true);
        super.enabled = true;
    }


    @Override
    public final String getLabel() {
        return Messages.getDefaultMessage("questorpro.participanteditor.ti", new Object[0]);
    }

    /**
     * Checks the e-mail only if the last layout showed it; an empty address gives no hint, and
     * null means nothing to report.
     */
    @Override
    public final String getHint() {
        if (email.shown) {
            String n = email.getInputText(true);
            if (!Stuff.isEmpty(n) && !Stuff.isValidEmail(n)) {
                return "Die E-Mail-Adresse ist ung\u00fcltig.";
            }
        }
        return null;
    }

    /**
     * The last name input is returned as this editor's selector component.
     */
    @Override
    public final JComponent getSelectorComponent() {
        return lastName.input;
    }

    @Override
    public final void setEditable2(boolean b) {
        // The pseudonym is forced read-only whatever b is; only the other fields follow b.
        super.setEditable2(b);

        pseudonym.setEditable(false);
        salutation.setEditable(b);
        title.setEditable(b);
        lastName.setEditable(b);
        firstName.setEditable(b);
        company.setEditable(b);
        street.setEditable(b);
        zipCode.setEditable(b);
        city.setEditable(b);
        country.setEditable(b);
        email.setEditable(b);
        phone1.setEditable(b);
        phone2.setEditable(b);
        for (LabeledField field : extraFields) {
            field.setEditable(b);
        }
    }

    /**
     * Any item that is not a ParticipantRecord fails here with a ClassCastException.
     */
    @Override
    public final void setItemObject(Object item) {
        fillFrom((ParticipantRecord) item);
    }

}
