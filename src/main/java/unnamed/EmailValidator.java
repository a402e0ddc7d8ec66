package unnamed;

/**
 * Checks the form of an e-mail address: one '@' with text on both sides, a dot inside the domain,
 * no spaces and no empty dot-separated part. An invalid address gets its message here, so a
 * caller may simply stop.
 */
public final class EmailValidator {

	public static boolean isValid(String email) {
		if (!hasValidForm(email)) {
			FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("notification"),
					AppResources.getInstance().getText("please_enter_valid_email"));
			return false;
		}
		return true;
	}

	private static boolean hasValidForm(String email) {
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
