package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

	static final String ALICE = "5550000001", BOB = "5550000002", CAROL = "5550000003", DAVE = "5550000004";

	@BeforeClass
	public static void members() throws Exception {
		App.launch();
		App.member(ALICE, "alice", "secret1");
		App.member(BOB, "bobby", "secret2");
		App.member(CAROL, "carol", "secret3");
		// alice and bobby are friends: a profile offers send_message to friends only
		App.post("<c m=\"p.request\" n=\"" + ALICE + "\"><s>bobby</s></c>");
		App.post("<c m=\"p.grant\" n=\"" + BOB + "\"><s>alice</s></c>");
	}

	@Test
	public void privateTextThroughWriteTextFormAndUploadFormReachesTheRecipient() throws Exception {
		App.home(ALICE);
		pick("update_status");
		pick("write_text");
		App.waitFor("the text form", () -> App.form() instanceof WriteTextForm);
		MenuForm form = (MenuForm) App.form();
		int sent = messages().size();
		pick("post_as_private_juicecast");
		assertEquals(App.text("invalid_text"), popup());
		assertTrue(App.form() instanceof WriteTextForm);

		App.type(field(form, TextField.class), "hello bobby");
		pick("post_as_private_juicecast");
		App.waitFor("the upload form", () -> App.form() instanceof UploadForm);
		MenuForm upload = (MenuForm) App.form();
		pick("submit");
		assertEquals(App.text("notification"), popup());
		assertEquals(sent, messages().size());

		App.type(field(upload, InputField.class), "nobody");
		pick("submit");
		assertEquals(App.text("notification"), popup());
		assertEquals(sent, messages().size());
		App.type(field(upload, InputField.class), "bobby");
		pick("submit");
		App.waitFor("the published menu", () -> App.form() instanceof PublishedMenu);
		assertEquals(sent + 1, messages().size());
		Store.Message m = messages().get(sent);
		assertEquals("alice -> bobby", m.from + " -> " + m.to);
		assertEquals("hello bobby", cast(m).text);
	}

	@Test
	public void pictureFromAProfileGoesThroughUploadFormAndOpensForTheRecipient() throws Exception {
		App.home(ALICE);
		pick("browse_by");
		pick("recent_members");
		choose("bobby");
		pick("send_message");
		pick("take_picture");
		App.waitFor("the camera", () -> App.current() instanceof MediaCaptureCanvas
				&& ((MediaCaptureCanvas) App.current()).state == 1);
		App.key(App.FIRE);
		App.waitFor("the upload form", () -> App.form() instanceof UploadForm && App.current() instanceof FormCanvas);
		assertEquals("bobby", ((InputField) field((MenuForm) App.form(), InputField.class)).getText());
		int sent = messages().size();
		pick("submit");
		App.waitFor("the published menu", () -> App.form() instanceof PublishedMenu);
		assertEquals(sent + 1, messages().size());
		Store.Message m = messages().get(sent);
		assertEquals("alice -> bobby", m.from + " -> " + m.to);
		assertEquals("image", cast(m).type);

		App.home(BOB);
		pick("private_messages");
		choose("alice (" + count("alice", "bobby") + ")");
		choose(cast(m).label());
		App.waitFor("the picture", () -> App.form() instanceof ImageScreen);
	}

	@Test
	public void conversationsListByMemberMessagesShowAndAReplyGoesBack() throws Exception {
		App.post(privateText(BOB, "alice", "first note"));
		App.post(privateText(BOB, "alice", "second note"));
		App.post(privateText(CAROL, "alice", "from carol"));
		App.home(ALICE);
		pick("private_messages");
		App.waitFor("the conversations", () -> App.form() instanceof PrivateMessageView);
		assertEquals("carol (1)", text(0));
		assertEquals("bobby (" + count("alice", "bobby") + ")", text(1));
		choose(text(1));
		App.waitFor("the messages", () -> App.form() instanceof MediaViewer);
		assertEquals("second note", text(0));
		assertEquals("first note", text(1));
		choose("second note");
		App.waitFor("the message", () -> App.form() instanceof AlertDialog);
		assertEquals("second note", String.join(" ", lines((AlertDialog) App.form())));

		App.key(App.SOFT_LEFT);
		App.waitFor("the actions", () -> App.form() instanceof InteractForm);
		pick("send_private_reply");
		pick("write_text");
		App.waitFor("the text form", () -> App.form() instanceof DetailScreen);
		MenuForm form = (MenuForm) App.form();
		int sent = messages().size();
		pick("send");
		assertEquals(App.text("invalid_text"), popup());
		App.type(field(form, TextField.class), "thanks bobby");
		pick("send");
		App.waitFor("the published menu", () -> App.form() instanceof PublishedMenu);
		assertEquals(sent + 1, messages().size());
		Store.Message m = messages().get(sent);
		assertEquals("alice -> bobby", m.from + " -> " + m.to);
		assertEquals("thanks bobby", cast(m).text);
	}

	@Test
	public void newAlertsListWhatHappenedAndOpenEachScreen() throws Exception {
		App.member(DAVE, "dave", "secret4");
		App.post("<c m=\"p.request\" n=\"" + DAVE + "\"><s>bobby</s></c>");
		App.post("<c m=\"p.grant\" n=\"" + BOB + "\"><s>dave</s></c>");
		App.post("<c m=\"p.request\" n=\"" + CAROL + "\"><s>dave</s></c>");
		App.post(publicText(BOB, "feeling fine", 1));
		App.post(publicText(BOB, "new cast out", 0));
		String cast = App.post(publicText(DAVE, "dave casts", 0)).replaceAll(".*<s>(\\d+)</s>.*", "$1");
		App.post("<c m=\"j.comment.set\" n=\"" + BOB + "\"><s>" + cast + "</s><s>good cast</s><s></s></c>");
		App.post("<c m=\"p.comment.set\" n=\"" + BOB + "\"><s>dave</s><s>nice profile</s><s></s></c>");
		App.post(privateText(BOB, "dave", "psst dave"));
		App.post("<c m=\"p.status_request\" n=\"" + BOB + "\"><s>dave</s></c>");
		App.home(DAVE);
		pick("new_alerts");
		App.waitFor("the alerts", () -> App.form() instanceof ActivityListScreen);
		Object[][] shown = { { "status_request", null }, { "private_juicecast", MediaViewer.class },
				{ "profile_comment", CommentsViewScreen.class }, { "juicecast_comment", InteractForm.class },
				{ "juicecast", InteractForm.class }, { "status", ChannelScreen.class },
				{ "request_friend", FriendRequestsPage.class }, { "accept_friend", ProfileForm.class } };
		for (int i = 0; i < shown.length; i++)
			assertEquals(shown[i][0], ((MenuItem) ((BasePage) App.form()).items.elementAt(i)).type);
		assertEquals("psst dave", text(1));
		assertEquals("good cast", text(3));
		for (int i = 1; i < shown.length; i++) {
			choose(text(i));
			Class<?> screen = (Class<?>) shown[i][1];
			App.waitFor(screen.getSimpleName(), () -> screen.isInstance(App.form()));
			for (int n = 0; n < 3 && !(App.form() instanceof ActivityListScreen); n++)
				App.key(App.SOFT_RIGHT);
			App.waitFor("the alerts", () -> App.form() instanceof ActivityListScreen);
		}
		choose(text(0));
		App.waitFor("update status", () -> App.form() instanceof CaptureMenu && App.text("update_status").equals(App.form().title));
	}

	// ---- helpers

	/** A private text message as DetailScreen's j.create sends it. */
	private static String privateText(String from, String to, String text) {
		return "<c m=\"j.create\" n=\"" + from + "\"><s></s><s>JuiceCast</s><b>1</b><s>" + to + "</s><s>text</s><s>"
				+ text + "</s><s></s><i>-1</i><i>-1</i><i>-1</i><b>0</b></c>";
	}

	private static String publicText(String from, String text, int status) {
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
		return messages().stream().filter(m -> (m.from + m.to).equals(a + b) || (m.from + m.to).equals(b + a)).count();
	}

	/** The popup's title, once it shows; FIRE closes it. */
	static String popup() throws Exception {
		App.waitFor("a popup", () -> App.popup() != null);
		String title = App.popup().title;
		App.key(App.FIRE);
		return title;
	}

	static String text(int i) {
		return ((MenuItem) ((BasePage) App.form()).items.elementAt(i)).getText();
	}

	static java.util.List<String> lines(AlertDialog d) throws Exception {
		java.lang.reflect.Field f = AlertDialog.class.getDeclaredField("lines");
		f.setAccessible(true);
		java.util.List<String> out = new java.util.ArrayList<>();
		for (Object o : (Vector) f.get(d))
			out.add(o.toString().trim());
		return out;
	}

	/** The topmost item of this class on the form (items are laid out bottom-up). */
	private static FormItem field(MenuForm form, Class<?> type) {
		for (int i = form.items.size() - 1; i >= 0; i--)
			if (type.isInstance(form.items.elementAt(i)))
				return (FormItem) form.items.elementAt(i);
		throw new AssertionError("no " + type.getSimpleName() + " on " + form);
	}

	/** Moves the selection with the arrow keys to the entry with this text key and presses FIRE. */
	static void pick(String key) throws Exception {
		choose(App.text(key));
	}

	/** Moves the selection to the entry with this text and presses FIRE. */
	static void choose(String label) throws Exception {
		App.waitFor(label + " on the screen", () -> index(label) >= 0);
		int target = index(label);
		for (int n = 0; n < 40 && selected() != target; n++)
			App.key(selected() < target || App.form() instanceof BasePage ? App.UP : App.DOWN);
		assertEquals(label, target, selected());
		App.key(App.FIRE);
	}

	private static int index(String label) {
		BaseScreen f = App.form();
		Vector items = f instanceof MenuForm ? ((MenuForm) f).items : f instanceof BasePage ? ((BasePage) f).items : null;
		for (int i = 0; items != null && i < items.size(); i++) {
			Object o = items.elementAt(i);
			String text = o instanceof ListItem ? ((ListItem) o).getLabel() : o instanceof MenuItem ? ((MenuItem) o).getText() : null;
			if (label.equals(text))
				return i;
		}
		return -1;
	}

	private static int selected() {
		BaseScreen f = App.form();
		return f instanceof MenuForm ? ((MenuForm) f).selectedIndex : ((BasePage) f).getSelectedIndex();
	}
}
