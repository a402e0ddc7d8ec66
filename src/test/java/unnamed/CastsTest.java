/*
 * Drives the app through its screens from the quick links into the capture menu, then checks each
 * outcome directly in the store that App.server exposes. Every test begins with start(), which
 * launches the app, logs in as alice and makes sure she and bobby are registered friends. Helpers
 * such as broadcast, takePicture, row and publishText chain key presses with waitFor polls, so
 * each step acts only once the expected form or canvas is current. lastCast reads the newest entry
 * of the store's cast list, so the assertions rely on each publish appending one cast. The file
 * test calls phoneFiles before start, so the phone's folders exist and are registered before the
 * app lists them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.microemu.cldc.file.FileSystem;

import com.lorvovia.midlet.FrogJuiceMidlet;

import server.Store;

/**
 * Casts made on the phone: photo, video, voice, text and phone files, published the ways the app
 * offers, then shared, flagged and deleted.
 */
public class CastsTest {
	/**
	 * Phone numbers used to register and log in; start ties alice to ME and bobby to FRIEND.
	 */
	static final String ME = "5550007001", FRIEND = "5550007002";

	/** Starts the app as ME (alice), with bob registered and her friend. */
	static void start() throws Exception {
		App.launch();
		Store store = App.server.store();
		// Registration is guarded by whether ME already exists, so calling start from several
		// tests against the same store does not register the pair twice.
		if (store.user(ME) == null) {
			App.member(ME, "alice", "secret1");
			App.member(FRIEND, "bobby", "secret2");
			// The friendship is written into both members' lists directly in the store rather than
			// through requests, so both sides see it at once.
			store.byName("alice").friends.add("bobby");
			store.byName("bobby").friends.add("alice");
		}
		App.home(ME);
		// Waits until the app's resources hold alice's profile name, so no test acts before the
		// login has been applied.
		App.waitFor("the own profile name", () -> "alice".equals(AppResources.getInstance().getProfileName()));
	}

	/**
	 * Returns the most recently appended cast; with an empty list the index is -1 and get throws,
	 * so call it only after something was published.
	 */
	static Store.Cast lastCast() {
		Store store = App.server.store();
		return store.casts.get(store.casts.size() - 1);
	}

	/** Opens the capture menu from the quick links. */
	static void broadcast() throws Exception {
		App.pick("broadcast_video_pic");
		// The quick link leads to the capture menu, which the other capture helpers wait for
		// before picking.
		App.waitFor("the capture menu", () -> App.form() instanceof CaptureMenu);
	}

	/** From the capture menu, takes a picture to its preview. */
	static void takePicture() throws Exception {
		// Waits until no popup covers the capture menu, so the pick lands on the menu itself and
		// not on a leftover message.
		App.waitFor("the capture menu", () -> App.form() instanceof CaptureMenu && App.popup() == null);
		App.pick("take_picture");
		// FIRE is pressed only once the capture canvas is in state 1; the preview that follows
		// confirms that this key took the picture.
		App.waitFor("the viewfinder", () -> App.current() instanceof MediaCaptureCanvas && ((MediaCaptureCanvas) App.current()).state == 1);
		App.key(App.FIRE);
		App.waitFor("the preview", () -> App.form() instanceof MediaPreviewForm && App.current() instanceof FormCanvas);
	}

	/** Types the text into the n-th field of the current menu, counted from the bottom (index 0). */
	static void fill(int index, String text) throws Exception {
		// Casts the current form to MenuForm, so this throws when the current form is not a menu.
		App.type(((MenuForm) App.form()).getItem(index), text);
	}

	static void back() throws Exception {
		// The right soft key acts as Back on every screen these tests use.
		App.key(App.SOFT_RIGHT);
	}

