/*
 * Follow-up work on the owning designer view, in fixed order: empty its pending catalogs, reload
 * its catalogs when clearWastebin is set, then queue its pending action and execute its pending
 * dialog through ActionRunner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.List;

final class DesignerSaveFinishedListener implements Executable {
  private AbstractDesignerView owner;

  DesignerSaveFinishedListener(final AbstractDesignerView owner) {
    this.owner = owner;
  }

  @Override
  public final void execute() {
    owner.pendingCatalogs.clear();

    if (owner.clearWastebin) {
      AbstractDesignerView.access$1000(owner, false);
      owner.loadCatalogs((List) null, false);
    }

    if (owner.pendingAction != null) {
      ActionRunner.queueAction(owner.pendingAction);
      AbstractDesignerView.access$1200(owner, null);
    }
    if (owner.pendingDialog != null) {
      ActionRunner.execute(owner.pendingDialog);
      AbstractDesignerView.access$1400(owner, null);
    }
  }
}
