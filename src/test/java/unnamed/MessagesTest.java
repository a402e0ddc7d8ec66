/*
 * Exercises private messages end to end: the sender composes through the app's forms, the server's
 * store records a Store.Message, and the recipient's screens show it. A one-time class setup
 * launches the app, registers alice, bobby and carol, and makes alice and bobby friends; dave is
 * registered inside the alerts test. Tests take the size of the store's messages list before
 * sending and look at the new entry at that index, so messages from earlier tests don't matter.
 * The cast behind a message is fetched through cast(), and messages can also be posted straight to
 * the server with privateText().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import server.Store;

/**
 * Private messages between two members: writing one (WriteTextForm and UploadForm, a profile's
 * send_message and DetailScreen), reading the conversations and replying from one.
 */
public class MessagesTest {

	/**
	 * Phone numbers of the members; DAVE is registered only by the alerts test.
	 */
	static final String ALICE = "5550000001", BOB = "5550000002", CAROL = "5550000003", DAVE = "5550000004";

	@BeforeClass
	public static void members() throws Exception {
		App.launch();
		App.member(ALICE, "alice", "secret1");
		App.member(BOB, "bobby", "secret2");
		App.member(CAROL, "carol", "secret3");
		// alice and bobby are friends: a profile offers send_message to friends only
		App.befriend(ALICE, "alice", BOB, "bobby");
	}

	@Test
	public void privateTextThroughWriteTextFormAndUploadFormReachesTheRecipient() throws Exception {
		App.home(ALICE);
		App.pick("update_status");
		App.pick("write_text");
		App.waitFor("the text form", () -> App.form() instanceof WriteTextForm);
		MenuForm form = (MenuForm) App.form();
		int sent = messages().size();
		App.pick("post_as_private_juicecast");
		// Posting with empty text is refused: dismiss returns the popup text and the text form
		// stays current.
		assertEquals(App.text("invalid_text"), App.dismiss());
		assertTrue(App.form() instanceof WriteTextForm);

		App.type(App.item(form, TextField.class), "hello bobby");
		App.pick("post_as_private_juicecast");
		App.waitFor("the upload form", () -> App.form() instanceof UploadForm);
		MenuForm upload = (MenuForm) App.form();
		// A missing recipient and an unknown name each show a notification and store no message;
		// only "bobby" gets through.
		App.pick("submit");
		assertEquals(App.text("notification"), App.dismiss());
		assertEquals(sent, messages().size());

		App.type(App.item(upload, InputField.class), "nobody");
		App.pick("submit");
		assertEquals(App.text("notification"), App.dismiss());
		assertEquals(sent, messages().size());
		App.type(App.item(upload, InputField.class), "bobby");
		App.pick("submit");
		App.waitFor("the published menu", () -> App.form() instanceof PublishedMenu);
		assertEquals(sent + 1, messages().size());
		Store.Message m = messages().get(sent);
		assertEquals("alice -> bobby", m.from + " -> " + m.to);
		assertEquals("hello bobby", cast(m).text);
	}

	@Test
	public void pictureFromAProfileGoesThroughUploadFormAndOpensForTheRecipient() throws Exception {
		App.home(ALICE);
		App.pick("browse_by");
		App.pick("recent_members");
		App.choose("bobby");
		App.pick("send_message");
		App.pick("take_picture");
		// Waits until the capture canvas's state field is 1 before FIRE takes the picture.
		App.waitFor("the camera", () -> App.current() instanceof MediaCaptureCanvas
				&& ((MediaCaptureCanvas) App.current()).state == 1);
		App.key(App.FIRE);
		App.waitFor("the upload form", () -> App.form() instanceof UploadForm && App.current() instanceof FormCanvas);
		// Sending from bobby's profile fills the recipient field with "bobby".
		assertEquals("bobby", ((InputField) App.item((MenuForm) App.form(), InputField.class)).getText());
		int sent = messages().size();
		App.pick("submit");
		App.waitFor("the published menu", () -> App.form() instanceof PublishedMenu);
		assertEquals(sent + 1, messages().size());
		Store.Message m = messages().get(sent);
		assertEquals("alice -> bobby", m.from + " -> " + m.to);
		assertEquals("image", cast(m).type);

		App.home(BOB);
		App.pick("private_messages");
		// A conversation row reads name followed by the count of messages in both directions,
		// which count() computes from the store.
		App.choose("alice (" + count("alice", "bobby") + ")");
		App.choose(cast(m).label());
		App.waitFor("the picture", () -> App.form() instanceof ImageScreen);
	}

