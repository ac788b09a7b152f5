package SourceFile;

import javax.swing.Icon;

/**
 * Button for deleting the selected elements, either by moving them to the recycle bin or by
 * deleting them directly.
 */

public final class DeleteElementsButton extends ToolbarButton {

	/** The panel containing the elements */
	final ContentPanelBase elements;

	public DeleteElementsButton(final ContentPanelBase aSourcePanel) {
		TooltipButton toolTipButton = new DeleteToolTipButton(this);
		String toolTipMessage = Messages.getDefaultMessage("qcstructureview.tt.moveelementstorecyclebin", new Object[0]);

		this.component = toolTipButton;
		this.toolTip = toolTipMessage;

		Icon icon = toolTipButton.getIcon();

		// Without an icon the button keeps its default size and gets no mouse listener.
		if (icon != null) {
			setFixedSize(icon.getIconWidth(), icon.getIconHeight());
			toolTipButton.addMouseListener(new TooltipMouseListener(toolTipButton));
		}

		this.setLabel(Messages.getDefaultMessage("qcstructureview.tt.deleteelements", new Object[0]));

		this.elements = aSourcePanel;
		// Two tasks on the same panel: false moves to the recycle bin, true deletes directly.
		this.moveToBinAction = new DeleteElementsTask(this.elements, false);
		this.deleteAction = new DeleteElementsTask(this.elements, true);

		this.addActionListener(new DeleteButtonListener(this));
		// Selection checks always use the direct-delete task, even when a click would move
		// elements to the bin.
		this.validator = new DeleteMessageProvider(this);

	}

	public DeleteElementsTask moveToBinAction;
	public DeleteElementsTask deleteAction;
	
}
