/*
 * Drives the running app from alice's home screen through the quick links, the navigation bar, the
 * WATCH menu, the options menu and the most-popular and browse-by menus. It checks which screen
 * each choice opens and what the server records. Each test first calls members(), which launches
 * the app and registers the members once, then signs alice in with App.home. Screens are entered
 * with open(), which chooses a label and waits for a screen class. They are left with back(),
 * which presses the right soft key and waits for one exact screen instance. Server effects are
 * read from the store's per-command log.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

import com.lorvovia.midlet.FrogJuiceMidlet;

/**
 * Behind the licence check: quick links, the navigation bar and WATCH, the options menu (about,
 * help, invite friends, embed code, home, exit), most popular and browse by.
 */
public class HomeTest {
	/**
	 * Phone numbers that key the two members; ALICE is also expected in the about text.
	 */
	static final String ALICE = "5551110001", BOBBY = "5551110002";

	/** alice (with an e-mail address) and bobby, who sent her a message and cast publicly. */
	private static void members() throws Exception {
		App.launch();
		// The store outlives a single test, so an existing alice means setup already ran;
		// returning here keeps the members and casts from being posted twice.
		if (App.server.store().user(ALICE) != null) {
			return;
		}
		App.member(ALICE, "alice", "secret1");
		App.member(BOBBY, "bobby", "secret2");
		// A p.set command storing alice's e-mail field, which the quick-links and about tests wait
		// for.
		App.post("<c m=\"p.set\" n=\"" + ALICE + "\"><st><m n=\"email\"><s>alice@mail.example</s></m></st></c>");
		// One cast addressed to alice, then a public text and a public video.
		App.post(cast(true, "text"));
		App.post(cast(false, "text"));
		App.post(cast(false, "video"));
		// Gives alice a channel to bobby, which the WATCH test expects as the first row of
		// my_channels.
		App.server.store().addChannel("alice", "bobby");
	}

	/**
	 * toAlice switches the flag element to 1 and fills the recipient with "alice"; otherwise the
	 * flag is 0 and the recipient empty. The type fills both the title prefix and the type
	 * element, so cast(false, "video") is titled "video from bobby".
	 */
	private static String cast(boolean toAlice, String type) {
		return "<c m=\"j.create\" n=\"" + BOBBY + "\"><s>" + type + " from bobby</s><s></s><b>" + (toAlice ? 1 : 0)
				+ "</b><s>" + (toAlice ? "alice" : "") + "</s><s>" + type
				+ "</s><s>Hello</s><s></s><i>0</i><i>0</i><i>0</i><b>0</b></c>";
	}

	/** Moves the selection of the current menu to the index with UP / DOWN, as a user does. */
	static void select(int index) throws Exception {
		// Each loop reads selectedIndex again after every key, so it ends only when each key press
		// moves the index one step toward the target: UP while below it, DOWN while above it.
		MenuForm menu = (MenuForm) App.form();
		while (menu.selectedIndex < index) {
			App.key(App.UP);
		}
		while (menu.selectedIndex > index) {
			App.key(App.DOWN);
		}
	}

	/**
	 * isInstance accepts subclasses of the wanted class; the simple class name labels the wait,
	 * and the screen found is returned so callers can later go back to it.
	 */
	static BaseScreen open(String label, Class<?> screen) throws Exception {
		App.choose(label);
		App.waitFor(screen.getSimpleName(), () -> screen.isInstance(App.form()));
		return App.form();
	}

	static void back(BaseScreen to) throws Exception {
		// The wait compares identity, so reaching another instance of the same screen class would
		// not satisfy it.
		App.key(App.SOFT_RIGHT);
		App.waitFor("the screen before", () -> App.form() == to);
	}

	/** The popup's title and text; FIRE then closes it. */
	static String popup() throws Exception {
		App.waitFor("a popup", () -> App.popup() != null);
		String text = App.popup().title + ": " + String.join(" ", App.popup().lines);
		App.key(App.FIRE);
		// Runs of whitespace are collapsed so the text compares equal to message(), which
		// normalises the resource text the same way.
		return text.replaceAll("\\s+", " ");
	}

	static String message(String key) {
		return App.text(key).replaceAll("\\s+", " ");
	}

