/*
 * Drives the app through its account flows with key presses: the splash, the phone-number form,
 * registration with its field checks and legal text, login with a wrong and a right password, the
 * password reset, and a restart with a stored number. Each test starts the app through App, then
 * checks both the screens shown and what the server's Store recorded. Every path that passes the
 * account step ends in the licence check's refusal popup and shutdown, which
 * assertRefusedByLicenceCheck waits for.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import server.Store;

/**
 * The account jobs from the splash up to the licence check, against the server stand-in.
 */
public class AccountTest {

	/** Splash OK, then the number typed and sent with FIRE. */
	private static void enterNumber(String number) throws Exception {
		App.key(App.SOFT_LEFT);
		// The form changes asynchronously after the key, so item 1 is read only once
		// PhoneNumberForm is current.
		App.waitFor("the phone number form", () -> App.form() instanceof PhoneNumberForm);
		MenuForm form = (MenuForm) App.form();
		App.type((FormItem) form.items.elementAt(1), number);
		App.key(App.FIRE);
	}

	/**
	 * Launches with emptied records and enters a number that has no member, so the reply opens
	 * registration.
	 */
	private static RegistrationScreen registrationFor(String number) throws Exception {
		App.launch();
		enterNumber(number);
		App.waitFor("the registration form", () -> App.form() instanceof RegistrationScreen);
		return (RegistrationScreen) App.form();
	}

	/** Fills the registration form (items bottom-up: done, birth date, verify, password, number, name). */
	private static void fill(RegistrationScreen form, String name, String password, String verify, String dob)
			throws Exception {
		// Every field is typed again on each call, so a case refused earlier leaves no stale value
		// in the next one.
		App.type((FormItem) form.items.elementAt(5), name);
		App.type((FormItem) form.items.elementAt(3), password);
		App.type((FormItem) form.items.elementAt(2), verify);
		App.type((FormItem) form.items.elementAt(1), dob);
		// Choosing item 0, the bottom item, submits the form.
		App.choose((FormItem) form.items.elementAt(0));
	}

	private static void assertRefusedByLicenceCheck() throws Exception {
		// The refusal is matched as a literal sentence, not through App.text; answering ok must
		// end with the MIDlet gone from the emulator.
		App.waitFor("the licence check's refusal", () -> App.popup() != null
				&& App.message().equals("This copy of FrogJuice is not licensed. It cannot be used."));
		App.answer(App.text("ok"));
		App.waitFor("the app to shut down", App::destroyed);
	}

	/**
	 * Like registrationFor, but the number must already be a member (see App.member) so that
	 * LoginForm opens.
	 */
	private static LoginForm loginFor(String number) throws Exception {
		App.launch();
		enterNumber(number);
		App.waitFor("the login form", () -> App.form() instanceof LoginForm);
		return (LoginForm) App.form();
	}

	@Test
	public void phoneNumberCheckSendsOnlyValidNumbersAndOpensRegistrationOrLogin() throws Exception {
		App.launch();
		// Nine digits are refused with enter_valid_phone, and the phone number form stays current.
		enterNumber("555123456");
		assertEquals(App.text("enter_valid_phone"), App.message());
		assertTrue(App.form() instanceof PhoneNumberForm);

		// registrationFor and loginFor each relaunch with emptied records, so the three starts
		// share only the server's store.
		registrationFor("5550000001");
		App.member("5550000002", "known", "secret1");
		loginFor("5550000002");
	}

