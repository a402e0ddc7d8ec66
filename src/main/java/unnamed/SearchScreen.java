package unnamed;

/**
 * Search form with a gender choice made through a popup dialog and an age range. Results open in a
 * ResultsScreen.
 */
public final class SearchScreen extends MenuScreen implements ChoiceListener {
	private InputField ageFrom = InputField.createHinted(
			AppConfig.getAppConfig().getText("age_from"), "18", 3);

	private InputField ageTo = InputField.createHinted(AppConfig
			.getAppConfig().getText("age_to"), "99", 3);

	private SearchRequest searchRequest;

	private ActionItem searchButton;

	private ActionItem genderButton;

	private String genderFilter = "";

	private ConfirmDialog genderDialog;

	public SearchScreen(String caption) {
		super(caption);

		searchButton = new ActionItem(AppConfig.getAppConfig().getText(
				"search"));

		genderButton = new ActionItem(AppConfig.getAppConfig().getText(
				"GENDER"));

		addItems(new FormItem[] { searchButton, genderButton, ageTo, ageFrom,
				new SpacerItem(AppConfig.getPlainFont().getHeight()) });
	}

	/**
	 * UI 버튼 이벤트에 호출될 수 있다.
	 * 
	 */
	public final void refresh() {
		// Acts only when the gender or search button is the selected item.
		Object currentForm = items.elementAt(selectedIndex);

		if (currentForm == genderButton) {
			String[] buttonLabels = { AppConfig.getAppConfig().getText(
					"ALL"), AppConfig.getAppConfig().getText("MALE"),
					AppConfig.getAppConfig().getText("FEMALE") };

			genderDialog = new ConfirmDialog(AppConfig.getAppConfig()
					.getText("select_the_gender"), AppConfig.getAppConfig()
					.getText("select_gender"), buttonLabels, this);

			ScreenManager.getScreenManager().setPopup(genderDialog);
		} else if (currentForm == searchButton) {
			String ageFrString = ageFrom.getText().trim();
			String ageToString = ageTo.getText().trim();
			// Ages are sent as trimmed text and are not checked here.
			searchRequest = new SearchRequest(genderFilter, ageFrString,
					ageToString, AppConfig.getAppConfig().getMaxItems(), 0,
					this);
			searchRequest.start2();
		}
	}

	/**
	 * 서버에서 결과내용을 받아왔을 경우 불린다.
	 */
	public final void onRequestComplete2(XmlRequest request) {
		// Reads the stored searchRequest, not the request argument. With no results it leaves the
		// current form before showing the notice.
		if (searchRequest.getResults().size() == 0) {
			ScreenManager.getScreenManager().goBack();
			ScreenManager.getScreenManager().showMessage(
					AppConfig.getAppConfig().getText("notification"),
					AppConfig.getAppConfig().getText("no_search_results"));
		} else {
			ResultsScreen resultsScreen = new ResultsScreen(AppConfig
					.getAppConfig().getText("search_results_title"),
					genderFilter, ageFrom.getText(), ageTo.getText());
			resultsScreen.loadItems(searchRequest.getResults(), 0, true, true);
			ScreenManager.getScreenManager().replaceForm(resultsScreen);
		}
	}

	public final void onDialogResult(ConfirmDialog dialog) {
		// Indices follow the buttonLabels order in refresh: ALL, MALE, FEMALE. Any other index
		// keeps the previous filter.
		switch (dialog.selectedButton) {
		case 0:
			genderFilter = "";
			break;

		case 1:
			genderFilter = "M";
			break;

		case 2:
			genderFilter = "F";
		}

		// Identity comparison works only because genderFilter is only ever assigned these
		// literals, which Java interns. Assigning a built string would send every case to the
		// Female branch.
		if (genderFilter == "") {
			ScreenManager.getScreenManager().showMessage(
					AppConfig.getAppConfig().getText("confirmation"),
					AppConfig.getAppConfig().getText("All") + " "
							+ AppConfig.getAppConfig().getText(
									"gender_selected"));
		} else if (genderFilter == "M") {
			ScreenManager.getScreenManager().showMessage(
					AppConfig.getAppConfig().getText("confirmation"),
					AppConfig.getAppConfig().getText("Male") + " "
							+ AppConfig.getAppConfig().getText(
									"gender_selected"));
		} else {
			ScreenManager.getScreenManager().showMessage(
					AppConfig.getAppConfig().getText("confirmation"),
					AppConfig.getAppConfig().getText("Female") + " "
							+ AppConfig.getAppConfig().getText(
									"gender_selected"));
		}
	}
}
