/*
 * Edits which extra question catalogs and which paper questionnaire setting apply to the Course2
 * currently selected in an AbstractTableView. refresh6 refills the widgets from that course and
 * offers the evaluation's catalogs minus those of the course type. It disables the picker while
 * sorting is on or a blocking reason exists. Changes in the setting list fire the save listeners
 * through QuestionnaireAssignChangeListener unless ready is false. bind writes the picker
 * selection and the setting back to the course and persists them. refresh reloads only the setting
 * list.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Zuweisung spezieller Fragenkataloge und der Papierfragebogeneinstellung zu einer Veranstaltung.
 */
class QuestionnaireAssignPanel extends ConfigPanel implements ActionCallback,Refreshable2 {
    AbstractTableView view;
    /**
     * False while the panel fills its own widgets, so QuestionnaireAssignChangeListener fires no saves for
     * those changes.
     */
    boolean ready = true;
    private boolean showHint;
    private ResultList table;
    private JPanel panel;
    private JLabel infoLabel;
    private JLabel warningLabel;
    private LanguageList picker;
    
    public QuestionnaireAssignPanel(AbstractTableView view) {
        this(view, true);
    }

    public QuestionnaireAssignPanel(AbstractTableView view, boolean showHint) {
        this.view = view;
        this.picker = LanguageListFactory.createTopicPanel();
        this.picker.setPreferredSize(UiConstants.WIDE_PANEL_SIZE);
        // The picker is disabled whenever the view has sorting enabled; refresh6 recomputes this
        // together with the blocking check.
        this.picker.setEnabled(!view.isSortingEnabled());
        this.picker.addChangeListener(this);
        this.infoLabel=UiFactory.createLabel("");
        this.warningLabel=UiFactory.createLabel("");
        panel = new ScrollableMigPanel(new LC().wrapAfter(1));
        // hideMode(3) makes MigLayout give the label no space while it is invisible, so no gap
        // appears when there is no warning.
        panel.add(warningLabel, new CC().growX().hideMode(3));
        panel.add(picker, new CC().pushX().grow());
        // Uses the constructor argument. Without it the info label is never added, although
        // refresh6 still sets its text.
        if (showHint) {
            panel.add(infoLabel, new CC().growX());
        }
     // Felder anhängen
        table = new ResultList();
        // Changes in the setting list go to QuestionnaireAssignChangeListener, which fires save
        // listeners only while ready is true.
        table.addActionListener(new QuestionnaireAssignChangeListener(this));
        final PqSettingsDialog pqs=new PqSettingsDialog(QuestionnaireKind2.NORMAL);
        pqs.changeListener=this;
        DialogUtils.addLabel(panel, "Papierfragebogeneinstellung");
        // The edit button placed after the setting list is created from the dialog built above.
        panel.add(table, new CC().growX().split(2));
        panel.add(UiFactory.createEditButton(pqs));
    }

    public String getTitle() {
        return "Fragenkataloge";
    }

    public JComponent getComponent() {
        return panel;
    }
    
