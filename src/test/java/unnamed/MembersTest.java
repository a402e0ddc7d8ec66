/*
 * Tests member lists and profiles: recent members, search by name and by gender and age, top
 * members, profile actions and the own profile editor. Each test registers fresh members through
 * p.register with member(), signs in as one of them and walks the menus with App.pick, App.next
 * and App.choose. Phone numbers come from the shared counter seq, so members from different tests
 * never collide and lists can also hold other tests' members. Profile fields are written directly
 * with set(). Private widget fields such as input labels and wrapped panel lines are read by
 * reflection through read().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Members and profiles behind the licence check: recent members, search by name and by gender and
 * age, top members, a member's profile and the own profile's edit, against the server stand-in.
 */
public class MembersTest {

	/**
	 * Shared by every test in the class and incremented before each use, so the first member gets
	 * phone "55501" + 10001 = "5550110001".
	 */
	private static int seq;

	@Test
	public void recentMembersListNewestFirstPageOnAndOpenTheProfile() throws Exception {
		List<String> names = new ArrayList<>();
		String me = null;
		// Eleven members are registered; inserting each name at the front gives the expected
		// newest-first order recent10 … recent0, and me is recent0's phone.
		for (int i = 0; i < 11; i++) {
			names.add(0, "recent" + i);
			String phone = member("recent" + i, "01311990");
			if (me == null)
				me = phone;
		}
		App.home(me);
		App.pick(6); // browse_by
		BaseScreen people = App.next(PeopleMenu.class, null);
		App.pick(0); // recent_members
		RecentMembersScreen list = App.next(RecentMembersScreen.class, people);
		// A page holds ten members, followed by a "more" row.
		assertEquals(names.subList(0, 10), App.rows(list).subList(0, 10));
		assertEquals(App.text("more"), App.rows(list).get(10));

		App.choose(App.text("more"));
		// The second page holds the eleventh and oldest member, recent0, and starts with a
		// "previous" row.
		App.waitFor("the next page", () -> App.form() == list && App.rows(list).contains("recent0"));
		assertEquals(App.text("previous"), App.rows(list).get(0));
		App.choose(App.text("previous"));
		App.waitFor("the first page", () -> App.form() == list && App.rows(list).get(0).equals("recent10"));

		App.choose("recent9");
		ProfileForm profile = App.next(ProfileForm.class, list);
		// Profile titles read "<name>'s " followed by the profile text; a non-friend's profile
		// offers add_as_friend.
		assertEquals("recent9's " + App.text("profile"), profile.title);
		assertTrue(App.rows(profile).contains(App.text("add_as_friend")));
	}

	@Test
	public void searchByNameListsTheMatchesRefusesShortTextAndSaysWhenNothingMatches() throws Exception {
		String me = member("finder", "01311990");
		member("zebraOne", "01311990");
		member("zebraTwo", "01311990");
		App.home(me);
		App.pick(6); // browse_by
		BaseScreen people = App.next(PeopleMenu.class, null);
		App.pick(2); // search
		SearchForm form = App.next(SearchForm.class, people);

		// Two letters are refused with TEXT_TOO_SHORT; FIRE closes the popup and the same form
		// stays current.
		App.type(field(form), "ze");
		App.key(App.FIRE);
		assertEquals(Messages.TEXT_TOO_SHORT, String.join(" ", App.popup().lines).trim());
		App.key(App.FIRE);
		assertSame(form, App.form());

		App.type(field(form), "nobodyhere");
		App.key(App.FIRE);
		// A search with no match shows a notice on top of the same form rather than opening a
		// results screen.
		App.waitFor("the no-match notice", () -> App.popup() != null && App.form() == form);
		assertEquals(App.text("no_search_results"), String.join(" ", App.popup().lines).trim());
		App.key(App.FIRE);

		App.type(field(form), "zebra");
		App.key(App.FIRE);
		ResultsScreen results = App.next(ResultsScreen.class, form);
		// Both matches are listed, the later-registered zebraTwo first.
		assertEquals(Arrays.asList("zebraTwo", "zebraOne"), App.rows(results));
		App.choose("zebraOne");
		assertEquals("zebraOne's " + App.text("profile"), App.next(ProfileForm.class, results).title);
	}

