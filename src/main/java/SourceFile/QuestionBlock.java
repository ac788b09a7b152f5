package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Ein Fragenblock ist eine funktionale Einheit des Fragebogens. Er enthält Fragen und weitere Fragenblöcke.
 */
public class QuestionBlock extends AbstractReloadable implements Deletable {
	private static final Logger log = Logger.getLogger(QuestionBlock.class);
	
    static Database db8 = Initializer.getDbmsHolder();

	private static DbEntityStore factory;
	private static LoadableFactory cache;
	
	static {
	    // The assignment inside the call sets factory before create runs, so both statics are
	    // ready once the class is initialized.
	    cache= CacheManager.create(factory= new QuestionBlockInserter());
	}
	
	public QuestionBlockChildrenLoader items;
    public QuestionBlockFilterLoader filters;
    public LocalizedTextStore settings;
    private QuestionBlockCatalogLoader sections;
    private List children;
    
	public QuestionBlockData data;

    /** For the loading factory: an empty instance that the cache fills by id. */
    QuestionBlock(byte unused) {
        this();
    }

	private QuestionBlock() {
        this.items= new QuestionBlockChildrenLoader(this);
        this.filters = new QuestionBlockFilterLoader(this);
        settings  = new LocalizedTextStore(this, QuestionBlockAttribute.getTableName());
        sections= new QuestionBlockCatalogLoader(this);
        
        // Fixed-size list in the order items, filters, settings, sections; getChildren hands out
        // this same list.
        children= Arrays.asList(new LazyLoadable[] {items, filters, settings, sections});

		data= new QuestionBlockData();
	}

	@Override
	final PreparedStatementWrapper createSaveStatement() {
    	// Placeholders 1 to 6 are the columns in order and 7 is the id in the WHERE clause; the
    	// setters below must keep this numbering.
    	final PreparedStatementWrapper statement = db8.getPreparedStatement("UPDATE questionblock SET parentid=?,place=?,name=?,randomized=?,tutor=?,targetlayer=? WHERE id=?");

		// A top-level block stores SQL NULL as its parent.
		if (this.getParent() == null) {
			statement.setNull(1, Types.INTEGER);
		} else {
			statement.setInt(1, this.getParent().data.id.intValue());
		}
		statement.setInt(2, this.getPlace().intValue());
		statement.setString(3, this.getName15());
		statement.setBoolean(4, this.isRandomized());
		statement.setBoolean(5, this.isTutor());
		// The repeat mode must be set before saving, since its value is read directly.
		statement.setInt(6, this.getTargetLayer().value);
		
		statement.setInt(7, this.getId().intValue());
		
		return statement;
	}

	@Override
	final String getTableName() {
		return "questionblock";
	}

	@Override
	final void clearId() {
	    this.data.id = null;
	}

	@Override
	final void readRow(ResultSetWrapper objDbResultSet) {
        Integer parentId = objDbResultSet.getIntegerByName( "parentid");
        int place = objDbResultSet.getIntByName( "place");
        String strName= null;
        // The raw object is checked first so a NULL name stays null.
        if (objDbResultSet.getObjectByName("name")!= null) {
            strName = objDbResultSet.getStringByName( "name");
        }
        boolean blnRandomized = objDbResultSet.getBooleanByName( "randomized");
        boolean blnTutor= false;
        // The tutor column may be missing from the result set; the flag then defaults to false.
        if (objDbResultSet.hasColumn("tutor")) {
            blnTutor= objDbResultSet.getBooleanByName( "tutor");
        }
        Integer targetLayerId = objDbResultSet.getIntByName("targetlayer");

        data.name= strName;
        data.place= place;
        data.randomized= blnRandomized;
        data.tutor= blnTutor;
        
        if (parentId != null) {
        	data.parent= QuestionBlock.findById(parentId.intValue());
        } else {
        	data.parent= null;
        }
       
        data.repeatMode= RepeatMode.fromInt(targetLayerId);
        
	}

