/*
 * Posts and deletes comments on a cast and on profiles through the app's screens, checking results
 * in the store's comment list. members runs once and registers alice, bobby and carol, then
 * creates bobby's cast with a raw j.create post and keeps its id from the reply. Each test seeds
 * comments with raw comment.set posts built by comment(), then logs in as alice and works through
 * the lists. The tests share one store and one cast, so comments from one test remain for the
 * next; assertions therefore look at row 1, the newest comment, right under the post_comment row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import server.Store;

/**
 * Comments on casts (InteractForm chat_now, CommentsForm) and on profiles (CommentsViewScreen),
 * posted as text or as a picture, and deleting one's own.
 */
public class CommentsTest {

	static final String ALICE = "5550000011", BOB = "5550000012", CAROL = "5550000013";

	/**
	 * Id of bobby's cast, set once in members and used by every test.
	 */
	static String cast;

	@BeforeClass
	public static void members() throws Exception {
		App.launch();
		App.member(ALICE, "alice", "secret1");
		App.member(BOB, "bobby", "secret2");
		App.member(CAROL, "carol", "secret3");
		String reply = App.post("<c m=\"j.create\" n=\"" + BOB + "\"><s></s><s>JuiceCast</s><b>0</b><s></s><s>text</s>"
				+ "<s>a cast to talk about</s><s></s><i>-1</i><i>-1</i><i>-1</i><b>0</b></c>");
		// The greedy match keeps the digits of the last <s> element in the reply; a reply of
		// "<r><s>42</s></r>" gives "42".
		cast = reply.replaceAll(".*<s>(\\d+)</s>.*", "$1");
	}

	@Test
	public void castCommentsListNewestFirstAndTextAndPictureCommentsAppear() throws Exception {
		App.post(comment("j", CAROL, cast, "first here"));
		App.post(comment("j", BOB, cast, "thanks carol"));
		App.home(ALICE);
		openCastComments();
		// Row 0 is the post_comment action, and below it comments are listed newest first.
		assertEquals(App.text("post_comment"), App.row(0));
		assertEquals("thanks carol", App.row(1));
		assertEquals("first here", App.row(2));

		App.pick("post_comment");
		App.pick("write_text");
		App.waitFor("the text form", () -> App.form() instanceof DetailScreen);
		MenuForm form = (MenuForm) App.form();
		App.pick("post_comment");
		// Posting with an empty text field is refused with invalid_text; dismiss returns the
		// message it closed.
		assertEquals(App.text("invalid_text"), App.dismiss());
		App.type(App.item(form, TextField.class), "nice one");
		App.pick("post_comment");
		assertEquals(App.text("notification"), App.dismiss());
		App.waitFor("the comment listed", () -> App.form() instanceof CommentsForm && "nice one".equals(App.row(1)));
		// The comment is stored under the logged-in member.
		assertEquals("alice", last().author);

		App.pick("post_comment");
		App.pick("take_picture");
		App.waitFor("the camera", () -> App.current() instanceof MediaCaptureCanvas
				&& ((MediaCaptureCanvas) App.current()).state == 1);
		App.key(App.FIRE);
		App.waitFor("the comment form", () -> App.form() instanceof CommentForm && App.current() instanceof FormCanvas);
		App.pick("submit");
		assertEquals(App.text("notification"), App.dismiss());
		// A picture comment is listed as its author's name followed by "'s image".
		App.waitFor("the picture listed", () -> App.form() instanceof CommentsForm && "alice's image".equals(App.row(1)));
		assertEquals("cast " + cast + " image", last().kind + " " + last().target + " " + last().type);
	}

	@Test
	public void ownProfileCommentsFromTheInboxTakeATextComment() throws Exception {
		App.post(comment("p", BOB, "alice", "hi alice"));
		App.home(ALICE);
		// From the quick links, DOWN then FIRE opens the first navigation bar choice, the inbox.
		App.key(App.DOWN);
		App.key(App.FIRE);
		App.waitFor("the inbox", () -> App.form() instanceof InboxScreen);
		App.pick("profile_comments");
		App.waitFor("the comments", () -> App.form() instanceof CommentsViewScreen);
		assertEquals("hi alice", App.row(1));

		App.pick("post_comment");
		App.pick("write_text");
		App.waitFor("the text form", () -> App.form() instanceof CommentWriterPage);
		MenuForm form = (MenuForm) App.form();
		// The count before the empty post shows that the refused post stores nothing.
		int stored = comments().size();
		App.pick("post_comment");
		assertEquals(App.text("invalid_text"), App.dismiss());
		assertEquals(stored, comments().size());
		App.type(App.item(form, TextField.class), "hello all");
		App.pick("post_comment");
		assertEquals(App.text("notification"), App.dismiss());
		App.waitFor("the comment listed", () -> App.form() instanceof CommentsViewScreen && "hello all".equals(App.row(1)));
		assertEquals("profile alice alice text", last().kind + " " + last().target + " " + last().author + " " + last().type);
	}

