/*
 * Records, for each question id, the set of answer indexes crossed on a simulated sheet, together
 * with a line width, and stores both as JSON. loadFrom gets the payload through readPayload,
 * either as it stands or decompressed, and lets jsonbeans rebuild the object through read.
 * addCrossedAnswer fills the shared map, which is created lazily. getFreeTextAnswerId then reads
 * it back for free-text questions.
 */
package de.talvano.klaus;

import SourceFile.Course2;
import SourceFile.Messages;
import SourceFile.Question3;

import com.esotericsoftware.jsonbeans.Json;
import com.esotericsoftware.jsonbeans.JsonException;
import com.esotericsoftware.jsonbeans.JsonSerializable;
import com.esotericsoftware.jsonbeans.JsonValue;
import com.esotericsoftware.jsonbeans.OutputType;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.annotation.Keep;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

@Keep
public class SimulationData implements JsonSerializable {
	@SuppressWarnings("unused")
	private static final Logger log = Logger.getLogger(SimulationData.class);

	/**
	 * Maps Integer question ids to Sets of Integer answer indexes; it stays null until
	 * ensureAnswerMap or read creates it.
	 */
	@Keep public Map questionIdToCrossedAnswers;
	@Keep public float lineWidth;

	/**
	 * No-argument constructor for reflective creation during fromJson; the fields stay unset until
	 * read fills them.
	 */
	private SimulationData () {
	}

	public SimulationData (float lineWidth) {
		this.lineWidth = lineWidth;
	}

	/**
	 * Returns null when Stuff.isEmpty rejects the payload or the JSON cannot be parsed, so callers must
	 * handle null.
	 */
	@SuppressWarnings("ReturnOfNull")
	public static SimulationData loadFrom(final Course2 course) {
		final String xml;

		if (Stuff.isEmpty(xml = readPayload(course))) {
			return null;
		} else {
			try {
				Json json;

				// Because the class implements JsonSerializable, fromJson hands the parsed tree to
				// read rather than filling fields directly.
				return (json = new Json(OutputType.javascript)).fromJson(SimulationData.class, xml);
			} catch (JsonException e) {
				return null;
			}
		}
	}

	public final void addCrossedAnswer(int questionTableId, int checkedId) {
		Set answerSet;

		// Must run before the map is touched, because a fresh instance built with the lineWidth
		// constructor has no map yet.
		ensureAnswerMap();

		// The int argument autoboxes to an Integer key, the same key type that read produces with
		// parseInt, so lookups match for both built and loaded data. A repeated checkedId leaves
		// the set unchanged.
		if ((answerSet = (Set) questionIdToCrossedAnswers.get(questionTableId)) == null) {
			questionIdToCrossedAnswers.put(questionTableId, answerSet = new HashSet<>());
		}

		answerSet.add(checkedId);
	}

	public final Set getCrossedAnswers(int questionId) {
		return (Set) questionIdToCrossedAnswers.get(questionId);
	}

	public synchronized void ensureAnswerMap() {
		if (questionIdToCrossedAnswers == null) {
			questionIdToCrossedAnswers = new HashMap();
		}
	}

	public void write(final Json json) {
		json.writeFields(this);
	}

	public void read(final Json json, final JsonValue jsonValue) {
		json.readField(this, "lineWidth", jsonValue);

		// The map is replaced, not merged, so read leaves only what the JSON holds, or an empty
		// map when the field is absent.
		questionIdToCrossedAnswers = new HashMap();

		final Map questionIdToCrossedAnswersSimple = json.readValue("questionIdToCrossedAnswers", HashMap.class, jsonValue);

		if (questionIdToCrossedAnswersSimple == null) {
			return;
		}

		final Iterator keys = questionIdToCrossedAnswersSimple.keySet().iterator();

		// JSON keys are strings, convert them back to integer question ids
		while (keys.hasNext()) {
			final Object key = keys.next();

			// For example, the entry "12": [0, 2] becomes key 12 mapped to a HashSet holding 0 and
			// 2.
			questionIdToCrossedAnswers.put(Integer.parseInt(key.toString()), new HashSet((Collection) questionIdToCrossedAnswersSimple.get(key)));
		}
	}

	/**
	 * Yields a value only when exactly one answer index is crossed; none or several give null.
	 */
	@SuppressWarnings({"TypeMayBeWeakened", "ConstantConditions", "ReturnOfNull"})
	public final Integer getFreeTextAnswerId(final Question3 question) {
		if (!question.isFreeText()) {
			throw new IllegalArgumentException("Question must be free text question");
		}

		final Set checkedAnswerNameUpperCases;

		if ((null != (checkedAnswerNameUpperCases = getCrossedAnswers(question.getId()))) && (!checkedAnswerNameUpperCases.isEmpty()) && (checkedAnswerNameUpperCases.size() <= 1)) {
			final List answerNames = question.getAnswerList(Language.getDefaultLanguage());
			final int checkedAnswerNameUpperCase = (Integer) checkedAnswerNameUpperCases.iterator().next();

			// Rejects indexes past the end of the default-language answer list. With three
			// answers, index 3 gives 3 - 1 < 3 and returns null.
			if (answerNames.size() - 1 < checkedAnswerNameUpperCase) {
				return null;
			}

			final String answerName = ((String) answerNames.get(checkedAnswerNameUpperCase));

			return question.getAnswerValue(answerName);
		} else {
			return null;
		}
	}

	public static String readPayload(final Course2 course) {
		final String entry;

		// The collated comparison with "create" decides whether free field 10 is returned
		// unchanged; any other content goes through Stuff.decompress.
		if (Messages.equalsCollated(entry = course.getFreeField(10), "create")) {
			return entry;
		} else {
			return Stuff.decompress(entry);
		}
	}
}
