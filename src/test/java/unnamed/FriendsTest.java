/*
 * Checks friend lists, their search, requests, removal and nudges through the app's screens, then
 * reads requests, friendships and alerts from the store. Each test registers its own members
 * through member(), whose phone numbers come from a static counter, so tests running against one
 * store never share a member. Friendships are set up with App.befriend and requests with raw
 * p.request posts before the test logs in with App.home. Navigation picks menu rows by index or
 * label, and App.next waits for the next screen of a given class after the one passed in.
 */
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

	/**
	 * Counter behind member phone numbers; it is incremented before use, so the first member gets
	 * 5550210001.
	 */
	private static int seq;

	@Test
	public void myFriendsListsTheFriendsItsSearchRowFiltersThemAndAProfileListsItsFriends() throws Exception {
		String me = member("lister");
		App.befriend(me, "lister", member("palAnna"), "palAnna");
		App.befriend(me, "lister", member("palBert"), "palBert");
		App.befriend(member("otherOfAnna"), "otherOfAnna", phone("palAnna"), "palAnna");
		App.home(me);
		BaseScreen inbox = inbox();
		App.pick(3); // my_friends
		FriendSearchScreen friends = App.next(FriendSearchScreen.class, inbox);
		// The empty first row is the search row; palBert, befriended last, is listed before
		// palAnna.
		assertEquals(Arrays.asList("", "palBert", "palAnna"), App.rows(friends));

		// A two-letter search is refused with TEXT_TOO_SHORT, while the three-letter "Ann" below
		// runs.
		search("An");
		assertEquals(Messages.TEXT_TOO_SHORT, String.join(" ", App.popup().lines).trim());
		App.key(App.FIRE);
		search("Nobody");
		// A search with no match leaves only the search row.
		App.waitFor("no match", () -> App.form() == friends && App.rows(friends).equals(Arrays.asList("")));
		search("Ann");
		App.waitFor("the search result", () -> App.form() == friends && App.rows(friends).equals(Arrays.asList("", "palAnna")));

		App.choose("palAnna");
		ProfileForm anna = App.next(ProfileForm.class, friends);
		App.choose(App.text("view_friends"));
		FriendSearchScreen hers = App.next(FriendSearchScreen.class, anna);
		assertEquals("palAnna's " + App.text("friends"), hers.title);
		// Anna's friends are listed newest first, with otherOfAnna before lister.
		assertEquals(Arrays.asList("", "otherOfAnna", "lister"), App.rows(hers));
	}

	@Test
	public void addAsFriendSendsARequestTheOtherMemberSees() throws Exception {
		String me = member("asker");
		String other = member("askedOne");
		App.home(me);
		BaseScreen profile = profile("askedOne");
		App.choose(App.text("add_as_friend"));
		App.waitFor("the sent notice", () -> App.popup() != null && App.form() == profile);
		assertEquals(App.text("success_friend_request"), String.join(" ", App.popup().lines).trim());
		// The request is stored from asker to askedOne.
		assertNotNull(App.server.store().request("asker", "askedOne"));

		App.home(other);
		BaseScreen inbox = inbox();
		App.pick(4); // friend_requests
		assertEquals(Arrays.asList("asker"), App.rows(App.next(FriendRequestsPage.class, inbox)));
	}

	@Test
	public void friendRequestsAcceptDeclineAndView() throws Exception {
		String me = member("popular");
		for (String name : new String[] { "wantsYes", "wantsNo", "wantsView" })
			App.post("<c m=\"p.request\" n=\"" + member(name) + "\"><s>popular</s></c>");
		// Gives wantsView a hometown so its basic info can be checked below.
		App.post("<c m=\"p.set\" n=\"" + phone("wantsView") + "\"><st><m n=\"hometown\"><s>Ogdenville</s></m></st></c>");
		App.home(me);
		BaseScreen inbox = inbox();
		App.pick(4); // friend_requests
		FriendRequestsPage page = App.next(FriendRequestsPage.class, inbox);
		// Requests are listed newest first.
		assertEquals(Arrays.asList("wantsView", "wantsNo", "wantsYes"), App.rows(page));
		Store store = App.server.store();

		App.choose("wantsYes");
		App.answer(App.text("yes"));
		// The accepted request leaves the list, which shrinks to two rows.
		App.waitFor("the list without it", () -> App.form() == page && App.rows(page).size() == 2);
		assertEquals(App.text("approved_friend_request"), String.join(" ", App.popup().lines).trim());
		App.key(App.FIRE);
		// Accepting creates the friendship on both sides and consumes the request.
		assertTrue(store.areFriends("popular", "wantsYes") && store.areFriends("wantsYes", "popular"));
		assertNull(store.request("wantsYes", "popular"));

		App.choose("wantsNo");
		App.answer(App.text("no"));
		App.waitFor("the list without it", () -> App.form() == page && App.rows(page).equals(Arrays.asList("wantsView")));
		App.key(App.FIRE);
		// Declining consumes the request without creating a friendship.
		assertFalse(store.areFriends("popular", "wantsNo"));
		assertNull(store.request("wantsNo", "popular"));

		App.choose("wantsView");
		App.answer(App.text("view"));
		ProfileScreen view = App.next(ProfileScreen.class, page);
		assertEquals("wantsView's " + App.text("profile"), view.title);
		App.choose("Basic info");
		MenuForm basic = App.next(ProfileDataItem.class, view);
		// The hometown label and its value must both appear among the text panels; the panel list
		// is the failure message.
		assertTrue(panels(basic).toString(), panels(basic).containsAll(Arrays.asList(App.text("home_town"), "Ogdenville")));
		App.key(App.SOFT_RIGHT);
		App.choose(App.text("view_profile_photo"));
		App.next(ImageScreen.class, view);
	}

	@Test
	public void removeFriendEndsTheFriendshipOnBothSides() throws Exception {
		String me = member("remover");
		App.befriend(me, "remover", member("exFriend"), "exFriend");
		App.befriend(me, "remover", member("keptFriend"), "keptFriend");
		App.home(me);
		BaseScreen inbox = inbox();
		App.pick(3); // my_friends
		FriendSearchScreen friends = App.next(FriendSearchScreen.class, inbox);
		App.choose("exFriend");
		App.next(ProfileForm.class, friends);
		App.choose(App.text("remove_friend"));
		App.waitFor("the friends again", () -> App.form() == friends && App.rows(friends).equals(Arrays.asList("", "keptFriend")));
		assertFalse(App.server.store().areFriends("remover", "exFriend"));
		assertFalse(App.server.store().areFriends("exFriend", "remover"));
	}

	@Test
	public void nudgeTellsAFriendAndOffersAStrangerAFriendRequest() throws Exception {
		String me = member("nudger");
		App.befriend(me, "nudger", member("nudgedPal"), "nudgedPal");
		member("nudgedStranger");
		App.home(me);
		BaseScreen pal = profile("nudgedPal");
		App.choose(App.text("nudge"));
		App.waitFor("the nudge notice", () -> App.popup() != null && App.form() == pal);
		assertEquals(App.text("success_friend_nudge"), String.join(" ", App.popup().lines).trim());
		App.key(App.FIRE);
		// A nudge to a friend stores a status_request alert for that friend.
		assertTrue(alerted("nudgedPal", "status_request"));

		toQuickLinks();
		BaseScreen stranger = profile("nudgedStranger");
		App.choose(App.text("nudge"));
		// Nudging a stranger offers a friend request instead, and YES sends it.
		App.answer(App.text("YES"));
		App.waitFor("the request notice", () -> App.popup() != null && App.form() == stranger);
		assertNotNull(App.server.store().request("nudger", "nudgedStranger"));
		App.key(App.FIRE);
		// A second nudge while the request is pending only shows friend_request_pending and alerts
		// no one.
		App.choose(App.text("nudge"));
		App.waitFor("the pending notice", () -> App.popup() != null && App.form() == stranger);
		assertEquals(App.text("friend_request_pending"), String.join(" ", App.popup().lines).trim());
		assertFalse(alerted("nudgedStranger", "status_request"));

		// members who asked first: the nudge offers to accept, decline or view their request
		for (String name : new String[] { "nudgeAsker", "nudgeDeclined" })
			App.post("<c m=\"p.request\" n=\"" + member(name) + "\"><s>nudger</s></c>");
		// FIRE closes the pending notice before going back.
		App.key(App.FIRE);
		toQuickLinks();
		BaseScreen asker = profile("nudgeAsker");
		App.choose(App.text("nudge"));
		// Choosing view on a nudge to a member who already asked opens a screen titled with that
		// member's name.
		App.answer(App.text("view"));
		assertEquals("nudgeAsker", App.next(FriendMenuScreen.class, asker).title);
		App.key(App.SOFT_RIGHT);
		App.waitFor("the profile", () -> App.form() == asker);
		App.choose(App.text("nudge"));
		App.answer(App.text("yes"));
		App.waitFor("the accepted notice", () -> App.popup() != null && App.form() == asker);
		// Choosing yes accepts the earlier request and sends no nudge alert.
		assertTrue(App.server.store().areFriends("nudger", "nudgeAsker"));
		assertFalse(alerted("nudgeAsker", "status_request"));
		App.key(App.FIRE);
		toQuickLinks();
		BaseScreen declined = profile("nudgeDeclined");
		App.choose(App.text("nudge"));
		App.answer(App.text("no"));
		App.waitFor("the declined notice", () -> App.popup() != null && App.form() == declined);
		// Choosing no removes that member's request without making them friends.
		assertNull(App.server.store().request("nudgeDeclined", "nudger"));
		assertFalse(App.server.store().areFriends("nudger", "nudgeDeclined"));
	}

	// ---- helpers

	/** Goes back with the right soft key, a few screens at most, to the quick links. */
	private static void toQuickLinks() throws Exception {
		// Stops after five presses, so a screen that never leads back cannot loop forever.
		for (int i = 0; i < 5 && !(App.form() instanceof QuickLinksForm); i++)
			App.key(App.SOFT_RIGHT);
	}

	/**
	 * Returns true when any alert in the store matches both the member name and the type.
	 */
	private static boolean alerted(String name, String type) {
		for (Store.Alert a : App.server.store().alerts)
			if (a.user.equals(name) && a.type.equals(type))
				return true;
		return false;
	}

	/** Registers a member through p.register; returns the phone. */
	private static String member(String name) throws Exception {
		// The first call launches the app when no server is running yet.
		if (App.server == null)
			App.launch();
		String phone = "55502" + (10000 + ++seq);
		App.member(phone, name, "secret1");
		return phone;
	}

	private static String phone(String name) {
		// Looks the member up by name; an unknown name makes byName's result null here.
		return App.server.store().byName(name).phone;
	}

	/** From the quick links, down into the navigation bar, whose first choice is the inbox. */
	private static BaseScreen inbox() throws Exception {
		// DOWN moves into the navigation bar and FIRE opens its first choice.
		App.key(App.DOWN);
		App.key(App.FIRE);
		return App.next(InboxScreen.class, null);
	}

	/** From the quick links, a member's profile through the name search. */
	private static BaseScreen profile(String name) throws Exception {
		BaseScreen from = App.form();
		// Row 6 of the quick links is browse_by, and row 2 of the people menu is search.
		App.pick(6); // browse_by
		BaseScreen people = App.next(PeopleMenu.class, from);
		App.pick(2); // search
		SearchForm form = App.next(SearchForm.class, people);
		// Item 1 of the search form is the name field.
		App.type((InputField) form.items.elementAt(1), name);
		App.key(App.FIRE);
		ResultsScreen results = App.next(ResultsScreen.class, form);
		App.choose(name);
		return App.next(ProfileForm.class, results);
	}

	/** Types into a list's search row and presses FIRE on it. */
	private static void search(String text) throws Exception {
		// Pressing 1 on the list opens the text box for the search row.
		App.key('1');
		App.waitFor("the text box", () -> App.current() instanceof InputTextBox);
		InputTextBox box = (InputTextBox) App.current();
		box.setString(text);
		// The OK command is sent straight to the box, so the text is set without typing it key by
		// key.
		box.commandAction(new Command("Ok", Command.OK, 1), box);
		App.waitFor("the list back", () -> App.current() instanceof FormCanvas);
		// FIRE on the search row runs the search with the text entered.
		App.key(App.FIRE);
	}

	/** The texts of a form's text panels, top to bottom as the lines read. */
	@SuppressWarnings("unchecked")
	private static List<String> panels(MenuForm form) throws Exception {
		List<String> out = new ArrayList<>();
		// The wrapped lines are a private field of TextPanel, read through reflection.
		java.lang.reflect.Field lines = TextPanel.class.getDeclaredField("wrappedLines");
		lines.setAccessible(true);
		// Items are stored from the bottom up, so walking from the last index down yields the
		// panels top to bottom.
		for (int i = form.items.size() - 1; i >= 0; i--)
			if (form.items.elementAt(i) instanceof TextPanel)
				out.add(String.join(" ", (java.util.Vector<String>) lines.get(form.items.elementAt(i))).trim());
		return out;
	}
}
