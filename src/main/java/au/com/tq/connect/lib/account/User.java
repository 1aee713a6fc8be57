package au.com.tq.connect.lib.account;

import au.com.tq.connect.common.gson.autovalue.AutoGson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Data model holding registered user data
 *
 */
@AutoGson
public abstract class User {


    /**
     * Values for loginType. Stored values depend on these numbers, so do not renumber them.
     */
    public static final int LOGIN_TYPE_QUEENSLAND = 1;
    public static final int LOGIN_TYPE_FACEBOOK = 2;
    public static final int LOGIN_TYPE_GOOGLE = 3;

    /**
     * User's access token
     *
     * @return String with access token
     */
    public abstract String accessToken();

    /**
     * Type of the existing access token
     *
     * @return String with type
     */
    public abstract String tokenType();

    /**
     * Account login type
     *
     * @return one of {@link User#LOGIN_TYPE_QUEENSLAND}, {@link User#LOGIN_TYPE_FACEBOOK} or {@link User#LOGIN_TYPE_GOOGLE}
     */
    public abstract Integer loginType();

    /**
     * Password used to create the account
     *
     * @return Returns the password string
     */
    public abstract String password();

    /**
     * Time the access token will expire
     *
     * @return Access token expiry time
     */
    public abstract Long expiry();

    /**
     * Email address for the account
     *
     * @return Email address
     */
    public abstract String email();

    /**
     * User's first name
     *
     * @return First Name
     */
    public abstract String firstName();

    /**
     * User's last name
     *
     * @return Last Name
     */
    public abstract String lastName();

    /**
     * Country that the user is based in
     *
     * @return Country name
     */
    public abstract String country();

    /**
     * State or province that the user is based in
     *
     * @return State or province name
     */
    public abstract String state();


    /**
     * Collects fields for a new User. build() throws NullPointerException if any required field is
     * still null.
     */
    public final static class Builder {

        private String tokenType;
        private String accessToken;
        private String email;
        private String firstName;
        private String lastName;
        private String country;
        private String state;
        private Integer loginType;
        private Long expiry;
        private String password;


        public Builder() {
        }

        /**
         * Copies every field except password, which stays null unless setPassword is called
         * afterwards.
         */
        public Builder(User user) {
            loginType = user.loginType();
            expiry = user.expiry();
            accessToken = user.accessToken();
            tokenType = user.tokenType();
            email = user.email();
            firstName = user.firstName();
            lastName = user.lastName();
            country = user.country();
            state = user.state();
        }

        /**
         * Set email address from account server
         *
         * @param email Email address from social provider or account system
         * @return Builder instance
         */
        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        /**
         * Set access token details for backend system
         *
         * @param tokenType Token type string
         * @param accessToken Access token
         * @param expiry Access token expiry time
         * @return Builder instance
         */
        public Builder setAccessToken(String tokenType, String accessToken, Long expiry) {
            // The token type, token and expiry are set together, so the three always come from one
            // token response.
            this.tokenType = tokenType;
            this.accessToken = accessToken;
            this.expiry = expiry;
            return this;
        }

        /**
         * User's first name from registration with social provider or account system
         *
         * @param firstName First name string
         * @return Builder instance
         */
        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        /**
         * User's last name from registration with social provider or account system
         *
         * @param lastName Last name string
         * @return Builder instance
         */
        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        /**
         * User's country from registration with social provider or account system
         *
         * @param country User's country string
         * @return Builder instance
         */
        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        /**
         * User's country state from registration with social provider or account system
         *
         * @param state User's state string
         * @return Builder instance
         */
        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        /**
         * Set login type for account creation
         *
         * @param loginType one of {@link User#LOGIN_TYPE_FACEBOOK}, {@link User#LOGIN_TYPE_GOOGLE} or {@link User#LOGIN_TYPE_QUEENSLAND}
         * @return Builder instance
         */
        public Builder setLoginType(@LoginType int loginType) {
            // The int is boxed, so loginType is non-null once this has been called.
            this.loginType = loginType;
            return this;
        }

        /**
         * Set password string for new account
         *
         * @param password password used in account registration
         * @return Builder instance
         */
        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        /**
         * Build the newly configured User instance
         *
         * @return the new User
         */
        public User build() {
            // Argument order must match the AutoParcel_User constructor. Several parameters are
            // Strings, so a swap would still compile.
            return new AutoParcel_User(accessToken, tokenType, loginType, password, expiry, email, firstName, lastName, country, state);
        }

        /**
         * Marker only. It declares no allowed values, so any int is accepted.
         */
        @Retention(RetentionPolicy.RUNTIME)
        public @interface LoginType {}

    }

}
