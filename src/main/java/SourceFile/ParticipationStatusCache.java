/*
 * Caches two readable status strings per course for one participant: how the participant took part
 * in that course's evaluation, and whether access data was mailed. Each getter calls ensureLoaded,
 * reads its own map keyed by Course2, and on a miss queries the database through a pooled prepared
 * statement, builds the text, stores it and returns it. loadData clears both maps and reports
 * false while the participant has no id. onSave deletes the participant's survey event rows on the
 * connection it is given, while doSave itself performs no work.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.HashMap;

import lombok.SneakyThrows;

public final class ParticipationStatusCache extends LazyLoadable {

  /**
   * This is a single database holder shared by all instances, fetched from Initializer when the
   * class initializes.
   */
  private static final Database database = Initializer.getDbmsHolder();
  /**
   * Both caches map a Course2 to a status String, so hits depend on Course2 equality. Neither ever
   * stores null.
   */
  private HashMap participatedCache = new HashMap();
  private HashMap accessDataCache = new HashMap();

  public ParticipationStatusCache(final ParticipantRecord participant) {
    super(participant);
  }

  @Override
  protected final boolean loadData() {
    // A participant without an id has no rows to match, so there is nothing to load.
    if (((ParticipantRecord) syncRoot).getId() == null) {
      return false;
    }
    // Clearing here forces the strings computed earlier to be rebuilt from the database on their
    // next request.
    participatedCache.clear();
    accessDataCache.clear();
    return true;
  }

  /** Loads the participant's status data now, e.g. ahead of a table refresh. */
  public final void loadStatus() {
    ensureLoaded();
  }

  @Override
  protected final boolean doSave() {
    return true;
  }

  /**
   * The text is chosen in this order: an explicit participation found via token or raw data, then
   * a pending submission time, then a printed-questionnaire date, then a not-participated message.
   * The first text found is cached for the course.
   */
  public final String getParticipationStatus(Course2 course) {
    String participatedDate;
    java.util.Date date;
    String participantEventsStatus;

    ensureLoaded();
    participatedDate = (String) participatedCache.get(course);
    if (participatedDate == null) {
      PreparedStatementWrapper ps = null;
      try {
        participantEventsStatus = null;
        final ParticipantType participantType = course.getEvaluation().getParticipantType();
        // For these two types, participation is detected only by whether the participant's token
        // was used in the evaluation; rawdatavl is not queried by participant id.
        final boolean includesParticipantsWithoutMapping = participantType == ParticipantType.KNOWN_NO_VISIBLE_MAPPING;
        final boolean unknownParticipants = participantType == ParticipantType.KNOWN_NO_MAPPING;
        if (unknownParticipants || includesParticipantsWithoutMapping) {
          if (((ParticipantRecord) super.syncRoot).getToken().isUsedIn(course.getEvaluation())) {
            participantEventsStatus = Messages.getDefaultMessage("participant.participated.nomapping");
          }
        } else {
          // For all other types, only the first rawdatavl row for this course and participant is
          // considered.
          ps = database.getPreparedStatement("SELECT timerep, " +
              "durationseconds FROM rawdatavl WHERE veranstaltungid=? AND participantid=?");
          ps.setInt(1, course.getId().intValue());
          ps.setInt(2, ((ParticipantRecord) super.syncRoot).getId().intValue());
          final ResultSetWrapper rs = ps.executeQuery();
          if (rs.next()) {
            final Timestamp t = rs.getTimestamp(1);
            String timeFormatted;
            if (t != null) {
              timeFormatted = Stuff.formatDate(new Date(t.getTime()));
            } else {
              timeFormatted = "-";
            }

            // A duration of -1 gives the paper message and 0 gives the unknown message. Any other
            // value, such as 300, gives the online message. Each message embeds the formatted
            // timestamp, or "-" when the timestamp is null.
            if (rs.getInt(2) == -1) {
              participantEventsStatus = Messages.getDefaultMessage("participant.participated.paper",
                  new Object[]{timeFormatted});
            } else if (rs.getInt(2) == 0) {
              participantEventsStatus = Messages.getDefaultMessage("participant.participated.unknown",
                  new Object[]{timeFormatted});
            } else {
              participantEventsStatus = Messages.getDefaultMessage("participant.participated.online",
                  new Object[]{timeFormatted});
            }
          }
        }


        // With no explicit result, the token's last update for this course is treated as a pending
        // submission.
        if (participantEventsStatus == null) {
          final Long participatedTime = ((ParticipantRecord) super.syncRoot).getToken().getLastUpdate(course);
          if (participatedTime != null) {
            // For KNOWN_NO_MAPPING, no pending text is produced, so the printed and
            // not-participated checks below decide the result.
            if (unknownParticipants) {
              // don't show the line anymore
            } else {
              // For KNOWN_NO_VISIBLE_MAPPING, the pending message carries no time at all.
              if (includesParticipantsWithoutMapping) {
                participatedDate = Messages.getDefaultMessage("participant.participated.pending.notime");
              } else {
                // The time is truncated to the evaluation's submit-time accuracy before
                // formatting, so the displayed moment is no finer than that setting.
                final TimeProvider granularity = DefaultSetting.getSubmitTimeAccuracy(course.getEvaluation());
                final String formattedTime = Stuff.formatDate(new Date(granularity.truncateTime(participatedTime.longValue())));
                participatedDate = Messages.getDefaultMessage("participant.participated.pending",
                    new Object[]{formattedTime});
              }
            }
          }
        } else {
          participatedDate = participantEventsStatus;
        }

        if (participatedDate == null) {
          date = course.getPrintedDate((ParticipantRecord) super.syncRoot);
          if (date != null) {
            participatedDate = Messages.getDefaultMessage("participant.questionnaire.printed",
                new Object[]{Stuff.formatDate(date)});
          }
        }

        // This final default keeps the result non-null, so every computed status lands in the
        // cache and later calls skip the database.
        if (participatedDate == null) {
          participatedDate = Messages.getDefaultMessage("participant.notparticipated");
        }
        participatedCache.put(course, participatedDate);

        return participatedDate;
      } finally {
        // This runs on every path, including the token-only branch where no statement was prepared
        // and ps is still null.
        database.returnPreparedStatement(ps);
      }
    } else {
      return participatedDate;
    }
  }

  /**
   * The course id is bound to the surveyid column, and only access-data-email-sent events are
   * matched. When several rows match, only the first is used.
   */
  public final String getAccessDataStatus(Course2 course) {
    String accessDataStatusString;

    ensureLoaded();
    accessDataStatusString = (String) accessDataCache.get(course);
    if (accessDataStatusString == null) {
      PreparedStatementWrapper ps = null;
      try {
        ps = database.getPreparedStatement("SELECT eventdate" +
                                           " FROM participantsurveyevent" +
                                           " WHERE surveyid=? AND participantid=?" +
                                           " AND eventtype=?");
        ps.setInt(1, course.getId().intValue());
        ps.setInt(2, ((ParticipantRecord) super.syncRoot).getId().intValue());
        ps.setInt(3, ParticipantEvent.ACCESS_DATA_EMAIL_SENT.dbId);
        final ResultSetWrapper rs = ps.executeQuery();
        if (rs.next()) {
          final Date eventDate = new Date(rs.getTimestamp(1).getTime());
          final String eventDateFormatted = Stuff.formatDate(eventDate);
          // Both texts here are fixed strings rather than entries looked up through Messages.
          accessDataStatusString = "Zugangsdaten am " + eventDateFormatted + " gesendet.";
        } else {
          accessDataStatusString = "Keine Zugangsdaten gesendet";
        }
        accessDataCache.put(course, accessDataStatusString);

        return accessDataStatusString;
      } finally {
        database.returnPreparedStatement(ps);
      }
    } else {
      return accessDataStatusString;
    }
  }

  @Override
  @SneakyThrows
  protected final void onSave(Connection c) {
    // This removes every participantsurveyevent row for this participant, across all surveys,
    // using the id read directly from data. @SneakyThrows lets the SQLException escape without a
    // throws clause, and try-with-resources closes the statement.
    try (PreparedStatement ps = c.prepareStatement("DELETE FROM participantsurveyevent WHERE " +
        "participantid=?")) {
      ps.setInt(1, ((ParticipantRecord) super.syncRoot).data.id);
      ps.executeUpdate();
    }
  }

}