	/**
	 * One photo is published four ways in a row, each time going back to the capture menu and
	 * taking a new picture.
	 */
	@Test
	public void aPhotoIsPublishedPubliclyPrivatelyToAFriendAsStatusAndAsProfilePicture() throws Exception {
		start();
		Store store = App.server.store();
		broadcast();
		takePicture();
		App.pick("post_as_public_juicecast");
		App.waitFor("the published menu", () -> App.form() instanceof PublishedMenu);
		Store.Cast cast = lastCast();
		assertEquals("image", cast.type);
		// The media name is also the key into the store's uploads; requiring more than 100 bytes
		// shows a real image body arrived, and passing the name as the message shows it on
		// failure.
		assertTrue(cast.media, cast.media.endsWith(".jpg") && store.uploads.get(cast.media).data.length > 100);
		assertTrue(!cast.isPrivate && !cast.status);

		// Back leaves the published menu for the capture menu, which takePicture waits for before
		// the next shot.
		back();
		takePicture();
		App.pick("post_as_private_juicecast");
		App.waitFor("the upload form", () -> App.form() instanceof UploadForm);
		// Submitting with the username field empty must show the enter_username message and
		// publish nothing; FIRE then dismisses it.
		App.pick("submit");
		assertEquals(App.text("enter_username"), App.message());
		App.key(App.FIRE);
		// Field 2 from the bottom is the username field of the upload form.
		fill(2, "bobby");
		App.pick("submit");
		App.waitFor("the private published menu", () -> App.form() instanceof PublishedMenu);
		cast = lastCast();
		assertTrue(cast.isPrivate);
		// The last stored message links sender, recipient and the new cast; a cast with id 7 would
		// give "alice bobby 7".
		Store.Message message = store.messages.get(store.messages.size() - 1);
		assertEquals("alice bobby " + cast.id, message.from + " " + message.to + " " + message.cast);

		back();
		takePicture();
		App.pick("set_as_status");
		App.waitFor("the published menu", () -> App.form() instanceof PublishedMenu);
		assertTrue(lastCast().status);

		back();
		takePicture();
		// The thumbnail is read before the change so the assertion below can show it was replaced.
		String photo = store.byName("alice").thumbnail;
		App.pick("set_as_profile_picture");
		App.waitFor("the message", () -> App.popup() != null);
		assertEquals(App.text("success_updated_profile_image"), App.message());
		// Setting the profile picture returns to the capture menu instead of a published menu and
		// stores an upload of kind profile_image rather than a cast.
		assertTrue(App.form() instanceof CaptureMenu);
		assertTrue(!photo.equals(store.byName("alice").thumbnail));
		assertEquals("profile_image", store.uploads.get(store.byName("alice").thumbnail).kind);
	}

	/**
	 * Returns the current capture canvas only while it is in the given state, and null otherwise,
	 * so waitFor conditions can just test against null.
	 */
	static MediaCaptureCanvas capture(int state) {
		return App.current() instanceof MediaCaptureCanvas && ((MediaCaptureCanvas) App.current()).state == state
				? (MediaCaptureCanvas) App.current() : null;
	}

	/**
	 * Here state 2 is the canvas before recording and state 3 during it; FIRE moves from one to
	 * the other and then stops the recording.
	 */
	@Test
	public void aVideoStartsAndStopsOnFirePlaysInThePreviewAndIsSetAsStatus() throws Exception {
		start();
		broadcast();
		App.pick("shoot_video");
		App.waitFor("the camera", () -> capture(2) != null);
		App.key(App.FIRE);
		App.waitFor("the recording", () -> capture(3) != null);
		// Records for about 1.2 seconds so the clip is long enough for the size check at the end.
		Thread.sleep(1200);
		App.key(App.FIRE);
		App.waitFor("the preview", () -> App.form() instanceof MediaPreviewForm && App.current() instanceof FormCanvas);
		App.pick("preview");
		// The left soft key reading stop marks playback as running, and "-" on the same key marks
		// its end.
		App.waitFor("the video playing", () -> App.current() instanceof MediaPlayerCanvas && SoftKeys.instance.leftLabel == App.text("stop"));
		App.waitFor("the end of the video", () -> SoftKeys.instance.leftLabel == "-");
		back();
		App.waitFor("the preview", () -> App.current() instanceof FormCanvas && App.form() instanceof MediaPreviewForm);
		App.pick("set_as_status");
		App.waitFor("the published menu", () -> App.form() instanceof PublishedMenu);
		Store.Cast cast = lastCast();
		assertEquals("video", cast.type);
		assertTrue(cast.status);
		// The video is stored as a .3gp upload of more than 1000 bytes.
		assertTrue(cast.media, cast.media.endsWith(".3gp") && App.server.store().uploads.get(cast.media).data.length > 1000);
	}

