/*
 * Tests browsing the casts members made: the live-now list and its paging, the most-popular menus
 * leading to a member's media and status, one's own media and status and the channels from the
 * WATCH tab, and how each kind of cast opens. start seeds the server once per JVM with three
 * members and their text, picture, sound and video casts, sent as the same HTTP commands and
 * multipart upload the app uses, then brings the app to the quick links as alice. Navigation
 * shared with other tests comes from CastsTest, SettingsTest and HomeTest. The last test edits the
 * server's Store directly to make files missing or undecodable, and puts them back afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

import server.Store;

/**
 * Casts other members made, as the phone lists and opens them: live now, the most popular, a
 * member's media and status, one's own, channels.
 */
public class BrowseTest {
	/**
	 * Phone numbers of the three members; they register as alice, bobby and carla.
	 */
	static final String ME = "5550008001", BOB = "5550008002", CARLA = "5550008003";

	/** Starts the app as alice, after bobby, carla and she have cast (once a JVM). */
	static void start() throws Exception {
		App.launch();
		Store store = App.server.store();
		// The server and its store outlive each test in the JVM, so seeding runs only while alice
		// is unregistered and later tests see the same casts.
		if (store.user(ME) == null) {
			App.member(ME, "alice", "secret1");
			App.member(BOB, "bobby", "secret2");
			App.member(CARLA, "carla", "secret3");
			// Eleven notes make the lists longer than one page: with the other seven public casts
			// there are 18, so live now shows 10 plus more, then previous plus the remaining 8.
			for (int i = 1; i <= 11; i++) {
				text(BOB, "Bob note " + i, false);
			}
			// a photo-like picture, too large to be its own thumbnail
			BufferedImage picture = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
			// A fixed seed gives the same noise on each run; noise compresses badly, which keeps
			// the JPEG above the 16000 bytes asserted below.
			java.util.Random grain = new java.util.Random(7);
			for (int y = 0; y < 180; y++) {
				for (int x = 0; x < 240; x++) {
					picture.setRGB(x, y, grain.nextInt());
				}
			}
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			ImageIO.write(picture, "jpg", jpg);
			assertTrue(jpg.size() > 16000);
			upload(BOB, "Bob's pond", "image", "image/jpeg", "image.jpg", jpg.toByteArray());
			ByteArrayOutputStream wav = new ByteArrayOutputStream();
			// 8000 zero bytes of 16-bit mono samples make 4000 frames, half a second of silence at
			// 8000 Hz.
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]), new AudioFormat(8000f, 16, 1, true, false), 4000),
					AudioFileFormat.Type.WAVE, wav);
			upload(BOB, "Bob croaks", "audio", "audio/x-wav", "audio.wav", wav.toByteArray());
			byte[] video = new byte[2000];
			// Only the first 12 bytes come from this header string; the other 1988 stay zero.
			System.arraycopy("\0\0\0\u0018ftyp3gp4".getBytes("ISO-8859-1"), 0, video, 0, 12);
			upload(BOB, "Bob dives", "video", "video/3gpp", "video.3gp", video);
			// true marks the cast as a status, which view_status and my_status list apart from the
			// media.
			text(BOB, "Bob is swimming", true);
			text(CARLA, "Carla sings", false);
			text(ME, "Alice writes", false);
			text(ME, "Alice is home", true);
			// Channels go straight into the Store by profile name, so alice follows bobby and
			// carla without any request.
			store.addChannel("alice", "bobby");
			store.addChannel("alice", "carla");
		}
		App.home(ME);
		App.waitFor("the own profile name", () -> "alice".equals(AppResources.getInstance().getProfileName()));
	}

	static void text(String phone, String text, boolean status) throws Exception {
		// Only the text and the final flag, 1 for a status, change between calls; the other fields
		// go empty or as -1.
		App.post("<c m=\"j.create\" n=\"" + phone + "\"><s></s><s></s><b>0</b><s></s><s>text</s><s>" + text + "</s><s></s>"
				+ "<i>-1</i><i>-1</i><i>-1</i><b>" + (status ? 1 : 0) + "</b></c>");
	}

	/** Uploads a file as MediaUploadTask does. */
	static void upload(String phone, String title, String type, String mime, String name, byte[] data) throws Exception {
		// The body opens with CRLF, then one form-data part per name and value pair, then the file
		// part's headers; the file bytes are written raw after them.
		StringBuilder head = new StringBuilder("\r\n");
		String[] fields = { "mobile", phone, "title", title, "private", "0", "type", type, "co", "us", "l", "en_US" };
		for (int i = 0; i < fields.length; i += 2) {
			head.append("--00d00e00c00a00f00\r\ncontent-disposition: form-data; name=\"").append(fields[i]).append("\"\r\n\r\n")
					.append(fields[i + 1]).append("\r\n");
		}
		head.append("--00d00e00c00a00f00\r\ncontent-disposition: form-data; name=\"filename\"; filename=\"").append(name)
				.append("\"\r\nContent-Type: ").append(mime).append("\r\n\r\n");
		HttpURLConnection c = (HttpURLConnection) new URL(App.server.url() + "fast_upload.php").openConnection();
		c.setDoOutput(true);
		// This boundary must equal the one written in head and in the closing line, or the parts
		// cannot be split.
		c.setRequestProperty("Content-Type", "multipart/form-data, boundary=00d00e00c00a00f00");
		try (OutputStream out = c.getOutputStream()) {
			out.write(head.toString().getBytes("UTF-8"));
			out.write(data);
			out.write("\r\n--00d00e00c00a00f00--".getBytes("UTF-8"));
		}
		// The \A delimiter reads the whole reply as one token; a stored upload answers with r="1".
		assertTrue(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().startsWith("<r r=\"1\">"));
	}

	static void row(String text) throws Exception {
		CastsTest.row(text);
	}

	static void shows(Class<?> screen) throws Exception {
		// Also waits for no popup and for FormCanvas as the displayable, so the next keys reach
		// the list and not a dialog or player.
		App.waitFor("a " + screen.getSimpleName(), () -> screen.isInstance(App.form()) && App.popup() == null && App.current() instanceof FormCanvas);
	}

	/** Options › Settings › Turn on thumbnails (view mode 2), then back to the quick links. */
	static void thumbnails() throws Exception {
		// Kept so the wait below proves the two backs return to this same screen object.
		BaseScreen links = App.form();
		SettingsTest.settings();
		App.choose(App.text("turn_on_thumbnails"));
		HomeTest.popup();
		CastsTest.back();
		CastsTest.back();
		App.waitFor("the quick links", () -> App.form() == links);
	}

	/** Every cast or member row of the list shown has its thumbnail. */
	static void thumbnailsShown() {
		// Paging entries and rows with empty text carry no thumbnail and are skipped.
		for (Object row : ((BasePage) App.form()).items) {
			MenuItem item = (MenuItem) row;
			if (item != PagingControls.moreEntry && item != PagingControls.previousEntry && item.getText().length() > 0) {
				assertNotNull(item.getText(), item.image);
			}
		}
	}

	@Test
	public void liveNowListsTheRecentPublicCastsPageByPage() throws Exception {
		start();
		App.pick("live_now");
		shows(RecentListScreen.class);
		List<String> first = App.rows();
		// 18 public casts, newest first: ten rows, then more as row 10.
		assertEquals(11, first.size());
		assertEquals("Alice is home", first.get(0));
		assertEquals("Bob note 9", first.get(9));
		assertEquals(App.text("more"), first.get(10));
		row(App.text("more"));
		App.waitFor("the second page", () -> App.rows().contains("Bob note 1"));
		assertEquals(App.text("previous"), App.rows().get(0));
		assertEquals(9, App.rows().size());
		row(App.text("previous"));
		App.waitFor("the first page", () -> App.rows().contains("Alice is home"));

		// view mode 2: the same rows, each with its thumbnail
		CastsTest.back();
		thumbnails();
		App.pick("live_now");
		shows(RecentListScreen.class);
		// Thumbnail mode changes the images only, not the text or order of the rows.
		assertEquals(first, App.rows());
		thumbnailsShown();
	}

	@Test
	public void theMostPopularPicturesVideosAndMembersLeadToAMembersMediaAndStatus() throws Exception {
		start();
		thumbnails();
		App.pick("most_popular");
		shows(TopMenuScreen.class);
		App.pick("top_pics");
		shows(PeriodChooserForm.class);
		App.pick("top_today");
		shows(RecentListScreen.class);
		// Each top list holds the one cast of its kind, whichever period is chosen.
		assertEquals("[Bob's pond]", App.rows().toString());
		thumbnailsShown();
		CastsTest.back();
		shows(PeriodChooserForm.class);
		CastsTest.back();
		App.pick("top_video");
		shows(PeriodChooserForm.class);
		App.pick("period_all_time");
		shows(RecentListScreen.class);
		assertEquals("[Bob dives]", App.rows().toString());
		thumbnailsShown();
		CastsTest.back();
		CastsTest.back();
		App.pick("top_members");
		shows(PeriodChooserForm.class);
		App.pick("period_week");
		shows(FriendSearchScreen.class);
		// containsAll, as the list may hold other members besides these three.
		assertTrue(App.rows().toString(), App.rows().containsAll(java.util.Arrays.asList("alice", "bobby", "carla")));
		thumbnailsShown();
		row("bobby");
		shows(ProfileForm.class);
		row(App.text("view_media"));
		shows(JuiceCastItem.class);
		// bobby's 14 media casts, newest first: ten on this page plus more; his status appears
		// only under view_status.
		assertEquals(11, App.rows().size());
		assertEquals("Bob dives", App.rows().get(0));
		row(App.text("more"));
		App.waitFor("the second page", () -> App.rows().contains("Bob note 1"));
		assertEquals(App.text("previous"), App.rows().get(0));
		CastsTest.back();
		shows(ProfileForm.class);
		row(App.text("view_status"));
		shows(ChannelScreen.class);
		assertEquals("[Bob is swimming]", App.rows().toString());
	}

	/** Opens the WATCH tab: down from the first row to the tab bar, left to the tab, up to its menu. */
	static void watch() throws Exception {
		// The key sequence works only from row 0, so the wait keeps the keys from arriving before
		// the form settles.
		App.waitFor("the first row", () -> ((MenuForm) App.form()).selectedIndex == 0);
		App.key(App.DOWN);
		App.key(App.LEFT);
		// Waits for the bar's state as well as the form before UP opens the menu.
		App.waitFor("the watch menu", () -> App.form() instanceof WatchMenuForm && NavigationBar.instance.state == 1);
		App.key(App.UP);
	}

	@Test
	public void myMediaAndMyStatusAreListedFromTheWatchTab() throws Exception {
		start();
		watch();
		App.pick("my_content");
		shows(MyContentScreen.class);
		App.pick("my_media");
		shows(ChannelScreen.class);
		// alice's plain cast is her only media; her status is listed under my_status.
		assertEquals("[Alice writes]", App.rows().toString());
		CastsTest.back();
		App.pick("my_status");
		shows(ChannelScreen.class);
		assertEquals("[Alice is home]", App.rows().toString());
	}

	@Test
	public void myChannelsListTheirCastsAndOneIsDeleted() throws Exception {
		start();
		watch();
		App.pick("my_channels");
		shows(PagedListForm.class);
		assertEquals("[bobby, carla]", App.rows().toString());
		row("bobby");
		shows(ChannelScreen.class);
		// Page one leads with the delete entry, then bobby's casts newest first; page two drops
		// the entry.
		assertEquals(App.text("delete_channel"), App.rows().get(0));
		assertEquals("Bob dives", App.rows().get(1));
		row(App.text("more"));
		App.waitFor("the second page", () -> App.rows().contains("Bob note 1"));
		assertTrue(!App.rows().contains(App.text("delete_channel")));
		row(App.text("previous"));
		App.waitFor("the first page", () -> App.rows().contains(App.text("delete_channel")));
		row(App.text("delete_channel"));
		App.waitFor("the message", () -> App.popup() != null);
		assertEquals(App.text("removed_channel"), App.message());
		App.key(App.FIRE);
		shows(PagedListForm.class);
		assertEquals("[carla]", App.rows().toString());
		// The channel is gone from the server's record too, not only from the list.
		assertEquals("[carla]", App.server.store().byName("alice").channels.toString());
	}

	/** From live now, opens the cast on this row and waits for what shows it. */
	static void open(String text, Class<?> screen) throws Exception {
		shows(RecentListScreen.class);
		row(text);
		// A picture opens as a form inside FormCanvas, sound and video as a canvas of their own,
		// so both current and form are checked.
		App.waitFor(text + " in a " + screen.getSimpleName(), () -> screen.isInstance(App.current()) || screen.isInstance(App.form()));
	}

	static void plays() throws Exception {
		// The player counts as started once its left soft key reads stop or interact; the right
		// soft key then leaves it.
		App.waitFor("the player started", () -> App.current() instanceof MediaPlayerCanvas
				&& (SoftKeys.instance.leftLabel == App.text("stop") || SoftKeys.instance.leftLabel == App.text("interact")));
		App.key(App.SOFT_RIGHT);
	}

	@Test
	public void aCastOpensAsAPictureSoundVideoOrTextAndAMissingFileGivesTheLoadError() throws Exception {
		start();
		App.pick("live_now");
		open("Bob's pond", ImageScreen.class);
		assertEquals("Bob's pond", App.form().title);
		App.key(App.SOFT_RIGHT);
		open("Bob croaks", MediaPlayerCanvas.class);
		plays();
		open("Bob dives", MediaPlayerCanvas.class);
		plays();
		// A text cast opens as an AlertDialog whose left soft key leads to InteractForm, offering
		// add_as_friend first.
		open("Carla sings", AlertDialog.class);
		App.key(App.SOFT_LEFT);
		shows(InteractForm.class);
		assertEquals(App.text("add_as_friend"), App.rows().get(0));
		App.key(App.SOFT_RIGHT);
		// Two right soft keys close InteractForm and the dialog, back to live now.
		App.key(App.SOFT_RIGHT);

		Store store = App.server.store();
		Store.Cast video = store.casts.stream().filter(c -> c.label().equals("Bob dives")).findFirst().get();
		String pond = store.casts.stream().filter(c -> c.label().equals("Bob's pond")).findFirst().get().media;
		// Removing the video's upload makes its file missing; both entries are kept so the finally
		// block can restore them for later tests sharing the store.
		Store.Upload file = store.uploads.remove(video.media), picture = store.uploads.get(pond);
		try {
			shows(RecentListScreen.class);
			row("Bob dives");
			App.waitFor("the message", () -> App.popup() != null);
			// The error leaves the list current; no player opens.
			assertSame(RecentListScreen.class, App.form().getClass());
			assertEquals("No URL or file to play back", App.message());
			App.key(App.FIRE);

			// a video over the phone's size limit and a picture that does not decode give their load errors
			upload(BOB, "Too big", "video", "video/3gpp", "video.3gp", new byte[300000]);
			// Marking the new cast deleted hides it from the lists, and its 300000-byte file then
			// answers for the video's media id.
			CastsTest.lastCast().deleted = true;
			store.uploads.put(video.media, store.uploads.get(CastsTest.lastCast().media));
			upload(BOB, "Blot", "image", "image/jpeg", "image.jpg", new byte[500]);
			CastsTest.lastCast().deleted = true;
			// 500 zero bytes do not decode as a picture, giving media_not_available.
			store.uploads.put(pond, store.uploads.get(CastsTest.lastCast().media));
			row("Bob dives");
			App.waitFor("the message", () -> App.popup() != null);
			assertEquals(App.text("media_too_large_to_load_memory"), App.message());
			App.key(App.FIRE);
			row("Bob's pond");
			App.waitFor("the message", () -> App.popup() != null);
			assertSame(RecentListScreen.class, App.form().getClass());
			assertEquals(App.text("media_not_available"), App.message());
		} finally {
			// Restores the original files even when an assertion above failed.
			store.uploads.put(video.media, file);
			store.uploads.put(pond, picture);
		}
	}
}
