package unnamed;

/**
 * Checks the form of an e-mail address: one '@' with text on both sides, a dot inside the domain,
 * no spaces and no empty dot-separated part.
 */
public final class EmailValidator {

	public static boolean isValid(String email) {
		if (email == null || email.indexOf(' ') >= 0 || email.indexOf("..") >= 0) {
			return false;
		}
		final int at = email.indexOf('@');
		// Exactly one '@', neither first nor last.
		if (at <= 0 || at == email.length() - 1 || email.indexOf('@', at + 1) >= 0) {
			return false;
		}
		final String domain = email.substring(at + 1);
		final int dot = domain.indexOf('.');
		return dot > 0 && domain.lastIndexOf('.') < domain.length() - 1;
	}
}
