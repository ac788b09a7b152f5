/*
 * Replaces normal event dispatch with a version that adds two popup behaviours. Every event is
 * dispatched first, and any exception is printed and swallowed so one failing handler does not
 * stop dispatching. On a popup trigger in design mode with Control held, it opens a
 * ConstraintDialog to edit the MigLayout constraints under the mouse and applies them at once. In
 * every other popup case it offers a cut, copy, paste, delete and select-all menu on text
 * components. Design mode is a static switch that also sets MigLayout's design-time flag, and
 * setFrame supplies the owner for the dialog.
 */
package SourceFile;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.IDEUtil;
import net.miginfocom.layout.LC;
import net.miginfocom.layout.LayoutUtil;
import net.miginfocom.swing.MigLayout;

public final class DesignTimeEventQueue extends EventQueue {

	/**
	 * Static, so the switch applies to every instance of this queue.
	 */
	private static boolean designMode = false;

	static JFrame frame;

	@Override
	protected final void dispatchEvent(AWTEvent event) {
		try
		{
			super.dispatchEvent(event);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
		}

		// Only mouse events can carry a popup trigger, so every other event ends here after being
		// dispatched.
		if (!(event instanceof MouseEvent))
			return;
		MouseEvent me = (MouseEvent) event;

			if (me.isPopupTrigger())
			{

				if (designMode && me.isControlDown())
				{
					/* on Control key pressed, try to grab the LayoutManager, component, column/row constraints
					 * and check if it is all the the MigLayout format and show the dialog accordingly */

					boolean altDown = me.isShiftDown(); // pressing Shift will skip the deepest child component (mainly the JPanel with MigLayout assured)
					boolean newConstrDown = me.isAltDown(); // Alt edits the layout constraints of the component itself instead of its component constraints.

					Component comp = SwingUtilities.getDeepestComponentAt(me.getComponent(), me.getX(), me.getY());
					// Shift climbs one level, but only when the parent itself has a parent, so the
					// new component still has a parent for the layout lookup below.
					if (altDown && comp.getParent() != null && comp.getParent().getParent() != null)
						comp = comp.getParent();

					MigLayout layout = null;

					// Fall back to the component's own layout if the parent has no MigLayout or Alt is pressed.
					LayoutManager lm = comp.getParent().getLayout();
					if (newConstrDown || !(lm instanceof MigLayout))
						if (comp instanceof JComponent)
							lm = ((JComponent) comp).getLayout();

					if (lm instanceof MigLayout)
						layout = (MigLayout) lm;

					if (layout != null)
					{
						// Component constraints are edited only when Alt is up and the layout
						// actually manages comp; otherwise the layout, row and column constraints
						// are edited.
						boolean isCC = !newConstrDown && layout.isManagingComponent(comp);

						Object compConstr = isCC ? layout.getComponentConstraints(comp) : null;
						Object rowConstr = isCC ? null : layout.getRowConstraints();
						Object colConstr = isCC ? null : layout.getColumnConstraints();
						Object layConstr = isCC ? null : layout.getLayoutConstraints();

						// A managed component without constraints gets an empty string, so the
						// dialog still shows an editable component field.
						if (compConstr == null && isCC)
							compConstr = "";

						// Constraints stored as objects are converted to their string form,
						// because the dialog takes only strings.
						if (layConstr instanceof LC)
							layConstr = IDEUtil.getConstraintString((LC) layConstr, false);

						if (rowConstr instanceof AC)
							rowConstr = IDEUtil.getConstraintString((AC) rowConstr, false, false);

						if (colConstr instanceof AC)
							colConstr = IDEUtil.getConstraintString((AC) colConstr, false, false);

						if (compConstr instanceof CC)
							compConstr = IDEUtil.getConstraintString((CC) compConstr, false);

						ConstraintDialog dlg = new ConstraintDialog(frame, (String) layConstr, (String) rowConstr, (String) colConstr, (String) compConstr);
						dlg.pack();
						dlg.setLocationRelativeTo(comp);
						if (dlg.showAndConfirm())
						{
							try
							{
								// The trimmed component text, or the three layout texts, replace
								// the previous constraints; a parse failure shows the stack trace
								// in an error dialog and returns before any relayout.
								if (isCC)
									layout.setComponentConstraints(comp, dlg.componentField.getText().trim());
								else
								{
									layout.setLayoutConstraints(dlg.layoutField.getText());
									layout.setRowConstraints(dlg.rowField.getText());
									layout.setColumnConstraints(dlg.columnField.getText());
								}
							}
							catch (Exception e)
							{
								StringWriter sw = new StringWriter();
								e.printStackTrace(new PrintWriter(sw));
								JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(comp), sw.toString(), "Error parsing Constraint!", JOptionPane.ERROR_MESSAGE);
								return;
							}

							// Invalidating comp and validating its parent makes the new
							// constraints take effect immediately.
							comp.invalidate();
							comp.getParent().validate();


						}
					}
				}
			else
				{
					Component comp = SwingUtilities.getDeepestComponentAt(me.getComponent(), me.getX(), me.getY());
					// The text menu appears only when no other menu is currently open.
					if (comp instanceof JTextComponent && MenuSelectionManager.defaultManager().getSelectedPath().length <= 0)
					{
						JTextComponent tf = (JTextComponent) comp;

						JPopupMenu pop = new JPopupMenu();
						pop.add(new CutAction(tf));
						pop.add(new CopyAction2(tf));
						pop.add(new PasteAction(tf));
						pop.add(new TextDeleteAction(tf));
						pop.addSeparator();
						pop.add(new SelectAllAction(tf));

						// The click point is converted into the text component's coordinates so
						// the menu opens at the pointer.
						Point p = SwingUtilities.convertPoint(me.getComponent(), me.getPoint(), tf);
						pop.show(tf, p.x, p.y);
					}
				}
				}

	}

	public static void enableDesignMode() {
		designMode = true;
		LayoutUtil.setDesignTime(null, true);
		
	}

	public static void disableDesignMode() {
		designMode = false;
		LayoutUtil.setDesignTime(null, false);
	}

  /**
   * Sets the owner used for every constraint dialog; until this is called, dialogs get a null
   * owner.
   */
  public static void setFrame(JFrame frame){
    DesignTimeEventQueue.frame = frame;
  }

}
