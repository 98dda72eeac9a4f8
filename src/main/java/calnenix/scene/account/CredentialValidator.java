package calnenix.scene.account;

/**
 * Length checks only, and null always counts as failing. For example, "abcd" passes
 * isPasswordTooShort but fails isEmailTooShort.
 */
public class CredentialValidator {
    public static boolean isEmailTooShort(String email) {
        return email == null || email.length() < 6;
    }

    public static boolean isPinTooShort(String pin) {
        return pin == null || pin.length() < 4;
    }

    public static boolean isPasswordTooShort(String pass) {
        return pass == null || pass.length() < 4;
    }

    public static boolean isUsernameTooShort(String username) {
        return username == null || username.length() < 3;
    }
}
