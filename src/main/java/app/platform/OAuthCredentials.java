/*
 * Holds the identity produced by a login: the method, user id and token, plus optional profile
 * fields.
 */
package app.platform;

public class OAuthCredentials {
		/**
		 * Defaults to Unknown, which LoginMethod.isValid treats as invalid.
		 */
		public LoginMethod loginMethod = LoginMethod.Unknown;
		public String userId;
		public String token;
		public String name;
		public String firstName;
		public String lastName;
		public String email;

		public OAuthCredentials(){
		}

		public OAuthCredentials(LoginMethod loginMethod) {
			this.loginMethod = loginMethod;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			OAuthCredentials that = (OAuthCredentials) o;

			// Equality uses only loginMethod, userId and token. The name and email fields are
			// ignored, so two logins by the same user with the same token compare equal.
			if (loginMethod != that.loginMethod) return false;
			if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
			return token != null ? token.equals(that.token) : that.token == null;
		}

		@Override
		public int hashCode() {
			// Hashes the same three fields as equals, so equal objects get equal hashes. A null
			// loginMethod would throw a NullPointerException here.
			int result = loginMethod.hashCode();
			result = 31 * result + (userId != null ? userId.hashCode() : 0);
			result = 31 * result + (token != null ? token.hashCode() : 0);
			return result;
		}

		@Override
		public String toString() {
			return "OAuth{" +
					"loginMethod=" + loginMethod +
					", user='" + userId + '\'' +
					", token='" + token + '\'' +
					", name='" + name + '\'' +
					", firstName='" + firstName + '\'' +
					", lastName='" + lastName + '\'' +
					", email='" + email + '\'' +
					'}';
		}
	}
