/*
 * Down-button handler for the right list: applies keepIndices with the current selection, then
 * restores the selection by object identity and tells the panel's change listeners.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LanguageListMoveDownListener implements ActionListener {
    private LanguageList panel;
    LanguageListMoveDownListener(LanguageList panel) {
      this.panel = panel;
    }
    @Override
    public final void actionPerformed(ActionEvent e) {
      ListModelBase bmm;
      bmm = (ListModelBase)panel.rightList.getModel();
      // Values are read before the model call so the same objects can be reselected wherever they
      // end up.
      Object[] objects = panel.rightList.getSelectedValues();
      bmm.keepIndices(panel.rightList.getSelectedIndices());
      panel.selectRightItems(objects);
      panel.notifyChangeListeners();
      panel.repaint();
    }
  }
