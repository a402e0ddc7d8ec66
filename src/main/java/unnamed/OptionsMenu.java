/*
 * Builds an options menu of seven labelled entries and acts on the selected one. Most labels are
 * compared by reference against getText, so each entry must hold the same String instance.
 * Settings, help and invite open forms. About builds a dialog from account details. Exit raises a
 * confirmation popup. The post entry starts a mediabox request, and onRequestComplete answers by
 * showing a notice and moving to the next form.
 */
package unnamed;

import com.lorvovia.midlet.FrogJuiceMidlet;

import javax.microedition.lcdui.Image;

public final class OptionsMenu extends MenuForm
{
    private XmlRequest postTask;

    public OptionsMenu()
    {
        super(AppResources.getInstance().getText("options"));

        // One divider image is shared by every entry.
        Image div = AppResources.getInstance().getDividerImage();

        addItems(new FormItem[] {
            new ListItem(AppResources.getInstance().getText("go_to_home"), div),
            new ListItem(AppResources.getInstance().getText("settings"), div),
            new ListItem(AppResources.getInstance().getText("help"), div),
            new ListItem(AppResources.getInstance().getText("about"), div),
            new ListItem(AppResources.getInstance().getText("invite_friends"), div),
            new ListItem(AppResources.getInstance().getText("post_to_myspace_menu"), div),
            new ListItem(AppResources.getInstance().getText("exit_juicecaster"), div),
        });
        // The first entry, go to home, starts selected.
        selectedIndex = 0;
    }

    public void refresh()
    {
        // The selected index must fall inside the seven entries; the cast assumes every entry is a
        // ListItem.
        ListItem item = (ListItem)getItem(selectedIndex);
        String text = null;
        // Reference comparison: a label built from a different String with the same text would
        // match no branch.
        if ((text = item.getLabel()) == AppResources.getInstance().getText("go_to_home")) {
            // go to home screen by popping all other screens off
            // the stack but this menu
            FormCanvas.getInstance().resetToStart();
        }
        else if (text == AppResources.getInstance().getText("settings")) {
            SettingsForm settings = new SettingsForm();
            FormCanvas.getInstance().showForm(settings);
        }
        else if (text == AppResources.getInstance().getText("help")) {
            HelpForm help = new HelpForm();
            FormCanvas.getInstance().showForm(help);
        }
        else if (text == AppResources.getInstance().getText("about")) {
            AlertDialog aboutForm = new AlertDialog(AppResources.getInstance().getText("about"),
                true, this);
            // create a dummy left command to remove the calculator softkey label
            aboutForm.setLeftCommand("-");
            // The about text alternates fixed resource lines with the midlet version property, the
            // profile name (twice), the email (or the n_a text when none is stored) and the user
            // name.
            StringBuffer sb = new StringBuffer();
            sb.append(AppResources.getInstance().getText("about_line1"));
            sb.append(FrogJuiceMidlet.get().getAppProperty("MIDlet-Version"));
            sb.append(AppResources.getInstance().getText("about_line2"));
            sb.append(AppResources.getInstance().getProfileName());
            sb.append(AppResources.getInstance().getText("about_line5"));
            sb.append(AppResources.getInstance().getEmail() == null ?
                AppResources.getInstance().getText("n_a") : AppResources.getInstance().getEmail());
            sb.append(AppResources.getInstance().getText("about_line6"));
            sb.append(AppResources.getInstance().getUserName());
            sb.append(AppResources.getInstance().getText("about_line7"));
            sb.append(AppResources.getInstance().getProfileName());
            sb.append(AppResources.getInstance().getText("about_line10"));
            aboutForm.setMessage(sb.toString());
            FormCanvas.getInstance().showForm(aboutForm);
        }
        else if (text == AppResources.getInstance().getText("invite_friends")) {
            InviteFriendsForm inviteForm = new InviteFriendsForm();
            FormCanvas.getInstance().showForm(inviteForm);
        }
        else if (
            text.indexOf(
                AppResources.getInstance().getText("post_to_myspace_menu").substring(1, 10)) > 0 ) {
            // Chosen when the label contains characters 1 through 9 of the post text at an index
            // above zero; for the label itself that index is 1. The resource text needs at least
            // 10 characters, or substring throws.
            postTask = CommentsTask.createMediaboxSendRequest(this);
            postTask.start();
        }
        else if (text == AppResources.getInstance().getText("exit_juicecaster")) {
            // The options are listed as no, then yes, and ExitConfirmListener receives the dialog
            // once one is chosen.
            ExitConfirmListener listener = new ExitConfirmListener();
            MessageBox dialog = new MessageBox(AppResources.getInstance().getText("confirmation" ),
                               AppResources.getInstance().getText("exit_app_prompt"),
                    new String[] { AppResources.getInstance().getText("no"),
                                   AppResources.getInstance().getText("yes")},
                               listener);
            // Shown as a popup over this menu rather than pushed as a form.
            FormCanvas.getInstance().setPopup(dialog);
        }
    }

    public void applyCommands()
    {
        // Sets the soft keys directly on the shared instance: a placeholder on the left and back
        // on the right.
        SoftKeys.instance.leftLabel = "-";
        SoftKeys.instance.rightLabel = AppResources.getInstance().getText("back") ;
    }


    public void onRequestComplete(XmlRequest requestScreen)
    {
        // A null request shows a fixed confirmation and this menu again, without checking any
        // task.
        if (requestScreen == null) {
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("check_your_email"),
            "Your JuiceCaster embed code has been sent." );
            FormCanvas.getInstance().showForm(this);
            return;
        }
        
        if (requestScreen == postTask) {
            FormCanvas.getInstance().showMessage(AppResources.getInstance().getText("check_your_email"),
            AppResources.getInstance().getText("juicecaster_code_sent"));
            // After the confirmation, the post form replaces this menu instead of stacking on top
            // of it.
            PostToMyspaceForm postForm = new PostToMyspaceForm();
            FormCanvas.getInstance().replaceForm(postForm);
        }
    }
}