	@Test
	public void registrationFormChecksEachFieldInTurn() throws Exception {
		RegistrationScreen form = registrationFor("5550000010");
		// Each row holds name, password, verify, birth date and the text key of the expected
		// refusal, and each breaks one field: a three-letter name, a five-letter password, a
		// space, a mismatched verify, a seven-digit birth date.
		String[][] cases = {
				{ "abc", "secret1", "secret1", "01311990", "username_min_length" },
				{ "newbie", "short", "short", "01311990", "password_min_length_message" },
				{ "newbie", "sec ret1", "sec ret1", "01311990", "no_spaces_allowed_in_password" },
				{ "newbie", "secret1", "secret2", "01311990", "verify_password" },
				{ "newbie", "secret1", "secret1", "1311990", "enter_valid_birthdate" } };
		for (int i = 0; i < cases.length; i++) {
			fill(form, cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
			assertEquals(App.text(cases[i][4]), App.message());
			App.answer(App.text("ok"));
			// Answering ok returns to the same form object, so the next case is typed into it
			// without a relaunch.
			assertTrue(App.form() == form);
		}
		// None of the refused cases registered a member.
		assertNull(App.server.store().user("5550000010"));
	}

	@Test
	public void registrationShowsTheLegalTextAndAcceptRegistersStoresTheNumberAndChecksTheLicence() throws Exception {
		RegistrationScreen form = registrationFor("5550000020");
		fill(form, "newbie", "secret1", "secret1", "01311990");
		App.waitFor("the legal text", () -> App.form() instanceof LicenseForm);
		assertEquals(App.text("accept"), SoftKeys.instance.leftLabel);
		assertEquals(App.text("decline"), SoftKeys.instance.rightLabel);
		// Reads LicenseForm's private lines vector; the first 23 characters of its first line must
		// be the title sentence.
		assertEquals("FrogJuice terms of use.", ((java.util.Vector) App.field(App.form(), "lines")).elementAt(0).toString().substring(0, 23));

		// Accept is the left soft key; registration then runs in the background, so the store is
		// polled rather than read once.
		App.key(App.SOFT_LEFT);
		App.waitFor("registration", () -> App.server.store().user("5550000020") != null);
		Store.User user = App.server.store().user("5550000020");
		assertEquals("newbie", user.name);
		assertEquals("secret1", user.password);
		// Record 1 of SettingsStore holds the number once registration succeeds.
		App.waitFor("the number stored", () -> "5550000020".equals(SettingsStore.readString(1)));
		assertRefusedByLicenceCheck();
		assertEquals(1, App.server.store().log("m.init").size());
	}

	@Test
	public void declineShutsDownAndASecondRegistrationOfTheNameIsRefused() throws Exception {
		fill(registrationFor("5550000030"), "newbie2", "secret1", "secret1", "01311990");
		App.waitFor("the legal text", () -> App.form() instanceof LicenseForm);
		// Decline is the right soft key; it shuts the app down and registers nothing.
		App.key(App.SOFT_RIGHT);
		App.waitFor("the app to shut down", App::destroyed);
		assertNull(App.server.store().user("5550000030"));

		App.member("5550000031", "taken", "secret1");
		// A new number with a profile name another member already holds passes the form's checks,
		// but the server refuses it after accept.
		fill(registrationFor("5550000032"), "taken", "secret1", "secret1", "01311990");
		App.waitFor("the legal text", () -> App.form() instanceof LicenseForm);
		App.key(App.SOFT_LEFT);
		assertEquals("The profile name taken is already taken.", App.message());
		assertNull(App.server.store().user("5550000032"));
		// Unlike decline, this refusal leaves the app running.
		assertFalse(App.destroyed());
	}

	@Test
	public void loginWithAWrongPasswordOffersTryAgainOrResetAndTheRightOneChecksTheLicence() throws Exception {
		App.member("5550000040", "loginuser", "secret1");
		LoginForm form = loginFor("5550000040");
		// Index 2 is the password field and index 1 the item that sends it; index 0 leads to the
		// password reset.
		App.type((FormItem) form.items.elementAt(2), "wrong1");
		App.choose((FormItem) form.items.elementAt(1));
		assertEquals(App.text("invalid_password"), App.message());
		App.answer(App.text("try_again"));
		assertTrue(App.form() == form);
		// A failed login stores no number: record 1 reads blank once trimmed.
		assertEquals("", SettingsStore.readString(1).trim());

		App.type((FormItem) form.items.elementAt(2), "secret1");
		App.choose((FormItem) form.items.elementAt(1));
		assertRefusedByLicenceCheck();
		assertEquals("5550000040", SettingsStore.readString(1));
	}

	@Test
	public void forgottenPasswordIsResetOnTheServerAndTheAnswerShown() throws Exception {
		App.member("5550000050", "forgetful", "secret1");
		LoginForm form = loginFor("5550000050");
		App.choose((FormItem) form.items.elementAt(0));
		App.answer(App.text("reset_password"));
		// The reset is sent after the popup is answered, so the test waits for the server's log
		// entry.
		App.waitFor("the reset", () -> App.server.store().log("m.p.password_reset").size() == 1);
		assertEquals("5550000050", App.server.store().log("m.p.password_reset").get(0).user);
		String message = App.message();
		assertEquals(App.text("password_reset") + ": " + App.text("password_reset_message") + " 5550000050.",
				App.popup().title + ": " + message);
	}

	@Test
	public void aStoredNumberRunsTheLicenceCheckFromTheSplash() throws Exception {
		App.member("5550000060", "returning", "secret1");
		App.launch();
		// Stores the number through AppResources; restart keeps the records, so the second start
		// has a user name.
		AppResources.getInstance().setUserName("5550000060");
		App.restart();
		assertNotNull(AppResources.getInstance().getUserName());
		// With a stored number, OK on the splash goes straight to the licence check without the
		// phone number form.
		App.key(App.SOFT_LEFT);
		assertRefusedByLicenceCheck();
	}
}
