/*
 * A view whose content is built once in createContent: a count label and two buttons. The buttons
 * start the token wizard and the mail dialog. refresh recounts the tokens of the current
 * evaluation on each call, and both button actions read the current evaluation at click time, not
 * when the page is built.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import de.talvano.common.actions.ActionRunner;

/**
 * Global tokens of the current evaluation: valid for every course, each course once. Shows how
 * many exist and offers to create more and to mail them to the participants.
 */
public final class GlobalTokensPage extends AbstractView {

    private final JLabel countLabel = new JLabel();
    /**
     * One dialog instance serves every click, and it is given the current evaluation just before
     * each run.
     */
    private final GlobalTokenEmailDialog mailDialog = new GlobalTokenEmailDialog();

    @Override
    protected JComponent createContent() {
        TooltipButton createButton = UiFactory.createButton("Globaltokens erzeugen");
        createButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Read on each click, so the wizard always targets the evaluation that is current
                // at that moment.
                Evaluation evaluation = AppContext.getCurrentEvaluation();
                TokenGenerationWizard wizard = new TokenGenerationWizard(
                        "<p>Dieser Assistent erzeugt Globaltokens, die f&uuml;r alle Veranstaltungen der Evaluation gelten.</p>",
                        AuthDomain.findByEvaluation(evaluation), evaluation, true, false);
                ActionRunner.execute(wizard);
            }
        });
        TooltipButton mailButton = UiFactory.createButton("Globaltokens an TeilnehmerInnen versenden");
        mailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mailDialog.setEvaluation(AppContext.getCurrentEvaluation());
                ActionRunner.execute(mailDialog);
            }
        });
        ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(1));
        panel.add(countLabel, new CC().gapBottom("unrel"));
        // The one constraint object is shared by both buttons; its size group "but" gives them the
        // same width.
        CC cc = new CC().gapBottom("unrel").sizeGroupX("but");
        panel.add(createButton, cc);
        panel.add(mailButton, cc);
        // Called before the panel is returned, so the count is filled in on first display.
        refresh();
        return panel;
    }

    @Override
    public void refresh() {
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        // Without a current evaluation, the count label is emptied and no lookup is made.
        if (evaluation == null) {
            countLabel.setText("");
            return;
        }
        // The count method takes a collection of domains, so the evaluation's single domain is
        // wrapped in a one-element vector.
        Vector<AuthDomain> domains = new Vector<AuthDomain>();
        domains.add(AuthDomain.findByEvaluation(evaluation));
        countLabel.setText("Vorhandene Globaltokens: " + Token.countInDomains(domains, TokenType.getTypeOne()));
    }

    @Override
    protected String getTitle() {
        return "Globaltokens";
    }
}
