/*
 * Profile form of fields plus Button items. refresh acts on the selected item. For a Button it
 * starts an Editor request over all items; for a field with a known key it opens an
 * AttributeMenuScreen with that attribute's localized choices. setSelectedValue stores a value
 * into the selected field. When the Editor request completes, the form goes back and shows a saved
 * box, and closing that box goes back once more.
 */
package unnamed;

import java.util.Vector;

public final class ProfileAttributeForm extends MenuForm
  implements DialogListener
{
  private Editor editForm;

  public ProfileAttributeForm(String title)
  {
    super(title);
  }

  public final void applyCommands()
  {
    // Soft keys show options on the left and back on the right.
    SoftKeys.instance.leftLabel = AppResources.getInstance().getText("options");
    SoftKeys.instance.rightLabel = AppResources.getInstance().getText("back");
  }

  /**
   * With a non-null list, selection starts at index 1; a null list leaves the selection as it was.
   */
  public final void setOptions(Vector anOptionList) {
    addItems(anOptionList);
    if (anOptionList != null)
      this.selectedIndex = 1;
  }

  /**
   * Sets the selected field's value; does nothing if the selected item is not a ProfileField.
   */
  public final void setSelectedValue(String value)
  {
    try {
      ProfileField field = (ProfileField)getItem(this.selectedIndex);
      field.setValue(value);
    }
    catch (Exception ex)
    {
    }
  }

  public final void refresh() {
    // With no items there is nothing to act on.
    if (this.items == null) {
      return;
    }

    if ((getItem(this.selectedIndex) instanceof Button)) {
      // The Editor gets every item and this form as listener; onRequestComplete matches it by
      // identity.
      this.editForm = new Editor(this.title, this.items, true, this);
      this.editForm.start();
    }
    else
    {
      String title = null;
      String[] options = null;
      // An unknown key leaves title and options null, and a non-field item is caught the same way.
      // AttributeMenuScreen is shown either way.
      try {
        ProfileField field = (ProfileField)getItem(this.selectedIndex);
        String key = field.getKey();

        if (StringUtil.equalsNonNullIgnoreCase(key, "status")) {
          title = AppResources.getInstance().getText("relationship");
          // Most lists start with n_a; ethnicity and faith do not.
          options = new String[] { AppResources.getInstance().getText("n_a"), AppResources.getInstance().getText("single"), AppResources.getInstance().getText("in_relationship"), AppResources.getInstance().getText("married"), AppResources.getInstance().getText("separated"), AppResources.getInstance().getText("divorced"), AppResources.getInstance().getText("widowed"), AppResources.getInstance().getText("prefer_not_to_say") };
        }
        else if (StringUtil.equalsNonNullIgnoreCase(key, "children")) {
          title = AppResources.getInstance().getText("children");
          options = new String[] { AppResources.getInstance().getText("n_a"), AppResources.getInstance().getText("yes"), AppResources.getInstance().getText("no"), AppResources.getInstance().getText("not_yet") };
        }
        else if (StringUtil.equalsNonNullIgnoreCase(key, "orientation")) {
          title = AppResources.getInstance().getText("orientation");
          options = new String[] { AppResources.getInstance().getText("n_a"), AppResources.getInstance().getText("straight"), AppResources.getInstance().getText("gay"), AppResources.getInstance().getText("bi_sexual"), AppResources.getInstance().getText("undecided"), AppResources.getInstance().getText("prefer_not_to_say") };
        }
        else if (StringUtil.equalsNonNullIgnoreCase(key, "ethnicity")) {
          title = AppResources.getInstance().getText("ethnicity");
          options = new String[] { AppResources.getInstance().getText("asian"), AppResources.getInstance().getText("african"), AppResources.getInstance().getText("east_indian"), AppResources.getInstance().getText("hispanic"), AppResources.getInstance().getText("middle_eastern"), AppResources.getInstance().getText("native_american"), AppResources.getInstance().getText("pacific_islander"), AppResources.getInstance().getText("caucasion"), AppResources.getInstance().getText("other") };
        }
        else if (StringUtil.equalsNonNullIgnoreCase(key, "faith")) {
          title = AppResources.getInstance().getText("faith");
          options = new String[] { AppResources.getInstance().getText("agnostic"), AppResources.getInstance().getText("atheist"), AppResources.getInstance().getText("buddhist"), AppResources.getInstance().getText("catholic"), AppResources.getInstance().getText("mormon"), AppResources.getInstance().getText("protestant"), AppResources.getInstance().getText("christian_other"), AppResources.getInstance().getText("hindu"), AppResources.getInstance().getText("jewish"), AppResources.getInstance().getText("muslim"), AppResources.getInstance().getText("spiritual"), AppResources.getInstance().getText("other") };
        }
        else if (StringUtil.equalsNonNullIgnoreCase(key, "smoker")) {
          title = AppResources.getInstance().getText("smoker");
          options = new String[] { AppResources.getInstance().getText("n_a"), AppResources.getInstance().getText("yes"), AppResources.getInstance().getText("no"), AppResources.getInstance().getText("sometimes") };
        }
        else if (StringUtil.equalsNonNullIgnoreCase(key, "drinker")) {
          title = AppResources.getInstance().getText("drinker");
          options = new String[] { AppResources.getInstance().getText("n_a"), AppResources.getInstance().getText("yes"), AppResources.getInstance().getText("no"), AppResources.getInstance().getText("sometimes") };
        }
        else if (StringUtil.equalsNonNullIgnoreCase(key, "gender")) {
          title = AppResources.getInstance().getText("gender");
          options = new String[] { AppResources.getInstance().getText("n_a"), AppResources.getInstance().getText("male"), AppResources.getInstance().getText("female") };
        }
      } catch (Exception e) {
      }
      AttributeMenuScreen form = new AttributeMenuScreen(title, this, options);
      FormCanvas.getInstance().showForm(form);
    }
  }

  public final void onRequestComplete(XmlRequest request)
  {
    // Only the Editor request is handled; others are ignored.
    if (request == this.editForm) {
      MessageBox box = new MessageBox(this.editForm.title, AppResources.getInstance().getText("saved"), this);
      // The popup is set after leaving this form. Dismissing it calls onDialogResult, which goes
      // back again, two screens in all.
      FormCanvas.getInstance().goBack();
      FormCanvas.getInstance().setPopup(box);
    }
  }

  public final void onDialogResult(MessageBox messageBox)
  {
    FormCanvas.getInstance().goBack();
  }
}
