/*
 * Edits the text of one Comment in a large text area with apply and undo buttons. showComment
 * loads the text, keeps the comment's data object and stores a copy of the text that UndoListener
 * can restore; ApplyListener calls refresh7 on this panel. initComponents creates the text area
 * with this panel as its refreshable. layoutComponents creates both buttons, so both must run
 * before setEditable2, which uses the area and the buttons.
 */
package SourceFile;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * Panel für eine Großes Komentarfeld und einen "übernehmen" Button
 */
public final class CommentEditPanel extends AbstractModelEditor {
	public CommentTextArea commentField;

	private JButton applyButton;
	private JButton undoButton;

	public CommentData source;

	/**
	 * Backup des Quelltextes, um die Änderungen wieder rückgängig machen zu
	 * können.
	 */
	String originalText;

	@Override
	public final void resetEditor() {
	    // enabled is false only while the field is set in code and is true again once the text is
	    // in place.
	    boolean flag = false;
	    this.enabled = flag;
	    commentField.setText("");
	    flag = true;
	    this.enabled = flag;
	}
	public final void showComment(Comment comment) {
	    boolean flag = false;
	    this.enabled = flag;
	    commentField.setText(comment.getText());
	    this.source = comment.data;
	
	    // This copy is the undo target. It stays null until a comment is shown, and until then
	    // UndoListener does nothing.
	    this.originalText = comment.getText();
	
	    flag = true;
	    this.enabled = flag;
	}
	@Override
	protected final void layoutComponents(JPanel panel) {
	    panel.add(UiFactory.createLabel("Text"));
	    panel.add(UiFactory.createScrollPane(commentField, 20, 31));
	
	    applyButton = UiFactory.createButton("\u00dcbernehmen");
	    applyButton.addActionListener(new ApplyListener(this));
	
	    undoButton = UiFactory.createButton("R\u00fcckg\u00e4ngig");
	    undoButton.addActionListener(new UndoListener(this));
	
	    // skip(1) leaves the label column empty, so the two buttons sit side by side under the
	    // text area.
	    panel.add(applyButton, new CC().skip(1).split(2).gapX("", "rel"));
	    panel.add(undoButton);
	}
	@Override
	public final void setEditable2(boolean editable) {
	    super.setEditable2(editable);
	    commentField.setEditable(editable);
	    applyButton.setEnabled(editable);
	    undoButton.setEnabled(editable);
	}
	@Override
	public final void initComponents() {
	    commentField = UiFactory.createTextEditor(10, 50, this);
	}
	@Override
	public final String getLabel() {
	    return "Kommentar";
	}
	@Override
	public final String getHint() {
	    return null;
	}
	@Override
	public final JComponent getSelectorComponent() {
	    return commentField;
	}
	@Override
	public final void setItemObject(Object source) {
	    showComment((Comment) source);
	}
}
