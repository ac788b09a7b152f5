package SourceFile;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * <p>
 * List of the result entries for the selected courses.
 * </p>
 */
public class ResultList extends DefaultValueComboBox {

    /**
     * Logger.
     */
    private static Logger logger = Logger.getLogger(ResultList.class);

    /**
     * Create an instance of this class.
     */
    public ResultList() {
        this(null);
    }

    /**
     * Create an instance of this class.
     *
     * @param align chosen alignment
     */
    public ResultList(Refreshable align) {
        super(align);
        this.setRenderer(new ResultCellRenderer());
    }

    /**
     * Updates the current list so it represents the result list for the
     * given mode.
     *
     * @param mode given mode
     */
    public final void setSourceModel(final QuestionnaireKind2 mode) {
        // The selection is saved before the items are replaced and passed back so it can be
        // restored.
        final ListItem2 selItem = (ListItem2) this.getRealSelection();
        final List entries = mode.listEntries();
        this.items = entries;
        this.setDefaultValue(null, selItem);
    }

    /**
     * Updates the selection in this list depending on the selected
     * courses.
     *
     * @param sela selected courses
     * @param mode new list mode
     */
    public final void updateSelection(List sela, QuestionnaireKind2 mode) {
        // Nothing is changed for a null or empty selection.
        if (sela == null || sela.isEmpty()) {
            return;
        }
        if (sela.size() == 1) {
            final Course2 c = (Course2) sela.get(0);
            if (c == null) {
                return;
            }
            final ListItem2 evalDefault = null;
            // For a single course the empty entry text is cleared.
            this.emptyEntry = null;
            ListItem2 ni = evalDefault;
            if (mode == QuestionnaireKind2.NORMAL) {
                ni = c.getEffectiveSetting();
            } else if (mode == QuestionnaireKind2.GENERIC) {
                final Vector glv = c.getQuestionsFlat();
                // In GENERIC mode the first question's item is used only if its mode is GENERIC.
                // Otherwise the default is null.
                if (!glv.isEmpty()) {
                    final ListItem2 ni2 = ((QuestionCatalog2) glv.get(0)).getPqs();
                    if (null != ni2 && ni2.getSettingType() == mode) {
                        ni = ni2;
                    }
                }
            }
            this.setDefaultValue(ni, null);
            return;
        }
        // For several courses, a default is set only if all of them agree on the same item.
        if (mode == QuestionnaireKind2.NORMAL) {
            ListItem2 ni = null;
            boolean first = true;
            for (Iterator i = sela.iterator(); i.hasNext(); ) {
                final Course2 c = (Course2) i.next();
                if (c == null) {
                    continue;
                }
                final ListItem2 ne = c.getEffectiveSetting();
                // The first course's item, even a null one, is compared with every later course's item.
                if (first) {
                    ni = ne;
                    first = false;
                } else {
                    if (ni == null ? ne != null : !ni.equals(ne)) {
                        ni = null;
                        break;
                    }
                }
            }
            // When the courses differ, the list shows a placeholder text instead of an item.
            if (ni == null) {
                final String emptytext = "<aus Veranstaltung, Typ oder Evaluation>";
                this.emptyEntry = emptytext;
            }
            this.setDefaultValue(ni, null);
            return;
        } else if (mode == QuestionnaireKind2.GENERIC) {
            ListItem2 ni = null;
            for (Iterator i = sela.iterator(); i.hasNext(); ) {
                final Course2 c = (Course2) i.next();
                final Vector glv;
                // Null courses and courses without questions are skipped. Any item that is null or
                // not in GENERIC mode clears the result. The empty entry is left unchanged.
                if (c == null || (glv = c.getQuestionsFlat()).isEmpty()) {
                    continue;
                }
                final ListItem2 ne = ((QuestionCatalog2) glv.get(0)).getPqs();
                if (ne == null || ne.getSettingType() != mode) {
                    ni = null;
                    break;
                }
                if (ni == null) {
                    ni = ne;
                } else {
                    if (!ni.equals(ne)) {
                        ni = null;
                        break;
                    }
                }
            }
            this.setDefaultValue(ni, null);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // The fixed small size leaves the width to the layout rather than the list content.
        return new Dimension(20, 20);
    }
}
