/*
 * Immutable implementation of User that the builder's build method constructs. The constructor
 * rejects null for every field except password, country and state, and stores each value in a
 * final field that its accessor returns unchanged. equals, hashCode and toString all cover the
 * same ten fields, and only the three optional ones get null-tolerant handling. Two instances that
 * agree field by field are therefore equal and hash alike, so they can be swapped for each other
 * as map or set keys.
 */
package au.com.tq.connect.lib.account;

@SuppressWarnings("all")
final class AutoParcel_User extends User {

  /**
   * The null checks run in parameter order, so the message names the first missing required value
   * in that order; for example, a null accessToken together with a null email reports "Null
   * accessToken".
   */
  AutoParcel_User(
      final String accessToken,
      final String tokenType,
      final Integer loginType,
      final String password,
      final Long expiry,
      final String email,
      final String firstName,
      final String lastName,
      final String country,
      final String state) {
    if (accessToken == null) {
      throw new NullPointerException("Null accessToken");
    }
    this.accessToken = accessToken;
    if (tokenType == null) {
      throw new NullPointerException("Null tokenType");
    }
    this.tokenType = tokenType;
    if (loginType == null) {
      throw new NullPointerException("Null loginType");
    }
    this.loginType = loginType;
    // Password, country and state are stored without a check and may be null, which is why equals
    // and hashCode give only these three a null branch.
    this.password = password;
    if (expiry == null) {
      throw new NullPointerException("Null expiry");
    }
    this.expiry = expiry;
    if (email == null) {
      throw new NullPointerException("Null email");
    }
    this.email = email;
    if (firstName == null) {
      throw new NullPointerException("Null firstName");
    }
    this.firstName = firstName;
    if (lastName == null) {
      throw new NullPointerException("Null lastName");
    }
    this.lastName = lastName;
    this.country = country;
    this.state = state;
  }

  private final String accessToken;

  @Override
  public String accessToken() {
    return accessToken;
  }

  private final String tokenType;

  @Override
  public String tokenType() {
    return tokenType;
  }

  private final Integer loginType;

  @Override
  public Integer loginType() {
    return loginType;
  }

  private final String password;

  @Override
  public String password() {
    return password;
  }

  private final Long expiry;

  @Override
  public Long expiry() {
    return expiry;
  }

  private final String email;

  @Override
  public String email() {
    return email;
  }

  private final String firstName;

  @Override
  public String firstName() {
    return firstName;
  }

  private final String lastName;

  @Override
  public String lastName() {
    return lastName;
  }

  private final String country;

  @Override
  public String country() {
    return country;
  }

  private final String state;

  @Override
  public String state() {
    return state;
  }

  @Override
  public String toString() {
    // Every field is printed, and the optional ones appear as the text "null" when absent.
    return "User{"
        + "accessToken=" + accessToken
        + ", "
        + "tokenType=" + tokenType
        + ", "
        + "loginType=" + loginType
        + ", "
        + "password=" + password
        + ", "
        + "expiry=" + expiry
        + ", "
        + "email=" + email
        + ", "
        + "firstName=" + firstName
        + ", "
        + "lastName=" + lastName
        + ", "
        + "country=" + country
        + ", "
        + "state=" + state
        + "}";
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    }
    // The comparison accepts any User and reads the other side through its accessors, so it works
    // against other User implementations too; a required field that is null on the other side
    // compares false, since equals(null) is false for these types.
    if (o instanceof User) {
      final User that = (User) o;
      return (this.accessToken.equals(that.accessToken()))
           && (this.tokenType.equals(that.tokenType()))
           && (this.loginType.equals(that.loginType()))
           && (this.password == null ? that.password() == null : this.password.equals(that.password()))
           && (this.expiry.equals(that.expiry()))
           && (this.email.equals(that.email()))
           && (this.firstName.equals(that.firstName()))
           && (this.lastName.equals(that.lastName()))
           && (this.country == null ? that.country() == null : this.country.equals(that.country()))
           && (this.state == null ? that.state() == null : this.state.equals(that.state()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Start at 1, then for each field in equals order multiply by 1000003 and XOR in the field's
    // hash, with a null field adding 0; int overflow simply wraps. After the first step h is
    // 1000003 ^ accessToken.hashCode().
    int h = 1;
    h *= 1000003;
    h ^= this.accessToken.hashCode();
    h *= 1000003;
    h ^= this.tokenType.hashCode();
    h *= 1000003;
    h ^= this.loginType.hashCode();
    h *= 1000003;
    h ^= (this.password == null) ? 0 : this.password.hashCode();
    h *= 1000003;
    h ^= this.expiry.hashCode();
    h *= 1000003;
    h ^= this.email.hashCode();
    h *= 1000003;
    h ^= this.firstName.hashCode();
    h *= 1000003;
    h ^= this.lastName.hashCode();
    h *= 1000003;
    h ^= (this.country == null) ? 0 : this.country.hashCode();
    h *= 1000003;
    h ^= (this.state == null) ? 0 : this.state.hashCode();
    return h;
  }

}
