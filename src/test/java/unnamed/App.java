package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import com.lorvovia.midlet.FrogJuiceMidlet;

import server.JuiceServer;

/**
 * Test helper: runs the server stand-in on a free loopback port and the app as MicroEmulator's
 * headless host starts it, then drives it with key presses as a user does.
 */
final class App {
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	static JuiceServer server;

	private App() {
	}

	/** Starts the server (once a JVM) and the app on a phone with no records, to the splash screen. */
	static void launch() throws Exception {
		start(true);
	}

	/** Starts the app again, keeping what it stored. */
	static void restart() throws Exception {
		start(false);
	}

	private static void start(boolean fresh) throws Exception {
		if (server == null) {
			server = JuiceServer.start(0);
		}
		System.setProperty("server", server.url());
		FormCanvas old = FormCanvas.getInstance();
		if (old == null) {
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320",
					"--propertiesjad", "target/FrogJuice.jad", FrogJuiceMidlet.class.getName() });
		} else {
			// a second start in this JVM, on the same phone and record store: the first app goes,
			// with the singletons it left behind
			if (!destroyed()) {
				FrogJuiceMidlet.get().shutdown();
			}
			NavigationBar.instance = null;
			SoftKeys.instance = null;
			if (fresh) {
				forget();
			}
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
		waitFor("the splash screen", () -> FormCanvas.getInstance() != old && form() instanceof StartupForm);
	}

	/** Registers a member on the server stand-in, as RegistrationRequest does. */
	static void member(String phone, String name, String password) throws Exception {
		String reply = post("<c m=\"p.register\" n=\"" + phone + "\"><s>" + name + "</s><s></s><s>" + password
				+ "</s><s>01311990</s><i>1</i><s>j1711</s><i>0</i><s>en_US</s><s>us</s></c>");
		assertTrue(reply, reply.contains("true"));
	}

	/**
	 * Starts the app as the member with this number and goes where a passed licence check leads.
	 * The check always refuses, so this does here, among the tests alone, what the licensed branch
	 * of StartupForm.onRequestComplete does.
	 */
	static void home(String phone) throws Exception {
		launch();
		AppResources.getInstance().setUserName(phone);
		NavigationBar.instance.active = true;
		FormCanvas.getInstance().showForm(FrogJuiceMidlet.get().getStartForm());
		FormCanvas.getInstance().replaceForm(new QuickLinksForm());
		FormCanvas.getInstance().goBackToStart();
		waitFor("the quick links", () -> form() instanceof QuickLinksForm);
		waitFor("the own profile name", () -> AppResources.getInstance().getProfileName() != null);
	}

	/** Makes two members friends on the stand-in: the first asks, the second accepts. */
	static void befriend(String phone, String name, String otherPhone, String otherName) throws Exception {
		post("<c m=\"p.request\" n=\"" + phone + "\"><s>" + otherName + "</s></c>");
		String reply = post("<c m=\"p.grant\" n=\"" + otherPhone + "\"><s>" + name + "</s></c>");
		assertTrue(reply, reply.contains("r=\"1\""));
	}

	/** Empties the app's records, as on a phone it never ran on. */
	static void forget() throws Exception {
		RecordStore store = RecordStore.openRecordStore("juice", true);
		for (int i = 1; i < store.getNextRecordID(); i++) {
			store.setRecord(i, new byte[4], 0, 4);
		}
		store.closeRecordStore();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(FrogJuiceMidlet.get()).getDisplayAccess();
	}

	static BaseScreen form() {
		FormCanvas canvas = FormCanvas.getInstance();
		return canvas == null ? null : canvas.getCurrentForm();
	}

	static MessageBox popup() {
		return FormCanvas.getInstance().popup;
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static void key(int code) throws InterruptedException {
		DisplayAccess display = display();
		display.keyPressed(code);
		display.keyReleased(code);
		Thread.sleep(50);
	}

	/** Moves the focus of the current MenuForm to the item and presses a number key on it. */
	static void type(FormItem field, String text) throws Exception {
		MenuForm menu = (MenuForm) form();
		menu.selectedIndex = menu.items.indexOf(field);
		key('1');
		waitFor("the text box", () -> current() instanceof InputTextBox);
		InputTextBox box = (InputTextBox) current();
		box.setString(text);
		box.commandAction(new Command("Ok", Command.OK, 1), box);
		waitFor("the form back", () -> current() instanceof FormCanvas);
	}

	/** Moves the focus of the current MenuForm to the item with the arrow keys and presses FIRE. */
	static void choose(FormItem item) throws Exception {
		MenuForm menu = (MenuForm) form();
		int target = menu.items.indexOf(item);
		for (int i = 0; i < 20 && menu.selectedIndex != target; i++) {
			key(menu.selectedIndex < target ? UP : DOWN);
		}
		key(FIRE);
	}

	/** Moves a menu's focus to the item at this index and presses FIRE. */
	static void pick(int index) throws Exception {
		choose((FormItem) ((MenuForm) form()).items.elementAt(index));
	}

	/** Moves the selection to the entry with this language-file text and presses FIRE. */
	static void pick(String key) throws Exception {
		choose(text(key));
	}

	/** Moves the selection of a menu or list with the arrow keys to the entry with this text and presses FIRE. */
	static void choose(String label) throws Exception {
		waitFor(label + " on the screen", () -> rows().indexOf(label) >= 0);
		int target = rows().indexOf(label);
		for (int n = 0; n < 40 && selected() != target; n++) {
			key(selected() < target ? UP : DOWN);
		}
		assertEquals(label, target, selected());
		key(FIRE);
	}

	private static int selected() {
		BaseScreen f = form();
		return f instanceof MenuForm ? ((MenuForm) f).selectedIndex : ((BasePage) f).getSelectedIndex();
	}

	/** The entries of the menu or list shown: ListItem, Button and MenuItem texts, null for others. */
	static List<String> rows() {
		BaseScreen f = form();
		return rows(f instanceof MenuForm ? ((MenuForm) f).items : f instanceof BasePage ? ((BasePage) f).items : new Vector());
	}

	static List<String> rows(BasePage page) {
		return rows(page.items);
	}

	private static List<String> rows(Vector items) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			Object o = items.elementAt(i);
			out.add(o instanceof ListItem ? ((ListItem) o).getLabel() : o instanceof Button ? ((Button) o).getLabel()
					: o instanceof MenuItem ? ((MenuItem) o).getText() : null);
		}
		return out;
	}

	/** The text of row i of the list shown. */
	static String row(int i) {
		return rows().get(i);
	}

	/** The topmost item of this class on the form (items are laid out bottom-up). */
	static FormItem item(MenuForm form, Class<?> type) {
		for (int i = form.items.size() - 1; i >= 0; i--) {
			if (type.isInstance(form.items.elementAt(i))) {
				return (FormItem) form.items.elementAt(i);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " on " + form);
	}

	/** Waits for a screen of this class other than the one left, and returns it. */
	@SuppressWarnings("unchecked")
	static <T extends BaseScreen> T next(Class<T> type, BaseScreen old) throws Exception {
		waitFor(type.getSimpleName(), () -> type.isInstance(form()) && form() != old);
		return (T) form();
	}

	/** Waits for a popup, closes it with FIRE and returns its title. */
	static String dismiss() throws Exception {
		waitFor("a popup", () -> popup() != null);
		String title = popup().title;
		key(FIRE);
		return title;
	}

	/** A private field of one of the app's objects, for what a screen shows and keeps to itself. */
	static Object field(Object of, String name) throws Exception {
		for (Class<?> c = of.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(of);
			} catch (NoSuchFieldException e) {
				// declared further up
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The text of the popup shown, its wrapped lines joined. */
	static String message() throws Exception {
		waitFor("a popup", () -> popup() != null);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < popup().lines.size(); i++) {
			text.append(' ').append(popup().lines.elementAt(i));
		}
		return text.toString().trim().replaceAll("\\s+", " ");
	}

	/** Presses FIRE on the popup's button with the label. */
	static void answer(String label) throws Exception {
		waitFor("a popup", () -> popup() != null);
		MessageBox box = popup();
		for (int i = 0; i < box.buttonLabels.length && !label.equals(box.getSelectedLabel().trim()); i++) {
			key(RIGHT);
		}
		assertTrue("no button " + label, label.equals(box.getSelectedLabel().trim()));
		key(FIRE);
	}

	static String text(String key) {
		return AppResources.getInstance().getText(key);
	}

	static boolean destroyed() {
		return !(MIDletBridge.getCurrentMIDlet() instanceof FrogJuiceMidlet);
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitFor(String what, Condition c) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
					System.err.println(t.getKey() + " " + java.util.Arrays.toString(t.getValue()).replace(", ", "\n  "));
				}
				fail("timed out waiting for " + what + " midlet " + FrogJuiceMidlet.get() + " current " + MIDletBridge.getCurrentMIDlet() + " shows " + (current() instanceof javax.microedition.lcdui.Alert ? ((javax.microedition.lcdui.Alert) current()).getString() : current()) + "; screen " + form() + ", popup "
						+ (popup() == null ? null : popup().title + ": " + popup().lines));
			}
			Thread.sleep(50);
		}
	}

	/** Sends one command to the server stand-in, as the app's requests do, and returns the reply. */
	static String post(String command) throws Exception {
		if (server == null) {
			server = JuiceServer.start(0);
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "mobile.php").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(command.getBytes("UTF-8"));
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				reply.write(buf, 0, n);
			}
		}
		return reply.toString("UTF-8");
	}
}