	@Test
	public void aVoiceCastStopsAtTheRecordingLimitAndGoesPrivatelyToAFriend() throws Exception {
		start();
		broadcast();
		App.pick("record_voice");
		App.waitFor("the microphone", () -> capture(5) != null);
		App.key(App.FIRE);
		App.waitFor("the recording", () -> capture(6) != null);
		// No key stops this recording: the loop polls every 200 ms for at most 20 seconds while
		// the capture menu is still the form, waiting for the recording limit to end it.
		long started = System.currentTimeMillis();
		while (App.form() instanceof CaptureMenu && System.currentTimeMillis() - started < 20000) {
			Thread.sleep(200);
		}
		App.waitFor("the preview", () -> App.form() instanceof MediaPreviewForm && App.current() instanceof FormCanvas);
		// Elapsed time must reach the configured record duration less a 500 ms tolerance; with a
		// duration of 10000 ms, at least 9500 ms must have passed.
		assertTrue(System.currentTimeMillis() - started >= DeviceConfig.getInstance().getRecordDuration() - 500);
		App.pick("post_as_private_juicecast");
		App.waitFor("the upload form", () -> App.form() instanceof UploadForm);
		fill(2, "bobby");
		App.pick("submit");
		App.waitFor("the published menu", () -> App.form() instanceof PublishedMenu);
		Store.Cast cast = lastCast();
		assertEquals("audio", cast.type);
		assertTrue(cast.isPrivate);
		assertTrue(cast.media, cast.media.endsWith(".wav"));
		assertEquals("bobby", cast.recipient);
	}

	/**
	 * Covers the empty-text refusal, a private choice that is abandoned, and then a public post
	 * followed by a status post of the same text.
	 */
	@Test
	public void aTextCastNeedsTextThenIsPublishedPubliclyAndAsStatus() throws Exception {
		start();
		broadcast();
		App.pick("write_text");
		App.waitFor("the text form", () -> App.form() instanceof WriteTextForm);
		// Casts are counted here so the end of the test can prove that exactly two were created.
		int before = App.server.store().casts.size();
		App.pick("post_as_public_juicecast");
		// Posting without text shows TEXT_TOO_SHORT under the invalid_text title and adds no cast.
		assertEquals(Messages.TEXT_TOO_SHORT, App.message());
		assertEquals(App.text("invalid_text"), App.popup().title);
		App.key(App.FIRE);
		// Field 4 from the bottom is the text field of the write form.
		App.type(((MenuForm) App.form()).getItem(4), "Frogs sing at dusk");
		// a private choice abandoned with Back does not make the public cast private
		App.pick("post_as_private_juicecast");
		App.waitFor("the upload form", () -> App.form() instanceof UploadForm);
		back();
		App.waitFor("the text form", () -> App.form() instanceof WriteTextForm);
		App.pick("post_as_public_juicecast");
		App.waitFor("the published menu", () -> App.form() instanceof PublishedMenu);
		Store.Cast cast = lastCast();
		// Type, text, status and privacy are joined so one assertion checks all four.
		assertEquals("text Frogs sing at dusk false false", cast.type + " " + cast.text + " " + cast.status + " " + cast.isPrivate);
		back();
		App.waitFor("the text form", () -> App.form() instanceof WriteTextForm);
		App.pick("set_as_status");
		App.waitFor("the published menu", () -> App.form() instanceof PublishedMenu);
		assertEquals("Frogs sing at dusk true false", lastCast().text + " " + lastCast().status + " " + lastCast().isPrivate);
		// Only the public and the status post added casts; the abandoned private choice added
		// none.
		assertEquals(before + 2, App.server.store().casts.size());
		// Done on the published menu goes back to the capture menu.
		App.pick("done");
		App.waitFor("the capture menu", () -> App.form() instanceof CaptureMenu);
	}

