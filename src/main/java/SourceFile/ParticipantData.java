package SourceFile;

/**
 * Stored values of one participant of a project (table participant): address, contact, five free
 * fields, the token and the project.
 */
public class ParticipantData {

    Integer id;
    public String salutation;
    public String title;
    public String lastname;
    public String firstname;
    public String co;
    public String street;
    public String zipcode;
    public String city;
    public String country;
    public String emailAddress;
    public String telephone1;
    public String telephone2;
    public String free1;
    public String free2;
    public String free3;
    public String free4;
    public String free5;
    public Token token;
    public Evaluation project;

    public ParticipantData() {
    }

    /**
     * Empty data of a participant of the given project.
     */
    public ParticipantData(Evaluation project) {
        this.project = project;
    }

    public ParticipantData(String salutation, String title, String lastname, String firstname, String co,
                           String street, String zipcode, String city, String country, String emailAddress,
                           String telephone1, String telephone2, String free1, String free2, String free3,
                           String free4, String free5, Token token, Evaluation project) {
        this.salutation = salutation;
        this.title = title;
        this.lastname = lastname;
        this.firstname = firstname;
        this.co = co;
        this.street = street;
        this.zipcode = zipcode;
        this.city = city;
        this.country = country;
        this.emailAddress = emailAddress;
        this.telephone1 = telephone1;
        this.telephone2 = telephone2;
        this.free1 = free1;
        this.free2 = free2;
        this.free3 = free3;
        this.free4 = free4;
        this.free5 = free5;
        this.token = token;
        this.project = project;
    }

    /**
     * A copy of the personal values of other for a participant with the given token in the given
     * project; the id is not copied.
     */
    public ParticipantData(ParticipantData other, Token token, Evaluation project) {
        this(other.salutation, other.title, other.lastname, other.firstname, other.co, other.street,
                other.zipcode, other.city, other.country, other.emailAddress, other.telephone1,
                other.telephone2, other.free1, other.free2, other.free3, other.free4, other.free5,
                token, project);
    }

    /**
     * Data with every personal value empty, used to overwrite a participant's personal data.
     */
    public static ParticipantData create() {
        return new ParticipantData("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null, null);
    }

    /**
     * Free fields are numbered 1 to 5; any other number has no value.
     */
    public final String getFreeField(int idx) {
        switch (idx) {
            case 1: return free1;
            case 2: return free2;
            case 3: return free3;
            case 4: return free4;
            case 5: return free5;
            default: return null;
        }
    }

    public final void setFreeField(int idx, String value) {
        switch (idx) {
            case 1: free1 = value; break;
            case 2: free2 = value; break;
            case 3: free3 = value; break;
            case 4: free4 = value; break;
            case 5: free5 = value; break;
            default: throw new IllegalArgumentException("unknown free field " + idx);
        }
    }

    /**
     * Saved data are equal by id; unsaved data equal only themselves.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ParticipantData)) return false;
        return id != null && id.equals(((ParticipantData) other).id);
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
