package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoState;
import de.talvano.zensus.paper.decider.AdaptiveRecoStateDecider;
import de.talvano.zensus.paper.decider.DecideForOneQuestionnaire;
import de.talvano.zensus.paper.decider.NeedsCorrectionDecider;
import de.talvano.zensus.paper.decider.RecoStateDecider;

import java.io.File;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Prozess der Auswertungsroutine.
 */
public class RecognizeTask extends BackgroundTask {
	private final Logger logger = Logger.getLogger(RecognizeTask.class);

	private FallbackRecDataFetcher recDataFetcher = new FallbackRecDataFetcher(null);

	private DecideForOneQuestionnaire questionnaireDecider = new DecideForOneQuestionnaire();
	public RecoStateDecider recoStateDecider;
	public NeedsCorrectionDecider needsCorrectionDecider;
	public PageFilter recFilter;

	// Verwaltung der Scan-Verzeichnisse; die ausgewerteten Dateien werden hierüber in die
	// entsprechenden Ordner einsortiert.
	public ScanFolders recFolders;

	// Anzahl der in einer Verzeichnisart vorhandenen Dateien. Als Schluessel wird eine Konstante
	// des Enum FolderType verwendet, der Wert ist eine Integer-Wrapper.
	public Map stateCounts = new EnumMap(FolderType.class);

	// Nach der Auswertung die Summe der unentschiedenen Fragen (OType -> (RecoState -> Integer));
	// null, wenn keine unentschiedenen Fragen aufgetreten sind.
	public Map undecidedCounts;

