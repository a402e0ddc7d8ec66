/*
 * Drives the settings screens the way a user would, through App key presses and HomeTest menu
 * picks, then checks both the labels on the form and the record the test server keeps. Each test
 * starts from alice(), which launches the app and makes sure both members exist. It then logs in
 * with App.home and opens settings. Tests read the returned Store.User after saving, so a change
 * the app sends shows up on that same object. Results are checked in three places: the popup text,
 * the server store, and AppResources or SettingsStore on the phone side.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import server.Store;

/**
 * Options > settings, behind the licence check: alert settings (p.get, p.set), the e-mail address,
 * the view mode kept across a restart, and recovering a profile onto this phone.
 */
public class SettingsTest {
	static final String ALICE = "5551220001", DORA = "5551220002";

	/**
	 * Members are added only when the store has no ALICE yet. This lets every test call this
	 * without registering the same numbers twice on a server that carries over between tests.
	 */
	private static Store.User alice() throws Exception {
		App.launch();
		if (App.server.store().user(ALICE) == null) {
			App.member(ALICE, "alice", "secret1");
			App.member(DORA, "dora", "secret4");
		}
		return App.server.store().user(ALICE);
	}

	static SettingsForm settings() throws Exception {
		// SOFT_LEFT opens the options menu from the home screen. HomeTest.open then picks the
		// settings entry and checks the screen's class.
		App.key(App.SOFT_LEFT);
		return (SettingsForm) HomeTest.open(App.text("settings"), SettingsForm.class);
	}

	private static String label(MenuForm form, int index) {
		return ((ListItem) form.getItem(index)).getLabel();
	}

	@Test
	public void alertSettingsAreReadFromTheServerAndEachSelectionFlipsItsLabelAfterSaving() throws Exception {
		Store.User alice = alice();
		// With email alerts on and SMS off, item 0 must offer to turn email off and item 1 to turn
		// SMS on.
		alice.settings.put("alert_email", "yes");
		alice.settings.put("alert_sms", "no");
		App.home(ALICE);
		settings();
		AlertSettingsForm alerts = (AlertSettingsForm) HomeTest.open(App.text("manage_alerts"), AlertSettingsForm.class);
		assertEquals(App.text("turn_off_email_alerts"), label(alerts, 0));
		assertEquals(App.text("turn_on_sms_alerts"), label(alerts, 1));

		// FIRE acts on item 0, which is still selected. Saving flips email to "no" and relabels
		// the item to turn email back on.
		App.key(App.FIRE);
		assertEquals(HomeTest.message("notification") + ": " + HomeTest.message("information_has_been_saved"), HomeTest.popup());
		assertEquals("no", alice.settings.get("alert_email"));
		assertEquals(App.text("turn_on_email_alerts"), label(alerts, 0));
		// Firing item 1 must change only alert_sms. alert_email stays "no", so each save touches
		// its own key alone.
		HomeTest.select(1);
		App.key(App.FIRE);
		HomeTest.popup();
		assertSame(alerts, App.form());
		assertEquals("yes", alice.settings.get("alert_sms"));
		assertEquals("no", alice.settings.get("alert_email"));
		assertEquals(App.text("turn_off_sms_alerts"), label(alerts, 1));
	}

	@Test
	public void emailIsCheckedThenStoredOnTheServer() throws Exception {
		Store.User alice = alice();
		App.home(ALICE);
		settings();
		EmailEditForm edit = (EmailEditForm) HomeTest.open(App.text("email_address"), EmailEditForm.class);
		// Item 1 is the address field and item 0 the submit action. The doubled "@" must be
		// refused and leave the server's email empty.
		App.type(edit.getItem(1), "alice@@mail.example");
		App.choose(edit.getItem(0));
		assertEquals(HomeTest.message("notification") + ": " + HomeTest.message("please_enter_valid_email"), HomeTest.popup());
		assertEquals("", alice.email);

		App.type(edit.getItem(1), "alice@mail.example");
		App.choose(edit.getItem(0));
		assertEquals(HomeTest.message("notification") + ": " + HomeTest.message("email_updated"), HomeTest.popup());
		assertEquals("alice@mail.example", alice.email);
		assertEquals("alice@mail.example", AppResources.getInstance().getEmail());
	}

	@Test
	public void viewModeTurnsThumbnailsOnAndIsKeptAcrossARestart() throws Exception {
		alice();
		App.home(ALICE);
		SettingsForm form = settings();
		// Upload mode starts at 1, and turning thumbnails on must change it to 2.
		assertEquals(1, AppResources.getInstance().getUploadMode());
		App.choose(App.text("turn_on_thumbnails"));
		assertEquals(HomeTest.message("notification") + ": " + HomeTest.message("information_has_been_saved"), HomeTest.popup());
		assertEquals(2, AppResources.getInstance().getUploadMode());
		assertEquals(App.text("turn_off_thumbnails"), label(form, 2));

		// After the restart, the mode must still be 2, both in AppResources and in SettingsStore
		// slot 2, so the choice was written to storage.
		App.restart();
		assertEquals(2, AppResources.getInstance().getUploadMode());
		assertEquals(2, SettingsStore.readInt(2));
	}

	@Test
	public void recoverProfileRefusesAWrongPasswordThenMovesTheAccountToTheNumberGiven() throws Exception {
		alice();
		App.home(ALICE);
		SettingsForm form = settings();
		RecoverProfileForm recover = (RecoverProfileForm) HomeTest.open(App.text("recover_profile"), RecoverProfileForm.class);
		// The target-number field, item 1, is filled in with the current phone number. Items 3 and
		// 2 take the profile name and the password.
		assertEquals(ALICE, ((InputField) recover.getItem(1)).getText());
		App.type(recover.getItem(3), "dora");
		App.type(recover.getItem(2), "wrong1");
		App.type(recover.getItem(1), "5551229999");
		App.choose(recover.getItem(0));
		// This popup text is compared as a literal, not through App.text, unlike the other
		// messages here.
		assertEquals(HomeTest.message("notification") + ": Profile name or password is wrong.", HomeTest.popup());
		assertEquals(DORA, App.server.store().byName("dora").phone);

		App.type(recover.getItem(2), "secret4");
		App.choose(recover.getItem(0));
		// This popup has an empty title, so the expected text starts directly with ": ".
		assertEquals(": " + HomeTest.message("profile_recovered"), HomeTest.popup());
		assertSame(form, App.form());
		assertEquals("5551229999", App.server.store().byName("dora").phone);
		// The recovered number becomes the app's user name in memory and in SettingsStore slot 1,
		// and the form stays on settings.
		assertEquals("5551229999", AppResources.getInstance().getUserName());
		assertEquals("5551229999", SettingsStore.readString(1));
	}
}
