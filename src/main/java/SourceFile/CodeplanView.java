/*
 * Codeplan card that shows a CatalogListView of questions. Its toolbar holds a button opening the
 * answer codeplan dialog, an optional number-output button, and a PDF preview item. Each button's
 * validator checks the first selected list item, which is the same item its action later casts.
 * Both getEntries and collectSelection return a new empty Vector on every call.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CodeplanView extends ContentPanelBase {
    CatalogListView listView;
    private FormItem[] toolbarItems;

    static {
        Logger.getLogger(CodeplanView.class);
    }

    public CodeplanView(EditorContext context) {
        super(context);
        this.listView = new CatalogListView(context, this);
    }

    @Override
    public final TreeNodeSelector getContentProvider() {
        return this.listView;
    }

    @Override
    public final void onItemChanged(Block catalog, Block block) {
    }

    @Override
    public final void onItemStateChanged(Block element, boolean state) {
    }

    @Override
    public final int getDepth() {
        return 64;
    }

    @Override
    public final String getCardName() {
        return CodeplanView.class.getName();
    }

    @Override
    public final String getLabel() {
        return "Codeplansicht";
    }

    @Override
    public final String getIconName() {
        return "qcview_codeplan";
    }

    @Override
    public final void reload() {
        this.commitEditor();
        this.listView.refresh();
        this.resetScroll();
    }

    @Override
    public final FormItem[] getToolbarItems() {
        // Built once and cached, so the NUMBER_RECOGNITION check runs only on the first call;
        // enabling the feature later does not change a toolbar already built.
        if (this.toolbarItems == null) {
            ToolbarButton answerIdsButton = new ToolbarButton(IconLoader.load("tb_ans_ids.png"), "Codeplan für die Antworten einstellen");
            FormItem answerIdsItem = answerIdsButton;
            answerIdsButton.addActionListener(new CreateCodeplanPdfAction(this));
            CodeplanMcValidator mcValidator = new CodeplanMcValidator(this);
            // The multiple-choice check guards the cast done in CreateCodeplanPdfAction.
            answerIdsButton.validator = mcValidator;
            // Preview item created through PreviewAction with this view's manager, exporting with
            // a CodePlanPdfExporter.
            FormItem pdfItem = PreviewAction.createPreviewAction(this.manager, Messages.getDefaultMessage("qccodeplanview.createcodeplanpdf.ti", new Object[0]), new CodePlanPdfExporter());
            // With the feature on, the number button sits between the codeplan button and the PDF
            // item, giving three items; without it there are two.
            if (Initializer.isFeatureEnabled(Feature.NUMBER_RECOGNITION)) {
                ToolbarButton numberButton = new ToolbarButton(IconLoader.load("tb_num_rawexp.png"), "Ausgabeoptionen für Zahlenwertfragen");
                FormItem numberItem = numberButton;
                numberButton.addActionListener(new NumberOutputAction(this));
                NumberValidator numberValidator = new NumberValidator(this);
                numberButton.validator = numberValidator;
                this.toolbarItems = new FormItem[]{answerIdsItem, numberItem, pdfItem};
            } else {
                this.toolbarItems = new FormItem[]{answerIdsItem, pdfItem};
            }
        }

        return this.toolbarItems;
    }

    @Override
    protected final List getEntries() {
        return new Vector();
    }

    @Override
    protected final List collectSelection(boolean flag) {
        return new Vector();
    }
}