	@Test
	public void aPictureCommentOnAnotherProfileAppears() throws Exception {
		App.home(ALICE);
		// Another member's profile is reached through browse_by and recent_members.
		App.pick("browse_by");
		App.pick("recent_members");
		App.choose("bobby");
		App.pick("profile_comments");
		App.waitFor("the comments", () -> App.form() instanceof CommentsViewScreen);
		App.pick("post_comment");
		App.pick("take_picture");
		App.waitFor("the camera", () -> App.current() instanceof MediaCaptureCanvas
				&& ((MediaCaptureCanvas) App.current()).state == 1);
		App.key(App.FIRE);
		App.waitFor("the post form", () -> App.form() instanceof CommentPostForm && App.current() instanceof FormCanvas);
		App.pick("post_comment");
		assertEquals(App.text("notification"), App.dismiss());
		App.waitFor("the picture listed", () -> App.form() instanceof CommentsViewScreen && "alice's image".equals(App.row(1)));
		assertEquals("profile bobby alice image", last().kind + " " + last().target + " " + last().author + " " + last().type);
	}

	@Test
	public void ownCommentsDeleteOthersOfferNoDelete() throws Exception {
		App.post(comment("j", CAROL, cast, "carol says"));
		App.post(comment("j", ALICE, cast, "regret this"));
		App.home(ALICE);
		openCastComments();
		App.choose("carol says");
		App.waitFor("the comment", () -> App.form() instanceof AlertDialog);
		App.key(App.SOFT_LEFT);
		App.waitFor("the actions", () -> App.form() instanceof InteractForm);
		// On another member's comment the actions contain no delete_this row.
		assertEquals(-1, App.rows().indexOf(App.text("delete_this")));
		// Two right soft keys close the actions and then the comment dialog.
		App.key(App.SOFT_RIGHT);
		App.key(App.SOFT_RIGHT);
		App.waitFor("the comments", () -> App.form() instanceof CommentsForm);

		App.choose("regret this");
		App.waitFor("the comment", () -> App.form() instanceof AlertDialog);
		App.key(App.SOFT_LEFT);
		App.pick("delete_this");
		assertEquals(App.text("notification"), App.dismiss());
		// After the deletion the list reloads, leaving carol's comment as the newest.
		App.waitFor("the list reloaded", () -> App.form() instanceof CommentsForm && "carol says".equals(App.row(1)));
		assertFalse(comments().stream().anyMatch(c -> c.text.equals("regret this")));

		// A comment by alice on her own profile is the one to delete there.
		App.post(comment("p", ALICE, "alice", "on my own wall"));
		App.key(App.DOWN);
		App.key(App.FIRE);
		App.waitFor("the inbox", () -> App.form() instanceof InboxScreen);
		App.pick("profile_comments");
		App.choose("on my own wall");
		App.waitFor("the comment", () -> App.form() instanceof AlertDialog);
		App.key(App.SOFT_LEFT);
		App.pick("delete_this");
		assertEquals(App.text("notification"), App.dismiss());
		App.waitFor("the list reloaded", () -> App.form() instanceof CommentsViewScreen && !"on my own wall".equals(App.row(1)));
		assertFalse(comments().stream().anyMatch(c -> c.text.equals("on my own wall")));
	}

	// ---- helpers

	/** live_now, the cast, interact, chat_now: the cast's comments. */
	private static void openCastComments() throws Exception {
		App.pick("live_now");
		App.choose("a cast to talk about");
		App.waitFor("the cast", () -> App.form() instanceof AlertDialog);
		App.key(App.SOFT_LEFT);
		App.pick("chat_now");
		App.waitFor("the comments", () -> App.form() instanceof CommentsForm);
	}

	/** A text comment as createCommentSetRequest sends it ("p" on a profile, "j" on a cast). */
	private static String comment(String kind, String from, String target, String text) {
		// comment("j", CAROL, "42", "hi") yields <c m="j.comment.set"
		// n="5550000013"><s>42</s><s>hi</s><s></s></c>.
		return "<c m=\"" + kind + ".comment.set\" n=\"" + from + "\"><s>" + target + "</s><s>" + text + "</s><s></s></c>";
	}

	private static List<Store.Comment> comments() {
		return App.server.store().comments;
	}

	private static Store.Comment last() {
		// Throws when no comment is stored, because the index would be -1.
		return comments().get(comments().size() - 1);
	}
}