    public void refresh6() {
        final Course2 course = (Course2) view.getValue();
        showWeights(course);
        // Set after showWeights, because showWeights ends by setting ready back to true. It stays
        // false until the end of this method, so filling the widgets fires no saves.
        ready=false;
        
        // Kataloge des Veranstaltungstyps von der Auswahl ausschließen
        final Evaluation eval=course.getEvaluation();
        final List catalogs=eval.getCatalogs(false);
        final List pickerList=new LinkedList();
        final List typeCatalogs=course.getCourseType().getSubItems();
        // Catalogs that come with the course type are removed from the offered list, which changes
        // the list returned by getCatalogs in place.
        catalogs.removeAll(typeCatalogs);
        picker.setLeftItems(catalogs);
        picker.setRightItems(pickerList);
        
        // Ausgewählte Fragenkataloge setzen
        final List qc2=new ArrayList(course.getQuestionCatalogs());
        qc2.removeAll(typeCatalogs);
        picker.setSelectedItems(qc2);
        LanguageListFactory.updateSelectionRenderer(catalogs, picker);
        
        String tipText=null;
        final StringBuilder infoString=new StringBuilder();
        // Nur Hinweistext
        if (course.getCourseType().equals(CourseType.NULL_TYPE)) {
            infoString.append("Kein Veranstaltungstyp gewählt.");
        }
        else {
            final StringBuilder catalogString=new StringBuilder();
            boolean empty=true;
            // empty marks the first name, so no separator comes before it.
            for (Iterator i= typeCatalogs.iterator();i.hasNext();) {
                final QuestionCatalog2 fe=(QuestionCatalog2) i.next();
                if (empty) {
                    empty=false;
                }
                else {
                    catalogString.append(", ");
                }
                catalogString.append(fe.getName10());
            }
            // Zu lang?
            if (catalogString.length()<80) {
                infoString.append("Für Typ ");
                infoString.append(course.getCourseType().getName18());
                infoString.append(" gewählte Kataloge: ");
                if (catalogString.length()==0) {
                    infoString.append("<Keine>");
                }
                else {
                    infoString.append(catalogString.toString());
                }
            }
            else {
                infoString.append("Für Typ \"");
                infoString.append(course.getCourseType().getName18());
                infoString.append("\" sind ");
                infoString.append(typeCatalogs.size());
                infoString.append(" Kataloge gewählt.");
                tipText=FormatHelper.wrapHtml(catalogString.toString().replaceAll(", ", "<br/>"));
            }
        }
        
        infoLabel.setText(infoString.toString());
        // tipText stays null for short lists, which removes any tooltip left over from an earlier
        // course.
        infoLabel.setToolTipText(tipText);
        
        final String blockReason=getBlockingMessage(course);
        // Editing needs both no sorting and no blocking reason, and the warning label is visible
        // only when there is a reason.
        this.picker.setEnabled(!this.view.isSortingEnabled() && blockReason==null);
        warningLabel.setText(blockReason);
        warningLabel.setVisible(blockReason!=null);
        
        // Uses the field, which setShowHint sets. After one dialog the field is cleared, so later
        // refreshes skip the dialog.
        if (showHint) {
            UiFactory.showHtmlDialog("Hinweis", "<html><h3>Veranstaltungstypen</h3>Sie können viel Arbeit beim Zuweisen von Fragenkatalogen sparen, wenn Sie <i>Veranstaltungstypen</i>, z.B. \"Vorlesung\" oder \"Seminar\", verwenden. Wenn Sie links die Sicht \"Veranstaltungstyp Ändern\" wählen, können Sie den Typen Fragenkataloge zuweisen. Diese werden dann bei allen Veranstaltungen dieses Typs angezeigt.<br>In der aktuellen Sicht \"Veranstaltungen Ändern\" können Sie dann weiterhin einzelnen Veranstaltungen zusätzliche Kataloge zuweisen.</html>");
            showHint=false;
        }
        ready=true;
    } 
    
    /**
     * Setzt die Papierfragebogeneinstellung der Veranstaltung, ohne Speichern auszulösen.
     * 
     * @param course
     */
    void showWeights(Course2 course) {
        ready=false;
        table.setItemsWithDefault(QuestionnaireKind2.NORMAL.listEntries(), course.getDefaultSetting(), course.getSettingOverride());
        ready=true;
    }

    /**
     * Anzeige eines Warnhinweises gemäß Eintragsstatus.
     * 
     * @param course
     */
    protected String getBlockingMessage(Course2 course) {
        final Date start=course.getOnlineStart();
        final Date end=course.getOnlineFinish();
        final EvaluationType evalState=course.getCurrentType();
        // Checks run in order and the first match wins: an online evaluation with the course
        // running or either date set, then printed questionnaires, then existing answers. For
        // example, an online evaluation with a start date and printed questionnaires gives the
        // online message. Null means editing is allowed.
        if (course.getEvaluation().getOnlineStatus()==OnlineStatus.ONLINE && 
                (evalState==EvaluationType.RUN || (start!=null || end!=null))) {
            return Messages.getDefaultMessage("cattab.er.vaonline");
        }
        if (course.printing.isPrinted()) {
           return Messages.getDefaultMessage("cattab.er.vaprintedquests");
        }
        if (course.hasAnyAnswers()) {
            return Messages.getDefaultMessage("cattab.er.vahasresults");
        }
        
        return null;
    }

    /**
     * Weist die ausgewählten Fragenkataloge zu.
     * Speichert die Werte sofort ab.
     */
    public void save(Course2 course) {
        // Neue Kataloge übernehmen und speichern
        course.replaceCatalogs(picker.getRightItems());
        // The cast fails unless the selected setting is a ListItem2.
        course.setSettingOverride((ListItem2) table.getRealSelection());
        // Persists the course, then repaints the view so its table shows the new values.
        course.writeChanges();
        this.view.repaint();
    }
    
    public String getDescription() {
        return "Spezielle Fragenkataloge dieser Veranstaltung zuweisen";
    }
    
    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    @Override
    public final void bind(Object value) {
        final Course2 course=(Course2) value;
        // value must be a Course2; the cast throws otherwise.
        save(course);
    }

    /**
     * Fires the save listeners directly, without the ready check in QuestionnaireAssignChangeListener.
     */
    public void execute() {
        fireSaveListeners();
    }

    @Override
    public void refresh() {
        final Course2 course = (Course2) view.getValue();
        // Only the setting list is reloaded. Catalogs, labels and the blocking state keep their
        // last values until refresh6 runs.
        showWeights(course);
    }
}