	/**
	 * The phone's files: MicroEmulator's FileConnection (what --impl org.microemu.cldc.file.FileSystem
	 * registers) on a folder whose subfolder "e" is the memory card, with a photo, a small and a
	 * too large video, and a folder of sounds longer than a page.
	 */
	static File phoneFiles() throws Exception {
		// Folder "e" is the memory card; its parent becomes the file system root, so "e" shows as
		// a folder under "/".
		File card = new File("target/phone/e");
		new File(card, "sounds").mkdirs();
		// A 64 by 48 all-black JPEG written with ImageIO serves as the photo.
		ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", new File(card, "pond.jpg"));
		byte[] clip = new byte[3000];
		// The first 12 bytes of the 3000-byte clip take the header string and the rest stay zero.
		System.arraycopy("\0\0\0\u0018ftyp3gp4".getBytes("ISO-8859-1"), 0, clip, 0, 12);
		Files.write(new File(card, "clip.3gp").toPath(), clip);
		// Arrays.copyOf pads the clip with zeros to 600000 bytes, which the app refuses as too
		// large to load.
		Files.write(new File(card, "long.3gp").toPath(), Arrays.copyOf(clip, 600000));
		Files.write(new File(card, "sounds/croak.wav").toPath(), new byte[100]);
		// With croak.wav and frog10 to frog19, the sounds folder holds eleven files, enough for a
		// "more" row to appear.
		for (int i = 10; i < 20; i++) {
			Files.write(new File(card, "sounds/frog" + i + ".wav").toPath(), new byte[100]);
		}
		Map<String, String> config = new HashMap<>();
		config.put("fsRoot", card.getParentFile().getAbsolutePath());
		// Registers the file connection with fsRoot pointing at the parent folder, so the app's
		// file lists read these files.
		new FileSystem().registerImplementation(config);
		return card;
	}

	/** Moves the selection of the current list to the row with this text, then presses FIRE. */
	static void row(String text) throws Exception {
		BasePage page = (BasePage) App.form();
		// Presses UP at most once per row until the selected row has the text, so a missing row
		// ends the loop instead of spinning forever.
		for (int i = 0; i < page.items.size() && !text.equals(((MenuItem) page.items.elementAt(page.getSelectedIndex())).getText()); i++) {
			App.key(App.UP);
		}
		// Fails on a missing row here rather than pressing FIRE on the wrong one.
		assertEquals(text, ((MenuItem) page.items.elementAt(page.getSelectedIndex())).getText());
		App.key(App.FIRE);
	}

	static void listed(String title) throws Exception {
		// A file list counts as open only when its title is the expected path, such as
		// "/e/sounds/".
		App.waitFor("the list " + title, () -> App.form() instanceof FileListForm && title.equals(App.form().title));
	}

	@Test
	public void aFileFromThePhoneOpensByTypeATooLargeOneIsRefusedAndAVideoIsPublished() throws Exception {
		File card = phoneFiles();
		start();
		broadcast();
		App.pick("from_existing_media");
		listed("/");
		row("e");
		listed("/e/");
		row("sounds");
		listed("/e/sounds/");
		// The "more" row opens the second page of the sounds, which offers a "previous" row.
		row(App.text("more"));
		App.waitFor("the second page", () -> App.rows().contains(App.text("previous")));
		// the parent folder opens at its start: no "previous" there that would list the sounds again
		row("..");
		listed("/e/");
		// The rows are the failure message, so an unexpected listing is shown in full.
		assertTrue(App.rows().toString(), !App.rows().contains(App.text("previous")));
		row("pond.jpg");
		App.waitFor("the picture", () -> App.form() instanceof MediaPreviewForm);
		// An opened picture previews with an ImageItem as the last item of the form.
		assertTrue(((MenuForm) App.form()).items.lastElement() instanceof ImageItem);
		back();
		row("long.3gp");
		// Opening the oversized video shows file_too_large_to_load and leaves the list in place;
		// FIRE dismisses the message.
		assertEquals(App.text("file_too_large_to_load"), App.message());
		App.key(App.FIRE);
		row("clip.3gp");
		App.waitFor("the video", () -> App.form() instanceof MediaPreviewForm && "clip.3gp".equals(App.form().title));
		// the refusal of long.3gp does not carry over: the small clip still previews
		App.pick("preview");
		App.waitFor("the video playing", () -> App.current() instanceof MediaPlayerCanvas);
		back();
		App.waitFor("the video", () -> App.current() instanceof FormCanvas && App.form() instanceof MediaPreviewForm);
		App.pick("post_as_public_juicecast");
		App.waitFor("the published menu", () -> App.form() instanceof PublishedMenu);
		Store.Cast cast = lastCast();
		assertEquals("video", cast.type);
		// The uploaded bytes must equal the file on the card byte for byte.
		assertTrue(Arrays.equals(Files.readAllBytes(new File(card, "clip.3gp").toPath()), App.server.store().uploads.get(cast.media).data));
	}