	@Test
	public void quickLinksShowTheUsersOwnNameAndEmailAndOpenEachScreen() throws Exception {
		members();
		App.home(ALICE);
		// Polled rather than read at once, because the e-mail need not be set yet when the home
		// screen shows.
		App.waitFor("the own name and e-mail", () -> "alice@mail.example".equals(AppResources.getInstance().getEmail()));
		assertEquals("alice", AppResources.getInstance().getProfileName());
		BaseScreen links = App.form();
		// Pairs of a text key and the screen class its link opens; broadcast_video_pic and
		// update_status both lead to CaptureMenu.
		Object[][] entries = { { "broadcast_video_pic", CaptureMenu.class }, { "new_alerts", ActivityListScreen.class },
				{ "live_now", RecentListScreen.class }, { "private_messages", PrivateMessageView.class },
				{ "most_popular", TopMenuScreen.class }, { "update_status", CaptureMenu.class },
				{ "browse_by", PeopleMenu.class }, { "edit_profile", OptionsScreen.class } };
		for (Object[] e : entries) {
			BaseScreen shown = open(App.text((String) e[0]), (Class<?>) e[1]);
			// No link may raise a popup; the popup is put in the failure message.
			assertNull(e[0] + " " + App.popup(), App.popup());
			// Only menu forms are checked for a title equal to the link's text.
			if (shown instanceof MenuForm) {
				assertEquals(App.text((String) e[0]), shown.title);
			}
			back(links);
		}
		// Kept out of the table because this screen raises a popup at once and sends one
		// m.mediabox.send.
		open(App.text("post_to_myspace_menu"), PostToMyspaceForm.class);
		assertEquals(message("check_your_email") + ": " + message("juicecaster_code_sent"), popup());
		assertEquals(1, App.server.store().log("m.mediabox.send").size());
		back(links);
	}

	@Test
	public void navigationBarTurnsThroughWatchInboxBroadcastAndBackReturnsHome() throws Exception {
		members();
		App.home(ALICE);
		// DOWN puts the focus in the navigation bar; RIGHT then turns broadcast, watch, inbox and
		// LEFT turns back to watch.
		App.key(App.DOWN);
		assertTrue(NavigationBar.instance.inMainMenu);
		App.key(App.RIGHT);
		App.waitFor("broadcast", () -> App.form() instanceof CaptureMenu);
		assertEquals(App.text("broadcast"), App.form().title);
		App.key(App.RIGHT);
		App.waitFor("watch", () -> App.form() instanceof WatchMenuForm);
		App.key(App.RIGHT);
		App.waitFor("inbox", () -> App.form() instanceof InboxScreen);
		App.key(App.LEFT);
		App.waitFor("watch", () -> App.form() instanceof WatchMenuForm);
		// FIRE enters the WATCH menu and clears inMainMenu while the form stays the same.
		App.key(App.FIRE);
		assertFalse(NavigationBar.instance.inMainMenu);
		assertTrue(App.form() instanceof WatchMenuForm);
		// Going back to the start form puts the focus back in the bar, with options and exit on
		// the soft keys.
		back(FrogJuiceMidlet.get().getStartForm());
		assertTrue(NavigationBar.instance.inMainMenu);
		assertEquals(App.text("options"), SoftKeys.instance.leftLabel);
		assertEquals(App.text("exit"), SoftKeys.instance.rightLabel);
	}

	@Test
	public void watchOpensLiveNowMostPopularMyContentAndMyChannels() throws Exception {
		members();
		App.home(ALICE);
		App.key(App.DOWN);
		// LEFT from the bar reaches watch directly; UP is pressed before the menu entries are
		// chosen, and the form is kept as the target of each back().
		App.key(App.LEFT);
		App.waitFor("watch", () -> App.form() instanceof WatchMenuForm);
		App.key(App.UP);
		BaseScreen watch = App.form();
		open(App.text("live_now"), RecentListScreen.class);
		back(watch);
		open(App.text("most_popular"), TopMenuScreen.class);
		back(watch);
		open(App.text("my_content"), MyContentScreen.class);
		back(watch);
		PagedListForm channels = (PagedListForm) open(App.text("my_channels"), PagedListForm.class);
		// bobby comes from the addChannel call in members().
		assertEquals("bobby", ((MenuItem) channels.items.elementAt(0)).getText());
		back(watch);
	}

	@Test
	public void aboutShowsVersionNameEmailAndNumberAndGoHomeThenExitAsks() throws Exception {
		members();
		App.home(ALICE);
		// Waiting for the e-mail makes sure the about text can contain it.
		App.waitFor("the own name", () -> AppResources.getInstance().getEmail() != null);
		App.key(App.SOFT_LEFT);
		BaseScreen options = App.form();
		AlertDialog about = (AlertDialog) open(App.text("about"), AlertDialog.class);
		// lines is a private field of AlertDialog, read by reflection and joined with spaces.
		Field f = AlertDialog.class.getDeclaredField("lines");
		f.setAccessible(true);
		String text = String.join(" ", (Vector<String>) f.get(about));
		// The about text must contain the MIDlet-Version property, the name, the e-mail and the
		// phone number.
		for (String part : new String[] { FrogJuiceMidlet.get().getAppProperty("MIDlet-Version"), "alice",
				"alice@mail.example", ALICE }) {
			assertTrue(part + " in " + text, text.contains(part));
		}
		back(options);
		open(App.text("go_to_home"), HomeScreen.class);

		App.key(App.SOFT_LEFT);
		// Exit asks first: "no" keeps the app alive, and choosing exit again and answering "yes"
		// destroys it.
		open(App.text("exit_juicecaster"), OptionsMenu.class);
		App.answer(App.text("no"));
		assertFalse(App.destroyed());
		App.choose(App.text("exit_juicecaster"));
		App.answer(App.text("yes"));
		App.waitFor("the app to shut down", App::destroyed);
	}

