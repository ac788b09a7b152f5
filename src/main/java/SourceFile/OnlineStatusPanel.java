/*
 * Edits when a wave is reachable online: online, offline, or scheduled between a start and an end
 * date, plus its online title and the survey URL or short link. loadWave copies the wave into the
 * controls with enabled cleared so the radio listeners stay quiet, and saveWave writes them back.
 * createPartData is the shared refresh that the radio listeners, the short link dialog's refresher
 * and the start date callback call. Switching to online or scheduled goes through
 * isReadyForPublish, which on a problem forces the offline radio and shows the message.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class OnlineStatusPanel extends AbstractModelEditor
{
    private ActionRadioButton onlineRadio;
    private ActionRadioButton offlineRadio;
    ActionRadioButton scheduledRadio;
    private TooltipButton openButton;
    TextField2 shortLinkField;
    private JLabel startLabel;
    private TooltipButton startButton;
    DatePicker startPicker;
    private JLabel endLabel;
    private TooltipButton endButton;
    DatePicker endPicker;
    /**
     * startCalendar and endCalendar hold the scheduled times; the pickers show them and saveWave
     * stores them only when scheduledRadio is selected.
     */
    Calendar startCalendar;
    Calendar endCalendar;
    /**
     * Set by loadWave; isReadyForPublish refuses while it is null.
     */
    Course2 wave;
    private TextField2 titleField;
    /**
     * Its shortLink field is set by createPartData, null when no short link exists yet.
     */
    ShortLinkDialog shortLinkDialog;
    private TooltipButton shortLinkButton;
    
    @Override
    public final void resetEditor()
    {
        offlineRadio.setSelected(true);
        titleField.setText("");
    }
    
    @Override
    protected final void layoutComponents(JPanel panel)
    {
        panel.add(UiFactory.createLabel("Online-Status"));
        panel.add(onlineRadio, new CC().split(3));
        panel.add(offlineRadio, new CC().gapX("rel", "rel"));
        panel.add(scheduledRadio);
        panel.add(UiFactory.createLabel("Start- und Endzeitpunkt"));
        panel.add(startLabel, new CC().split(2));
        panel.add(startButton);
        // skip(1) leaves the label column empty so the end row sits under the start row.
        panel.add(endLabel, new CC().skip(1).split(2));
        panel.add(endButton);
        panel.add(UiFactory.createLabel("Titel der Welle"));
        panel.add(titleField, new CC().split(2));
        StringBuilder builder = new StringBuilder("<html><h2>Ausfüllanleitung</h2>Dieser Text wird in der Onlineansicht als");
        builder.append("Titel der Welle angezeigt.<br>Folgende Variablen werden beim Erzeugen des Fragebogens automatisch ersetzt:");
        builder.append("<ul>");
        List list;
        (list = new ArrayList()).add("survey");
        list.add(AddressFormatter.project);
        panel.add(UiFactory.createNamedButton("Hilfe zum Titelmuster", builder.append(AddressFormatter.buildLiList(list, new String[0])).append("</ul></html>").toString()));
        panel.add(UiFactory.createLabel("URL zur Befragung"));
        panel.add(shortLinkField, new CC().split(3));
        panel.add(shortLinkButton);
        panel.add(openButton);
    }
    
    @Override
    public final void initComponents()
    {
        onlineRadio = new ActionRadioButton("Online", this);
        onlineRadio.addItemListener(new OnlineRadioListener(this));
        offlineRadio = new ActionRadioButton("Offline", this);
        offlineRadio.addItemListener(new OfflineRadioListener(this));
        scheduledRadio = new ActionRadioButton("Zeitgesteuert", this);
        scheduledRadio.addItemListener(new ScheduledRadioListener(this));
        // The ButtonGroup keeps at most one of the three radios selected; a change fires item
        // events on both the newly selected and the deselected radio.
        ButtonGroup group;
        (group = new ButtonGroup()).add(onlineRadio);
        group.add(offlineRadio);
        group.add(scheduledRadio);
        openButton = new TooltipButton("Im Browser öffnen");
        openButton.addActionListener(new OpenInBrowserListener(this));
        // OnlineStatusRefresher re-runs createPartData when the dialog calls it back, so the field
        // and button show the current link.
        this.shortLinkDialog = new ShortLinkDialog(ShortLinkTarget.LOGINPAGE);
        ShortLinkDialog shortLinkDialog;
        (shortLinkDialog = this.shortLinkDialog).submitListener = new OnlineStatusRefresher(this);
        shortLinkButton = UiFactory.createButton("Kurzlink erzeugen");
        shortLinkButton.addActionListener(new ShortLinkDialogListener(this));
        shortLinkField = UiFactory.createFieldOfWidth(60);
        shortLinkField.setEditable(false);
        startLabel = UiFactory.createEmptyLabel();
        this.startPicker = new DatePicker(true);
        DatePicker startPicker;
        (startPicker = this.startPicker).submitListener = new StartDateCallback(this)::refresh;
        startCalendar = Stuff.createCalendar(Calendar.DATE);
        startButton = UiFactory.createButton("Startzeitpunkt wählen");
        startButton.addActionListener(new ShowCalendarListener(this));
        endLabel = UiFactory.createEmptyLabel();
        this.endPicker = new DatePicker(true);
        DatePicker endPicker;
        (endPicker = this.endPicker).submitListener = new SaveListener(this);
        endCalendar = Stuff.createCalendar(Calendar.DATE);
        endButton = UiFactory.createButton("Endzeitpunkt wählen");
        endButton.addActionListener(new EndDateButtonListener(this));
        titleField = UiFactory.createSquareField(54);
    }
    
    /**
     * A null error means no problem and returns false. Otherwise the offline radio is selected
     * with enabled cleared, so the radio listeners skip that change, and the wrapped message is
     * shown; true tells the caller to stop.
     */
    private boolean showError(String error)
    {
        if (error != null)
        {
            enabled = false;
            offlineRadio.setSelected(true);
            enabled = true;
            UiFactory.showErrorMessage(Stuff.wrapText(error, 100, true));
            return true;
        }
        return false;
    }
    
    @Override
    public final String getLabel()
    {
        return "Wellen online stellen";
    }
    
    @Override
    public final String getHint()
    {
        // Only the scheduled mode is checked; equal start and end pass, since only compareTo
        // greater than zero is rejected.
        if (scheduledRadio.isSelected() && startCalendar.compareTo(endCalendar) > 0)
        {
            return "Das Start- muss vor dem Enddatum liegen.";
        }
        return null;
    }
    
    @Override
    public final JComponent getSelectorComponent()
    {
        return onlineRadio;
    }
    
    /**
     * Without scheduling both labels show "<nicht gewählt>" and both date buttons are disabled;
     * with it the labels show the pickers' date texts.
     */
    final void createPartData()
    {
        String startText = "<nicht gewählt>";
        String endText = "<nicht gewählt>";
        if (scheduledRadio.isSelected())
        {
            startText = startPicker.getSelectedDateText();
            endText = endPicker.getSelectedDateText();
        }
        startLabel.setText(startText);
        endLabel.setText(endText);
        startButton.setEnabled(scheduledRadio.isSelected());
        endButton.setEnabled(scheduledRadio.isSelected());
        Evaluation evaluation = wave.getEvaluation();
        Token token = null;
        // A universal token of the evaluation, when present, goes into the short link lookup and
        // into the plain login URL.
        if (ShortLinkChecks.hasUniversalToken(evaluation))
        {
            token = Token.getUniversalToken(evaluation);
        }
        String shortLink;
        String buttonText;
        String linkText;
        // With no short link found, the button offers creating one, the dialog gets null, and the
        // field shows the login URL, with the token value when a token exists. Otherwise the
        // button offers editing and the field shows the short link URL.
        if ((shortLink = ShortLinks.findShortname(token, QuestorUrls.loginQuery(evaluation))) == null)
        {
            buttonText = "Kurzlink erzeugen";
            shortLinkDialog.shortLink = null;
            if (token != null)
            {
                linkText = QuestorUrls.loginUrlWithText(token.data.value, evaluation);
            }
            else
            {
                linkText = QuestorUrls.loginUrl(evaluation);
            }
        }
        else
        {
            buttonText = "Kurzlink bearbeiten";
            shortLinkDialog.shortLink = shortLink;
            linkText = ShortLinks.buildUrl(shortLink);
        }
        shortLinkButton.setText(buttonText);
        shortLinkField.setText(linkText);
        // The short link button is hidden whenever the evaluation has a universal token.
        shortLinkButton.setVisible(!ShortLinkChecks.hasUniversalToken(evaluation));
    }
    
    public final void loadWave(Course2 course)
    {
        // enabled stays false until the end, so radio selections made here do not trigger the
        // listeners' checks and refreshes.
        enabled = false;
        wave = course;
        Date startDate = course.getOnlineStart();
        Date endDate = course.getOnlineFinish();
        boolean empty = course.getAllQuestionCatalogs().isEmpty();
        // Both dates present means scheduled. Without them, ANALYZE selects offline and any other
        // run status online; saveWave also stores scheduled waves as ANALYZE, so the dates alone
        // tell scheduled from offline.
        if (startDate != null && endDate != null)
        {
            scheduledRadio.setSelected(true);
            startCalendar.setTime(startDate);
            startPicker.setSelectedDate(startCalendar, true, true);
            endCalendar.setTime(endDate);
            endPicker.setSelectedDate(endCalendar, true, true);
        }
        else
        {
            if (course.getRunStatus() == EvaluationPhase.ANALYZE)
            {
                offlineRadio.setSelected(true);
            }
            else
            {
                onlineRadio.setSelected(true);
            }
        }
        // A wave without question catalogs gets all three radios disabled with the same tooltip;
        // otherwise the tooltip is cleared with null.
        onlineRadio.setEnabled(!empty);
        offlineRadio.setEnabled(!empty);
        scheduledRadio.setEnabled(!empty);
        String message = null;
        if (empty)
        {
            message = "Die Welle kann nicht online gestellt werden, da ihr keine Fragenkataloge zugeordnet sind.";
        }
        onlineRadio.setToolTipText(message);
        offlineRadio.setToolTipText(message);
        scheduledRadio.setToolTipText(message);
        createPartData();
        Language language = Language.CANONICAL_LANGUAGE;
        String title;
        // The title attribute is read in the canonical language; without one the default "survey"
        // message is shown.
        if ((title = course.getAttribute(AttributeKey.ONLINE_TITLE, language, false)) == null)
        {
            titleField.setText(Messages.getDefaultMessage("survey", true));
        }
        else
        {
            titleField.setText(title);
        }
        enabled = true;
    }
    
    @Override
    public final void setEditable2(boolean editable)
    {
        // Only the title field follows the editable flag; the radios and buttons are not touched
        // here.
        titleField.setEditable(editable);
    }
    
    /**
     * Scheduled stores both dates with ANALYZE; online stores RUN and offline ANALYZE, both with
     * the dates set to null, which clears an earlier schedule.
     */
    public final void saveWave(Course2 course)
    {
        Date startDate = null;
        Date endDate = null;
        EvaluationPhase phase;
        if (scheduledRadio.isSelected())
        {
            startDate = startCalendar.getTime();
            endDate = endCalendar.getTime();
            phase = EvaluationPhase.ANALYZE;
        }
        else if (onlineRadio.isSelected())
        {
            phase = EvaluationPhase.RUN;
        }
        else
        {
            phase = EvaluationPhase.ANALYZE;
        }
        course.setRunStatus(phase);
        course.setOnlineStart(startDate);
        course.setOnlineFinish(endDate);
        String text = titleField.getText();
        Language language = Language.CANONICAL_LANGUAGE;
        // the default title is not stored
        if (text.equals(Messages.getDefaultMessage("survey", true)))
        {
            // Clearing instead of storing lets loadWave fall back to the default title again.
            course.clearAttribute(AttributeKey.ONLINE_TITLE, language);
        }
        else
        {
            course.setAttribute(AttributeKey.ONLINE_TITLE, language, text);
        }
        course.writeChanges();
    }
    
    @Override
    public final void setItemObject(Object o)
    {
        loadWave((Course2)o);
    }
    
    /**
     * Stops at the first problem: no wave or a disabled panel gives false silently, then a person
     * code problem, then the text resolveMultiWaveText picks from the two person code messages
     * each go through showError, which shows the message and reverts to offline. True means
     * publishing may go on.
     */
    static boolean isReadyForPublish(OnlineStatusPanel panel)
    {
        if (panel.wave == null || !panel.enabled)
        {
            return false;
        }
        Course2 course;
        if (panel.showError((course = panel.wave).describePersonCodeProblem(false)))
        {
            return false;
        }
        if (panel.showError(Course2.resolveMultiWaveText(panel.wave,
                Messages.getDefaultMessage("welleonlineeditor.er.hasPCodeButMustNot", new Object[0]),
                Messages.getDefaultMessage("welleonlineeditor.er.doesNotHavePCodeButMustHave", new Object[0]))))
        {
            return false;
        }
        return true;
    }
    
    static
    {
        Logger.getLogger(OnlineStatusPanel.class);
    }
}
