package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import server.Store;

/**
 * Comments on casts (InteractForm chat_now, CommentsForm) and on profiles (CommentsViewScreen),
 * posted as text or as a picture, and deleting one's own.
 */
public class CommentsTest {

	static final String ALICE = "5550000011", BOB = "5550000012", CAROL = "5550000013";

	static String cast;

	@BeforeClass
	public static void members() throws Exception {
		App.launch();
		App.member(ALICE, "alice", "secret1");
		App.member(BOB, "bobby", "secret2");
		App.member(CAROL, "carol", "secret3");
		String reply = App.post("<c m=\"j.create\" n=\"" + BOB + "\"><s></s><s>JuiceCast</s><b>0</b><s></s><s>text</s>"
				+ "<s>a cast to talk about</s><s></s><i>-1</i><i>-1</i><i>-1</i><b>0</b></c>");
		cast = reply.replaceAll(".*<s>(\\d+)</s>.*", "$1");
	}

	@Test
	public void castCommentsListNewestFirstAndTextAndPictureCommentsAppear() throws Exception {
		App.post(comment("j", CAROL, cast, "first here"));
		App.post(comment("j", BOB, cast, "thanks carol"));
		App.home(ALICE);
		openCastComments();
		assertEquals(App.text("post_comment"), text(0));
		assertEquals("thanks carol", text(1));
		assertEquals("first here", text(2));

		pick("post_comment");
		pick("write_text");
		App.waitFor("the text form", () -> App.form() instanceof DetailScreen);
		MenuForm form = (MenuForm) App.form();
		pick("post_comment");
		assertEquals(App.text("invalid_text"), popup());
		App.type(field(form, TextField.class), "nice one");
		pick("post_comment");
		assertEquals(App.text("notification"), popup());
		App.waitFor("the comment listed", () -> App.form() instanceof CommentsForm && "nice one".equals(text(1)));
		assertEquals("alice", last().author);

		pick("post_comment");
		pick("take_picture");
		App.waitFor("the camera", () -> App.current() instanceof MediaCaptureCanvas
				&& ((MediaCaptureCanvas) App.current()).state == 1);
		App.key(App.FIRE);
		App.waitFor("the comment form", () -> App.form() instanceof CommentForm && App.current() instanceof FormCanvas);
		pick("submit");
		assertEquals(App.text("notification"), popup());
		App.waitFor("the picture listed", () -> App.form() instanceof CommentsForm && "alice's image".equals(text(1)));
		assertEquals("cast " + cast + " image", last().kind + " " + last().target + " " + last().type);
	}

	@Test
	public void ownProfileCommentsFromTheInboxTakeATextComment() throws Exception {
		App.post(comment("p", BOB, "alice", "hi alice"));
		App.home(ALICE);
		App.key(App.DOWN);
		App.key(App.FIRE);
		App.waitFor("the inbox", () -> App.form() instanceof InboxScreen);
		pick("profile_comments");
		App.waitFor("the comments", () -> App.form() instanceof CommentsViewScreen);
		assertEquals("hi alice", text(1));

		pick("post_comment");
		pick("write_text");
		App.waitFor("the text form", () -> App.form() instanceof CommentWriterPage);
		MenuForm form = (MenuForm) App.form();
		int stored = comments().size();
		pick("post_comment");
		assertEquals(App.text("invalid_text"), popup());
		assertEquals(stored, comments().size());
		App.type(field(form, TextField.class), "hello all");
		pick("post_comment");
		assertEquals(App.text("notification"), popup());
		App.waitFor("the comment listed", () -> App.form() instanceof CommentsViewScreen && "hello all".equals(text(1)));
		assertEquals("profile alice alice text", last().kind + " " + last().target + " " + last().author + " " + last().type);
	}