	/** Publishes a text cast from the quick links and returns it, on its published menu. */
	static Store.Cast publishText(String text) throws Exception {
		broadcast();
		App.pick("write_text");
		App.waitFor("the text form", () -> App.form() instanceof WriteTextForm);
		// Same text field, 4 from the bottom, as in the text cast test.
		App.type(((MenuForm) App.form()).getItem(4), text);
		App.pick("post_as_public_juicecast");
		App.waitFor("the published menu", () -> App.form() instanceof PublishedMenu);
		return lastCast();
	}

	static void shareWith(String key) throws Exception {
		// The share menu must have no popup over it, so the row keys reach the menu.
		App.waitFor("the share menu", () -> App.form() instanceof ContactSourceMenu && App.popup() == null);
		// Rows show the localized labels, so the key is turned into its text first.
		row(App.text(key));
	}

	static void shared(String answer) throws Exception {
		App.waitFor("the question", () -> App.popup() != null);
		// Each share ends with a question joining juicecast_sent and share_another; yes returns to
		// the share menu, no leaves it for the text form.
		assertEquals(App.text("juicecast_sent") + ", " + App.text("share_another") + "?", App.message());
		App.answer(App.text(answer));
	}

	@Test
	public void detailsAreAddedThenTheCastIsSharedWithAFriendAndAGroup() throws Exception {
		start();
		Store store = App.server.store();
		// Groups are added only when the store has none, so running again does not create
		// duplicates.
		if (store.groups.isEmpty()) {
			// Pond club has bobby as its member, so sharing with it reaches him.
			store.addGroup("alice", "Pond club", "bobby");
			for (int i = 0; i < 10; i++)
				store.addGroup("alice", "Club " + i); // newer: Pond club is on the second page
		}
		Store.Cast cast = publishText("Tadpoles everywhere");
		App.pick("add_jc_info");
		App.waitFor("the details form", () -> App.form() instanceof JcInfoForm);
		// Fields 3, 2 and 1 from the bottom hold the title, caption and keywords, in the order the
		// assertion below checks.
		fill(3, "Spring");
		fill(2, "The pond in April");
		fill(1, "pond frogs");
		App.pick("save");
		App.waitFor("the message", () -> App.popup() != null && App.form() instanceof PublishedMenu);
		assertEquals(App.text("information_has_been_saved"), App.message());
		// The cast returned by publishText is read after saving, so the details must land on that
		// same stored object.
		assertEquals("Spring|The pond in April|pond frogs", cast.title + "|" + cast.caption + "|" + cast.keywords);
		App.key(App.FIRE);

		// Alerts are counted before sharing so the two new ones can be picked out afterwards.
		int alerts = store.alerts.size();
		App.pick("share_with");
		shareWith("juicecaster_friends");
		App.waitFor("the friends", () -> App.form() instanceof FriendSearchScreen);
		row("bobby");
		shared("yes");
		shareWith("groups");
		App.waitFor("the groups", () -> App.form() instanceof FriendSearchScreen);
		// The ten groups added after Pond club are listed first, which pushes it to the second
		// page.
		row(App.text("more"));
		App.waitFor("the next groups", () -> App.rows().contains("Pond club"));
		assertTrue(App.rows().contains(App.text("previous")));
		row("Pond club");
		shared("no");
		App.waitFor("the text form", () -> App.form() instanceof WriteTextForm);
		// Both shares alert bobby, once as a friend and once as the only member of Pond club.
		assertEquals(alerts + 2, store.alerts.size());
		for (Store.Alert alert : store.alerts.subList(alerts, alerts + 2)) {
			assertEquals("bobby juicecast " + cast.id, alert.user + " " + alert.type + " " + alert.cast);
		}
	}

