package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Command;

import org.junit.Test;

import server.Store;

/**
 * Friends behind the licence check: the friend lists and their search, friend requests sent,
 * accepted and declined, a friend removed and nudged, against the server stand-in.
 */
public class FriendsTest {

	private static int seq;

	@Test
	public void myFriendsListsTheFriendsItsSearchRowFiltersThemAndAProfileListsItsFriends() throws Exception {
		String me = member("lister");
		befriend(me, "lister", member("palAnna"), "palAnna");
		befriend(me, "lister", member("palBert"), "palBert");
		befriend(member("otherOfAnna"), "otherOfAnna", phone("palAnna"), "palAnna");
		home(me);
		BaseScreen inbox = inbox();
		pick(3); // my_friends
		FriendSearchScreen friends = next(FriendSearchScreen.class, inbox);
		assertEquals(Arrays.asList("", "palBert", "palAnna"), texts(friends));

		search("An");
		assertEquals(Messages.DEFAULT_MESSAGE, String.join(" ", App.popup().lines).trim());
		App.key(App.FIRE);
		search("Ann");
		App.waitFor("the search result", () -> App.form() == friends && texts(friends).equals(Arrays.asList("", "palAnna")));

		choose("palAnna");
		ProfileForm anna = next(ProfileForm.class, friends);
		choose(App.text("view_friends"));
		FriendSearchScreen hers = next(FriendSearchScreen.class, anna);
		assertEquals("palAnna's " + App.text("friends"), hers.title);
		assertEquals(Arrays.asList("", "otherOfAnna", "lister"), texts(hers));
	}

	@Test
	public void addAsFriendSendsARequestTheOtherMemberSees() throws Exception {
		String me = member("asker");
		String other = member("askedOne");
		home(me);
		BaseScreen profile = profile("askedOne");
		choose(App.text("add_as_friend"));
		App.waitFor("the sent notice", () -> App.popup() != null && App.form() == profile);
		assertEquals(App.text("success_friend_request"), String.join(" ", App.popup().lines).trim());
		assertNotNull(App.server.store().request("asker", "askedOne"));

		home(other);
		BaseScreen inbox = inbox();
		pick(4); // friend_requests
		assertEquals(Arrays.asList("asker"), texts(next(FriendRequestsPage.class, inbox)));
	}

	@Test
	public void friendRequestsAcceptDeclineAndView() throws Exception {
		String me = member("popular");
		for (String name : new String[] { "wantsYes", "wantsNo", "wantsView" })
			App.post("<c m=\"p.request\" n=\"" + member(name) + "\"><s>popular</s></c>");
		App.post("<c m=\"p.set\" n=\"" + phone("wantsView") + "\"><st><m n=\"hometown\"><s>Ogdenville</s></m></st></c>");
		home(me);
		BaseScreen inbox = inbox();
		pick(4); // friend_requests
		FriendRequestsPage page = next(FriendRequestsPage.class, inbox);
		assertEquals(Arrays.asList("wantsView", "wantsNo", "wantsYes"), texts(page));
		Store store = App.server.store();

		choose("wantsYes");
		App.answer(App.text("yes"));
		App.waitFor("the list without it", () -> App.form() == page && texts(page).size() == 2);
		assertEquals(App.text("approved_friend_request"), String.join(" ", App.popup().lines).trim());
		App.key(App.FIRE);
		assertTrue(store.areFriends("popular", "wantsYes") && store.areFriends("wantsYes", "popular"));
		assertNull(store.request("wantsYes", "popular"));

		choose("wantsNo");
		App.answer(App.text("no"));
		App.waitFor("the list without it", () -> App.form() == page && texts(page).equals(Arrays.asList("wantsView")));
		App.key(App.FIRE);
		assertFalse(store.areFriends("popular", "wantsNo"));
		assertNull(store.request("wantsNo", "popular"));

		choose("wantsView");
		App.answer(App.text("view"));
		ProfileScreen view = next(ProfileScreen.class, page);
		assertEquals("wantsView's " + App.text("profile"), view.title);
		choose("Basic info");
		MenuForm basic = next(ProfileDataItem.class, view);
		assertTrue(panels(basic).toString(), panels(basic).containsAll(Arrays.asList(App.text("home_town"), "Ogdenville")));
		App.key(App.SOFT_RIGHT);
		choose(App.text("view_profile_photo"));
		next(ImageScreen.class, view);
	}

	@Test
	public void removeFriendEndsTheFriendshipOnBothSides() throws Exception {
		String me = member("remover");
		befriend(me, "remover", member("exFriend"), "exFriend");
		befriend(me, "remover", member("keptFriend"), "keptFriend");
		home(me);
		BaseScreen inbox = inbox();
		pick(3); // my_friends
		FriendSearchScreen friends = next(FriendSearchScreen.class, inbox);
		choose("exFriend");
		next(ProfileForm.class, friends);
		choose(App.text("remove_friend"));
		App.waitFor("the friends again", () -> App.form() == friends && texts(friends).equals(Arrays.asList("", "keptFriend")));
		assertFalse(App.server.store().areFriends("remover", "exFriend"));
		assertFalse(App.server.store().areFriends("exFriend", "remover"));
	}