	@Test
	public void aPictureCommentOnAnotherProfileAppears() throws Exception {
		App.home(ALICE);
		pick("browse_by");
		pick("recent_members");
		choose("bobby");
		pick("profile_comments");
		App.waitFor("the comments", () -> App.form() instanceof CommentsViewScreen);
		pick("post_comment");
		pick("take_picture");
		App.waitFor("the camera", () -> App.current() instanceof MediaCaptureCanvas
				&& ((MediaCaptureCanvas) App.current()).state == 1);
		App.key(App.FIRE);
		App.waitFor("the post form", () -> App.form() instanceof CommentPostForm && App.current() instanceof FormCanvas);
		pick("post_comment");
		assertEquals(App.text("notification"), popup());
		App.waitFor("the picture listed", () -> App.form() instanceof CommentsViewScreen && "alice's image".equals(text(1)));
		assertEquals("profile bobby alice image", last().kind + " " + last().target + " " + last().author + " " + last().type);
	}

	@Test
	public void ownCommentsDeleteOthersOfferNoDelete() throws Exception {
		App.post(comment("j", CAROL, cast, "carol says"));
		App.post(comment("j", ALICE, cast, "regret this"));
		App.home(ALICE);
		openCastComments();
		choose("carol says");
		App.waitFor("the comment", () -> App.form() instanceof AlertDialog);
		App.key(App.SOFT_LEFT);
		App.waitFor("the actions", () -> App.form() instanceof InteractForm);
		assertEquals(-1, index(App.text("delete_this")));
		App.key(App.SOFT_RIGHT);
		App.key(App.SOFT_RIGHT);
		App.waitFor("the comments", () -> App.form() instanceof CommentsForm);

		choose("regret this");
		App.waitFor("the comment", () -> App.form() instanceof AlertDialog);
		App.key(App.SOFT_LEFT);
		pick("delete_this");
		assertEquals(App.text("notification"), popup());
		App.waitFor("the list reloaded", () -> App.form() instanceof CommentsForm && "carol says".equals(text(1)));
		assertFalse(comments().stream().anyMatch(c -> c.text.equals("regret this")));

		App.post(comment("p", ALICE, "alice", "on my own wall"));
		App.key(App.DOWN);
		App.key(App.FIRE);
		App.waitFor("the inbox", () -> App.form() instanceof InboxScreen);
		pick("profile_comments");
		choose("on my own wall");
		App.waitFor("the comment", () -> App.form() instanceof AlertDialog);
		App.key(App.SOFT_LEFT);
		pick("delete_this");
		assertEquals(App.text("notification"), popup());
		App.waitFor("the list reloaded", () -> App.form() instanceof CommentsViewScreen && !"on my own wall".equals(text(1)));
		assertFalse(comments().stream().anyMatch(c -> c.text.equals("on my own wall")));
	}

	// ---- helpers

	/** live_now, the cast, interact, chat_now: the cast's comments. */
	private static void openCastComments() throws Exception {
		pick("live_now");
		choose("a cast to talk about");
		App.waitFor("the cast", () -> App.form() instanceof AlertDialog);
		App.key(App.SOFT_LEFT);
		pick("chat_now");
		App.waitFor("the comments", () -> App.form() instanceof CommentsForm);
	}

	/** A text comment as createCommentSetRequest sends it ("p" on a profile, "j" on a cast). */
	private static String comment(String kind, String from, String target, String text) {
		return "<c m=\"" + kind + ".comment.set\" n=\"" + from + "\"><s>" + target + "</s><s>" + text + "</s><s></s></c>";
	}

	private static List<Store.Comment> comments() {
		return App.server.store().comments;
	}

	private static Store.Comment last() {
		return comments().get(comments().size() - 1);
	}

	static String popup() throws Exception {
		App.waitFor("a popup", () -> App.popup() != null);
		String title = App.popup().title;
		App.key(App.FIRE);
		return title;
	}

	static String text(int i) {
		Vector items = ((BasePage) App.form()).items;
		return i < items.size() ? ((MenuItem) items.elementAt(i)).getText() : null;
	}

	private static FormItem field(MenuForm form, Class<?> type) {
		for (int i = form.items.size() - 1; i >= 0; i--)
			if (type.isInstance(form.items.elementAt(i)))
				return (FormItem) form.items.elementAt(i);
		throw new AssertionError("no " + type.getSimpleName() + " on " + form);
	}

	static void pick(String key) throws Exception {
		choose(App.text(key));
	}

	/** Moves the selection with the arrow keys to the entry with this text and presses FIRE. */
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
