/*
 * Applies exam configuration entries, each a key and a string value, to an evaluation and to
 * application-wide objects, and scales an index by 100. processEntry compares the key against
 * fixed setting names with Messages.equalsCollated and runs only the first branch that matches.
 * Branches store the value in one of three ways: as correction strategies through
 * CorrectionSettings, as texts and flags through EvalProperty objects that are set and then saved,
 * or as question, instruction and look settings through Application. An unknown key changes
 * nothing. Where a branch picks among fixed values, an unmatched value also changes nothing,
 * except in the look and sheet-composition branches, which fall back to defaults.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

/**
 * Exam settings whose indices are scaled by a factor of 100.
 */
public final class HundredfoldExamSettings implements PreviewSink
    {
    /**
     * Multiplies by 100, so 3 becomes 300; the result is plain int arithmetic, so an index above
     * Integer.MAX_VALUE / 100 wraps around.
     */
    @Override
    public final int indexFor(final int index)
	{return index*100;
	}
    
    /**
     * Key names must arrive exactly as spelled in the checks below, including
     * exam_questinonaire_look. Because the branches form one else-if chain, a key can trigger at
     * most one branch per call.
     */
    @Override
    public final void processEntry(final String key, String value, final Evaluation evaluation)
	{if(Messages.equalsCollated("exam_handleFilled", key))
	    {if(Messages.equalsCollated(FilledHandlingMode.HANDLE_FILLED_AS_MARK.code, value))
		CorrectionSettings.corrFill.setValue(evaluation, CorrectionValue.VAL_CORR_DISABLE.getDbId());
	    else if(Messages.equalsCollated(FilledHandlingMode.HANDLE_FILLED_NEVER_COUNT.code, value))
		CorrectionSettings.corrFill.setValue(evaluation, CorrectionValue.VAL_CORR_ALWAYS.getDbId());
	    else if(Messages.equalsCollated(FilledHandlingMode.HANDLE_FILLED_SPECIAL_CASE_SINGLE_SEL.code, value))
		CorrectionSettings.corrFill.setValue(evaluation, CorrectionValue.VAL_CORR_NOT_ONE_AND_SINGLESEL.getDbId());
	    }
	else if(Messages.equalsCollated("exam_renameTiff", key))
	    {if(Messages.equalsCollated(ImageRenameMode.NO_RENAME.fileNameScheme, value))
		CorrectionSettings.renameTifToId.setValue(evaluation, false);
	    else if(Messages.equalsCollated(ImageRenameMode.RENAME_IMAGE_FILES_TO_PERM_BC128_QID.fileNameScheme, value))
		CorrectionSettings.renameTifToId.setValue(evaluation, true);
	    }
	else if(Messages.equalsCollated("exam_showInVerifier", key))
	    {if(Messages.equalsCollated(SelectionCheckResult.ONLY_SINGLE_SEL_MORE_THAN_ONE.code, value))
		CorrectionSettings.needsCorrStrategy.setValue(evaluation, NeedsCorrectionValue.NEEDS_CORR_VAL_STD.getDbId());
	    else if(Messages.equalsCollated(SelectionCheckResult.UNMARKED_AND_SINGLE_SEL.code, value))
		CorrectionSettings.needsCorrStrategy.setValue(evaluation, NeedsCorrectionValue.NEEDS_CORR_ALL_UNMARKED.getDbId());
	    else if(Messages.equalsCollated(SelectionCheckResult.WRONG_COUNT_MARKED.code, value))
		CorrectionSettings.needsCorrStrategy.setValue(evaluation, NeedsCorrectionValue.NEEDS_CORR_DIFFERING_MARK_NUMS.getDbId());
	    }
	else if(Messages.equalsCollated("exam_instruction", key))
	    {final ListItem2 instruction = evaluation.getSetting(QuestionnaireKind2.NORMAL);
	    // The text is stored under the default language; the writeChanges() below is the save.
	    instruction.setInstructions(Language.getDefaultLanguage(), value);
	    instruction.writeChanges();
	    }
	else if(Messages.equalsCollated("exam_answersheet_prolog", key))
	    {final EvalProperty conf = EvalProperty.forKey("key.answer.sheet.prolog", evaluation);
	    // The prolog text is stored as given, with no check against a fixed set of values.
	    conf.setValue(value);
	    conf.save();
	    }
	else if(Messages.equalsCollated("exam_idnumber_instruction", key))
	    {Application.getFirstQuestionAnswer(0).setQuestionText(value);
	    // The save is made on a second getFirstQuestionAnswer(0) result, so the text is persisted
	    // only if that call returns the same object that received it.
	    Application.getFirstQuestionAnswer(0).save();
	    }
	else if(Messages.equalsCollated("exam_idnumber_digits", key))
	    {int digits = Stuff.toInt((Object) value);
	    // A value converting to 0 is raised to 1, so "0" stores 1 while "6" stays 6; negative
	    // results pass through unchanged.
	    if(digits == 0)
		digits = 1;
	    Application.getFirstQuestionAnswer(0).setMaxValue(digits);
	    Application.getFirstQuestionAnswer(0).save();
	    }
	else if(Messages.equalsCollated("exam_idnumber_instruction_title", key))
	    {Application.createIdNumberInstructions().setTextIn(Language.CANONICAL_LANGUAGE, value);
	    // As with the question text, the save relies on createIdNumberInstructions() returning the
	    // object whose text was just set.
	    Application.createIdNumberInstructions().save();
	    }
	else if(Messages.equalsCollated("exam_print_question_numbers", key))
	    {if(Messages.equalsCollated("yes", value))
		{final EvalProperty conf = EvalProperty.forKey("print.question.numbers", evaluation);
		// Only values collating equal to yes or no write the flag; any other value leaves the
		// stored setting as it was.
		conf.setBoolean(Boolean.TRUE);
		conf.save();
		}
	    else if(Messages.equalsCollated("no", value))
		{final EvalProperty conf = EvalProperty.forKey("print.question.numbers", evaluation);
		conf.setBoolean(Boolean.FALSE);
		conf.save();
		}
	    }
	else if(Messages.equalsCollated("exam_print_question_points", key))
	    {if(Messages.equalsCollated("yes", value))
		{final EvalProperty conf = EvalProperty.forKey("print.question.points", evaluation);
		conf.setBoolean(Boolean.TRUE);
		conf.save();
		}
	    else if(Messages.equalsCollated("no", value))
		{final EvalProperty conf = EvalProperty.forKey("print.question.points", evaluation);
		conf.setBoolean(Boolean.FALSE);
		conf.save();
		}
	    }
	else if(Messages.equalsCollated("exam_participant_data", key))
	    {final EvalProperty conf = EvalProperty.forKey(PrintOption.topRightKey, evaluation);
	    // PrintOption.topRightKey supplies the property key, and the participant data text is
	    // stored as given.
	    conf.setValue(value);
	    conf.save();
	    }
	else if(Messages.equalsCollated("exam_questinonaire_look", key))
	    {AnswerSheetType mode = AnswerSheetType.INTEGRATED;
	    // These are separate ifs rather than else-ifs, so the last matching code wins. A value
	    // matching none keeps INTEGRATED, as with "foo" → INTEGRATED.
	    if(Messages.equalsCollated(LookStyle.LOOK_SPLIT.code, value))
		mode = AnswerSheetType.SPLIT;
	    if(Messages.equalsCollated(LookStyle.LOOK_MATRIX.code, value))
		mode = AnswerSheetType.MATRIX;
	    if(Messages.equalsCollated(LookStyle.LOOK_MASTER_COPY.code, value))
		mode = AnswerSheetType.FIXED;
	    // This branch writes the mode to Application and does not touch the evaluation's own
	    // properties.
	    Application.setLookMode(mode);
	    }
	else if(Messages.equalsCollated("exam_user_changeable", key))
	    {if(Messages.equalsCollated("yes", value))
		{final EvalProperty conf = EvalProperty.forKey("user.can.change.exam", evaluation);
		conf.setBoolean(Boolean.TRUE);
		conf.save();
		}
	    else if(Messages.equalsCollated("no", value))
		{final EvalProperty conf = EvalProperty.forKey("user.can.change.exam", evaluation);
		conf.setBoolean(Boolean.FALSE);
		conf.save();
		}
	    }
	else if(Messages.equalsCollated("exam_grading_changeable", key))
	    {if(Messages.equalsCollated("yes", value))
		{final EvalProperty conf = EvalProperty.forKey("exam_grading_changeable", evaluation);
		conf.setBoolean(Boolean.TRUE);
		conf.save();
		}
	    else if(Messages.equalsCollated("no", value))
		{final EvalProperty conf = EvalProperty.forKey("exam_grading_changeable", evaluation);
		conf.setBoolean(Boolean.FALSE);
		conf.save();
		// Choosing no also replaces the stored grading schema with a fixed one holding the single
		// key GradeKey(100, "ohne"), serialised by toCsv and saved under examGradingSchema;
		// choosing yes leaves any existing schema untouched.
		final GradingSchema schema = new GradingSchema("locked", GradingType.NORMAL, false, false);
		final GradeKey entry = new GradeKey(100, "ohne");
		schema.addKey(entry, false);
		final EvalProperty updateConf = EvalProperty.forKey("examGradingSchema", evaluation);
		updateConf.setValue(schema.toCsv(true, null));
		updateConf.save();
		}
	    }  
	else if(Messages.equalsCollated("exam_results_available", key))
	    {if(Messages.equalsCollated("yes", value))
		{final EvalProperty conf = EvalProperty.forKey("exam_results_available", evaluation);
		conf.setBoolean(Boolean.TRUE);
		conf.save();
		}
	    else if(Messages.equalsCollated("no", value))
		{final EvalProperty conf = EvalProperty.forKey("exam_results_available", evaluation);
		conf.setBoolean(Boolean.FALSE);
		conf.save();
		}
	    }
	else if(Messages.equalsCollated("exam_answersheet_filepattern", key))
	    {final EvalProperty pattern = EvalProperty.forKey("answersheet.filepattern", evaluation);
	    // Only the pattern collating equal to $$klausurid$$_$$matrikel$$ is rewritten to
	    // $$pruefungsid$$_$$participantIdNumber$$; every other pattern is stored unchanged.
	    final String actualVal =
		Messages.equalsCollated("$$klausurid$$_$$matrikel$$", value) ? "$$pruefungsid$$_$$participantIdNumber$$" : value;
	    pattern.setValue(actualVal);
	    pattern.save();
	    // Any file pattern forces exam.print.onepdf to true. A later exam_sheet_composition entry
	    // writes the same key, so whichever of the two entries is processed last decides the
	    // value.
	    final EvalProperty postPrint = EvalProperty.forKey("exam.print.onepdf", evaluation);
	    postPrint.setBoolean(Boolean.TRUE);
	    postPrint.save();
	    }
	else if(Messages.equalsCollated("exam_sheet_filename", key))
	    {final EvalProperty q = EvalProperty.forKey("questsheet.filename", evaluation);
	    q.setValue(value);
	    q.save();
	    }
	else if(Messages.equalsCollated("exam_answersheet_filename", key))
	    {final EvalProperty a = EvalProperty.forKey("answersheet.filename", evaluation);
	    a.setValue(value);
	    a.save();
	    }
	else if(Messages.equalsCollated("exam_sheet_composition", key))
	    {boolean one = false;
	    boolean two = false;
	    if(Messages.equalsCollated(PdfSplitMode.ONE_PDF.fileName, value))
		{one = true;
		two = false;
		}
	    else if(Messages.equalsCollated(PdfSplitMode.TWO_PDF.fileName, value))
		{one = false;
		two = true;
		}
	    // Both keys are saved on every call of this branch, keeping one PDF and two PDF mutually
	    // exclusive.
	    final EvalProperty o = EvalProperty.forKey("exam.print.onepdf", evaluation);
	    o.setBoolean(Boolean.valueOf(one));
	    o.save();
	    final EvalProperty t = EvalProperty.forKey("exam.print.twopdf", evaluation);
	    t.setBoolean(Boolean.valueOf(two));
	    t.save();
	    }
	else if(Messages.equalsCollated("exam_font", key))
	    {final EvalProperty font = EvalProperty.forKey("exam.pdf.font.filename", evaluation);
	    // The font file name is stored as given; whether it exists is not checked here.
	    font.setValue(value);
	    font.save();
	    }
	else if(Messages.equalsCollated("exam_checklist", key))
	    {if(Messages.equalsCollated("yes", value))
		{CorrectionSettings.chklstMode.setValue(evaluation, "ja");
		}
	    else if(Messages.equalsCollated("no", value))
		{CorrectionSettings.chklstMode.setValue(evaluation, "nein");
		}
	    }
	}
    }

/* end of file HundredfoldExamSettings.java */
