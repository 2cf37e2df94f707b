/*
 * Collects a person's names, gender and birth date from a form, then saves them and hands them
 * back to the calling activity. Choosing a gender, or focusing any of the three date fields, opens
 * a DatePickerDialog whose callback fills those fields and shows the OK button. On OK the names
 * are checked, any date part not set by the picker is read from its text field, and a User is
 * saved. A colon-joined record is then written to shared preferences, and the values are returned
 * in an Intent with result code 1. The instance-state methods carry entered values across
 * recreation, and suppressFocusHandling is raised while restored text is written so the focus
 * handlers ignore that time.
 */
package online.dalvalor.numerologie3;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

import app.braridor.User;

public class Natifs extends Activity {

        /**
         * Last values read from the form; the second last and first names may be empty and are
         * saved and returned as they are.
         */
        private String lastName;
        private String firstName;
        private String secondLastName;
        private String secondFirstName;
        /**
         * gender is "F" or "H" and stays null until a radio button is chosen or submit defaults
         * it; birthDateText is built only on a successful submit.
         */
        private String gender, birthDateText;
		private EditText dayField, monthField, yearField, firstNameField, lastNameField, secondLastNameField, secondFirstNameField;
        private RadioGroup genderGroup;
        private Button okButton;
		/**
		 * Set once in onCreate from the system calendar with a 1-based month, and used only as the
		 * picker's starting date.
		 */
		private int currentDay, currentMonth, currentYear;
        /**
         * The month is 1-based and 0 means not set; showDatePicker fills zeros with today, so once
         * the picker has opened, submit no longer reads the text fields.
         */
        private int birthDay, birthMonth, birthYear;

        /**
         * A boxed Boolean that each focus handler unboxes, so onCreate assigns it before any
         * listener is registered.
         */
        private Boolean suppressFocusHandling;
        /**
         * Application context, assigned in onCreate and passed to User.save.
         */
        private Context appContext;

        /**
         * Hides the soft keyboard of whichever view has focus, and does nothing when no view is
         * focused.
         */
        private void hideKeyboard(){
                View view = getCurrentFocus();
                if (view != null) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
        }

