/*
 * Starts the app as the emulator does and follows its first screen and its lifecycle calls. The
 * first test checks the splash dialog and its soft-key labels. It then walks the exit confirmation
 * twice: "no" must leave the splash in place, and "yes" must end with App.destroyed. The second
 * test pauses and resumes the midlet directly. The same form object and the shared FormCanvas must
 * come back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.lorvovia.midlet.FrogJuiceMidlet;

/**
 * The start as MicroEmulator runs it: splash, exit with its confirmation, pause and resume.
 */
public class StartTest {

	@Test
	public void startShowsTheSplashThenExitAsksAndNoKeepsYesShutsDown() throws Exception {
		App.launch();
		AlertDialog splash = (AlertDialog) App.form();
		assertEquals(App.text("juicecaster"), splash.title);
		assertEquals(App.text("ok"), SoftKeys.instance.leftLabel);
		assertEquals(App.text("exit"), SoftKeys.instance.rightLabel);
		assertFalse(App.text("splash_message").startsWith("lang error"));
		assertNull(App.popup());

		// The right soft key, labelled exit, asks for confirmation first. Answering "no" must
		// clear the popup without destroying the app.
		App.key(App.SOFT_RIGHT);
		assertEquals(App.text("exit_app_prompt"), App.message());
		App.answer(App.text("no"));
		assertNull(App.popup());
		assertSame(splash, App.form());
		assertFalse(App.destroyed());

		App.key(App.SOFT_RIGHT);
		App.answer(App.text("yes"));
		App.waitFor("the app to shut down", App::destroyed);
	}

	@Test
	public void pauseThenResumeBringsBackTheSameScreen() throws Exception {
		App.launch();
		App.key(App.SOFT_LEFT);
		App.waitFor("the phone number form", () -> App.form() instanceof PhoneNumberForm);
		BaseScreen shown = App.form();
		FrogJuiceMidlet midlet = FrogJuiceMidlet.get();
		// pauseApp and startApp are called here as the platform would call them. isPaused must
		// follow each call.
		midlet.pauseApp();
		assertTrue(midlet.isPaused());
		midlet.startApp();
		assertFalse(midlet.isPaused());
		assertSame(shown, App.form());
		assertSame(FormCanvas.getInstance(), App.current());
	}
}