	@Test
	public void searchByGenderAndAgeListsTheMembersWhoseProfileFits() throws Exception {
		// Birth dates are MMDDYYYY; the searcher has no gender set, and of the three others only
		// ageF25 is both female and born in 2000.
		String me = member("ageSeeker", "01311990");
		set(member("ageF25", "06152000"), "gender", "Female");
		set(member("ageM25", "06152000"), "gender", "Male");
		set(member("ageF50", "06151975"), "gender", "Female");
		App.home(me);
		App.pick(6); // browse_by
		BaseScreen people = App.next(PeopleMenu.class, null);
		App.pick(1); // age_gender
		SearchScreen form = App.next(SearchScreen.class, people);
		// Row 1 asks for the gender; answering FEMALE shows a confirmation that FIRE closes.
		App.pick(1); // gender
		App.answer(App.text("FEMALE"));
		assertEquals(App.text("Female") + " " + App.text("gender_selected"), String.join(" ", App.popup().lines).trim());
		App.key(App.FIRE);
		App.type(field(form, App.text("age_from")), "20");
		App.type(field(form, App.text("age_to")), "30");
		App.pick(0); // search
		ResultsScreen results = App.next(ResultsScreen.class, form);
		assertEquals(Arrays.asList("ageF25"), App.rows(results));

		// Back on the same form the gender and age_from 20 are kept, so lowering age_to to 19
		// leaves an empty range and no match.
		App.key(App.SOFT_RIGHT);
		App.waitFor("the search form", () -> App.form() == form);
		App.type(field(form, App.text("age_to")), "19");
		App.pick(0); // search
		App.waitFor("the no-match notice", () -> App.popup() != null && App.form() == form);
		assertEquals(App.text("no_search_results"), String.join(" ", App.popup().lines).trim());
	}

	@Test
	public void topMembersOfTheWeekRankByFriendsAndOpenTheProfile() throws Exception {
		String me = member("topNobody", "01311990");
		String star = member("topStar", "01311990");
		// Two friendships give topStar two friends while topNobody has none; only their relative
		// order is checked, since the list can hold members from other tests.
		App.befriend(member("topFan1", "01311990"), "topFan1", star, "topStar");
		App.befriend(member("topFan2", "01311990"), "topFan2", star, "topStar");
		App.home(me);
		App.pick(4); // most_popular
		BaseScreen top = App.next(TopMenuScreen.class, null);
		App.pick(0); // top_members
		BaseScreen periods = App.next(PeriodChooserForm.class, top);
		App.pick(1); // period_week
		FriendSearchScreen list = App.next(FriendSearchScreen.class, periods);
		assertEquals(App.text("top_members"), list.title);
		List<String> names = App.rows(list);
		assertTrue(names.toString(), names.indexOf("topStar") >= 0 && names.indexOf("topStar") < names.indexOf("topNobody"));
		App.choose("topStar");
		assertEquals("topStar's " + App.text("profile"), App.next(ProfileForm.class, list).title);
	}

