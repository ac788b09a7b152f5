/*
 * Dialog that asks whether pages which already have recognition results should be recognized
 * again. execute fills the info text and button labels from the scan folder counts and shows the
 * extra new-pages button only when the ANALYSED folder holds pages. The ok button submits the
 * dialog, whose task is a MoveFilesTask that resets existing pages and then starts recognition.
 * The new-pages button closes the dialog and starts recognition directly, and cancel only closes
 * it.
 */
package SourceFile;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class RerecognizeDialog extends BaseActionDialog2{
	
	/**
	 * Created in createButtonPanel and returned both as the focus component and by getOkButton,
	 * while the inherited okButton triggers the full re-recognition.
	 */
	private JButton rerecognizeNewButton;
	private JLabel infoLabel;
	final RecognitionView view;
	
    protected RerecognizeDialog(RecognitionView view2) {
    	super(Messages.getDefaultMessage("klausrecorecoview.rerecognize.pages",new Object[] {
		}));
    	view=view2;
    	initDialog();
	}

    @Override
    public final JComponent createContent() {
    	// infoLabel is created only here, and execute writes into it, so the content must exist
    	// before execute runs.
    	infoLabel=UiFactory.createEmptyLabel();
    	ScrollableMigPanel panel=new ScrollableMigPanel();
    	panel.add(infoLabel);
    	return panel;
    }
    
    @Override
    public final JComponent getFocusComponent() {
        return this.rerecognizeNewButton;
    }
    
    @Override
    public final String getActionCommand() {
        return null;
    } // end of getActionKey
    
    /**
     * Each call returns a new MoveFilesTask bound to this dialog.
     */
    @Override
    public final BackgroundTask getPanel() {
        return new MoveFilesTask(this);
    } // end of getPanel
    
    @Override
    public final String getName() {
        return getErrorTitle();
    }
    
    @Override
    public final void execute() {
        final ScanFolders sf=Application.getScanFolders();
        // uploadables counts the pages in the verification, correction, upload-ready and uploaded
        // folders.
        int uploadables=sf.getCountSum(FolderType.DIGIT_VERIFICATION,
                                                                    FolderType.CROSSES_VERIFICATION,
                                                                    FolderType.NEED_CORRECTION,
                                                                    FolderType.READY_FOR_UPLOAD,
                                                                    FolderType.UPLOADED);
        int analysed=sf.getCount(FolderType.ANALYSED);
        // With unrecognized pages waiting, the text names both counts and the new-pages button is
        // offered; otherwise only re-recognizing all pages is possible, and the ok label changes
        // to match.
        if (analysed>0) {
            // For example, 5 uploadable and 3 analysed pages fill the message with 5 and then 3.
            infoLabel.setText(FormatHelper
            		.wrapHtml(Messages.getDefaultMessage(
            		"klausrecorecoview.rerecognize.pages.text",
            		new Object[] {
            				uploadables,
            				analysed
            				})));
			// The ok label is set again on every call because the other branch replaces it.
			okButton.setText(Messages.getDefaultMessage(
                    "klausrecorecoview.bt.reco.all.pages",new Object[] {
                        }));
            rerecognizeNewButton.setVisible(true);
        } else {
            infoLabel.setText(FormatHelper.wrapHtml(Messages.getDefaultMessage(
                "klausrecorecoview.rerecognize.all.pages.text",
                new Object[] {
                    Integer.valueOf(uploadables)
                })));
            okButton.setText(Messages.getDefaultMessage(
                "klausrecorecoview.bt.rereco.all.pages",new Object[] {
                    }));
            rerecognizeNewButton.setVisible(false);
        }
    }
    
    @Override
    public final boolean hasCancelButton() {
        return true;
    }
    
    @Override
    public final String getErrorTitle() {
        return Messages.getDefaultMessage("klausrecorecoview.rerecognize.pages",new Object[] {
            });
    }
    
    @Override
    public final String format2(Object value) {
        return null;
    }

    @Override
    public final JButton getOkButton() {
        return rerecognizeNewButton;
    }

    @Override
    public final JComponent createButtonPanel()
    {
        // hideMode(3) gives the hidden new-pages button no space, and the empty growing labels on
        // both sides centre the buttons.
        final ScrollableMigPanel panel=new ScrollableMigPanel(new LC().alignX("center").pack("pref:push","")
																															.hideMode(3));
        panel.setOpaque(false);
        panel.setBackground(Color.WHITE);
        panel.add(new JLabel(),new CC().growX().pushX());
        // cancel button
        this.cancelButton = new JButton();
        cancelButton.setText(Messages.getDefaultMessage(
                "generic.bt.cancel",new Object[] {
                    }));
        cancelButton.addActionListener(new CancelDialogListener(this));
        // ok button
        this.okButton = new JButton();
        okButton.setText(Messages.getDefaultMessage(
                "klausrecorecoview.bt.reco.all.pages",new Object[] {
                    }));
        // okButton submits through RecognizeAllListener, which keeps it distinct from the
        // new-pages button that getOkButton returns.
        okButton.addActionListener(new RecognizeAllListener(this));
        rerecognizeNewButton = new JButton();
        rerecognizeNewButton.setText(Messages.getDefaultMessage(
                "klausrecorecoview.bt.reco.new.pages",new Object[] {
                    }));

        rerecognizeNewButton.addActionListener(new RecognizeNewListener(this));


        panel.add(okButton,new CC().tag("ok"));
        panel.add(rerecognizeNewButton);
        panel.add(cancelButton,new CC().tag("cancel"));
        panel.add(new JLabel(),new CC().growX().pushX());
        return panel;
    } // end of createButtonPanel


} // end of RerecognizeDialog