	/**
	 * The statement is returned in the finally block, even when the query throws.
	 */
	public static boolean exists(final int id) {
		PreparedStatementWrapper statement = null;

		try {
			statement = QuestionBlock.db8.getPreparedStatement("SELECT id FROM questionblock WHERE id=?");

			statement.setInt(1, id);

			final ResultSetWrapper resultSet = statement.executeQuery();
			return resultSet.next();
		} finally {
			QuestionBlock.db8.returnPreparedStatement(statement);
		}
	}
	

	@Override
	final List getChildren() {
		return this.children;
	}

    public static QuestionBlock findById(int id) {
        return (QuestionBlock) cache.create(Integer.valueOf(id));
    }

    public static QuestionBlock findByData(QuestionBlockData state) {
        // Every call inserts a new row and then loads the block by the new id.
        return findById(factory.insertRecord(state));
    }
    
    /**
     * gibt den Fragebogen des obersten übergeordneten Fragenblocks zurück 
     */
    public final QuestionCatalog2 getRootBlock() {
        QuestionBlock block;
        QuestionBlock predecessor;
        // Empty loop body: it climbs parent links until a block has no parent. The parent chain
        // must end, or this never returns.
        for (block= this; (predecessor= block.getParent()) != null; block= predecessor)
            ;

        return block.sections.getCatalog();
    }

    /**
     * Getter for property data.
     * @return Value of property data.
     */
    public final Integer getId() {
        ensureLoaded();

    	return data.id;
    }

    /**
     * Getter for property data.
     * @return Value of property data.
     */
    public final Integer getPlace() {
        ensureLoaded();

    	return data.place;
    }

    /**
     * Getter for property data.
     * @return Value of property data.
     */
    public final String getName15() {
        ensureLoaded();

    	return data.name;
    }

    public final RepeatMode getTargetLayer() {
        ensureLoaded();

        return data.repeatMode;
    }
    public final void setTargetLayer(final RepeatMode repeatMode) {
        ensureLoaded();

        data.repeatMode= repeatMode;
        setModified2();
    }
    
