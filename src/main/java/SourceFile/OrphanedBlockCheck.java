package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Liefert allen Frageblöcke, die keinerlei Referenzen mehr auf sich haben. Dies sind alle Frageblöcke, die nicht in Fragenkatalogen
 * verwendet werden UND zusätzlich auch nicht in anderen Frageblöcken. Frageblöcke, die zwar zu keinem Fragenkatalog gehören, aber in
 * einem anderen Frageblock, werden nicht als verwaist angesehen, sondern sind nur die "Teile" von einem anderen Block (bauen auf diesem drauf auf). Jede Frage
 * findet man deshalb immer über das Top-Level-Frageblock innerhalb des Kataloges.
 */
public class OrphanedBlockCheck implements DbmsInfo {
	private static final Logger log = Logger.getLogger(OrphanedBlockCheck.class);
	private String summary, details;

	/** {@inheritDoc} */
	@Override
	public final String getTitle() {
		return "Verwaiste Fragebl\u00f6cke";
	}
	

	/**{@inheritDoc} */
	@Override
	public final void setSelected(final boolean checkOnly) {
		Database db = Initializer.getDbmsHolder();
		PreparedStatementWrapper psw = null;
		summary = null;
		details = null;
		try {
			StringBuffer sum = new StringBuffer(), dl = new StringBuffer();
			dl.append("<p>Folgende Fragebl\u00f6cke sind verwaist und ");
			// The wording depends on the mode: "können ... gelöscht werden" in check mode, "wurden
			// gelöscht" in fix mode.
			dl.append(checkOnly ? "k\u00f6nnen" : "wurden");
			dl.append(" gel\u00f6scht");
			if (checkOnly) {
				dl.append(" werden");
			}
			dl.append(":</p>\n<ul>");
			// Orphaned means the block has no parent block and is not the top block of any
			// catalog.
			String query = "SELECT id FROM questionblock WHERE parentid IS NULL AND id NOT IN (SELECT topblockid FROM fragenkatalog)";
			psw = db.getPreparedStatement(query);
			ResultSetWrapper rs = psw.executeQuery();
			int counter = 0;
			while(rs.next()) {
				counter++;
				QuestionBlock qb = QuestionBlock.findById(rs.getInt(1));
				appendBlock(dl, qb);
				if(!checkOnly) {
					// Deletion happens row by row while the result set is still being read.
					qb.delete();
				}
			}
			dl.append("</li></ul>");		
			sum.append("<p>Verwaiste Fragebl\u00f6cke gefunden, Anzahl der F\u00e4lle:");
			sum.append(counter);
			sum.append("</p>");
			if (counter > 0) {
				details = dl.toString();
				summary = sum.toString();
			}
		} finally {
			// Runs on every path. psw is still null if getPreparedStatement threw.
			db.returnPreparedStatement(psw);
		}
	}
	
	/**
	 * Appends one HTML list item for the block, with a nested list of its contents. Items without
	 * a question are treated as sub-blocks and described recursively.
	 */
	private void appendBlock(final StringBuffer b, final QuestionBlock c) {
		b.append("<li>Frageblock ");
		String name = c.getName15();
		if (name == null) {
			b.append("ohne Name");
		} else {
			b.append("\"");
			b.append(name);
			b.append("\"");
		}
		b.append("<br>\nDB-Id: ");
		b.append(c.getId());
		List<ChildElement> l = c.items.getElements();
		if (!l.isEmpty()) {
			b.append("<br>\nEnthaltene Elemente:<br>\n<ul>");
			for (ChildElement qb : l) {
				Question3 f = qb.question;
				if (f != null) {
					b.append("<li>Frage vom Typ ");
					b.append(f.getType().label);
					b.append(": ");
					b.append(f.getQuestionText(Language.CANONICAL_LANGUAGE));
					b.append("</li>\n");
				} else  {
					appendBlock(b, qb.questionBlock);
				}
			}
			b.append("</ul>\n");
		}
		b.append("</li>\n");
	}

	/** {@inheritDoc} */
	@Override
	public final String getDescription() {
		return summary;
	}

	/** {@inheritDoc} */
	@Override
	public final String getName() {
		return details;
	}
}
