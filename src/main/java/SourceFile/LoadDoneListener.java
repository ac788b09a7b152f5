/*
 * Runs when a load task finishes. It rebuilds the view's types and statesByType from the
 * controller's typeStates, keeping the order of the arrays it was given and dropping types with no
 * present state, then refreshes the view.
 */
package SourceFile;

import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.paper.RecoState;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

final class LoadDoneListener implements Callback2
{
    private RecoState[] states;
    private CrossesReviewView   view;
    private PdfUtils.OType[]  types;

    LoadDoneListener(CrossesReviewView view, PdfUtils.OType[] types,
            RecoState[] states)
    {
        this.view = view;
        this.types = types;
        this.states = states;
    }

    @Override
    public final void execute()
    {
        // The too-many-files notice, with the controller's maxImages limit in it, is set only
        // while both indexes are -1. The reload after an autosave sets them to 0 first, so it
        // skips the notice.
        if (this.view.typeIndex == -1 && this.view.stateIndex == -1)
        {
            if (this.view.previewPanel.hasMorePages())
            {
                String warning = Messages.getDefaultMessage("klausrecocrossesview.maxfiles.description", Integer.valueOf(CrossesViewController.maxImages));
                this.view.maxFilesLabel.setText(FormatHelper.wrapHtml(warning));
                this.view.maxFilesLabel.setVisible(true);
                this.view.repaint();
            }
        }

        Map typeStates = this.view.previewPanel.typeStates;
        this.view.types = new ArrayList();
        this.view.statesByType = new EnumMap(PdfUtils.OType.class);
        for (PdfUtils.OType type : this.types)
        {
            if (typeStates.containsKey(type))
            {
                // collect the states present for this type
                List statesForType = new ArrayList();
                for (RecoState state : this.states)
                {
                    // typeStates maps each type to a map from state to Boolean. For example, if
                    // CIRCLE has only MARKED true, CIRCLE is kept with the list [MARKED].
                    if ((Boolean) ((Map) typeStates.get(type)).get(state))
                    {
                        statesForType.add(state);
                    }
                }

                if (!statesForType.isEmpty())
                {
                    this.view.types.add(type);
                    this.view.statesByType.put(type, statesForType);
                }
            }
        }
        CrossesReviewView.refreshView(this.view);
    }
}