    /**
     * ermittelt, ob der Benutzer die Fragen in diesem Fragenblock frei wählen kann und die Antworten nicht pro Frage, sondern für
     * den gesamten Block gelten. Das setzt voraus, daß die Antworten bei allen enthaltenen Fragen gleich sind 
     */
    public final boolean isIterateByQuestion() {
		QuestionBlockAttribute attribute=QuestionBlockAttribute.ITERATE_BY_QUESTION;
		String value=settings.getValue(attribute.key);
    	
		// Only the text "true" counts, in any letter case; a missing or different value means
		// false.
		if (value != null  && Boolean.valueOf(value).booleanValue()) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public final void setIterateByQuestion(boolean blnIteratedByQuestion) {
        String strValue= Boolean.toString(blnIteratedByQuestion);
        
        // False is stored by removing the setting, not by writing "false"; both read back as
        // false.
        if (blnIteratedByQuestion) {
            QuestionBlockAttribute attribute=QuestionBlockAttribute.ITERATE_BY_QUESTION;
    		settings.setText(attribute.key, strValue);
        } else {
            QuestionBlockAttribute attribute=QuestionBlockAttribute.ITERATE_BY_QUESTION;
        	settings.setText(attribute.key, (String) null);
        }
    }
    
    /**
     * Setter for property data.
     * @param n New value of property data.
     */
    public final void setPlace(int n) {
        ensureLoaded();

    	data.place= n;
        setModified2();
    }

    /**
     * Setter for property data.
     * @param name New value of property data.
     */
    public final void setName(String name) {
        ensureLoaded();

    	data.name= name;
        setModified2();
    }

    /**
     * Getter for property data.
     * @return Value of property data.
     */
    public final boolean isRandomized() {
        ensureLoaded();

    	return data.randomized;
    }

    /**
     * Getter for property data.
     * @return Value of property data.
     */
    public final boolean isTutor() {
        ensureLoaded();

    	return data.tutor;
    }

    /**
     * Getter for property data.
     * @return Value of property data.
     */
    public final QuestionBlock getParent() {
        ensureLoaded();

        return data.parent;
    }
    
	/**
	 * ermittelt die Filter, die auf den Fragenblock angewendet werden. 
	 */
    public final QuestionCondition getFilter(final int n) {
		return filters.getFilter(n);
    }
    
    /**
	 * Diese Funktion überprüft ob dieser QuestionBlok und seine ChildElements 
	 * gelöscht werden kann.
	 * 
	 * @return wahr, wenn 
	 * Der Block und alle enthaltenen Fragen und die enthaltenen Folgeblöcke gelöscht werden können
	 */
	@Override
	public final boolean canDelete() {
         return isDeletableBy(AppContext.getCurrentEvaluation());
    }
    
    /**
     * ermittelt, ob dieser QFB für die angegebene Evaluation gelöscht werden kann
     * @param evaluation die Evaluation, für die der QFB gelöscht werden soll
     * @return TRUE, wenn dieser QFB und alle seine Elemente gelöscht werden können
     */
    final public boolean isDeletableBy(final Evaluation evaluation) {
        //refresh
        this.items.reset();
    	
        // A block without elements is deletable. Elements holding neither a question nor a block
        // are skipped. Sub-blocks are checked recursively.
        for (final ChildElement element : this.items.getElements()) {
            if (element.question != null) {
                if (element.question.isAvailableFor(evaluation)) {
                    continue;
                } else {
                    return false;
                }
            } else if (element.questionBlock != null) {
                if (element.questionBlock.isDeletableBy(evaluation)) {
                    continue;
                } else {
                    return false;
                }
            }
        }
        
        return true;
    }
    
	/**
	 * Diese Funktion löscht diesen Fragenblock und alle enthaltenen Fragenblöcke oder Fragen
	 * und alle filters.
	 */
	@Override
	final public void delete() {
        // Checked against the current application evaluation, not a caller-supplied one.
        if (!canDelete()) {
            throw new IllegalStateException( "Dieser Fragenblock kann nicht gelöscht werden, weil ein enthaltenes Element nicht gelöscht werden kann.");
        }

        SQLException exception = null;
        Connection connection = null;
        try {
            // The parent is taken before deleting so its child list can be reset after the commit.
            QuestionBlock parent = getParent();
            
            connection = QuestionBlock.db8.getTransactionConnection2( getClass());
            PostDeletable r= deleteCascade(connection, this.data.id);
            
            // Commit happens only after the whole cascade has run without an SQLException.
            connection.commit();
            
            if (parent != null) {
                parent.items.reset();
            }
           
            // Follow-up work from the cascade runs only after the commit and the parent reset.
            r.afterDelete();
        } catch (SQLException e) {
			exception = e;
            ErrorDispatcher.notifySqlError(e);
            } finally {
			// On failure the caught exception is passed on with the connection; on success it is
			// null.
			QuestionBlock.db8.returnTransactionConnection2(connection, exception);
        }
        
    }
	
	/**
	 * Diese Funktion löscht den QuestionBlok und alle seine ChildElements über
	 * die angegebene Connection.
	 * 
	 * Bei einem Fehler wird eine Exception geworfen.
	 */
	public static PostDeletable deleteCascade(Connection connection,
	        final Integer qfbId) throws SQLException {
		// A block without an id has nothing to delete; an empty composite result is returned.
		if (qfbId == null) {
			{
			    return new CompositeTask(Collections.EMPTY_LIST);
			}
		}

		final Statement statement = connection
				.createStatement();
		try {

		//jetzt noch die löschung der verknüpfenden Fragen
		statement.executeUpdate("DELETE FROM filteranswer WHERE questionblockid="
						+ qfbId);

		statement.executeUpdate("DELETE FROM filterquestion WHERE questionblockid="
						+ qfbId);
		
		List results= new ArrayList();

		//rekursives löschen aller Unterelemente
		final List qfbIds = QuestionBlockChildrenLoader
				.selectQuestionBlockIds(connection, qfbId.intValue());

		final List questionIds = QuestionBlockChildrenLoader
				.selectQuestionIds(connection, qfbId.intValue());

		// Sub-blocks are deleted depth-first in reverse order, all on the same connection and
		// transaction.
		for (int i = qfbIds.size() - 1; i >= 0; i--) {
            results.add(deleteCascade(connection, (Integer) qfbIds.get(i)));
        }

		for (Iterator iter = questionIds.iterator(); iter.hasNext();) {
			Integer questionId = (Integer)iter.next();
            results.add(Question3.findById(questionId).load(connection));
        }

		/*
		 * Die Attribute löschen
		 */
		statement
				.executeUpdate("DELETE FROM questionblockatt WHERE id="
						+ qfbId);
		
		//löschen des eigentlich gewünschten Blocks
		statement.executeUpdate("DELETE FROM questionblock WHERE id="
					+ qfbId);
		
		// Collects the results of all sub-blocks and questions; delete runs them through
		// afterDelete after the commit.
		return new CompositeTask(results);
		} finally {
			Database.closeStatements(statement);
		}
	}
    
	/**
     * Setter for property data.
     * @param objNeuerParent New value of property data.
     */
    public final void setParent(QuestionBlock objNeuerParent) {
        ensureLoaded();

    	data.parent= objNeuerParent;
        setModified2();
    }
    
    /**
     * Setter for property data.
     * @param blnRandomized New value of property data.
     */
    public final void setRandomized(boolean blnRandomized) {
        ensureLoaded();

    	data.randomized= blnRandomized;
        setModified2();
    }
    
	/**
	 * gibt die Position der angegebenen Frage in der Liste der Items zurück 
	 */
	public final int indexOfItem(final Question3 question) {
		return this.items.indexOfQuestion(question);
	}

    public final Question3 getItem(final int n) {
		return this.items.getQuestion(n);
    }
	

    public final void addFilter(QuestionCondition cond) {
		this.filters.addFilter(cond);
    }

    public final String getSetting(QuestionBlockAttribute key) {
        return settings.getValue(key.key);
    }
    
    public final void setSetting(QuestionBlockAttribute key, String value) {
        settings.setText(key.key, value);
    }

    public final void clearSetting(QuestionBlockAttribute key) {
        settings.setText(key.key, (String) null);
    }
    
    public final boolean isExamPart() {
        if (!Initializer.isKlausDistribution()) {
            return false;
        }
        
        // Applies only in the Klaus distribution; a missing type setting gives false.
        return (new String("exampart").equals(getSetting(QuestionBlockAttribute.KLAUS_TYPE)));
    }
    
    public final boolean isVignette() {
        if (!Initializer.isKlausDistribution()) {
            return false;
        }
        return (new String("vignette").equals(getSetting(QuestionBlockAttribute.KLAUS_TYPE)));
    }
    
    /**
     * Ist dieser Block oder einer seiner Kinderblöcke eine Vignette?
     */
    public final boolean containsVignette() {
    	// Checks this block first, then recurses into child blocks only; questions are not
    	// checked.
    	if (isVignette()) {
    		return true;
    	} else {
    		/*
    		 * Rekursiv alle Kinder untersuchen 
    		 */
            for (final ChildElement element : this.items.getElements()) {
            	if (element.questionBlock != null &&
            		element.questionBlock.containsVignette()) {
            		return true;
            	}
            }
    	}
    	
    	return false;
    }
    
    /**
     * liefert die Seitenumbruch-Positionen für das angegebene Kriterium
     */
    public final List getPageBreakPositions(PageBreakType criterion) {
        final List result = new ArrayList();
        final String val = getSetting(pageBreakKey(criterion));
        if (val == null) {
            return result;
        }
        
        // The setting holds comma-separated integers: "3,7,12" gives [3, 7, 12]. A part that is
        // not an integer throws NumberFormatException.
        final String[] arrNums = val.split(",");
        
        for (String str: arrNums) {
            result.add(Integer.valueOf(Integer.parseInt(str)));
        }
        
        return result;
    }
    
    /**
     * liefert die Paper-Distances als Zuordnung von Position zu Abstand
     */
    public final HashMap getPaperDistances() {
        HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();
        final String val = getSetting(QuestionBlockAttribute.PAPER_DISTANCES);
        if (val == null) {
            return result;
        }
        
        final String[] arrNums = val.split(",");
        final Map<Integer, Integer> resultMap = result;
        
        for (String str: arrNums) {
        	// Each part is "position:distance": "2:10,5:20" gives {2=10, 5=20}. A part without a
        	// colon throws; for duplicate positions the last one wins.
        	final String[] list = str.split(":");
        	final String position = list[0];
        	final String distance = list[1];
        	
        	resultMap.put(Integer.parseInt(position), Integer.parseInt(distance));
        }        
        
        return result;
    }    
    
    public final void addPageBreak(int paperDistance, PageBreakType criterion) {
    	final QuestionBlockAttribute p = pageBreakKey(criterion);
        final String sequencePositions= getSetting(p);
        final String positionString= "" + paperDistance;
		// Appends without checking for duplicates: "3,7" plus 12 becomes "3,7,12".
		final String newPageBreakRecord = (sequencePositions == null) ? positionString : sequencePositions + "," + positionString;
                
        setSetting(p, newPageBreakRecord);
    }
    
    private static QuestionBlockAttribute pageBreakKey(PageBreakType criterion) {
        QuestionBlockAttribute p;
        // Every criterion other than the first two, including null, maps to the profile results
        // key.
        if (criterion == PageBreakType.QUESTIONNAIRE) {
            p= QuestionBlockAttribute.PAPER_PAGEBREAK_POSITIONS;
        } else if (criterion == PageBreakType.DETAIL_RESULT) {
            p= QuestionBlockAttribute.DETAIL_RESULTS_PAGEBREAK_POSITIONS;
        } else {
            p= QuestionBlockAttribute.PROFILE_RESULTS_PAGEBREAK_POSITIONS;
        }
        return p;
    }
   
    /**
     * Clears all three kinds of page break; paper distances are kept.
     */
    public final void clearPageBreaks() {
        clearSetting(QuestionBlockAttribute.PAPER_PAGEBREAK_POSITIONS);
        clearSetting(QuestionBlockAttribute.DETAIL_RESULTS_PAGEBREAK_POSITIONS);
        clearSetting(QuestionBlockAttribute.PROFILE_RESULTS_PAGEBREAK_POSITIONS);
    }
    
    public final boolean hasActiveItem() {
        List<QuestionBlock> otherBlocks = new ArrayList<QuestionBlock>();
        
        // Finden einen Personencode für diesen Block
        for (ChildElement child : items.getElements()) {
            Question3 question = child.question;
    		QuestionBlock block = child.questionBlock;
    		
    		if (question != null && question.isPersonCode()) {
    			return true;
    		}
    		if (block != null) {
    			otherBlocks.add(block);
    		}
    	}
        
        // Untersuchen alle anderen Blöcke auf einen Personencode
        for (QuestionBlock block : otherBlocks) {
        	if (block.hasActiveItem()) {
        		return true;
        	}
        }

        // Nachdem wir hier angekommen sind, wurde kein Personencode gefunden
        return false;
    }

    public final Integer getColumnDividerPosition() {
        final String val = getSetting(QuestionBlockAttribute.COLUMN_DIVIDER_POSITION);
        if (val == null) {
            return null;
        } else {
            try {
                // A value that is not a number counts as unset.
                return Integer.parseInt(val);
            } catch (NumberFormatException err) {
                return null;
            }
        }
    }
    
    public final void setColumnDividerPosition(Integer pos) {
        final String val = (pos == null) ? null : String.valueOf(pos);
        setSetting(QuestionBlockAttribute.COLUMN_DIVIDER_POSITION, val);
    }    

    public final void setWebColumnDividerPosition(Integer pos) {
        final String val = (pos == null) ? null : String.valueOf(pos);
        setSetting(QuestionBlockAttribute.WEB_COLUMN_DIVIDER_POSITION, val);
    }
    
    public final Integer getWebColumnDividerPosition() {
        final String val = getSetting(QuestionBlockAttribute.WEB_COLUMN_DIVIDER_POSITION);
        if (val == null) {
            return null;
        } else {
            try {
                return Integer.parseInt(val);
            } catch (NumberFormatException err) {
                return null;
            }
        }
    }
    
    /**
     * liefert die globale Positionsvorgabe für eine Frage an einer bestimmten Position
     * wenn es die nicht gibt, dann die Vorgabe für den übergeordneten QFB oder im Rumpfdokument
     */
    public final Integer getColumnDividerFor(int defaultValue) {
        QuestionBlock block;
        QuestionBlock parent;
        Integer posForThis;
        // Climbs parents until a block has its own position; the topmost block without one defers
        // to its questionnaire, and only there is defaultValue used.
        for (block= this; (posForThis= block.getColumnDividerPosition()) == null; block= parent) {
            if ((parent= block.getParent()) == null) {
                return block.getRootBlock().getColumnDividerOrDefault(defaultValue);
            }
        }
        
        return posForThis;
    }
    
    public final ScoringRecord getOwnMultiScoring() {
        //akzeptiert nur Multiple Choice Scorings 
		final String strValue= getSetting(QuestionBlockAttribute.MULTI_SCORING); 
        if (strValue == null) {
            return null;
		}
		
        try {
			// The setting holds a scoring id. A scoring of the wrong kind is treated as unset, so
			// the search goes on upward.
			final ScoringRecord scoring = ScoringRecord.loadFromDB2(Integer.valueOf(Integer.parseInt(strValue)));
			if (scoring.isMultipleChoice()) {
				return scoring;
			} else {
				return null;
			}
		} catch (NumberFormatException err) {
			return null;
		}
    }
    
    public final ScoringRecord getMultiScoring() {
        QuestionBlock rq;
        ScoringRecord result;
        // Same climb as getColumnDividerFor: the nearest block with a multiple-choice scoring
        // wins, and after the topmost block the questionnaire is asked.
        for (rq= this; (result= rq.getOwnMultiScoring()) == null; rq= rq.getParent()) {
            if (rq.getParent() == null) {
                //wir sind im Rumpfdokument
                return rq.getRootBlock().getMultiScoring();
            }
        }
        
        return result;
    }
    
    public final ScoringRecord getOwnSingleScoring() {
        //akzeptiert nur Single Choice Scorings 
		final String strValue= getSetting(QuestionBlockAttribute.SINGLE_SCORING); 
        if (strValue == null) {
            return null;
		}
		
        try {
			final ScoringRecord scoring = ScoringRecord.loadFromDB2(Integer.valueOf(Integer.parseInt(strValue)));
			if (!scoring.isMultipleChoice()) {
				return scoring;
			} else {
				return null;
			}
		} catch (NumberFormatException err) {
			return null;
		}
    }
    
    public final ScoringRecord getSingleScoring() {
        QuestionBlock rq;
        ScoringRecord result;
        // Same climb as getMultiScoring, but for single-choice scorings.
        for (rq= this; (result= rq.getOwnSingleScoring()) == null; rq= rq.getParent()) {
            if (rq.getParent() == null) {
                //wir sind im Rumpfdokument
                return rq.getRootBlock().getSingleScoring();
            }
        }
        
        return result;
    }
    
    public final Integer getExamPartMinPoints() {
		final String minPoints= getSetting(QuestionBlockAttribute.KLAUS_EXAMPART_MIN_POINTS);
		// Blank values count as unset; a value with surrounding spaces fails to parse and also
		// gives null.
		if (Stuff.isEmpty(minPoints, true)) {
			return null;
		} else {
			try {
				return Integer.valueOf(minPoints);
			} catch (NumberFormatException err) {
				return null;
			}
		}
    }
    
    public final boolean hasQuestionnairePages() {
        //test diesen QFB
        if (getPageBreakPositions(PageBreakType.QUESTIONNAIRE).size() != 0) {
            return true;
        } else {
        	for (final ChildElement element : items.getElements()) {
        		final QuestionBlock child = element.questionBlock;
				if (child != null) {
                    if (child.hasQuestionnairePages()) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }

    public final boolean hasWebQuestionnairePages() {
        //test diesen QFB
        if (isVignette() && getPageBreakPositions(PageBreakType.QUESTIONNAIRE).size() != 0) {
            return true;
        } else {
        	for (final ChildElement element : items.getElements()) {
        		final QuestionBlock child = element.questionBlock;
				if (child != null) {
                    if (child.hasWebQuestionnairePages()) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    public final boolean hasPaperDistances() {
        //test diesen QFB
    	if (getPaperDistances().size() != 0) {
            return true;
        } else {
        	for (final ChildElement element : items.getElements()) {
        		final QuestionBlock child = element.questionBlock;
        		
				if (child != null) {
                    if (child.hasPaperDistances()) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }   
    
    /**
     * Hat der Block einen Weblangfragebogen
     */
    public final boolean hasWebPaperDistances() {
        //test diesen QFB
    	if (isVignette() && getPaperDistances().size() != 0) {
            return true;
        } else {
        	for (final ChildElement element : items.getElements()) {
        		final QuestionBlock child = element.questionBlock;
        		
				if (child != null) {
                    if (child.hasWebPaperDistances()) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }   
    
    
    /**
     * Ist dieser Block ein Metafragenblock?
     */
    public final boolean isMetaQuestions() {
    	// A missing setting gives false.
    	return Boolean.valueOf(getSetting(QuestionBlockAttribute.META_QUESTIONS)).booleanValue();
    }    
    
    /** Meta questions carry no points. */
    public final boolean isUnscored() {
        return isMetaQuestions();
    }

    /**
     * Numbers and points are left out for the questions of a meta-question block, at any depth
     * below it.
     */
    public final boolean isSuppressed() {
        for (QuestionBlock block = this; block != null; block = block.getParent()) {
            if (block.isMetaQuestions()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine whether this is single questions block containing only a single item
     */
    public final boolean isSingleItemInVignette()
    {
        if (!Initializer.isKlausDistribution()) {
            return false;
        }
        
    	int questionCount = 0;
    	
    	/*
    	 * Vorgehensweise:
    	 * - überprüfen, dass der Block keine Unterblöcke enthält
    	 * - überprüfen, dass der Block nur einen Freitext oder Multiple Choice enthält
    	 */
    	for (final ChildElement element : this.items.getElements()) {
    		// Any sub-block disqualifies the block. Other question types are allowed but not
    		// counted, so exactly one multiple-choice or free-text question must be present.
    		if (element.question == null ) {
				return false;
			}
    		
    		final Question3 question = element.question;
    		
    		/*
    		 * Zählen
    		 */
    		if (question.isMultipleChoice() || question.isFreeText()) {
    		    questionCount++;
    		}
    	}

    	/*
    	 * Ist da nur eine Frage drin?
    	 */
    	if (questionCount == 1) { 
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
	 * liefert die Id dieses Fragenblocks
	 */
	@Override
	public final Object getData() {
		// Null after clearId or before the block has an id.
		return this.data.id;
	}

	/** Saves the block and its children; same as writeChanges. */
	public boolean save() {
		return writeChanges();
	}
}
