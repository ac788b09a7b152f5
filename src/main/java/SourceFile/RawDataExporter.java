/*
 * Writes raw data exports for a list of events into an output directory, either all into one
 * directory or into one subdirectory per event. For each target, exportToFile builds the ordered
 * columns and opens the data file, plus a definitions file and an SPSS syntax file when labels are
 * not exported. It writes the headers through writeExportFiles and then one line per row from
 * collectRows. collectRows merges participations sharing a pseudonym or person code into one row
 * keyed by wave, and rowKey gives columns and participations the same key so each column finds its
 * value. The public fields must be set before writeExports runs.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import lombok.SneakyThrows;

public final class RawDataExporter extends RawDataExport {
	/**
	 * Sentinel placed under a row key once two participations with the same code land on that key;
	 * it is compared by identity and removed again by mergeDuplicates.
	 */
	private static final Participation DUPLICATE_MARKER = Participation.empty();

	public StringQualifier quoter = new StringQualifier("\"");
	
	/**
	 * List(Course2)
	 */
	public List events;
	public File outputDir;
	public ExportLayout layout;
	public ParticipantMode idMode;
	public boolean includeHidden;
	public DefinitionsFileMode definitionsMode;
	/**
	 * When set, the pcode column is added even outside PERSON_CODE mode.
	 */
	public boolean allWavesHaveParticipants;

	//file write access members
	private PrintWriter dataWriter;
	private PrintWriter definitionsWriter;
	private PrintWriter syntaxWriter;

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	final void writeExports() {
		// Requires at least one event and an output directory before any file is touched.
		if (events == null || events.isEmpty() || outputDir == null)
			throw new IllegalArgumentException(
				"Keine geeigneten Veranstaltungen für den Export vorhanden.");

		switch (layout) {
			case ONE_DIR:
				exportToFile(outputDir, events, 0, 99);
				break;

			case SUBDIRS:
				{
					List singleton = new LinkedList();
					int index = 0;

					for (Iterator events = this.events.iterator(); events.hasNext(); ++index) {
						singleton.clear();
						Course2 ev = (Course2)events.next();
						singleton.add(ev);

						File eventDir = new File(outputDir, Stuff.stripForFilename(ev.getName()));
						// The directory is named after the event, stripped for file system use; if
						// it already exists, mkdir fails and the export goes into the existing
						// directory.
						eventDir.mkdir();

						// Progress is split evenly across events: with three events the second
						// reports from 1*99/3 = 33 to 2*99/3 = 66.
						exportToFile(
							eventDir, singleton, index * 99 / this.events.size(),
							(index + 1) * 99 / this.events.size());
					}
				}
				break;

			default:
				throw new IllegalStateException("unknown merge mode "+layout);
		}
	}

	/**
	 * @param file is a directory
	 */
	@SneakyThrows
	private void exportToFile(File file, List events, int startPercent, int endPercent) {
		final List columns = new ArrayList();

		// The pseudonym column appears always in ALWAYS mode, and in MAYBE mode only when rows are
		// grouped by pseudonym; it is keyed by the first event's row key.
		if (this.definitionsMode == DefinitionsFileMode.ALWAYS
        		|| (this.definitionsMode == DefinitionsFileMode.MAYBE && this.idMode == ParticipantMode.PARTICIPANT))
			columns.add(new PseudonymQuestion(this.quoter,
				rowKey((Course2)events.get(0), this.includeHidden, ""), ""));

		// The pcode column is present in PERSON_CODE mode, or whenever every wave has participants.
		if (idMode == ParticipantMode.PERSON_CODE || allWavesHaveParticipants)
			columns.add(new PCodeQuestion(this.quoter, this.exportNumeric));

		// With no grouping and one shared structure, all events use one set of columns with empty
		// prefixes plus a wave column, built from the first event only.
		if (this.idMode == ParticipantMode.NONE && sharesSameStructure(events)) {
			String prefix = "";
			String infix = "";
			
			columns.add(new WaveItem(this.quoter, prefix, infix));
			columns.add(new RawIdQuestion(this.quoter, prefix, infix));
			columns.add(new SourceItem(this.quoter, prefix, infix));
			columns.add(new TimestampItem(this.quoter, prefix, infix));

			//one survey structure -> look only at first survey
			List collectedItems = RawDataExport2.collectItems((Course2)events.get(0));

			this.buildQuestionColumns(collectedItems, this.quoter, "", "", true, true, true, true, true, columns);
		} else {
			// Each wave gets its own id, source and timestamp columns and then its own question
			// columns. The prefix uses the same rowKey call with includeHidden that collectRows
			// below uses, so a column reads the participation stored under its wave's key.
			for (Iterator waves = events.iterator(); waves.hasNext();) {
				Course2 wave = (Course2)waves.next();

				final String prefix = rowKey(wave, this.includeHidden, "");
				String infix = "";
				
				columns.add(new RawIdQuestion(this.quoter, prefix, infix));
				columns.add(new SourceItem(this.quoter, prefix, infix));
				columns.add(new TimestampItem(this.quoter, prefix, infix));
			}

			for (Iterator waves = events.iterator(); waves.hasNext();) {
				Course2 wave = (Course2)waves.next();

				final String prefix = rowKey(wave, this.includeHidden, "");
				final String labelPrefix = "";

				//collect questions
				List collectedItems = RawDataExport2.collectItems(wave);

				this.buildQuestionColumns(
					collectedItems, this.quoter, prefix, labelPrefix, true,
					true, true, this.idMode != ParticipantMode.PERSON_CODE, true, columns);
			}
		}

		if (AppContext.getInstance().getParticipantType() != ParticipantType.ANONYMOUS) {
			final String columnPrefix = "";

			for (int i = 1; i <= 5; ++i) {
				final String labelPrefix = "";
				
				if (ParticipantRecord.getFreeFieldLabel(i) != null)
					columns.add(new RespondentColumnQuestion(i, this.quoter, columnPrefix, labelPrefix, true));
			}
		}

        try {
			//open file
			try {
		        // The writers are fields so that the finally block can close whichever of them
		        // were opened.
		        this.dataWriter = openWriter(file, dataFileName, utf8);

		        // Definitions and syntax files are written only when labels are not exported;
		        // otherwise their writers stay null.
		        if (! exportLabels) {
		        	this.definitionsWriter = openWriter(file, Messages.getDefaultMessage("rawdataexport.de.definitions.file.name", new Object[0]), utf8);
		        	this.syntaxWriter = openWriter(file, "spss_syntax.sps", utf8);
		        }

	        } catch (IOException ioe) {
		        // The error is reported first and the export then aborts with a CatalogException;
		        // the finally block still closes any writer already open.
		        ErrorDispatcher.notifyError(
		        	Messages.getDefaultMessage("rawdataexport.err.could.not.open.file", new Object[0]), ioe, true, null, this.getClass());
				throw new CatalogException(Messages.getDefaultMessage("rawdataexport.err.could.not.open.file", new Object[0]));
	        }

	        //write columnn headers + syntax
	        this.writeExportFiles(columns, definitionsWriter, syntaxWriter,
	        	dataWriter, null, null, false, file);

			//write data rows
			StringBuffer line = new StringBuffer();
			
	        Collection resultGroups = collectRows(events, this.idMode,
    		    this.includeHidden, false);
	        
			int countRows = 0;
	        
	        for (Iterator groups = resultGroups.iterator(); groups.hasNext();) {
				HashMap group = (HashMap)groups.next();
				
				++countRows;
				fireProgress(countRows, resultGroups.size(), startPercent, endPercent,
				             "Exportiere Rohdaten", "Exportiere Rohdaten");
								
				boolean firstCol = true;
				for (Iterator columnIt = columns.iterator(); columnIt.hasNext();) {
					final ExportColumn column = (ExportColumn)columnIt.next();
					
					// Null values are skipped together with their separator, so values a, null, b
					// give a, separator, b.
					String text = column.getValue(group, null);
					if (text != null) {
						if (firstCol)
							firstCol = false;
						else
							line.append(separator);
						
						line.append(text);
					}
				}
				line.append("\n");
				
				this.dataWriter.print(line);
				line = new StringBuffer();
			}
        } finally {
    		if (this.dataWriter != null)
    			this.dataWriter.close();

    		if (this.definitionsWriter != null)
    			this.definitionsWriter.close();

    		if (this.syntaxWriter != null)
    			this.syntaxWriter.close();
        }
	}


	final List getSurveys() {
		throw new UnsupportedOperationException();
	}

	protected final SafeTextBase getValueFormatter() {
		return this.quoter;
	}


	final Vector getPersons(Course2 dummy) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Groups the participations of all events into rows.
	 *
	 * @param prefixSurvey prefix row keys by survey title
	 * @param useIndex prefix row keys by survey index
	 * @return Collection(HashMap(String rowKey, Participation))
	 * 
	 * @see #mergeDuplicates(HashMap)
	 */
	 static Collection collectRows(
		List events, ParticipantMode idMode, boolean prefixSurvey, boolean useIndex) {
	 	// results maps a pseudonym or person code to its row (row key to Participation); singles
	 	// holds rows that cannot be grouped.
	 	final HashMap results = new HashMap();
		final List singles = new ArrayList();

		for (int wave = 0; wave < events.size(); ++wave) {
			Course2 e = (Course2)events.get(wave);

			// With useIndex, the wave's list index becomes the key suffix, e.g. "2" for the third
			// event.
			String mergePrefix = useIndex ? String.valueOf(wave) : "";

			for (Iterator r = e.getParticipations().iterator(); r.hasNext();) {
				Participation resp = (Participation)r.next();

				String pcode = null;
				
				switch (idMode) {
					case NONE:
						pcode = null;
						break;
					
					case PARTICIPANT:
						// In PARTICIPANT mode the encrypted key groups participations; a missing
						// key gives the participation a row of its own.
						pcode = (resp.cryptedKey == null) 
								? null
								: String.valueOf(resp.cryptedKey);
						break;
					
					case PERSON_CODE:
						pcode = resp.getLabel();
						// An empty label counts as no code.
						if (pcode.isEmpty())
							pcode = null;
						break;
				}

				HashMap waveGroups;
				if (pcode == null) {
					//store in single
					waveGroups = new HashMap();
					singles.add(waveGroups);
				} else {
					//store in multi
					waveGroups = (HashMap)results.get(pcode);
					
					if (waveGroups == null) {
						waveGroups = new HashMap();
						results.put(pcode, waveGroups);
					}
				}

				// The key comes from the participation's own wave, looked up by id, not from the
				// loop's event.
				final String rowKey = rowKey(Course2.findById(resp.waveId), prefixSurvey, mergePrefix);
				Participation other = (Participation)waveGroups.get(rowKey);

				if (other == null)
					waveGroups.put(rowKey, resp);
				else {
					// Two participations with the same code on the same key cannot share a row.
					// The first clash moves both into separate rows and leaves the marker, and any
					// later one also gets its own row. E.g. code A with p1 and p2 in wave W gives
					// singles {W:p1} and {W:p2}, while A's other waves stay grouped.
					if (other == DUPLICATE_MARKER) {
						HashMap group = new HashMap();
						group.put(rowKey, resp);
						
						singles.add(group);
					} else {
						waveGroups.put(rowKey, DUPLICATE_MARKER);
						
						HashMap group = new HashMap();
						group.put(rowKey, other);
						
						singles.add(group);

						group = new HashMap();
						group.put(rowKey, resp);

						singles.add(group);
					}
				}
			}
		}

		mergeDuplicates(results);

		ArrayList sorted = new ArrayList();

		for (Iterator waveSets = results.entrySet().iterator(); waveSets.hasNext();) {
			Map.Entry waveSetEntry = (Map.Entry)waveSets.next();
			// A code whose only keys were duplicates is empty after merging and yields no row.
			if (!((HashMap)waveSetEntry.getValue()).isEmpty())
				sorted.add(waveSetEntry.getValue());
		}
		sorted.addAll(singles);

		// Rows with more participations come first; ties are ordered by the pseudonym of one
		// entry's participant, or by participation id when a participant is missing.
		Collections.sort(sorted, new ResultGroupComparator());

		return sorted;
	}

	/**
	 * Removes the duplicate markers from the grouped rows.
	 * 
	 * @param results the HashMap of grouped Participations.
	 */
	private static void mergeDuplicates(HashMap results) {
		// Marker keys are collected first and removed afterwards, because removing them while
		// iterating over keySet would throw ConcurrentModificationException.
		for (Iterator waveSets = results.keySet().iterator();
				waveSets.hasNext();) {
			
			String pcode = (String)waveSets.next();
			HashMap waveSet = (HashMap)results.get(pcode);
			List toRemove = new LinkedList();
			
			for (Iterator waves = waveSet.keySet().iterator();
					waves.hasNext();) {
				
				String wave = (String)waves.next();
				Participation part = (Participation)waveSet.get(wave);
				
				if (part == DUPLICATE_MARKER)
					toRemove.add(wave);
			}
		
			//do not unregister Participations, because they will be used 
			//in exports
			for (Iterator waves = toRemove.iterator(); waves.hasNext();) {
				String key = (String)waves.next();
				waveSet.remove(key);
			}
		}
	}

	/**
	 * @return <code>true</code> if all surveys have the same structure
	 */
	public static boolean sharesSameStructure(List e) {
		// e must hold at least one event; the first event is also compared with itself.
		final List compare = ((Course2)e.get(0)).getAllQuestionCatalogs();
		
		for (Iterator surveys = e.iterator(); surveys.hasNext();)
			if (! compare.equals(((Course2)surveys.next()).getAllQuestionCatalogs()))
				return false;
		
		return true;
	}

	/**
	 * @param prefixSurvey - if several courses are exported, distinguish rows by using survey titles
	 * @return key to use in {@link #collectRows(List, ParticipantMode, boolean, boolean)} result map
	 */
	private static String rowKey(Course2 e, boolean prefixSurvey, String prefix) {
		// E.g. an event named "Welle" with prefix "2" gives "Welle2" when prefixSurvey is set and
		// "2" otherwise; without a name and a prefix the key is empty.
		String key = "";
		
		if (prefixSurvey) {
			key += e.getName();
		}

		key += prefix;
		
		return key;
	}

}
