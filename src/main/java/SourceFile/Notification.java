/*
 * Pairs a subscribed email address with a course, the last raw id already reported for it and,
 * optionally, the count of new ratings. Equality, hashing and ordering ignore the two numbers.
 */
package SourceFile;

/**
 * Plain data about a notification.
 * 
 */
public final class Notification implements Checkable, Comparable {

	public Course2 event;
	public Integer maxRaw;
	public String email;
	public Integer newRatings;

	public Notification(Course2 event, Integer maxRaw, String email) {
		this(event, maxRaw, email, null);
	}

	public Notification(Course2 event, Integer maxRaw, String email,
			Integer newRatings) {
		this.event = event;
		this.maxRaw = maxRaw;
		this.email = email;
		this.newRatings = newRatings;
	}

	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Requires exactly the same class; course and email are then compared with null treated as
		// a value of its own.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final Notification notification = (Notification) o;

		if (email != null ? !email.equals(notification.email)
				: notification.email != null) {
			return false;
		}
		if (event != null ? !event.equals(notification.event)
				: notification.event != null) {
			return false;
		}

		return true;
	}

	public final int hashCode() {
		int result;
		result = (event != null ? event.hashCode() : 0);
		result = 29 * result + (email != null ? email.hashCode() : 0);
		return result;
	}

	public final String toString() {
		return "email = " + email + "; maxRaw = " + maxRaw
				+ "; veranstaltungid = " + event.getId();
	}

	public final boolean isValid() {
		return event.isValid();
	}

	public final int compareTo(Object o) {
		Notification n = (Notification) o;
		Notification n1 = this;
		// Sorts by course name first and only then by email through Messages.compareLowercased, so
		// the list for one address comes out ordered by course name.
		int k1 = n1.event.getName().compareTo(n.event.getName());
		if (k1 == 0) {
			k1 = Messages.compareLowercased(n1.email, n.email);
		}
		return k1;
	}

}