	@Test
	public void conversationsListByMemberMessagesShowAndAReplyGoesBack() throws Exception {
		// Posted directly, so carol's message is the newest: her conversation is row 0, and
		// bobby's notes show newest first.
		App.post(privateText(BOB, "alice", "first note"));
		App.post(privateText(BOB, "alice", "second note"));
		App.post(privateText(CAROL, "alice", "from carol"));
		App.home(ALICE);
		App.pick("private_messages");
		App.waitFor("the conversations", () -> App.form() instanceof PrivateMessageView);
		assertEquals("carol (1)", App.row(0));
		assertEquals("bobby (" + count("alice", "bobby") + ")", App.row(1));
		App.choose(App.row(1));
		App.waitFor("the messages", () -> App.form() instanceof MediaViewer);
		assertEquals("second note", App.row(0));
		assertEquals("first note", App.row(1));
		App.choose("second note");
		App.waitFor("the message", () -> App.form() instanceof AlertDialog);
		assertEquals("second note", String.join(" ", lines((AlertDialog) App.form())));

		// SOFT_LEFT opens the message's actions, and a reply is written in a DetailScreen.
		App.key(App.SOFT_LEFT);
		App.waitFor("the actions", () -> App.form() instanceof InteractForm);
		App.pick("send_private_reply");
		App.pick("write_text");
		App.waitFor("the text form", () -> App.form() instanceof DetailScreen);
		MenuForm form = (MenuForm) App.form();
		int sent = messages().size();
		App.pick("send");
		assertEquals(App.text("invalid_text"), App.dismiss());
		App.type(App.item(form, TextField.class), "thanks bobby");
		App.pick("send");
		App.waitFor("the published menu", () -> App.form() instanceof PublishedMenu);
		assertEquals(sent + 1, messages().size());
		Store.Message m = messages().get(sent);
		assertEquals("alice -> bobby", m.from + " -> " + m.to);
		assertEquals("thanks bobby", cast(m).text);
	}