	@Test
	public void helpShowsItsTextAndSendsAMessageToSupport() throws Exception {
		members();
		App.home(ALICE);
		App.key(App.SOFT_LEFT);
		BaseScreen options = App.form();
		HelpForm help = (HelpForm) open(App.text("help"), HelpForm.class);
		assertTrue(help.items.lastElement() instanceof TextPanel);
		// Item 0 is the send action and item 1 the message field; sending while the field is empty
		// shows a notice and logs no m.p.support.
		FormItem send = help.getItem(0);
		App.choose(send);
		assertEquals(message("notification") + ": " + message("enter_support_message"), popup());
		assertTrue(App.server.store().log("m.p.support").isEmpty());

		App.type(help.getItem(1), "The camera does not start");
		App.choose(send);
		// A sent message returns to the options menu, and the typed text is the command's only
		// argument.
		App.waitFor("the options menu", () -> App.form() == options);
		assertEquals(message("notification") + ": " + message("support_message_sent"), popup());
		assertEquals("[The camera does not start]", App.server.store().log("m.p.support").get(0).args.toString());
	}

	@Test
	public void inviteFriendsChecksNumberAndEmailThenTheServerStoresTheInvite() throws Exception {
		members();
		App.home(ALICE);
		App.key(App.SOFT_LEFT);
		BaseScreen options = App.form();
		InviteFriendsForm invite = (InviteFriendsForm) open(App.text("invite_friends"), InviteFriendsForm.class);
		// Item 3 is not used here.
		FormItem done = invite.getItem(0), email = invite.getItem(1), cell = invite.getItem(2), first = invite.getItem(4);
		// Both fields empty, then a nine-digit number, then an e-mail without a dot after the @,
		// are each refused before anything is sent.
		App.choose(done);
		assertEquals(message("notification") + ": " + message("enter_email_or_phone"), popup());
		App.type(cell, "555123456");
		App.choose(done);
		assertEquals(message("notification") + ": " + message("enter_valid_phone"), popup());
		// The cell field is cleared so that only the e-mail is checked.
		App.type(cell, "");
		App.type(email, "carol@mail");
		App.choose(done);
		assertEquals(message("notification") + ": " + message("please_enter_valid_email"), popup());
		assertTrue(App.server.store().log("m.share").isEmpty());

		App.type(email, "carol@mail.example");
		App.type(cell, "5551239876");
		App.type(first, "Carol");
		App.choose(done);
		App.waitFor("the options menu", () -> App.form() == options);
		assertEquals(message("notification") + ": " + message("invite_success"), popup());
		// Arguments in order: first name, an empty value, phone, e-mail, an empty value.
		assertEquals("[Carol, , 5551239876, carol@mail.example, ]", App.server.store().log("m.share").get(0).args.toString());
	}

	@Test
	public void embedCodeIsSentThenMailedToTheAddressGiven() throws Exception {
		members();
		App.home(ALICE);
		App.key(App.SOFT_LEFT);
		BaseScreen options = App.form();
		// Counted before opening, because earlier tests may already have logged sends; opening
		// adds exactly one.
		int sent = App.server.store().log("m.mediabox.send").size();
		PostToMyspaceForm post = (PostToMyspaceForm) open(App.text("post_to_myspace_menu"), PostToMyspaceForm.class);
		assertEquals(message("check_your_email") + ": " + message("juicecaster_code_sent"), popup());
		assertEquals(sent + 1, App.server.store().log("m.mediabox.send").size());

		App.type(post.getItem(1), "a@b");
		App.choose(post.getItem(0));
		// This popup has an empty title, so the expected text starts with ": ".
		assertEquals(": " + message("please_enter_valid_email"), popup());
		App.type(post.getItem(1), "friend@mail.example");
		App.choose(post.getItem(0));
		assertEquals(message("check_your_email") + ": " + message("juicecaster_code_sent"), popup());
		// After the address is accepted the options menu is current again, the same instance as
		// before.
		assertSame(options, App.form());
		assertEquals("[friend@mail.example]", App.server.store().log("m.mediabox.share").get(0).args.toString());
	}

	@Test
	public void mostPopularAndBrowseByOpenTheirLists() throws Exception {
		members();
		App.home(ALICE);
		BaseScreen links = App.form();
		BaseScreen top = open(App.text("most_popular"), TopMenuScreen.class);
		// top_members and top_video both go through a period chooser; the week and all-time
		// choices open different list screens.
		BaseScreen periods = open(App.text("top_members"), PeriodChooserForm.class);
		open(App.text("period_week"), FriendSearchScreen.class);
		back(periods);
		back(top);
		periods = open(App.text("top_video"), PeriodChooserForm.class);
		open(App.text("period_all_time"), RecentListScreen.class);
		// The all-time video list has the category "video".
		assertEquals("video", ((RecentListScreen) App.form()).category);
		back(periods);
		back(top);
		back(links);

		BaseScreen people = open(App.text("browse_by"), PeopleMenu.class);
		open(App.text("recent_members"), RecentMembersScreen.class);
		back(people);
		open(App.text("age_gender"), SearchScreen.class);
		back(people);
		// No back() follows, since the test ends on the search form.
		open(App.text("search"), SearchForm.class);
	}
}
