/*
 * Collects a gender choice and an age range, starts an AgeGenderLoader search, and shows either a
 * no-results notice or a ResultsScreen. refresh acts on whichever item is highlighted: the gender
 * button opens a three-button MessageBox whose answer comes back through onDialogResult into
 * genderFilter, and the search button sends the current filter and ages.
 */
package unnamed;

public final class SearchScreen extends MenuForm implements DialogListener {
	private InputField ageFrom = InputField.createHinted(
			AppResources.getInstance().getText("age_from"), "18", 3);

	private InputField ageTo = InputField.createHinted(AppResources
			.getInstance().getText("age_to"), "99", 3);

	private AgeGenderLoader searchRequest;

	private Button searchButton;

	private Button genderButton;

	/**
	 * Empty means all genders; onDialogResult otherwise sets it to "M" or "F", and the value is
	 * sent unchanged with the next search.
	 */
	private String genderFilter = "";

	private MessageBox genderDialog;

	public SearchScreen(String caption) {
		super(caption);

		searchButton = new Button(AppResources.getInstance().getText(
				"search"));

		genderButton = new Button(AppResources.getInstance().getText(
				"GENDER"));

		addItems(new FormItem[] { searchButton, genderButton, ageTo, ageFrom,
				new Spacer(AppResources.getPlainFont().getHeight()) });
	}

	/**
	 * UI 버튼 이벤트에 호출될 수 있다.
	 * 
	 */
	public final void refresh() {
		Object currentForm = items.elementAt(selectedIndex);

		if (currentForm == genderButton) {
			String[] buttonLabels = { AppResources.getInstance().getText(
					"ALL"), AppResources.getInstance().getText("MALE"),
					AppResources.getInstance().getText("FEMALE") };

			genderDialog = new MessageBox(AppResources.getInstance()
					.getText("select_the_gender"), AppResources.getInstance()
					.getText("select_gender"), buttonLabels, this);

			FormCanvas.getInstance().setPopup(genderDialog);
		} else if (currentForm == searchButton) {
			// Both bounds are only trimmed; no numeric check happens here, so empty or non-numeric
			// text reaches the request as typed.
			String ageFrString = ageFrom.getText().trim();
			String ageToString = ageTo.getText().trim();
			searchRequest = new AgeGenderLoader(genderFilter, ageFrString,
					ageToString, AppResources.getInstance().getMaxItems(), 0,
					this);
			searchRequest.start();
		}
	}

	/**
	 * 서버에서 결과내용을 받아왔을 경우 불린다.
	 */
	public final void onRequestComplete(XmlRequest request) {
		// The request argument is not checked; results always come from searchRequest, the only
		// request this screen starts.
		if (searchRequest.getResults().size() == 0) {
			// With zero results the screen goes back one form before posting the notice, instead
			// of opening an empty ResultsScreen.
			FormCanvas.getInstance().goBack();
			FormCanvas.getInstance().showMessage(
					AppResources.getInstance().getText("notification"),
					AppResources.getInstance().getText("no_search_results"));
		} else {
			// ResultsScreen gets the raw age texts, untrimmed, unlike the trimmed values sent with
			// the search.
			ResultsScreen resultsScreen = new ResultsScreen(AppResources
					.getInstance().getText("search_results_title"),
					genderFilter, ageFrom.getText(), ageTo.getText());
			resultsScreen.loadItems(searchRequest.getResults(), 0, true, true);
			FormCanvas.getInstance().replaceForm(resultsScreen);
		}
	}

	public final void onDialogResult(MessageBox dialog) {
		// Indexes follow the buttonLabels order built in refresh: 0 all, 1 male, 2 female; any
		// other index leaves genderFilter unchanged.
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

		// == works here because genderFilter only ever holds one of these literals, and equal
		// string literals are the same interned object.
		if (genderFilter == "") {
			FormCanvas.getInstance().showMessage(
					AppResources.getInstance().getText("confirmation"),
					AppResources.getInstance().getText("All") + " "
							+ AppResources.getInstance().getText(
									"gender_selected"));
		} else if (genderFilter == "M") {
			FormCanvas.getInstance().showMessage(
					AppResources.getInstance().getText("confirmation"),
					AppResources.getInstance().getText("Male") + " "
							+ AppResources.getInstance().getText(
									"gender_selected"));
		} else {
			FormCanvas.getInstance().showMessage(
					AppResources.getInstance().getText("confirmation"),
					AppResources.getInstance().getText("Female") + " "
							+ AppResources.getInstance().getText(
									"gender_selected"));
		}
	}
}
