package SourceFile;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks the user to confirm an action before it runs on the selected target. In the question,
 * "$$" stands for the target's description; when the target is a list, the described elements
 * are listed below the question.
 */
public class ConfirmationDialog extends BaseActionDialog2 {

    /** At most this many elements of a list target are shown; the rest are counted. */
    private static final int MAX_LISTED = 20;

    private final ActionBase action;

    private final String text;

    private final String title;

    private final TextDescriber describer;

    private JPanel messagePanel;

    public ConfirmationDialog(ActionBase action, String text, String title) {
        this(action, text, title, TextDescriber.DEFAULT);
    }

    public ConfirmationDialog(ActionBase action, String text, String title, TextDescriber describer) {
        super(title);
        this.action = action;
        this.text = text;
        this.title = title;
        this.describer = describer != null ? describer : TextDescriber.DEFAULT;
        buildLayout();
    }

    /**
     * Hands the confirmed target to the wrapped action and returns it as the task to run.
     */
    public BackgroundTask getTask() {
        action.apply(target);
        return action;
    }

    /** Why the confirmed action does not apply to the target, or null when it does. */
    public String format2(Object value) {
        return action.checkApplicable(value);
    }

    /** The task the dialog runs once confirmed. */
    public BackgroundTask getPanel() {
        return getTask();
    }

    /** Null: nothing keeps a confirmed action from running. */
    protected String getActionCommand() {
        return getDialogTitle();
    }

    public final String getErrorTitle() {
        return title;
    }

    @Override
    public final JComponent createContent() {
        messagePanel = new JPanel(new BorderLayout());
        messagePanel.setOpaque(false);
        return messagePanel;
    }

    @Override
    public String getName() {
        return action.getName();
    }

    public final String getCommandName() {
        return action.getCommandName();
    }

    public final String describeTarget(Object target) {
        return action.describeTarget(target);
    }

    public final String getActionTitle() {
        return action.getTitle();
    }

    public final String getDescription() {
        return action.getDescription();
    }

    /**
     * Nothing to check beyond the user's yes, so there is never an error.
     */
    public String getDialogTitle() {
        return null;
    }

    @Override
    public void execute() {
        // The message is rebuilt every time because the target may differ.
        messagePanel.removeAll();
        messagePanel.add(buildMessage(target, text, describer), BorderLayout.CENTER);
        pack();
    }

    @Override
    public final String getEmptySelectionMessage() {
        return action.getNotApplicableMessage();
    }

    /** Runs the callback after the confirmed action has finished. */
    public final void setCallback(Executable callback) {
        action.setFinishedListener(callback);
    }

    /** The action that runs once confirmed. */
    public final ActionBase getAction() {
        return action;
    }

    /**
     * The question as a label: "$$" replaced by the described target; a collection target is
     * listed below the question instead.
     */
    public static JComponent buildMessage(Object target, String text, TextDescriber describer) {
        String html;
        if (target instanceof Collection) {
            html = buildListMessage((Collection) target, text, describer);
        } else {
            String name = target == null ? "" : describe(target, describer);
            html = toHtml(text.replace("$$", escape(name)));
        }
        JLabel label = new JLabel(html);
        label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return label;
    }

    /**
     * HTML with the question followed by a bullet list of the described elements; long lists are
     * cut after twenty entries with a count of the rest.
     */
    public static String buildListMessage(Collection items, String text, TextDescriber describer) {
        StringBuilder sb = new StringBuilder("<html>");
        sb.append(stripHtml(text.replace("$$", items.size() == 1
                ? escape(describe(items.iterator().next(), describer)) : String.valueOf(items.size()))));
        sb.append("<ul>");
        int n = 0;
        for (Iterator it = items.iterator(); it.hasNext();) {
            Object item = it.next();
            if (n == MAX_LISTED) {
                sb.append("<li>... (").append(items.size() - MAX_LISTED).append(" weitere)</li>");
                break;
            }
            sb.append("<li>").append(escape(describe(item, describer))).append("</li>");
            n++;
        }
        sb.append("</ul></html>");
        return sb.toString();
    }

    /**
     * The list question as a panel to show in an option dialog: the question followed by the
     * elements as the renderer names them.
     */
    public static MigPanel buildListMessage(Collection items, String text, CellRenderer renderer) {
        MigPanel panel = new MigPanel();
        JLabel label = new JLabel(buildListMessage(items, text, (TextDescriber) renderer));
        label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(label);
        return panel;
    }

    private static String describe(Object o, TextDescriber describer) {
        if (o == null) {
            return "";
        }
        return describer != null ? describer.describe(o) : String.valueOf(o);
    }

    private static String toHtml(String text) {
        if (text.startsWith("<html>")) {
            return text;
        }
        return "<html>" + text.replace("\n", "<br>") + "</html>";
    }

    /** The text without its html wrapper, so it can be embedded. */
    private static String stripHtml(String text) {
        String t = text;
        if (t.startsWith("<html>")) {
            t = t.substring("<html>".length());
        }
        if (t.endsWith("</html>")) {
            t = t.substring(0, t.length() - "</html>".length());
        }
        return t.replace("\n", "<br>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