	@Test
	public void nudgeTellsAFriendAndOffersAStrangerAFriendRequest() throws Exception {
		String me = member("nudger");
		befriend(me, "nudger", member("nudgedPal"), "nudgedPal");
		member("nudgedStranger");
		home(me);
		BaseScreen pal = profile("nudgedPal");
		choose(App.text("nudge"));
		App.waitFor("the nudge notice", () -> App.popup() != null && App.form() == pal);
		assertEquals(App.text("success_friend_nudge"), String.join(" ", App.popup().lines).trim());
		App.key(App.FIRE);
		assertTrue(alerted("nudgedPal", "status_request"));

		for (int i = 0; i < 5 && !(App.form() instanceof QuickLinksForm); i++)
			App.key(App.SOFT_RIGHT);
		BaseScreen stranger = profile("nudgedStranger");
		choose(App.text("nudge"));
		App.answer(App.text("YES"));
		App.waitFor("the request notice", () -> App.popup() != null && App.form() == stranger);
		assertNotNull(App.server.store().request("nudger", "nudgedStranger"));
		App.key(App.FIRE);
		choose(App.text("nudge"));
		App.waitFor("the pending notice", () -> App.popup() != null && App.form() == stranger);
		assertEquals(App.text("friend_request_pending"), String.join(" ", App.popup().lines).trim());
		assertFalse(alerted("nudgedStranger", "status_request"));
	}

	// ---- helpers

	private static boolean alerted(String name, String type) {
		for (Store.Alert a : App.server.store().alerts)
			if (a.user.equals(name) && a.type.equals(type))
				return true;
		return false;
	}

	/** Registers a member through p.register; returns the phone. */
	private static String member(String name) throws Exception {
		if (App.server == null)
			App.launch();
		String phone = "55502" + (10000 + ++seq);
		App.member(phone, name, "secret1");
		return phone;
	}

	private static String phone(String name) {
		return App.server.store().byName(name).phone;
	}

	/** Makes two members friends: the first asks, the second accepts. */
	private static void befriend(String phone, String name, String otherPhone, String otherName) throws Exception {
		App.post("<c m=\"p.request\" n=\"" + phone + "\"><s>" + otherName + "</s></c>");
		String reply = App.post("<c m=\"p.grant\" n=\"" + otherPhone + "\"><s>" + name + "</s></c>");
		assertTrue(reply, reply.contains("r=\"1\""));
	}

	/** Starts as this member and waits until the app knows its own profile name. */
	private static void home(String phone) throws Exception {
		App.home(phone);
		App.waitFor("the own profile name", () -> AppResources.getInstance().getUserMessage() != null);
	}

	/** From the quick links, down into the navigation bar, whose first choice is the inbox. */
	private static BaseScreen inbox() throws Exception {
		App.key(App.DOWN);
		App.key(App.FIRE);
		return next(InboxScreen.class, null);
	}

	/** From the quick links, a member's profile through the name search. */
	private static BaseScreen profile(String name) throws Exception {
		BaseScreen from = App.form();
		pick(6); // browse_by
		BaseScreen people = next(PeopleMenu.class, from);
		pick(2); // search
		SearchForm form = next(SearchForm.class, people);
		App.type((InputField) form.items.elementAt(1), name);
		App.key(App.FIRE);
		ResultsScreen results = next(ResultsScreen.class, form);
		choose(name);
		return next(ProfileForm.class, results);
	}

	/** Types into a list's search row and presses FIRE on it. */
	private static void search(String text) throws Exception {
		App.key('1');
		App.waitFor("the text box", () -> App.current() instanceof InputTextBox);
		InputTextBox box = (InputTextBox) App.current();
		box.setString(text);
		box.commandAction(new Command("Ok", Command.OK, 1), box);
		App.waitFor("the list back", () -> App.current() instanceof FormCanvas);
		App.key(App.FIRE);
	}

	private static void pick(int index) throws Exception {
		MenuForm menu = (MenuForm) App.form();
		while (menu.selectedIndex < index)
			App.key(App.UP);
		while (menu.selectedIndex > index)
			App.key(App.DOWN);
		App.key(App.FIRE);
	}

	private static void choose(String text) throws Exception {
		BasePage page = (BasePage) App.form();
		int row = texts(page).indexOf(text);
		assertTrue(text + " in " + texts(page), row >= 0);
		while (page.selected < row)
			App.key(App.UP);
		while (page.selected > row)
			App.key(App.DOWN);
		App.key(App.FIRE);
	}

	@SuppressWarnings("unchecked")
	private static <T extends BaseScreen> T next(Class<T> type, BaseScreen old) throws Exception {
		App.waitFor(type.getSimpleName(), () -> type.isInstance(App.form()) && App.form() != old);
		return (T) App.form();
	}

	/** The texts of a form's text panels, top to bottom as the lines read. */
	@SuppressWarnings("unchecked")
	private static List<String> panels(MenuForm form) throws Exception {
		List<String> out = new ArrayList<>();
		java.lang.reflect.Field lines = TextPanel.class.getDeclaredField("wrappedLines");
		lines.setAccessible(true);
		for (int i = form.items.size() - 1; i >= 0; i--)
			if (form.items.elementAt(i) instanceof TextPanel)
				out.add(String.join(" ", (java.util.Vector<String>) lines.get(form.items.elementAt(i))).trim());
		return out;
	}

	private static List<String> texts(BasePage page) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < page.items.size(); i++)
			out.add(((MenuItem) page.items.elementAt(i)).getText());
		return out;
	}
}
