/*
 * Preferences page for mail server settings. It builds a form from the dialog's emailFields, then
 * adds a full-width test-mail button, a note heading and a restart notice, all inside a borderless
 * scroll pane. The button's ActionLinkListener saves the email fields and checks the sender before
 * it runs the test-mail action. bind and refresh6 are empty.
 */
package SourceFile;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;

final class MailServerSettingsPanel extends ConfigPanel {
    final PreferencesDialog preferences;

    MailServerSettingsPanel( PreferencesDialog preferencesDialog ) {
        preferences = preferencesDialog;
    }

    @Override
    public final void bind( Object object ) {
    }

    @Override
    public final JComponent getComponent() {
        ScrollableMigPanel formPanel = PreferencesDialog.createFormPanel( preferences.emailFields, null );

        // A new action is created on each getComponent call; its title and tooltip text label the
        // button.
        final SendTestMailDialog action = new SendTestMailDialog();

        // The HTML wrapper centres the action title inside the button.
        TooltipButton li = new TooltipButton( "<html><div align=\"center\">" + action.getTitle() + "</div></html>" );
        li.setToolTipText( action.getTooltipText() );
        li.addActionListener( new ActionLinkListener( this, action ) );

            // spanX puts the button on its own row, left-aligned under the form fields, and the
            // two labels below follow the same layout.
            formPanel
                    .add(li, new CC()
                    .spanX()
                    .alignX("left"));

            formPanel.add( UiFactory.createLabel(
                    Messages.getDefaultMessage( "preferencesdialog.ti.note", new Object[0] ) ),
                    new CC()
                            .spanX().alignX( "left" ) );

            formPanel.add( UiFactory.createLabel(
                    Messages.getDefaultMessage( "preferencesdialog.it.changes.become.effective.after.restart", new Object[0] ) ),
                    new CC().spanX().alignX( "left" ) );
            
            JScrollPane scrollPane = UiFactory.createScrollPane( formPanel );
            scrollPane.setBorder( null );
            

        return scrollPane;

    }

    @Override
    public final String getTitle() {
        return Messages.getDefaultMessage( "preferencesdialog.server", new Object[0] );
    }

    @Override
    public final String getDescription() {
        return Messages.getDefaultMessage( "preferencesdialog.tt.mailserversettings",
                new Object[0] );
    }

    @Override
    public final void refresh6() {
    }
}
