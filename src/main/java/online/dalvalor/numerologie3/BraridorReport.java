/*
 * Computes a numerology report from names and birth date and writes it to Android
 * SharedPreferences. saveReport stores the inputs in fields. It then calls compute(), which sums
 * letter values of each name into the values array and per-digit letter counts, and derives
 * date-based numbers, phases, realizations and five peak years. buildKeys() then turns those
 * results into grouped lookup keys, which saveReport writes through the editor field. serialize()
 * renders the same results as one delimited string, but it rewrites values[0..9] in place, so
 * buildKeys must run first to see the unreduced numbers. generateWeeklyCodes is independent of the
 * report and only needs editor.
 */
package online.dalvalor.numerologie3;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class BraridorReport
{
	/**
	 * Set only by saveReport; currentYear is the first of the five peak years, and the birth
	 * fields feed every date-based number and both phase searches.
	 */
	private int currentYear = 0;
	private int birthYear = 0;
	private int birthMonth = 0;
	private int birthDay = 0;

	/**
	 * Raw names as given; compute works on uppercased, accent-mapped copies but still reads
	 * last-name apostrophes and first-name hyphens from these raw strings at the copy's index.
	 */
	private String lastName="";
	public String firstName="";
	private String middleName="";
	private String maidenName="";


    /**
     * Number of filled entries at the front of missingNumbers and dominantNumbers, whose remaining
     * slots stay 0.
     */
    private int missingCount;

    private int dominantCount;
    private int[] missingNumbers;
    private int[] dominantNumbers;

    /**
     * Digit 1–9 with the strictly highest letter count above one; stays 0 when no digit occurs
     * twice.
     */
    private int mostFrequentDigit;
    /**
     * reduceDouble(values[0] + values[8]); kept outside values and reported only as buildKeys
     * group 6.
     */
    private int destiny;

    /**
     * Four life periods by age; the last has endAge -1, which serialize prints as lasting to the
     * end of life.
     */
    private Realization[] realizations;

    /**
     * Three periods by calendar year; phase i ends at the start year of phase i+1.
     */
    private Phase[] phases;
    /**
     * peakYears[i] is reduceSum of the birth day and month with the digit sum of currentYear + i.
     */
    private int[] peakYears;
    /**
     * Immutable age span and number for one realization; the label argument is not stored.
     */
    public static class Realization
    {
        public final int startAge;
        public final int endAge;
        public final int value;

        Realization(String texte, int startAge, int endAge, int value)
        {
            this.startAge = startAge;
            this.endAge = endAge;
            this.value = value;
        }
    }

    /**
     * Immutable start year and number for one phase; the label argument is not stored.
     */
    public static class Phase
    {
        public final int startYear;
        public final int value;

        Phase(String periode, int startYear, int value)
        {
            this.startYear = startYear;
            this.value = value;
        }
    }


	/**
	 * Indices: 0 vowels, 1 consonants, 2 first name, 3 last plus middle name, 4 reduced 0+1, 5
	 * initials, 6 day+month, 7 day+month+year digits, 8 from 2 and 7, 9 from 1, 7 and 3, 10
	 * current-year number.
	 */
	private int[] values;

    /**
     * keys is one flat list split into ten groups; groupEnds[g] is the exclusive end of group g,
     * and digits[g] is that group's headline number.
     */
    private List<String> keys;
    private int[] groupEnds;
    private int[] digits;

    /**
     * Must be assigned before saveReport or generateWeeklyCodes, which call it without a null
     * check.
     */
    public SharedPreferences.Editor editor=null;


	/**
	 * Example: rank 1 with 29 gives 11 and keeps it; rank 0 with 29 gives 11 then 2; rank 9 keeps
	 * 29→11 because it is below 23, while 45 becomes 9.
	 */
	private int reduceMaster(int nombre, int rang)
    {
        do
        {
            int a=nombre / 10;
            int b=nombre % 10;

            // Les rangs 1, 3, 7 et 8 gardent 11 et 22 ; le rang 9 garde les valeurs inférieures à 23
            if((rang == 1 || rang == 3 || rang == 7 || rang == 8) && (nombre == 11 || nombre == 22))
                break;
            else if(rang==9 && nombre<23)
                break;
            else
                nombre=a+b;
        }
        while(nombre>9);
        return nombre;
	}

	/**
	 * Adds tens and units until one digit remains; 123 becomes 12+3=15, then 6. A single digit
	 * comes back unchanged because the body runs once with a=0.
	 */
	private int reduceDigit(int nombre)
    {
		do
        {
			int a=nombre / 10;
			int b=nombre % 10;
			nombre=a+b;
		}
		while(nombre>9);
		return nombre;
	}

	/**
	 * Only one pass, and only from 72 up: 85 gives 13, which is not reduced further, while 44
	 * stays 44.
	 */
	private int reduceDouble(int number)
    {
		if(number<72)
			return number;

		int up=number/10;
		int down=number%10;

		return up+down;
	}

	/**
	 * Reduces until a round ten or a multiple of 11 is hit: 47 gives 11, 37 gives 10, 75 gives 12
	 * then 3. Values above 99 first become their full digit sum, so 128 gives 11.
	 */
	private int reduceTwoDigit(int number)
    {
		// On ne réduit pas les valeurs inférieures à 12
		if(number<12)
			return number;

        // La valeur dépasse 99 : on additionne ses chiffres
		if(number>99) {
            String nbr3chiffres = String.format(Locale.ENGLISH, "%d", number);

            number = 0;
            for (int i = 0; i < nbr3chiffres.length(); i++)
                number += Integer.parseInt(nbr3chiffres.substring(i, i + 1), 10);
        }

		// Values such as 20 or 33 are kept whole here.
		if(number<99 && (number%10==0 || number%11==0))
			return number;

		int up;
		int down;
		while(number>9 && number%10>0 && number%11>0)
        {
			up=number/10;
			down=number%10;
			number=up+down;
		}
		return number;
	}

	/**
	 * Years above 1900 give their full, unreduced digit sum (1985 gives 23); smaller values go
	 * through reduceDigit. Callers often pass an existing digit sum such as 8, which takes the
	 * else branch and comes back unchanged.
	 */
	private int sumYearDigits(int year)
    {
        int n;

        if(year > 1900)
        {
            String nbr4chiffres = String.format(Locale.ENGLISH, "%d", year);
            n = 0;
            for(int i = 0; i < nbr4chiffres.length(); i++)
                n += Integer.parseInt(nbr4chiffres.substring(i, i + 1), 10);
        }
        else
            n = reduceDigit(year);
		return n;
	}


    /**
     * Example: day 15, month 6, year 2024 gives 15+6+8=29, then 2+9=11. The reduction is one pass,
     * so 89 becomes 17 and stays there.
     */
    private int reduceSum(int jour, int mois, int annee)
    {
        int n=jour + mois + sumYearDigits(annee);

        if(n>=12)
        {
            int units=n%10;
            // Les dizaines rondes sous 71 et les multiples de 11 sous 67 ne sont pas réduits
            if(!(units==0 && n<71) && !(n%11==0 && n<67))
                n=(n/10)+units;
        }
        return n;
    }

	/**
	 * The order matters: values[4], values[8], values[9] and destiny read values[0..3] and
	 * values[7] only after those are reduced. The only return statement returns true.
	 */
	private boolean compute()
    {
		int[] totals;

		// Reset all values
		values = new int[12];
		// totals is indexed by a letter's base value 0–9; index 0 collects characters outside A–Z,
		// such as spaces and hyphens, and is never read afterwards.
		totals = new int[12];
		for(int i = 0; i < 10; i++)
        {
			values[i] = 0;
			totals[i] = 0;
		}

		int value;
		String sansAccents;

		String chaine;

		String lettres;


		/// NOM DE FAMILLE
		chaine = lastName;

		// Passage en majuscules

		chaine = chaine.toUpperCase(Locale.ENGLISH);

		// Enlève accents/...
		lettres="ÇÎÏÌÔÖÒÛÜÙÊËÈÉÂÀ";
		sansAccents = "CIIIOOOUUUEEEEAA";

		// letterValue only knows A–Z, so without this mapping accented letters would score 0. Each
		// replacement swaps one character for one character, and none of these characters is
		// special in a regex.
		for (int i = 0; i < lettres.length(); i++)
		{
			String accentuee=lettres.substring(i,i+1);
			String simple=sansAccents.substring(i,i+1);
			chaine = chaine.replaceAll(accentuee,simple);
		}

		// Parcourir toutes les lettres
		for (int i = 0; i < chaine.length(); i++)
        {
			char caractere = chaine.charAt(i);

			// Numerologie "de base"
			value = letterValue(caractere, 0);

			// La première lettre, ou celle qui suit un tiret ou une apostrophe, compte aussi dans values[5]
			if(i == 0)
				values[5] += value;
			else if(i < chaine.length() - 1)
            {
				// The hyphen test uses the processed copy and the apostrophe test uses the raw
				// lastName; the last character is never an initial, even after a hyphen.
				String s=chaine.substring(i - 1, i);
				String s2=lastName.substring(i - 1, i);
				if(s.compareTo("-") == 0 || s2.compareTo("'") == 0)
					values[5] += value;
			}
			// values[3] accumulates both the last and middle names; totals counts the letter under
			// its base value.
			values[3] += value;
			totals[value]++;

			// Voyelles
			value = letterValue(caractere, 1);
			// letterValue gives 0 for non-vowels at rank 1 and for non-consonants at rank 2, so
			// each letter lands in at most one of values[0] and values[1]; Y is in neither list.
			values[0] += value;

			// Consonnes
			value = letterValue(caractere, 2);
			values[1] += value;
		}

		/// NOM DU MILIEU

		if(middleName.length() > 0)
        {
			// A middle name adds to the name totals and frequencies but never to the initials in
			// values[5].
			chaine = middleName;
			chaine = chaine.toUpperCase(Locale.ENGLISH);

			// Enlève accents/...
			lettres = "ÇÎÏÌÔÖÒÛÜÙÊËÈÉÂÀ";
			sansAccents = "CIIIOOOUUUEEEEAA";

			for (int i = 0; i < lettres.length(); i++)
			{
				String accentuee = lettres.substring(i, i + 1);
				String simple = sansAccents.substring(i, i + 1);
				chaine = chaine.replaceAll(accentuee, simple);
			}

			// Parcourir toutes les lettres
			for (int i = 0; i < chaine.length(); i++)
            {
				char caractere = chaine.charAt(i);

				// Numerologie "de base"
				value = letterValue(caractere, 0);
				values[3] += value;
				totals[value]++;

				// Voyelles
				value = letterValue(caractere, 1);
				values[0] += value;

				// Consonnes
				value = letterValue(caractere, 2);
				values[1] += value;
			}
		}

		/// PRENOM
		if(firstName.length() > 0)
        {
			chaine = firstName;
			chaine = chaine.toUpperCase(Locale.ENGLISH);

			// Enlève accents/...
			lettres = "ÇÎÏÌÔÖÒÛÜÙÊËÈÉÂÀ";
			sansAccents = "CIIIOOOUUUEEEEAA";

			for (int i = 0; i < lettres.length(); i++) {
				String accentuee = lettres.substring(i, i + 1);
				String simple = sansAccents.substring(i, i + 1);
				chaine = chaine.replaceAll(accentuee, simple);
			}

			// Parcourir toutes les lettres
			for (int i = 0; i < chaine.length(); i++) {
				char caractere = chaine.charAt(i);

				// Numerologie "de base"
				value = letterValue(caractere, 0);
				// First-name initials follow only hyphens, read from the raw firstName.
				if(i == 0) {
					values[5] += value;
				} else if(i < firstName.length() - 1) {
					String s = firstName.substring(i - 1, i);
					if(s.compareTo("-") == 0) {
						values[5] += value;
					}
				}
				values[2] += value;
				totals[value]++;

				// Voyelles
				value = letterValue(caractere, 1);
				values[0] += value;

				// Consonnes
				value = letterValue(caractere, 2);
				values[1] += value;
			}
		}

		/// NOM DE JEUNE FILLE
		if(maidenName.length() > 0)
        {
			chaine = maidenName;
			chaine = chaine.toUpperCase(Locale.ENGLISH);

			// Enlève accents/...
			lettres = "ÇÎÏÌÔÖÒÛÜÙÊËÈÉÂÀ";
			sansAccents = "CIIIOOOUUUEEEEAA";

			for (int i = 0; i < lettres.length(); i++) {
				String accentuee = lettres.substring(i, i + 1);
				String simple = sansAccents.substring(i, i + 1);
				chaine = chaine.replaceAll(accentuee, simple);
			}

			// Compte les caractères 1 à 1
			for(int i = 0; i < chaine.length(); i++)
            {
				// A maiden name changes only the letter counts and the vowel and consonant sums,
				// not values[2], values[3] or values[5].
				totals[letterValue(chaine.charAt(i), 0)] += 1;
				values[0] += letterValue(chaine.charAt(i), 1);
				values[1] += letterValue(chaine.charAt(i), 2);
			}
		}

		// Réduction
		values[0] = reduceTwoDigit(values[0]);
		values[1] = reduceTwoDigit(values[1]);
		values[2] = reduceDigit(values[2]);
		values[3] = reduceDigit(values[3]);

		// Heart desire
		values[4] = values[0] + values[1];
		values[4]=reduceDigit(values[4]);

		// formation years
		values[6]=reduceDigit(birthDay + birthMonth);


		// Age number
		int ageN=birthDay + birthMonth + sumYearDigits(birthYear);
		// Example: 15 June 1985 gives 15+6+23=44, which stays 44 because it is below 72.
		ageN=reduceDouble(ageN);
		values[7] = ageN;

		// Partner
		values[8]=values[2]+values[7];
		values[8]=reduceDigit(values[8]);

		// Destiny number
        destiny = values[0] + values[8];
		// reduceDouble keeps sums below 72 as they are.
		destiny=reduceDouble(destiny);

		// Life Path
		values[9] = values[1] + values[7] + values[3];
		// A sum of 22 is kept as it is, while 23 becomes 5.
		if(values[9] > 22)
			values[9] = reduceDigit(values[9]);

		// computePhases reads only the birth fields, so its position among these steps does not
		// affect values.
		computePhases();


        // Always the same number as peakYears[0].
        values[10]=reduceSum(birthDay, birthMonth, sumYearDigits(currentYear));


        peakYears = new int[5];
        peakYears[0]=reduceSum(birthDay, birthMonth, sumYearDigits(currentYear));
        peakYears[1]=reduceSum(birthDay, birthMonth, sumYearDigits(currentYear+1));
        peakYears[2]=reduceSum(birthDay, birthMonth, sumYearDigits(currentYear+2));
        peakYears[3]=reduceSum(birthDay, birthMonth, sumYearDigits(currentYear+3));
        peakYears[4]=reduceSum(birthDay, birthMonth, sumYearDigits(currentYear+4));

		// Enumérer les numéros manquants à partir des totaux
		int average=(totals[1] + totals[2] + totals[3] + totals[4] + totals[5] + totals[6] + totals[7] + totals[8] + totals[9]) / 9;

        missingCount=0;
        dominantCount=0;


        missingNumbers=new int[10];
        dominantNumbers=new int[10];

        // Enumérer tout, y compris la valeur dominante
        mostFrequentDigit=0;
        dominantCount=0;
        // Starting at 1 means a digit must occur at least twice; on a tie, the lower digit is kept
        // because the comparison is strict.
        int highestCount=1;
        for(int i=1;i<10;i++)
        {
            // Le nombre est manquant
            if(totals[i]==0)
            {
                // Si on doit vérifier s'il est déjà dans la liste
                boolean ok=true;
                // Each i is visited once, so this duplicate scan never finds a match; it only
                // guards the list.
                if(missingCount>0)
                {
                    for(int m=0;m<missingCount;m++)
                    {
                        if(missingNumbers[m]==i)
                        {
                            ok=false;
                            break;
                        }
                    }
                }
                if(ok)
                    missingNumbers[missingCount++]=i;
            }

            // Si le nombre est supérieur à la moyenne, il est dominant
            if(totals[i]>average)
                dominantNumbers[dominantCount++]=i;

            // On vérifie aussi si la valeur est la plus grande
            if(totals[i]>highestCount)
            {
                highestCount=totals[i];
                mostFrequentDigit=i;
            }
        }

        if(mostFrequentDigit>9)
            mostFrequentDigit=reduceDigit(mostFrequentDigit);

        // Realizations
        int r1Valeur;
        int r1Fin;
        int r2Fin;
        r1Valeur=reduceDigit(birthDay + birthMonth);
        // Example: values[7]=44 reduces to 8, so realization 1 ends at 28, 2 spans 28–37, 3 spans
        // 37–46, and 4 runs from 46.
        r1Fin=36-reduceDigit(values[7]);
        int r1Debut=0;

        r2Fin=r1Fin+9;
        int r3Fin=r2Fin+9;
        realizations = new Realization[4];

        realizations[0] = new Realization("1<sup>st</sup> realization", r1Debut, r1Fin, r1Valeur);
        // The whole birth year is used here: 15 + 1985 = 2000, which reduces to 2.
        int r2Valeur=reduceDigit(birthDay + birthYear);
        realizations[1] = new Realization("2<sup>nd</sup> realization", r2Fin-9, r2Fin, r2Valeur);
        int r3Valeur=reduceDigit(realizations[0].value+realizations[1].value);
        realizations[2] = new Realization("3<sup>rd</sup> realization", r3Fin-9, r3Fin, r3Valeur);
        int r4Valeur=reduceDigit(reduceDigit(birthMonth) + reduceDigit(birthYear));
        // endAge -1 marks this last period as open-ended for serialize and saveReport.
        realizations[3] = new Realization("4<sup>th</sup> realization", r3Fin+9-9, -1, r4Valeur);

        return true;
    }

    /**
     * Each search starts 25 years on and advances one year at a time until the reduced
     * personal-year number is 1. Example for 15/6/1985: 2010 to 2013 fail and 2014 gives 28, then
     * 10, then 1, so phase 1 starts in 2014. From 2039 the search reaches 2041. Phase 0 keeps the
     * month unreduced, so 12 stays 12.
     */
    private void computePhases() {
        int anneeDebut;

        phases = new Phase[3];

        anneeDebut=birthYear + 25;
        while(reduceDigit(reduceSum(birthDay, birthMonth, sumYearDigits(anneeDebut))) != 1)
            anneeDebut++;

        phases[0] = new Phase("Formatif", birthYear, birthMonth);
        phases[1] = new Phase("Productif", anneeDebut, reduceDigit(birthDay));

        anneeDebut+=25;
        while(reduceDigit(reduceSum(birthDay, birthMonth, sumYearDigits(anneeDebut))) != 1)
            anneeDebut++;

        // For 1985 with rank 1: 198+5=203, then 23, then 5.
        phases[2] = new Phase("Moisson", anneeDebut, reduceMaster(birthYear, 1));
    }

	/**
	 * Rank 0 gives any letter 1–9 (A=1 to I=9, J=1 again); rank 1 gives only AEIOU (A1, E5, I9,
	 * O6, U3); rank 2 gives consonants, with K kept at 11 and V at 22; anything else gives 0.
	 */
	private int letterValue(char car, int rang) {
		int i;
		String consonnes = "BCDFGHJKLMNPQRSTVWXZ";
		String voyelles = "AEIOU";
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		switch(rang) {
			case 0:
				i = alphabet.lastIndexOf(car);
				if(i == -1)
                    return 0;

				// A–H map directly to 1–8; later letters fall through to reduceDigit(i + 1) at the
				// end.
				if(i < 8)
					return i + 1;

				break;

			case 1:
				i = voyelles.lastIndexOf(car);
				if(i == -1)
                    return 0;

				i = alphabet.lastIndexOf(car);
				if(i < 8)
					return i + 1;
				break;

			case 2:
				i = -1;

				// On considère ici le K comme une consonne! Attention au K symétrique ...
				if(car == 'K')
                    return 11;

				if(car == 'V')
                    return 22;

				if(car == 'Ç')
                    return 3;

				// Recherche dans la chaine de consonne
				i = consonnes.indexOf(car);

				if(i == -1)
					return 0;

				i = alphabet.lastIndexOf(car);
				if(i < 8)
					return i + 1;
				break;

			default:
				return 0;
		}

		return reduceDigit(i + 1);
	}

    /**
     * Writes 52 entries, "semaine1" to "semaine52", each holding seven distinct numbers from 0 to
     * 63 joined by colons, such as "12:5:63:0:41:7:30". A new set is drawn on every call.
     */
    public void generateWeeklyCodes() {
		// Génère des numéros distincts pour chaque semaine
		for(int semaine = 0; semaine < 52; semaine++) {
			int codes[] = new int[7];
			StringBuilder resultat = new StringBuilder();

			for(int jour = 0; jour < 7; jour++) {
				// Génère un chiffre entre 0 et 63
				int valeur;

				while(true) {
					// Math.random() is in [0,1), so the truncated product is 0–63; a duplicate is
					// simply redrawn, and this inner loop exits once the value is new.
					valeur = (int) (Math.random() * 64);

					// Vérifie que la valeur n'existe pas dans le tableau
					boolean existe = false;
					for(int i = 0; i < jour; i++)
						if(valeur == codes[i]) {
							existe = true;
							break;
						}

					if (!existe) {
						// Ajoute la valeur au tableau
						codes[jour] = valeur;

						// Ajoute la valeur à la chaine
						if (jour == 0)
							resultat = new StringBuilder(String.format(Locale.ENGLISH, "%d", codes[jour]));
						else
							resultat.append(String.format(Locale.ENGLISH, ":%d", codes[jour]));
						break;
					}
				}
			}

			// Enregistre la semaine dans les préférences
			String cle = String.format(Locale.ENGLISH, "semaine%d", semaine + 1);
			editor.putString(cle, resultat.toString());
			editor.apply();
		}
	}

    /**
     * Returns sections separated by "§": the numbers with the missing and dominant lists, then
     * phases, realizations and peak years, with ":" between the items of a section. It rewrites
     * values[0..9] through reduceMaster, so buildKeys run afterwards sees the reduced values; a
     * second call gives the same result.
     */
    public String serialize() {
		StringBuilder serial = new StringBuilder();
		for(int i = 0; i <= 9; i++) {
            // Applique la réduction des nombres maitres AVANT de les stocker
            values[i]=reduceMaster(values[i], i);

			// values[7] is left out here and appended after the dominant list, so positions after
			// index 6 shift by one.
			if(i != 7) {
                if(i > 0)
					serial.append(":");
				serial.append(values[i]);
			}
		}

		// Missing
		StringBuilder missing = new StringBuilder(String.format(Locale.ENGLISH, ":%d|", missingCount));
        for(int ii=0;ii<missingCount;ii++)
            missing.append(ii == 0 ? String.format(Locale.ENGLISH, "%d", missingNumbers[ii]) : String.format(Locale.ENGLISH, " - %d", missingNumbers[ii]));
        serial.append(missing);
		serial.append(":");

		// - Dominantes
        StringBuilder dominants = new StringBuilder(String.format(Locale.ENGLISH, "%d|", dominantCount));
        for(int ii=0;ii<dominantCount;ii++)
            dominants.append(ii == 0 ? String.format(Locale.ENGLISH, "%d", dominantNumbers[ii]) : String.format(Locale.ENGLISH, " - %d", dominantNumbers[ii]));
        serial.append(dominants);

		// - Valeur de l'étape
		serial.append(":");
		serial.append(String.format(Locale.ENGLISH, "%d", values[7]));

		// - 3 phases
		serial.append("§");
		// With the phase example, the output reads "from 1985 to 2014|6:from 2014 to 2041|3:from
		// 2041 years to the end of life|5".
		for(int i = 0; i < 3; i++) {
			StringBuilder phasage;
			if(i < 2)
				phasage = new StringBuilder(String.format(Locale.ENGLISH, "from %d to %d", phases[i].startYear, phases[i+1].startYear));
			else
				phasage = new StringBuilder(String.format(Locale.ENGLISH, "from %d years to the end of life", phases[i].startYear));

			phasage.append(String.format(Locale.ENGLISH, "|%d", phases[i].value));

			if(i > 0)
				serial.append(":");
			serial.append(phasage);
		}

		// - 4 realizations
		serial.append("§");
		StringBuilder reatG;
		for(int i = 0; i < 4; i++) {
			if(i == 0) {
				reatG = new StringBuilder(String.format(Locale.ENGLISH, "From birth to %d", realizations[i].endAge));
			} else if(realizations[i].endAge == -1) {
				reatG = new StringBuilder(String.format(Locale.ENGLISH, "From %d to the end of life", realizations[i].startAge));
			} else {
				reatG = new StringBuilder(String.format(Locale.ENGLISH, "From %d to %d", realizations[i].startAge, realizations[i].endAge));
			}

			reatG.append(String.format(Locale.ENGLISH, "|%d", realizations[i].value));

			if(i > 0)
				serial.append(":");
			serial.append(reatG);
		}

		// - PeakYears
		serial.append("§");
		for(int i = 0; i < 5; i++) {
			// Each entry pairs a calendar year with its number, e.g. "2024|11".
			reatG = new StringBuilder(String.format(Locale.ENGLISH, "%d|%d", currentYear + i, peakYears[i]));
			if(i != 0)
				serial.append(":");
			serial.append(reatG);
		}

        return serial.toString();
    }



	/**
	 * Must run after compute, because it reads values, realizations and phases. Each of the ten
	 * groups gets "<prefix>0" plus "<prefix><number>". Group 1 also holds the realization keys and
	 * group 7 the phase keys. The missing group instead lists one key per missing digit and
	 * reports digits[4] as -1.
	 */
	public void buildKeys()
    {
        // Création de la liste
        String[] prefixes = {"SN", "OP", "NNA", "NNH", "MIN", "MAX", "DEST", "CV", "UNI", "AP"};
        keys = new ArrayList<>();
        groupEnds = new int[10];
        digits = new int[10];

        for(int g = 0; g < 10; g++)
        {
            int chiffre = 0;
            switch(g) {
                case 0:
                    chiffre = values[0];
                    break;

                case 1:
                    chiffre = values[1];
                    break;

                case 2:
                    chiffre = values[2];
                    break;

                case 3:
                    chiffre = values[3];
                    break;

                case 4:
                    chiffre = -1;
                    break;

                case 5:
                    chiffre = mostFrequentDigit;
                    break;

                case 6:
                    chiffre = destiny;
                    break;

                case 7:
                    chiffre = values[7];
                    break;

                case 8:
                    chiffre = values[9];
                    break;

                case 9:
                    chiffre = values[10];
                    break;
            }

            digits[g] = chiffre;

            if (g == 4) // Missing
            {
                keys.add(String.format(Locale.ENGLISH, "%s0", prefixes[g]));

                int compte = 0;
                // All ten slots are scanned; unfilled slots hold 0 and are skipped by the i > 0
                // test.
                for (int i : missingNumbers) {

                    if (i > 0) {
                        keys.add(String.format(Locale.ENGLISH, "%s%d", prefixes[g], i));
                        compte++;
                    }
                }

                // On ajoute un cas spécial si aucun nombre n'est manquant
                if (compte == 0)
                    keys.add("MIN-1");
            }
            else
            {
                keys.add(String.format(Locale.ENGLISH, "%s0", prefixes[g]));
                keys.add(String.format(Locale.ENGLISH, "%s%d", prefixes[g], chiffre));

                if(g==1)
                {
                    // REAREP replaces the number key when a realization repeats the value of an
                    // earlier one.
                    for(int i=0;i<4;i++)
                    {
                        keys.add(String.format(Locale.ENGLISH, "REAT%d", i+1));

                        if(i>0)
                        {
                            // Le nombre est unique ou non?
                            boolean unique=true;
                            for(int b=0;b<i;b++)
                            {
                                if(realizations[b].value==realizations[i].value)
                                {
                                    unique=false;
                                    break;
                                }
                            }

                            if (unique)
                                keys.add(String.format(Locale.ENGLISH, "REA%d", reduceDigit(realizations[i].value)));
                            else
                                keys.add("REAREP");
                        }
                        else
                            keys.add(String.format(Locale.ENGLISH, "REA%d", reduceDigit(realizations[i].value)));
                    }
                }
                else if(g==7)
                {
                    String[] codesPhase={"F", "P", "M"};
                    for(int i=0;i<3;i++)
                    {
                        keys.add(String.format(Locale.ENGLISH, "CV%s", codesPhase[i]));
                        keys.add(String.format(Locale.ENGLISH, "CVI%d", reduceDigit(phases[i].value)));
                    }
                }
            }
            // Exclusive end index of group g; the start is the previous group's end, or 0 for the
            // first group.
            groupEnds[g]=keys.size();
        }
    }

    /**
     * Stores the inputs, computes the report and keys, then writes num1–num10, REAT1–4,
     * CVF/CVP/CVM, DIGITS and annee_courante through editor. editor must be set first, and each
     * call overwrites the previous values of these keys.
     */
    public void saveReport(String nom,String prenom,String milieu,String ndj,String sex, int jour,int mois,int anNaissance,int anCourant)
    {
        lastName =nom;
        firstName=prenom;
        middleName=milieu;
        maidenName=ndj;

        birthDay =jour;
        birthMonth =mois;
        birthYear =anNaissance;

        currentYear =anCourant;

        if(!compute())
        {
            return;
        }


        // Construit les clées pour organiser les codes
        buildKeys();

        for(int g=0;g<10;g++)
        {
            int rang1;
            int rang2;

            // Each group is written with a trailing colon, e.g. "SN0:SN11:".
            if(g==0)
            {
                rang1=0;
                rang2=groupEnds[0];
            }
            else
            {
                rang1=groupEnds[g-1];
                rang2=groupEnds[g];
            }


            StringBuilder memMot = new StringBuilder();
            for(int i=rang1;i<rang2;i++)
            {
                memMot.append(keys.get(i));
                memMot.append(":");
            }

            String reg1 = String.format(Locale.ENGLISH, "num%d", g + 1);

            editor.putString(reg1, memMot.toString());
			editor.apply();
        }


            // REAT1 omits the start age, which is always 0, and REAT4 omits the open end.
            editor.putString("REAT1", String.format(Locale.ENGLISH, "%d:%d", realizations[0].endAge, realizations[0].value));
			editor.putString("REAT2", String.format(Locale.ENGLISH, "%d:%d:%d", realizations[1].startAge, realizations[1].endAge, realizations[1].value));
			editor.putString("REAT3", String.format(Locale.ENGLISH, "%d:%d:%d", realizations[2].startAge, realizations[2].endAge, realizations[2].value));
			editor.putString("REAT4", String.format(Locale.ENGLISH, "%d:%d", realizations[3].startAge, realizations[3].value));

			// The end of the formative phase is stored as the start year of phases[1].
			editor.putString("CVF", String.format(Locale.ENGLISH, "%d:%d", phases[1].startYear, phases[0].value));
			editor.putString("CVP", String.format(Locale.ENGLISH, "%d:%d:%d", phases[1].startYear, phases[2].startYear, phases[1].value));
			editor.putString("CVM", String.format(Locale.ENGLISH, "%d:%d", phases[2].startYear, phases[2].value));

			StringBuilder cumul= new StringBuilder();

			// Ten numbers joined by colons; the fifth is always -1 for the missing group.
			for(int i=0;i<digits.length;i++)
            {
                if (i == 0)
                    cumul = new StringBuilder(String.format(Locale.ENGLISH, "%d", digits[i]));
                else
                    cumul.append(String.format(Locale.ENGLISH, ":%d", digits[i]));
			}

			editor.putString("DIGITS", cumul.toString());

            // Enregistre l'année courante
			editor.putInt("annee_courante", anCourant);
			editor.apply();
    }

}
