/*
 * Holds the column values of one kommentar row, used both as the data of a Comment and as input to
 * Comment's insert methods. The public constructors trim the text for person-code questions and
 * leave id and clearance null.
 */
package SourceFile;

/**
 * A single comment row.
 */
public final class CommentData {

    /**
     * Never set by a constructor; CommentFactory fills it and Comment.clearId resets it.
     */
    Integer id;
    public Course2 event;
    public Person person;
    public String text;
    public Question3 question;
    public Integer rawDataId;
    public Boolean clearance;

    /**
     * Used for Comment's own data field, whose values readRow fills in later.
     */
    CommentData() {
    }

    private CommentData(String text, Course2 event, Person person,
                        Question3 question, Integer rawDataId, Boolean clearance) {
        // question must be non-null; for a person-code question the text must be non-null too and
        // is trimmed, so " AB12 " is stored as "AB12".
        if (question.isPersonCode()) {
            this.text = text.trim();
        }
        else {
            this.text = text;
        }
        this.event = event;
        this.person = person;
        this.question = question;
        this.rawDataId = rawDataId;
        this.clearance = null;
    }

    public CommentData(String text, Course2 event, Person person,
                       Question3 question, Integer rawDataId) {
        this(text, event, person, question, rawDataId, null);
    }

    public CommentData(String text, Course2 event, Person person,
                       Question3 question) {
        this(text, event, person, question, null);
    }

    /** A comment of the person with the given id. */
    public CommentData(String text, Course2 event, Integer personId, Question3 question) {
        // The person is looked up by id; a null personId throws NullPointerException.
        this(text, event, Person.findById(personId.intValue()), question, null);
    }

}