        private void setupGenderGroup() {
                genderGroup = findViewById(R.id.Genre);
                // Each change of checked button records the gender and opens the date picker.
                genderGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> onGenderChecked(radioGroup, checkedId));
        }

        /**
         * Returns 0 for any text Integer.parseInt rejects, including null; because 0 also means
         * not set, an entry such as "ab" counts as a missing date part.
         */
        private int parseIntOrZero(String value) {
                try {
                        return Integer.parseInt(value);
                } catch (Exception ex) {
                        return 0;
                }
        }

        /**
         * Copies the current field values into a User and returns the long from save; submit
         * passes that number back as the "id" extra.
         */
        private long saveUser() {
                User user = new User();
                user.lastName = lastName;
                user.firstName = firstName;
                user.secondFirstName = secondFirstName;
                user.secondLastName = secondLastName;
                user.sex = gender;
                user.day = birthDay;
                user.month = birthMonth;
                user.year = birthYear;
                return user.save(appContext);
        }

        /**
         * The picker reports a 0-based month: picking March gives month 2, which is stored as 3.
         * Digits are formatted with an English locale so the fields hold plain ASCII numbers that
         * parseIntOrZero can read back.
         */
        private void onDateSet(DatePicker datePicker, int year, int month, int day) {
				birthDay = day;
                birthMonth = month + 1; // January is 0
                birthYear = year;
                String msg = String.format(Locale.ENGLISH, "%d", birthDay);
                dayField.setText(msg);
                msg = String.format(Locale.ENGLISH, "%d", birthMonth);
                monthField.setText(msg);
                msg = String.format(Locale.ENGLISH, "%d", birthYear);
                yearField.setText(msg);
                Log.i("Natifs:", "J = " + birthDay + " M = " + birthMonth + " A = " + birthYear);
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                // Shows the OK button and gives it focus so submitting is the next step.
                okButton.setVisibility(View.VISIBLE);
                okButton.requestFocus();
        }

        /**
         * Maps the checked button's position in the group to a code, position 0 to "F" and 1 to
         * "H", so it depends on the child order in the layout.
         */
        private void onGenderChecked(RadioGroup radioGroup, int checkedId) {
                // Record the selected gender
                String[] sexeTab = new String[] { "F", "H" };
                int index = genderGroup.indexOfChild(findViewById(checkedId));
                gender = sexeTab[index];

                // Request a birth date
                showDatePicker();
                hideKeyboard();
        }

        /**
         * All three date-field handlers behave the same: gaining focus opens the picker unless a
         * restore is writing the field.
         */
        private void onDayFocusChanged(View view, boolean hasFocus) {
                if (!suppressFocusHandling && hasFocus) {
                        showDatePicker();
                }
        }

        private void onMonthFocusChanged(View view, boolean hasFocus) {
                if (!suppressFocusHandling && hasFocus) {
                        showDatePicker();
                }
        }

        private void onYearFocusChanged(View view, boolean hasFocus) {
                if (!suppressFocusHandling && hasFocus) {
                        showDatePicker();
                }
        }

        /**
         * Checks run in order: first name, then last name, then the date, and each failure shows a
         * toast and stops; the two name failures also move focus back to the empty field. Date
         * parts already set by the picker are kept, and only parts still 0 are read from text, so
         * "07" gives 7.
         */
        private void onSubmitClicked(View view) {
                firstName = firstNameField.getText().toString();
                secondFirstName = secondFirstNameField.getText().toString();
                if (firstName.length() == 0) {
                        Toast.makeText(getBaseContext(), "All first and last names are essential.", Toast.LENGTH_LONG).show();
                        firstNameField.requestFocus();
                }
                else {
                        lastName = lastNameField.getText().toString();
                        secondLastName = secondLastNameField.getText().toString();
                        if (lastName.length() == 0) {
                                Toast.makeText(getBaseContext(), "All first and last names are essential.", Toast.LENGTH_LONG).show();
                                lastNameField.requestFocus();
                        }
                        else {
                                if (birthDay == 0) {
                                        String txt = dayField.getText().toString();
                                        if (txt.length() > 0) {
                                                birthDay = parseIntOrZero(txt);
                                        }
                                }
                                if (birthMonth == 0) {
                                        String txt = monthField.getText().toString();
                                        if (txt.length() > 0) {
                                                birthMonth = parseIntOrZero(txt);
                                        }
                                }
                                if (birthYear == 0) {
                                        String txt = yearField.getText().toString();
                                        if (txt.length() > 0) {
                                                birthYear = parseIntOrZero(txt);
                                        }
                                }
                                if ((birthDay == 0) || (birthMonth == 0) || (birthYear == 0)) {
                                        Toast.makeText(getBaseContext(), "Birth date is required.", Toast.LENGTH_LONG).show();
                                }
                                else {
                                        // A null or empty gender falls back to "H", so the saved
                                        // record always carries a gender.
                                        if ((gender == null) || (gender.length() == 0)) {
                                                // Assume a man
                                                gender = "H";
                                        }
                                        // The user is saved before the extras are built so its id
                                        // can be returned.
                                        long userId = saveUser();
                                        // Zero-pads month and day: 1985, 3, 7 gives "1985-03-07".
                                        birthDateText = String.format(Locale.FRENCH, "%d-%02d-%02d", birthYear, birthMonth, birthDay);
                                        SharedPreferences settings = getSharedPreferences("online.dalvalor.numerologie3.prefs", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = settings.edit();
                                        // Fields are colon-separated in the order last, first,
                                        // second last, second first, gender, year, month, day, and
                                        // empty second names leave adjacent colons; e.g. the tail
                                        // ":H:1985:03:07".
                                        String nat = String.format(Locale.FRENCH, "%s:%s:%s:%s:%s:%d:%02d:%02d", lastName, firstName, secondLastName, secondFirstName, gender, birthYear, birthMonth, birthDay);
                                        Log.i("Natifs:", "natif: " + nat);
                                        editor.putString("natif", nat);
                                        // apply writes the preference asynchronously and does not
                                        // report failure.
                                        editor.apply();

                                        Intent retour = new Intent();
                                        retour.putExtra("nom", lastName);
                                        retour.putExtra("nom1", secondLastName);
                                        retour.putExtra("prenom", firstName);
                                        retour.putExtra("prenom1", secondFirstName);
                                        retour.putExtra("J", birthDay);
                                        retour.putExtra("M", birthMonth);
                                        retour.putExtra("A", birthYear);
                                        retour.putExtra("date_naissance", birthDateText);
                                        retour.putExtra("sexe", gender);
                                        retour.putExtra("id", userId);
                                        Log.i("Natifs:", "On ferme la boutique!");
                                        // Result code 1 carries every value under the keys nom,
                                        // nom1, prenom, prenom1, J, M, A, date_naissance, sexe and
                                        // id.
                                        setResult(1, retour);
                                        finish();
                                }
                        }
                }
        }

        /**
         * showDatePicker(): positioning dans une date
         */
		public void showDatePicker() {
                // Par défaut, on part d'aujourd'hui...
                if (birthDay == 0) {
                        // Unset parts fall back to today, so the first opening starts on today's
                        // date; these writes remain even if the dialog is dismissed without
                        // choosing.
                        birthDay = currentDay;
                }
                if (birthMonth == 0) {
                        birthMonth = currentMonth;
                }
                if (birthYear == 0) {
                        birthYear = currentYear;
                }

                // DatePickerDialog expects a 0-based month, hence birthMonth - 1; the chosen date
                // is routed to onDateSet.
                DatePickerDialog dialog = new DatePickerDialog(Natifs.this, (view, year, month, day) -> onDateSet(view, year, month, day), birthYear, birthMonth - 1, birthDay);
                // Positionner la date mini en 1800
                Calendar cal = Calendar.getInstance();
                // Only the date is changed, so the minimum is 1 January 1800 at the current time
                // of day in the default time zone.
                cal.set(1800, Calendar.JANUARY, 1);
                dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                dialog.show();
        }

        @Override
        public void onBackPressed() {
                Log.i("Natifs:", "onBackPressed()");
                super.onBackPressed();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                getApplicationContext().getResources().getDisplayMetrics();
                // The layout must be set before any findViewById below, or the lookups return
                // null.
                setContentView(R.layout.natif);

                appContext = getApplicationContext();

                // Date système
                Calendar now = Calendar.getInstance();
                currentDay = now.get(Calendar.DAY_OF_MONTH);
                currentMonth = now.get(Calendar.MONTH) + 1; // Jan = 0, dec = 11
                currentYear = now.get(Calendar.YEAR);

                dayField = findViewById(R.id.jour);
                monthField = findViewById(R.id.mois);
                yearField = findViewById(R.id.annee);

                firstNameField = findViewById(R.id.prenom);
                lastNameField = findViewById(R.id.nom);
                secondLastNameField = findViewById(R.id.nom1);
                secondFirstNameField = findViewById(R.id.prenom1);

                // Effacer les informations de l'utilisateur
                suppressFocusHandling = false;
                secondLastName = "";
                secondFirstName = "";
                lastName = "";
                firstName = "";
                birthYear = birthMonth = birthDay = 0;
                gender = null;

                setupGenderGroup();

                // The listeners are attached after suppressFocusHandling is assigned, so no
                // handler unboxes a null flag.
                dayField.setOnFocusChangeListener((view, hasFocus) -> onDayFocusChanged(view, hasFocus));
                monthField.setOnFocusChangeListener((view, hasFocus) -> onMonthFocusChanged(view, hasFocus));
                yearField.setOnFocusChangeListener((view, hasFocus) -> onYearFocusChanged(view, hasFocus));
                okButton = findViewById(R.id.button_ok);
                okButton.setOnClickListener(v -> onSubmitClicked(v));
        }

        @Override
        protected void onRestoreInstanceState(Bundle savedInstanceState) {
                super.onRestoreInstanceState(savedInstanceState);
                if (savedInstanceState.containsKey("nom") == true) {
                        lastName = savedInstanceState.getString("nom");
                        lastNameField.setText(lastName);
                }
                if (savedInstanceState.containsKey("prenom") == true) {
                        firstName = savedInstanceState.getString("prenom");
                        firstNameField.setText(firstName);
                }
                if (savedInstanceState.containsKey("nom1") == true) {
                        secondLastName = savedInstanceState.getString("nom1");
                        secondLastNameField.setText(secondLastName);
                }
                if (savedInstanceState.containsKey("prenom1") == true) {
                        secondFirstName = savedInstanceState.getString("prenom1");
                        secondFirstNameField.setText(secondFirstName);
                }
                if (savedInstanceState.containsKey("sexe") == true) {
                        gender = savedInstanceState.getString("sexe");
                        genderGroup = findViewById(R.id.Genre);
                        // Any gender containing "F" selects the feminine button, and anything else
                        // the masculine one. setPressed changes the pressed state, not the checked
                        // state, so the gender listener does not run and the picker does not open.
                        int radioId = (gender.contains("F")) ? R.id.radio_feminin : R.id.radio_masculin;
                        genderGroup.findViewById(radioId).setPressed(true);
                }
                if (savedInstanceState.containsKey("J") == true) {
                        birthDay = savedInstanceState.getInt("J");
                        // Day and month are restored zero-padded, as in "07", while the year is
                        // written unpadded.
                        String txt = String.format(Locale.getDefault(), "%02d", birthDay);
                        suppressFocusHandling = Boolean.valueOf(true);
                        dayField.setText(txt);
                        suppressFocusHandling = Boolean.valueOf(false);
                }
                if (savedInstanceState.containsKey("M") == true) {
                        birthMonth = savedInstanceState.getInt("M");
                        String txt = String.format(Locale.getDefault(), "%02d", birthMonth);
                        suppressFocusHandling = Boolean.valueOf(true);
                        monthField.setText(txt);
                        suppressFocusHandling = Boolean.valueOf(false);
                }
                if (savedInstanceState.containsKey("A") == true) {
                        birthYear = savedInstanceState.getInt("A");
                        String txt = birthYear + "";
                        suppressFocusHandling = Boolean.valueOf(true);
                        yearField.setText(txt);
                        suppressFocusHandling = Boolean.valueOf(false);
                }
                // With a complete date restored, the keyboard is hidden and focus goes to OK
                // instead of a date field.
                if ((birthDay > 0) && (birthMonth > 0) && (birthYear > 0)) {
                        hideKeyboard();
                        findViewById(R.id.button_ok).requestFocus();
                }
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
                super.onSaveInstanceState(savedInstanceState);
                String txt = lastNameField.getText().toString();
                if (txt.length() > 0) {
                        savedInstanceState.putString("nom", txt);
                }
                txt = firstNameField.getText().toString();
                if (txt.length() > 0) {
                        savedInstanceState.putString("prenom", txt);
                }
                txt = secondLastNameField.getText().toString();
                if (txt.length() > 0) {
                        savedInstanceState.putString("nom1", txt);
                }
                txt = secondFirstNameField.getText().toString();
                if (txt.length() > 0) {
                        savedInstanceState.putString("prenom1", txt);
                }
                if (gender != null) {
                        savedInstanceState.putString("sexe", gender);
                }
                if (birthDay > 0) {
                        savedInstanceState.putInt("J", birthDay);
                }
                if (birthMonth > 0) {
                        savedInstanceState.putInt("M", birthMonth);
                }
                if (birthYear > 0) {
                        savedInstanceState.putInt("A", birthYear);
                }
        }
}