	@Test
	public void aCastIsSharedWithPhoneContactsAndNonMembersWhoseNumberAndAddressAreChecked() throws Exception {
		File book = new File("target/phonebook.txt");
		// Carol has a ten-digit number that is accepted, and Eve's "123" is refused as an invalid
		// contact.
		Files.write(book.toPath(), "Carol;5551234567;\nEve;123;\n".getBytes("UTF-8"));
		// The property is set before start, which launches the app.
		System.setProperty("phonebook", book.getAbsolutePath());
		start();
		Store store = App.server.store();
		Store.Cast cast = publishText("Lily pads");
		// The share log is counted first so the two entries this test adds can be found by index.
		int shares = store.log("j.share").size();
		App.pick("share_with");
		shareWith("phone_contacts");
		App.waitFor("the contacts", () -> App.form() instanceof FriendSearchScreen);
		row("Eve");
		assertEquals("Invalid Contact", App.message());
		App.key(App.FIRE);
		row("Carol");
		shared("yes");

		shareWith("non_members");
		App.waitFor("the non-members form", () -> App.form() instanceof NonMembersScreen);
		// Done with both fields empty asks for an email or a phone.
		App.pick("done");
		assertEquals(App.text("enter_email_or_phone"), App.message());
		App.key(App.FIRE);
		// Field 2 holds the phone and field 1 the email; "12345" is refused as a phone number.
		fill(2, "12345");
		App.pick("done");
		assertEquals(App.text("enter_valid_phone"), App.message());
		App.key(App.FIRE);
		fill(2, "5559876543");
		fill(1, "frank@pond");
		App.pick("done");
		assertEquals(App.text("please_enter_valid_email"), App.message());
		App.key(App.FIRE);
		fill(1, "frank@pond.example");
		App.pick("done");
		App.waitFor("the message", () -> App.popup() != null && App.form() instanceof ContactSourceMenu);
		assertEquals(App.text("juicecast_sent"), App.message());
		// A phone contact share logs kind, number, name and cast id, while a non-member share logs
		// kind, email, phone and cast id.
		assertEquals(Arrays.asList("mobile", "5551234567", "Carol", String.valueOf(cast.id)), store.log("j.share").get(shares).args);
		assertEquals(Arrays.asList("email_mobile", "frank@pond.example", "5559876543", String.valueOf(cast.id)), store.log("j.share").get(shares + 1).args);
	}

	/** Opens live now from the quick links and there the text cast with this text, then its menu. */
	static void interactWith(String text) throws Exception {
		App.waitFor("the quick links", () -> App.form() instanceof QuickLinksForm);
		App.pick("live_now");
		App.waitFor("live now", () -> App.form() instanceof RecentListScreen);
		row(text);
		// A text cast opens as a dialog titled by its text; the left soft key then opens its menu.
		App.waitFor("the text", () -> App.form() instanceof AlertDialog && text.equals(App.form().title));
		App.key(App.SOFT_LEFT);
		App.waitFor("its menu", () -> App.form() instanceof InteractForm);
	}

	static String recent() throws Exception {
		// Posts a raw s.j.recent request for ME with the integers 10 and 0 and returns the reply
		// text, which is searched to see whether a cast is still listed.
		return App.post("<c m=\"s.j.recent\" n=\"" + ME + "\"><i>10</i><i>0</i></c>");
	}

	@Test
	public void anotherMembersCastIsFlaggedAndOnesOwnIsDeletedAfterTheConfirmation() throws Exception {
		start();
		// The cast to flag is created by bobby through a raw j.create post, so it belongs to
		// another member.
		App.post("<c m=\"j.create\" n=\"" + FRIEND + "\"><s></s><s></s><b>0</b><s></s><s>text</s><s>Buy cheap flies</s><s></s>"
				+ "<i>-1</i><i>-1</i><i>-1</i><b>0</b></c>");
		Store.Cast spam = lastCast();
		interactWith("Buy cheap flies");
		row(App.text("flag_as_offensive"));
		App.waitFor("the flag form", () -> App.form() instanceof FlagOffensiveForm);
		fill(1, "spam");
		App.pick("send");
		App.waitFor("the message", () -> App.popup() != null && App.form() instanceof InteractForm);
		assertEquals(App.text("juicecast_flagged"), App.message());
		// The flag reason is stored in the cast's flags list.
		assertEquals(Arrays.asList("spam"), spam.flags);

		// FIRE closes the message, and three Backs return to the quick links that publishText and
		// interactWith start from.
		App.key(App.FIRE);
		back();
		back();
		back();
		Store.Cast mine = publishText("Gone tomorrow");
		back();
		back();
		back();
		interactWith("Gone tomorrow");
		row(App.text("delete_this"));
		// Answering no keeps the cast, which the recent list still shows.
		App.answer(App.text("no"));
		assertTrue(recent().contains("Gone tomorrow"));
		row(App.text("delete_this"));
		App.answer(App.text("yes"));
		// After the deletion the app returns to its start form and shows the message there.
		App.waitFor("the message", () -> App.popup() != null && App.form() == FrogJuiceMidlet.get().getStartForm());
		assertEquals(App.text("successfully_removed_juicecast"), App.message());
		assertTrue(mine.deleted);
		assertTrue(!recent().contains("Gone tomorrow"));
	}
}
