/*
 * Shared import state: the course page lists selected, restores previous into it, and looks
 * lecturer ids up in lecturers.
 */
package SourceFile;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Container für die Daten.
 */
final class ImportData2 implements ImportData5
{
	public Evaluation root;
	public HashMap lecturers;
	public List selected;
	public List previous;
	public List studyPrograms;
	public List filter;
	public Set ids;
	public String title;
	public List items;
}
