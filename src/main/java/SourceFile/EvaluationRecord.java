/*
 * Holds one course evaluation as package-visible fields filled by the constructor. The constructor
 * normalises `free2` codes. `toString` prints every field for logging. Equality and hashing depend
 * only on `studIpId`.
 */
package SourceFile;

import java.util.Date;
import java.util.List;

public final class EvaluationRecord {
    String kvvid;

    String title;

    List lecturerKeys;

    String type;

    String subject;

    String studIpId;

    private String semester;

    String parallelizationMode;

    String free1;
    String free2;

    int participantCount;

    String category;
    private Date endDate;

    /**
     * `free1` and `category` are not set here and stay null until package code assigns them.
     * `free2` must not be null, since `free2.equals` is called on it. "O" is stored as "Online",
     * "P" as "Papier", and any other value is kept unchanged.
     */
    public EvaluationRecord(String kvvid, String title, List lecturerKeys, String type, String studIpId, String subject, String semester, String parallelizationMode, String free2, int participantCount, Date endDate) {
        this.kvvid = kvvid;
        this.title = title;
        this.lecturerKeys = lecturerKeys;
        this.type = type;
        this.studIpId = studIpId;
        this.subject = subject;
        this.semester = semester;
        this.parallelizationMode = parallelizationMode;
        this.participantCount = participantCount;
        this.endDate = endDate;
        if (free2.equals("O")) this.free2 = "Online";
        else if (free2.equals("P")) this.free2 = "Papier";
        else this.free2 = free2;
    }

    /**
     * Fields are printed in a fixed order with partly German labels, and null fields appear as
     * "null".
     */
    public final String toString() {
        StringBuilder buff = new StringBuilder();
        buff.append("kvvid=");buff.append(kvvid);
        buff.append("; titel = ");buff.append(title);
        buff.append("; dozKeys = ");buff.append(lecturerKeys);
        buff.append("; typ = ");buff.append(type);
        buff.append("; studIpId = ");buff.append(studIpId);
        buff.append("; fach = ");buff.append(subject);
        buff.append("; semester = ");buff.append(semester);
        buff.append("; parallelizationMode = ");buff.append(parallelizationMode);
        buff.append("; participantCount = ");buff.append(participantCount);
        buff.append("; category = ");buff.append(category);
        buff.append("; endDate = ");buff.append(endDate);
        buff.append("; free1 = ");buff.append(free1);
        buff.append("; free2 = ");buff.append(free2);

        return buff.toString();
    }

    /**
     * Only `studIpId` is compared, so records that differ in every other field but share a
     * `studIpId` are equal, and two records with null ids are equal.
     */
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final EvaluationRecord evaluationRecord = (EvaluationRecord) o;

        if (studIpId != null ? !studIpId.equals(evaluationRecord.studIpId) : evaluationRecord.studIpId != null) return false;

        return true;
    }

    /**
     * Matches `equals` by hashing only `studIpId`, with 0 for null.
     */
    public final int hashCode() {
        return (studIpId != null ? studIpId.hashCode() : 0);
    }
}
