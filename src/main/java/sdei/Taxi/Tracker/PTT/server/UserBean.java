/*
 * Holds a user's call sign and free-text comment, with hashing and equality based only on the call
 * sign, so two beans with different comments count as the same user in hash-based collections.
 */
package sdei.Taxi.Tracker.PTT.server;

public class UserBean {

  public String callSign, comment;

  public UserBean(String callSign, String comment) {
    super();
    this.callSign = callSign;
    this.comment = comment;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // A null call sign hashes to 31 (31 * 1 + 0), and equals treats two null call signs as equal,
    // so the two methods stay consistent.
    result = prime * result + ((callSign == null) ? 0 : callSign.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    UserBean other = (UserBean) obj;
    if (callSign == null) {
      if (other.callSign != null) return false;
    } else if (!callSign.equals(other.callSign)) return false;
    return true;
  }

@Override
public String toString() {
	return "UserBean [callSign=" + callSign + ", comment=" + comment + "]";
}
  
  

}
