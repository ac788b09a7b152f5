/*
 * Shows the outcome of an import run as an HTML dialog built from page counts per folder type.
 * execute first clears cached data and refreshes the page. It then sums the counts of the
 * recognition folder types and appends lines for existing, new, read, calibration, ignored and
 * invalid-ID pages. ImportCompletionTask runs its own step before calling this execute.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Map;

public class ImportSummaryReport implements Executable {

	private final ModulePage task;
	private final AnalyzeManyAction stats;
	
	public ImportSummaryReport(ModulePage task_, AnalyzeManyAction stats_){
		task = task_;
		stats = stats_;
	}
	
	@Override
	public void execute() {
        // Caches are cleared before refreshState so that the page is rebuilt from current data.
        AppContext.clearCaches();
        task.refreshState();
        
        int recoPages = 0;
        
    	Map<FolderType, Integer> map = stats.countsByType;
    	
		// New pages are the sum over every FolderType whose kind is REC: counts of 3 and 5 in two
		// REC types give 8. Because map.get is unboxed, countsByType needs an entry for each REC
		// type.
		for(final FolderType key : FolderType.values()){
			if(key.kind == FolderKind.REC){
				recoPages += map.get(key);
			}
		}

		StringBuilder html = new StringBuilder("<html>");
		html.append(FormatHelper
				.wrapHeading2(Messages.getDefaultMessage("klausrecoimportview.summary.title")));
		html.append(Messages.getDefaultMessage("klausrecoimportview.summary.existant.pages",
				new Object[] { map.get(FolderType.IMAGE) }));
		html.append("<br/>");
		html.append(Messages.getDefaultMessage("klausrecoimportview.summary.new.pages",
				new Object[] { recoPages }));
		// Optional lines appear only for non-zero counts, and the same unboxing needs an entry for
		// each of these types.
		if(map.get(FolderType.ANALYSED) > 0){
			html.append("<br/>");
			html.append(Messages.getDefaultMessage("klausrecoimportview.summary.successfully.read",
					new Object[] { map.get(FolderType.ANALYSED) }));
		}
		if(map.get(FolderType.CALIBRATION) > 0){
			html.append("<br/>");
			html.append(Messages.getDefaultMessage("klausrecoimportview.summary.calibration.pages",
					new Object[] { map.get(FolderType.CALIBRATION) }));
		}
		if(map.get(FolderType.IGNORED) > 0){
			html.append("<br/>");
			html.append(Messages.getDefaultMessage("klausrecoimportview.summary.ignored",
					new Object[] { map.get(FolderType.IGNORED) }));
		}
		// Any invalid corner ID replaces the closing hint to start recognition with a request to
		// correct those pages first.
		if(map.get(FolderType.ID_INVALID) > 0){
			html.append("<br/>");
			html.append(Messages.getDefaultMessage("klausrecoimportview.summary.corner.id.problems",
					new Object[] { map.get(FolderType.ID_INVALID) }));
			html.append("<br/>");
			html.append("<br/>");
			html.append(Messages
					.getDefaultMessage("klausrecoimportview.summary.please.correct.corner.id.problems"));	
		}
		else{
			html.append("<br/>");
			html.append("<br/>");
			html.append(Messages.getDefaultMessage("klausrecoimportview.summary.please.start.reco"));
		}
		// In debug mode, the run time and the time per new page are added: a time of 2000 over 8
		// pages gives 250. With zero new pages, the division of doubles yields infinity or NaN
		// rather than an exception.
		if(AppContext.isDebugMode()){
			html.append(Messages.getDefaultMessage("klausrecoimportview.summary.additional.info", stats.getLastExecutionTime(),
					Stuff.formatDecimal(((double) stats.getLastExecutionTime()) / ((double) recoPages))));
		}

		UiFactory.showHtmlDialog(
				Messages.getDefaultMessage("klausrecoimportview.summarydialog.title"), html.toString());
	}
	
}