	@Test
	public void newAlertsListWhatHappenedAndOpenEachScreen() throws Exception {
		App.member(DAVE, "dave", "secret4");
		// before anything happens to dave, both lists open empty
		App.home(DAVE);
		App.pick("new_alerts");
		// A new member's alerts and messages open with only empty rows.
		App.waitFor("no alerts", () -> App.form() instanceof ActivityListScreen && App.rows().stream().allMatch(""::equals));
		App.key(App.SOFT_RIGHT);
		App.pick("private_messages");
		App.waitFor("no messages", () -> App.form() instanceof PrivateMessageView && App.rows().stream().allMatch(""::equals));
		// Ten events for dave; the alerts list shows them newest first, so the status request
		// posted last comes first, and dave's own cast adds no row.
		App.post("<c m=\"p.request\" n=\"" + DAVE + "\"><s>bobby</s></c>");
		App.post("<c m=\"p.grant\" n=\"" + BOB + "\"><s>dave</s></c>");
		App.post("<c m=\"p.request\" n=\"" + CAROL + "\"><s>dave</s></c>");
		App.post(publicText(BOB, "feeling fine", 1));
		App.post(publicText(BOB, "new cast out", 0));
		// The regex keeps the digits of the reply's <s> element, the new cast's id, which the
		// comment command then refers to.
		String cast = App.post(publicText(DAVE, "dave casts", 0)).replaceAll(".*<s>(\\d+)</s>.*", "$1");
		App.post("<c m=\"j.comment.set\" n=\"" + BOB + "\"><s>" + cast + "</s><s>good cast</s><s></s></c>");
		App.post("<c m=\"p.comment.set\" n=\"" + BOB + "\"><s>dave</s><s>nice profile</s><s></s></c>");
		App.post(privateText(BOB, "dave", "psst dave"));
		App.post("<c m=\"p.status_request\" n=\"" + BOB + "\"><s>dave</s></c>");
		App.home(DAVE);
		App.pick("new_alerts");
		App.waitFor("the alerts", () -> App.form() instanceof ActivityListScreen);
		Object[][] shown = { { "status_request", null }, { "private_juicecast", MediaViewer.class },
				{ "profile_comment", CommentsViewScreen.class }, { "juicecast_comment", InteractForm.class },
				{ "juicecast", InteractForm.class }, { "status", ChannelScreen.class },
				{ "request_friend", FriendRequestsPage.class }, { "accept_friend", ProfileForm.class } };
		// Each row's type must match the table in order.
		for (int i = 0; i < shown.length; i++)
			assertEquals(shown[i][0], ((MenuItem) ((BasePage) App.form()).items.elementAt(i)).type);
		assertEquals("psst dave", App.row(1));
		assertEquals("good cast", App.row(3));
		// Rows from 1 on are opened and left with at most three SOFT_RIGHT presses until the
		// alerts list is back; row 0 has no class in the table and is checked last.
		for (int i = 1; i < shown.length; i++) {
			App.choose(App.row(i));
			Class<?> screen = (Class<?>) shown[i][1];
			App.waitFor(screen.getSimpleName(), () -> screen.isInstance(App.form()));
			for (int n = 0; n < 3 && !(App.form() instanceof ActivityListScreen); n++)
				App.key(App.SOFT_RIGHT);
			App.waitFor("the alerts", () -> App.form() instanceof ActivityListScreen);
		}
		App.choose(App.row(0));
		App.waitFor("update status", () -> App.form() instanceof CaptureMenu && App.text("update_status").equals(App.form().title));
	}

	// ---- helpers

	/** A private text message as DetailScreen's j.create sends it. */
	private static String privateText(String from, String to, String text) {
		// Flag 1 and a recipient name make the message private; the three numbers are -1 and the
		// last flag 0.
		return "<c m=\"j.create\" n=\"" + from + "\"><s></s><s>JuiceCast</s><b>1</b><s>" + to + "</s><s>text</s><s>"
				+ text + "</s><s></s><i>-1</i><i>-1</i><i>-1</i><b>0</b></c>";
	}

	private static String publicText(String from, String text, int status) {
		// Flag 0 and an empty recipient make it public; status becomes the last flag.
		return "<c m=\"j.create\" n=\"" + from + "\"><s></s><s>JuiceCast</s><b>0</b><s></s><s>text</s><s>" + text
				+ "</s><s></s><i>-1</i><i>-1</i><i>-1</i><b>" + status + "</b></c>";
	}

	private static java.util.List<Store.Message> messages() {
		return App.server.store().messages;
	}

	private static Store.Cast cast(Store.Message m) {
		return App.server.store().cast(String.valueOf(m.cast));
	}

	private static long count(String a, String b) {
		// Counts messages in either direction by comparing the concatenated sender and recipient
		// with a+b or b+a.
		return messages().stream().filter(m -> (m.from + m.to).equals(a + b) || (m.from + m.to).equals(b + a)).count();
	}

	static java.util.List<String> lines(AlertDialog d) throws Exception {
		// Reads AlertDialog's private lines by reflection and trims each entry.
		java.lang.reflect.Field f = AlertDialog.class.getDeclaredField("lines");
		f.setAccessible(true);
		java.util.List<String> out = new java.util.ArrayList<>();
		for (Object o : (Vector) f.get(d))
			out.add(o.toString().trim());
		return out;
	}
}
