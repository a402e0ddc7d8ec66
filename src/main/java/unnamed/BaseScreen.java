/*
 * Base for every screen that FormCanvas shows. It holds a title, a parent link and the two
 * soft-key labels, and turns soft-key presses into navigation. A screen pushes its labels into the
 * shared SoftKeys instance with applyCommands. handleLeftCommand and handleRightCommand later read
 * the labels back from SoftKeys and act on which localized text they hold. Right-key Exit opens a
 * yes/no MessageBox with this screen as listener, and onDialogResult shuts the MIDlet down on yes.
 * The request, pointer and enter callbacks do nothing here unless a subclass overrides them.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen
        implements RequestListener, DialogListener {
    /**
     * Form that the left soft key opens when it reads "interact"; when this is null, that key does
     * nothing.
     */
    private BaseScreen interactScreen;
    protected BaseScreen parent;
    protected String leftCommand;
    protected String rightCommand;
    protected String title;
    protected int lineHeight;
    /**
     * Exit confirmation popup; its answer comes back through onDialogResult.
     */
    private MessageBox confirmDialog;

    public BaseScreen(final String s) {
        this.leftCommand = AppResources.getInstance().getText("options");
        this.rightCommand = AppResources.getInstance().getText("back");
        this.setTitle(s);
        this.lineHeight = AppResources.getBoldFont().getHeight();
    }

    /**
     * With b false, the left soft key reads "interact" instead of "options", and the screen given
     * here is what that key opens.
     */
    public BaseScreen(final String s, final boolean b, final BaseScreen interactScreen) {
        this.leftCommand = AppResources.getInstance().getText("options");
        this.rightCommand = AppResources.getInstance().getText("back");
        this.setTitle(s);
        this.lineHeight = AppResources.getBoldFont().getHeight();
        if (!b) {
            this.leftCommand = AppResources.getInstance().getText("interact");
        }
        this.interactScreen = interactScreen;
    }

    public void paintBackground(final Canvas canvas, final Graphics graphics) {
        graphics.setColor(16053235);
        graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
    }

    /**
     * Empty here, but handleLeftCommand calls it with the clear key code when the left key reads
     * "clear", so a subclass that overrides it receives the clear action.
     */
    public void pointerPressed(final int n, final int n2) {
    }

    public abstract void refresh();

    /*reacts to pressing the softkey leftkey*/
    public void handleLeftCommand() {
        AppResources.flagC = true;
        final String leftCommand = SoftKeys.instance.leftLabel;
        if (leftCommand == AppResources.getInstance().getText("options")) {
            final OptionsMenu optionsMenu = new OptionsMenu();
            NavigationBar.instance.setState(0);
            FormCanvas.getInstance().showForm(optionsMenu);
        } else if (leftCommand == AppResources.getInstance().getText("interact")) {
            if (this.interactScreen != null) {
                FormCanvas.getInstance().showForm(this.interactScreen);
            }
        } else if (leftCommand == AppResources.getInstance().getText("clear")) {
            this.pointerPressed(DeviceConfig.getInstance().getClearKeyCode(), 0);
        }
    }

    /*reacts to pressing the softkey rightkey*/
    public void handleRightCommand() {
        AppResources.flagC = true;
        if (SoftKeys.instance.rightLabel == AppResources.getInstance().getText("back")) {
            NavigationBar.instance.setState(0);
            // If going back lands on a RequestMonitor progress form, step back once more so a finished
            // load is never shown again.
            FormCanvas.getInstance().goBack();

            if (FormCanvas.getInstance().getCurrentForm() instanceof RequestMonitor) {
                FormCanvas.getInstance().goBack();
            }
        } else if (SoftKeys.instance.rightLabel == AppResources.getInstance().getText("exit")) {
            // The options are listed "no" then "yes"; onDialogResult only acts on the yes label.
            this.confirmDialog = new MessageBox(AppResources.getInstance().getText("confirmation"), AppResources.getInstance().getText("exit_app_prompt"), new String[]{AppResources.getInstance().getText("no"), AppResources.getInstance().getText("yes")}, this);
            FormCanvas.getInstance().setPopup(this.confirmDialog);
        }
    }

    public void onRequestComplete(final XmlRequest xmlRequest) {
    }

    /**
     * Must run before the soft-key handlers, since they read these values back from SoftKeys.
     */
    public void applyCommands() {
        SoftKeys.instance.leftLabel = this.leftCommand;
        SoftKeys.instance.rightLabel = this.rightCommand;
    }

    public void onEnter() {
    }

    public final void setParent(final BaseScreen parent) {
        this.parent = parent;
    }

    public final BaseScreen getParent() {
        return this.parent;
    }

    public boolean allowsBack() {
        return false;
    }

    public final void setLeftCommand(final String leftCommand) {
        this.leftCommand = leftCommand;
    }

    private void setTitle(final String title) {
        if ((this.title = title) != null) {
            final Font boldFont = AppResources.getBoldFont();
            boldFont.stringWidth(GraphicsUtil.truncateText(title, FormCanvas.getInstance().getWidth(), boldFont));
            FormCanvas.getInstance().getWidth();
        }
    }

    /*
     * When a user answers is ask for a yes no, then we take action effect based in his answer
     */
    public void onDialogResult(final MessageBox messageBox) {
        // Compares with equals, unlike the soft-key labels, so any string equal to the localized
        // yes triggers the shutdown.
        if (AppResources.getInstance().getText("yes").equals(messageBox.getSelectedLabel())) {
            FrogJuiceMidlet.get().shutdown();
        }
    }
}
