/*
 * Confirmation dialog that puts a randomly chosen QuestionPage in front of an action.
 * createContent places every page in a CardLayout and shows a random one. execute picks and resets
 * a new page while needsRebuild is set, and refreshes the info panel with the target's message.
 * getActionCommand returns the current page's validate result. getPanel applies the wrapped action
 * to the target, marks the dialog for a new question and returns that action as the task. Most
 * descriptive getters forward to the wrapped action.
 */
package SourceFile;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SecurityCheckDialog extends BaseActionDialog2{

    private ActionBase securityCheckTarget;
    private String securityMessage;
    String text;

    private QuestionPage currentPage;
    private JPanel cardPanel;
    private CardLayout cardLayout;

	private TextDescriber describer;
	private JPanel infoPanel;
	private QuestionPage[] pages;
	/**
	 * True until execute has shown a question, and set again by getPanel, so each later display
	 * gets a fresh, reset question.
	 */
	private boolean needsRebuild=true;

    public SecurityCheckDialog(ActionBase a, String text, String message ) {
    	this(a, text, message, TextDescriber.DEFAULT);
    }
    public SecurityCheckDialog(ActionBase a, String text, String message, TextDescriber describer) {
        super("Sicherheitsabfrage");
        this.securityCheckTarget=a;
        securityMessage=message;
        this.text=text;
        this.describer=describer;
        buildLayout();
    }

    @Override
    public BackgroundTask getPanel() {
		// The action receives the target before it is returned as the background task.
		securityCheckTarget.apply(target);
		needsRebuild=true;
        return securityCheckTarget;
    }

    @Override
    public final String getErrorTitle() {
        return securityMessage;
    }

    @Override
    public final JComponent createContent() {
        JPanel panel = new JPanel(new BorderLayout(5, 5));

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        // Each page is added under its type name, which cardLayout.show uses to switch between
        // them.
        pages=QuestionPage.createAll();
        for (QuestionPage page: pages) 
        	cardPanel.add(page.panel, page.getTypeName());

        // This initial pick is replaced on the first execute, because needsRebuild starts out
        // true.
        currentPage=QuestionPage.pickRandom(pages);
        cardLayout.show(cardPanel, currentPage.getTypeName());

        infoPanel =new JPanel();
        panel.add(infoPanel, BorderLayout.NORTH);
        panel.add(cardPanel, BorderLayout.CENTER);
        return panel;
    }

    @Override
    public String getName() {
        return securityCheckTarget.getName();
    }
    
    @Override
    public final String getShortName() {
        return securityCheckTarget.getCommandName();
    }
    @Override
    public final String format2(Object target) {
        return securityCheckTarget.describeTarget(target);
    }

    @Override
    public final String getLabel() {
        return securityCheckTarget.getTitle();
    }

    @Override
    public final String getHelpText() {
        return securityCheckTarget.getDescription();
    }

    @Override
    public final String getActionCommand() {
        // Whatever the current page's validate returns becomes the action command.
        return currentPage.validate();
    }

    @Override
    public void execute() {
    	if (needsRebuild) {
            currentPage=QuestionPage.pickRandom(pages);
            currentPage.reset();
    	}
    	
    	// The info panel is rebuilt on every call, so the message reflects the current target.
    	infoPanel.removeAll();
    	infoPanel.add(ConfirmationDialog.buildMessage(target, text, describer));
    	
        cardLayout.show(cardPanel, currentPage.getTypeName());
		needsRebuild=false;
        // pack resizes the dialog to fit the new message and page.
        pack();
    }

	@Override
	public final String getEmptySelectionMessage() {
		return securityCheckTarget.getNotApplicableMessage();
	}


}