	@Test
	public void aProfileOffersWhatTheRelationAllowsAndItsAboutShowsTheStoredFields() throws Exception {
		String me = member("viewer", "01311990");
		String pal = member("palOfViewer", "01311990");
		// viewer and pal become friends; pal gets a hometown and six more fields.
		App.befriend(me, "viewer", pal, "palOfViewer");
		set(pal, "hometown", "Springfield");
		for (String key : new String[] { "college", "occupation", "music", "movies", "sports", "tv" })
			set(pal, key, "some " + key); // an about list taller than the screen
		// A member with no relation to viewer, for the stranger's profile.
		member("strangerToViewer", "01311990");
		App.home(me);
		App.pick(6); // browse_by
		BaseScreen people = App.next(PeopleMenu.class, null);
		App.pick(0); // recent_members
		RecentMembersScreen list = App.next(RecentMembersScreen.class, people);

		App.choose("strangerToViewer");
		ProfileForm stranger = App.next(ProfileForm.class, list);
		// A stranger offers add_as_friend but neither remove_friend nor send_message.
		assertTrue(App.rows(stranger).contains(App.text("add_as_friend")));
		assertFalse(App.rows(stranger).contains(App.text("remove_friend")));
		assertFalse(App.rows(stranger).contains(App.text("send_message")));
		// a member with no media, status or friends: each list opens empty
		Object[][] empty = { { "view_media", JuiceCastItem.class }, { "view_status", ChannelScreen.class },
				{ "view_friends", FriendSearchScreen.class } };
		// For each action the wanted screen class must open with only empty rows; SOFT_RIGHT then
		// returns to the stranger's profile.
		for (Object[] e : empty) {
			App.choose(App.text((String) e[0]));
			App.waitFor(e[0] + " empty", () -> ((Class<?>) e[1]).isInstance(App.form()) && App.rows().stream().allMatch(""::equals));
			App.key(App.SOFT_RIGHT);
			App.waitFor("the profile", () -> App.form() == stranger);
		}
		// Leaves the stranger's profile for the recent-members list.
		App.key(App.SOFT_RIGHT);

		App.choose("viewer");
		ProfileForm self = App.next(ProfileForm.class, list);
		// The own profile offers neither add_as_friend nor nudge.
		assertFalse(App.rows(self).contains(App.text("add_as_friend")));
		assertFalse(App.rows(self).contains(App.text("nudge")));
		App.key(App.SOFT_RIGHT);

		App.choose("palOfViewer");
		ProfileForm profile = App.next(ProfileForm.class, list);
		assertTrue(App.rows(profile).containsAll(Arrays.asList(App.text("send_message"), App.text("remove_friend"),
				App.text("nudge"), App.text("about"), App.text("view_friends"))));
		assertFalse(App.rows(profile).contains(App.text("add_as_friend")));
		App.choose(App.text("about"));
		ProfileDataItem about = App.next(ProfileDataItem.class, profile);
		// The about screen must list the hometown label and its value, and it must contain a
		// photo.
		List<String> shown = panels(about);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(App.text("home_town"), "Springfield")));
		assertTrue("the photo", hasImage(about));
		// the list opens at its top: the photo, selected, at the top edge with no gap above it
		FormItem photo = App.item(about, ImageItem.class);
		// The y position is negative until the list is painted, so the wait must pass before the
		// top edge can be checked.
		App.waitFor("the list painted", () -> photo.getY() >= 0);
		assertEquals(0, photo.getY());
	}

	@Test
	public void editOwnProfileSavesTheFieldsAndShowsThePhoto() throws Exception {
		String me = member("editor", "01311990");
		App.home(me);
		App.pick(7); // edit_profile
		OptionsScreen sections = App.next(OptionsScreen.class, null);
		// The editor lists exactly four sections and the photo entry, in this order.
		assertEquals(Arrays.asList("Basic info", "Personal", "Interests", "Background", App.text("view_profile_photo")),
				App.rows(sections));

		App.choose("Basic info");
		ProfileDataItem basic = App.next(ProfileDataItem.class, sections);
		// Row 0 saves; the "saved" notice shows on the same form, and after FIRE the store holds
		// the new hometown.
		App.type(field(basic, App.text("home_town")), "Shelbyville");
		App.pick(0); // save
		App.waitFor("saved", () -> App.popup() != null && App.form() == basic);
		assertEquals(App.text("saved"), String.join(" ", App.popup().lines).trim());
		App.key(App.FIRE);
		App.waitFor("the sections", () -> App.form() == sections);
		assertEquals("Shelbyville", App.server.store().user(me).fields.get("hometown"));

		App.choose("Personal");
		ProfileAttributeForm personal = App.next(ProfileAttributeForm.class, sections);
		// The personal form opens with gender, row 1, selected, so FIRE opens its choice menu,
		// where row 2 picks female.
		assertEquals(1, personal.selectedIndex); // gender
		App.key(App.FIRE);
		App.next(AttributeMenuScreen.class, personal);
		App.pick(2); // female
		App.waitFor("the personal form", () -> App.form() == personal);
		App.pick(0); // save
		App.waitFor("saved", () -> App.popup() != null);
		App.key(App.FIRE);
		App.waitFor("the sections", () -> App.form() == sections);
		assertEquals(App.text("female"), App.server.store().user(me).fields.get("gender"));

		App.choose("Basic info");
		// Reopening Basic info must show the value saved before.
		assertEquals("Shelbyville", field(App.next(ProfileDataItem.class, sections), App.text("home_town")).getText());
		App.key(App.SOFT_RIGHT);

		App.choose(App.text("view_profile_photo"));
		App.next(ImageScreen.class, sections);
	}

	// ---- helpers

	/** Stores a profile field for a member, as the profile editor's p.set does. */
	private static void set(String phone, String key, String value) throws Exception {
		// Sends a p.set command for one field; the reply must contain <b>1</b>, and the assertion
		// reports the whole reply otherwise.
		String reply = App.post("<c m=\"p.set\" n=\"" + phone + "\"><st><m n=\"" + key + "\"><s>" + value
				+ "</s></m></st></c>");
		assertTrue(reply, reply.contains("<b>1</b>"));
	}

	/**
	 * Returns the first InputField whose private label equals the given text, or fails naming the
	 * label.
	 */
	private static InputField field(MenuForm form, String label) throws Exception {
		for (int i = 0; i < form.items.size(); i++)
			if (form.items.elementAt(i) instanceof InputField && label.equals(read(form.items.elementAt(i), "label")))
				return (InputField) form.items.elementAt(i);
		throw new AssertionError("no field " + label);
	}

	/** The texts of a form's text panels, top to bottom as the lines read. */
	private static List<String> panels(MenuForm form) throws Exception {
		List<String> out = new ArrayList<>();
		for (int i = form.items.size() - 1; i >= 0; i--)
			if (form.items.elementAt(i) instanceof TextPanel)
				out.add(String.join(" ", (java.util.Vector<String>) read(form.items.elementAt(i), "wrappedLines")).trim());
		return out;
	}

	private static boolean hasImage(MenuForm form) {
		for (int i = 0; i < form.items.size(); i++)
			if (form.items.elementAt(i) instanceof ImageItem)
				return true;
		return false;
	}

	/**
	 * getDeclaredField finds only fields declared on the object's own runtime class, so a field
	 * inherited from a superclass throws NoSuchFieldException.
	 */
	private static Object read(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Returns the first InputField whatever its label.
	 */
	private static InputField field(MenuForm form) {
		for (int i = 0; i < form.items.size(); i++)
			if (form.items.elementAt(i) instanceof InputField)
				return (InputField) form.items.elementAt(i);
		throw new AssertionError("no input field");
	}

	/** Registers a member with this birth date (MMDDYYYY) through p.register; returns the phone. */
	private static String member(String name, String dob) throws Exception {
		// The first member registered also launches the app, so tests can run in any order.
		if (App.server == null)
			App.launch();
		String phone = "55501" + (10000 + ++seq);
		String reply = App.post("<c m=\"p.register\" n=\"" + phone + "\"><s>" + name + "</s><s></s><s>secret1</s><s>"
				+ dob + "</s><i>1</i><s>j1711</s><i>0</i><s>en_US</s><s>us</s></c>");
		// Registration must answer with a reply containing "true".
		assertTrue(reply, reply.contains("true"));
		return phone;
	}
}
