/*
 * Runs the MIDlet's lifecycle. On first start it builds the device configuration and shared
 * resources, picks language and country from application properties, shows a FormCanvas holding a
 * StartupForm, and fills the notice strings in AppResources. A non-null pausedDisplayable is what
 * separates a resume from a first start: pauseApp sets it and startApp clears it after restoring
 * that screen. The static instance and display are set in startApp and read by get(),
 * setDisplayable and the other methods, so none of these should be used before startApp has run.
 * Setup failures end in a blocking fatal alert whose exit command goes to ExitCommandListener.
 */
package com.lorvovia.midlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AppResources;
import unnamed.BaseScreen;
import unnamed.DeviceConfig;
import unnamed.ExitCommandListener;
import unnamed.FormCanvas;
import unnamed.HomeScreen;
import unnamed.SettingsStore;
import unnamed.MediaCaptureCanvas;
import unnamed.MediaPlayerCanvas;
import unnamed.StartupForm;

public class FrogJuiceMidlet extends MIDlet
{
  /**
   * Set in startApp; get() returns null until then.
   */
  private static FrogJuiceMidlet instance = null;

  /**
   * Screen to restore on resume. It is non-null only between pauseApp and the next startApp, which
   * is exactly what isPaused reports.
   */
  private Displayable pausedDisplayable = null;
  private static Display display = null;
  private HomeScreen startScreen = null;
  private StartupForm startScreenPending = null;

  public void startApp()
  {
    // Null means a first start, or a pause that found no current screen, so the whole setup runs.
    // Otherwise the paused screen is restored.
    if (this.pausedDisplayable == null) {
      instance = this;
      FrogJuiceMidlet me = this;
      // reported in the error message to tell which setup step failed
      int stage = 1;
      try {
        // Constructed only for effect and not kept here; AppResources is reached afterwards
        // through getInstance().
        new DeviceConfig();
        display = Display.getDisplay(me);
        new AppResources(display);

        // The lang property picks the text language and defaults to en_US when absent. The co
        // property below works the same way and defaults to us.
        String lang = ((MIDlet)get()).getAppProperty("lang");
        if (lang != null) {
          AppResources.getInstance().startUpload(lang);
        }
        else
        {
          AppResources.getInstance().startUpload("en_US");
        }
        String url = ((MIDlet)get()).getAppProperty("co");
        if (url != null) {
          AppResources.getInstance().setSelectedUrl(url);
        }
        else {
          AppResources.getInstance().setSelectedUrl("us");
        }
        // Marks that language and country setup finished, for the outer error message.
        stage = 2;
        try
        {
          // The canvas is made current before HomeScreen and StartupForm are constructed.
          FormCanvas formCanvas = new FormCanvas();
          display.setCurrent(formCanvas);

          me.startScreen = new HomeScreen();
          // Holds the StartupForm until getStartForm clears it.
          me.startScreenPending = new StartupForm();
          formCanvas.showForm(me.startScreenPending);

          AppResources.notice = ((MIDlet)me).getAppProperty("MIDlet-Version");
          // A non-empty stored value in settings slot 14 wins for notice2. Otherwise notice2 falls
          // back to the OrderType property, then to an empty string.
          String notice = SettingsStore.readString(14);
          if (notice.length() <= 0) {
            String oType = ((MIDlet)me).getAppProperty("OrderType");
            if (oType == null)
              AppResources.notice2 = "";
            else {
              AppResources.notice2 = oType;
            }
          }
          else {
            AppResources.notice2 = notice;
          }

          // Forces an immediate paint so the startup form appears before startApp returns.
          formCanvas.repaint();
          formCanvas.serviceRepaints();
        } catch (Exception e) {
          me.fatalShutdown("Error in initialization: " + e);
        }
      }
      catch (Exception e) {
        me.fatalShutdown(stage + " Error in language selection: " + e);
      }
    }
    else
    {
      // The flag is cleared after restoring, so isPaused turns false.
      display.setCurrent(this.pausedDisplayable);
      this.pausedDisplayable = null;
      FormCanvas.getInstance().repaint();
    }
  }

  /**
   * Remembers the current screen. A media capture screen is released, or a player stopped, and
   * FormCanvas is remembered in its place, so a resume does not return to that media screen.
   * Errors while releasing are ignored, so pausing still completes.
   */
  public void pauseApp()
  {
    this.pausedDisplayable = display.getCurrent();

    this.pausedDisplayable = display.getCurrent();
    if ((this.pausedDisplayable instanceof MediaCaptureCanvas)) {
      MediaCaptureCanvas cp = (MediaCaptureCanvas)this.pausedDisplayable;
      try { cp.releaseResources();
      }
      catch (Exception e)
      {
      }
      this.pausedDisplayable = FormCanvas.getInstance();
    }
    else if ((this.pausedDisplayable instanceof MediaPlayerCanvas)) {
      MediaPlayerCanvas cp = (MediaPlayerCanvas)this.pausedDisplayable;
      try { cp.stopPlayback();
      }
      catch (Exception e)
      {
      } this.pausedDisplayable = FormCanvas.getInstance();
    }
  }

  public void destroyApp(boolean aUnconditional) {
  }

  /**
   * Stops FormCanvas timers, clears the display, then reports destruction; any exception ends the
   * attempt silently.
   */
  public void shutdown() {
    try {
      FormCanvas fcan;
      if ((fcan = FormCanvas.getInstance()) != null) {
        fcan.stopTimers();
      }
      display.setCurrent(null);
      destroyApp(true);
      notifyDestroyed();
    } catch (Exception e) {
      return;
    }
  }

  public static FrogJuiceMidlet get() {
    return instance;
  }

  /**
   * Does nothing if f is already current. When switching to the FormCanvas, the form it holds gets
   * applyCommands, so the soft keys match that form again.
   */
  public static void setDisplayable(Displayable f) {
    if (display.getCurrent() != f) {
      display.setCurrent(f);
      if (f == FormCanvas.getInstance()) {
        BaseScreen screen = FormCanvas.getInstance().getCurrentForm();
        if (screen != null)
          screen.applyCommands();
      }
    }
  }

  /**
   * Handing out the home screen drops the reference to the startup form.
   */
  public HomeScreen getStartForm()
  {
    this.startScreenPending = null;
    return this.startScreen;
  }

  public Display getDisplay() {
    return display;
  }

  public boolean isPaused() {
    if (this.pausedDisplayable != null) {
      return true;
    }
    return false;
  }

  /**
   * Replaces whatever is shown with an error alert whose only way out is the exit command.
   */
  public void fatalShutdown(String aMessage)
  {
    Alert alert = new Alert("fatal error", aMessage, null, AlertType.ERROR);
    // The alert stays until the user exits.
    alert.setTimeout(Alert.FOREVER);
    alert.addCommand(new Command("exit", Command.EXIT, 1));
    alert.setCommandListener(new ExitCommandListener(this));
    display.setCurrent(alert);
  }

  /**
   * Shows a message alert that stays until dismissed, with no added command or listener.
   */
  public void showAlert(String aMessage)
  {
    Alert alert = new Alert(aMessage);
    alert.setTimeout(Alert.FOREVER);
    display.setCurrent(alert);
  }
}