	@Override
	public void execute() {
		try {
			// The deciders are built only when no caller has set these public fields. A custom
			// distribution takes its deciders from CustomRecoParams.
			if (recoStateDecider == null)
				if (Initializer.isCustomDistribution())
					recoStateDecider = CustomRecoParams.createRecoStateDecider();
				else
					recoStateDecider = new AdaptiveRecoStateDecider();

			if (needsCorrectionDecider == null)
				if (Initializer.isCustomDistribution())
					needsCorrectionDecider = CustomRecoParams.createStandardNc();
				else
					needsCorrectionDecider = NeedsCorrectionDecider.getNewInstance();

			// These are passed again on every run, so values the caller changed in the public
			// fields since the last run take effect.
			questionnaireDecider.setRecFilter(recFilter);
			questionnaireDecider.setRecoStateDecider(recoStateDecider);
			questionnaireDecider.setNeedsCorrectionDecider(needsCorrectionDecider);

			// Every folder type is reset to 0, so the increment further down never unboxes a
			// missing entry.
			stateCounts.clear();

			// Alle Zaehler auf 0 setzen.
			for (FolderType folderType : FolderType.values())
				stateCounts.put(folderType, Integer.valueOf(0));
			// Earlier runs must not add to this total. It stays null if no page reports undecided
			// questions.
			undecidedCounts = null;

			File[] files = recFolders.getFolder(FolderType.ANALYSED).listFiles(Bounds.DATA_FILE_FILTER);

			// null, wenn das Verzeichnis nicht gelesen werden kann.
			if (files == null)
				return;
			// Files are sorted so they are processed and reported in a fixed order.
			Arrays.sort(files, Stuff.FILE_COMPARATOR);

			final List fileList = Arrays.asList(files);
			stateCounts.put(FolderType.ANALYSED, Integer.valueOf(fileList.size()));

			// Bis zu diesem Counter wurden bereits Dateien eingelesen. Wird zum
			// schätzen der verbleibenden Zeit benötigt.
			int curCount = 0;

			// Anzahl der Dateien, die zu verarbeiten sind.
			int totalFileCount = fileList.size();

			// Helfer um die Zeit schaetzen zu koennen.
			RemainingTimeEstimator estimator = new RemainingTimeEstimator(totalFileCount);

			for (File recFile : (List<File>) fileList) {
				// Cancellation is checked only between files. A page already being decided is
				// finished first.
				checkCanceled(Messages.getDefaultMessage("reco.user.canceled", new Object[0]));

				// curCount is raised after this call, so the first file shows as 0 of N.
				fireProgress(curCount, totalFileCount, Messages.getDefaultMessage("reco.ti.recomany", new Object[0]),
						Messages.getDefaultMessage("reco.pr.recomany.one.checkmarks", new Object[] { recFile.getName() })
								+ estimator.estimateRemaining(curCount));

				// Counter erhoehen, damit die Anzeige der noch verbleibenden Zeit stimmt.
				curCount++;

				final AbstractRecognizedPage curData;

				try {
					curData = recDataFetcher.fetchRecData(recFile);
				} catch (AbstractRecognizedPage.VersionException e1) {
					// Recognition data from a newer version stops the whole run, not just this
					// file.
					throw new DetailedException2(Messages.getDefaultMessage("reco.er.rec.recodata.too.new", new Object[0]), e1);
				}

				// null bedeutet hier lediglich, dass die Datei nicht gelesen werden
				// konnte.
				if (curData == null)
					throw new DetailedException2("Konnte Datei " + recFile.getAbsolutePath() + " nicht lesen.");

				questionnaireDecider.setCurData(recFile, curData);
				questionnaireDecider.execute();

				// Unentschiedene Fragen zählen...
				final Map data = questionnaireDecider.getUndecidedCount();
				if (data != null) {
					// The first non-null map becomes the global total itself. Later pages are
					// added into that same object.
					if (undecidedCounts == null)
						undecidedCounts = data;
					else {
						// Summiere Daten auf die globale Zählung.
						for (Map.Entry<PdfUtils.OType, Map> entry : (Set<Map.Entry<PdfUtils.OType, Map>>) data.entrySet()) {
							final PdfUtils.OType oType = entry.getKey();

							// Bereits gezählt?
							Map typeMap = (Map) undecidedCounts.get(oType);

							// Nein, neuer Eintrag erforderlich...
							if (typeMap == null) {
								typeMap = new HashMap();
								undecidedCounts.put(oType, typeMap);
							}

							// Counts are summed per type and state. For example, a total of state
							// S = 2 plus a page with S = 1 and T = 3 gives S = 3 and T = 3.
							for (Map.Entry<RecoState, Integer> entry2 : ((Map<RecoState, Integer>) entry.getValue()).entrySet()) {
								final Integer count = entry2.getValue();
								// Null counts are skipped instead of counting as 0.
								if (count == null)
									continue;

								final RecoState qt = entry2.getKey();

								final Integer undecidedCountForType = (Integer) typeMap.get(qt);
								final int countGlobal = (undecidedCountForType == null) ? 0 : undecidedCountForType.intValue();

								typeMap.put(qt, Integer.valueOf(countGlobal + count.intValue()));
							}
						}
					}
				}

				// Counter setzen.
				final FolderType folderType = ScanFolders.classify(questionnaireDecider.getCurData());
				// Classification must come after the decider has run on this page.
				stateCounts.put(folderType, Integer.valueOf(((Integer) stateCounts.get(folderType)).intValue() + 1));

				// Nach der Verifikation ins korrekte Verzeichnis einsortieren.
				recFolders.transferCount(FolderType.ANALYSED, folderType);
			}
		} catch (Throwable t) {
			// Checked exceptions, including the one from checkCanceled, leave the method unchanged
			// and unwrapped.
			throw sneakyThrow(t);
		}
	}

	@Override
	public boolean cancelable() {
		return true;
	}

	@Override
	public String getName() {
		return Messages.getDefaultMessage("reco.ti.recognize", new Object[0]);
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	// Reicht geprüfte Ausnahmen unverändert weiter.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked, so any Throwable is thrown as is. The RuntimeException return
		// type only lets callers write "throw sneakyThrow(t)".
		throw (T) thrown;
	}

}
