package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * With the server gone, a request shows the notification popup saying the server could not be
 * reached, and the app stays on its form.
 */
public class OfflineTest {

	@Test
	public void aRequestWithNoServerShowsTheRetryTextAndStaysOnTheForm() throws Exception {
		App.launch();
		App.server.stop();
		App.key(App.SOFT_LEFT);
		App.waitFor("the phone number form", () -> App.form() instanceof PhoneNumberForm);
		MenuForm form = (MenuForm) App.form();
		App.type((FormItem) form.items.elementAt(1), "5550000070");
		App.key(App.FIRE);
		App.waitFor("the notification", () -> App.popup() != null);
		assertEquals(App.text("notification"), App.popup().title);
		assertEquals(App.text("bad_server_response"), App.message());
		App.answer(App.text("ok"));
		App.waitFor("the form back", () -> App.form() == form);
	}
}
