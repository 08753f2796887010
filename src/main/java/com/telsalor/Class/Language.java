/*
 * Picks the app's display locale and applies it to the given context's resources. If the device
 * country differs from the country stored under "language" in the "inapp" preferences, it stores
 * the new country, then maps it to a locale and a language number saved as "languageno". Unlisted
 * countries fall back to English and 0. If the country is unchanged, it asks ConfigurationManager
 * for a language number instead and maps it back to a locale using the same numbering. Both paths
 * finish by updating the resources' configuration.
 */
package com.telsalor.Class;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.weltefen.callrecorder.automaticcallrecorder.ConfigurationManager;

import java.util.Locale;

public class Language {
    /**
     * The last device country seen, read from preferences with "no" as the default.
     */
    private String storedCountry;
    public SharedPreferences Inappprefereneces;
    private SharedPreferences.Editor edit;
    private int languageno;


    public void SetLanguageValue(Context c) {

        Configuration config = c.getResources().getConfiguration();

        Inappprefereneces = c.getSharedPreferences("inapp", Context.MODE_PRIVATE);
        edit = Inappprefereneces.edit();
        // The default "no" never equals the uppercase letter codes or digits that getCountry
        // returns, so a first call always takes the detection branch.
        storedCountry = Inappprefereneces.getString("language", "no");
        // matches treats the device country as a regular expression; letter and digit codes behave
        // as plain equality. An empty country matches no branch and falls through to English.
        if (!storedCountry.matches(Locale.getDefault().getCountry())) {
            // The country is stored before the locale is chosen, so a later call with the same
            // country goes to the ConfigurationManager branch.
            edit.putString("language", Locale.getDefault().getCountry());
            edit.commit();
            // Numbering shared by both branches: 0 English, 1 Arabic, 2 Dutch, 3 UK English, 4
            // French, 5 German, 6 Indonesian, 7 Italian, 8 Polish, 9 Portuguese, 10 and 11
            // Spanish, 12 Turkish.
            if (Locale.getDefault().getCountry().matches("US")) {
                config.locale = Locale.ENGLISH;
                edit.putInt("languageno", 0);
                edit.commit();
            } else if (Locale.getDefault().getCountry().matches("GB")) {

                config.locale = Locale.UK;
                edit.putInt("languageno", 3);
                edit.commit();
            } else if (Locale.getDefault().getCountry().matches("DE")) {

                config.locale = Locale.GERMANY;
                edit.putInt("languageno", 5);
                edit.commit();
            } else if (Locale.getDefault().getCountry().matches("TR")) {

                config.locale = new Locale("tr");

                edit.putInt("languageno", 12);
                edit.commit();
            } else if (Locale.getDefault().getCountry().matches("PL")) {

                config.locale = new Locale("pl");

                edit.putInt("languageno", 8);
                edit.commit();
            } else if (Locale.getDefault().getCountry().matches("NL")) {


                config.locale = new Locale("nl");

                edit.putInt("languageno", 2);
                edit.commit();
            } else if (Locale.getDefault().getCountry().matches("PT")) {



                config.locale = new Locale("pt");

                edit.putInt("languageno", 9);
                edit.commit();
            } else if (Locale.getDefault().getCountry().matches("IT")) {

                config.locale = Locale.ITALIAN;
                edit.putInt("languageno", 7);
                edit.commit();
            } else if (Locale.getDefault().getCountry().matches("FR")) {


                config.locale = new Locale("fr");

                edit.putInt("languageno", 4);
                edit.commit();
            } else if (Locale.getDefault().getCountry().matches("AE") || Locale.getDefault().getCountry().matches("EG")) {

                config.locale = new Locale("ar");

                edit.putInt("languageno", 1);
                edit.commit();
            } else if (Locale.getDefault().getCountry().matches("ID") ) {
                config.locale = new Locale("id");
                edit.putInt("languageno", 6);
                edit.commit();
            } else if (Locale.getDefault().getCountry().matches("419")) {

                config.locale = new Locale("es");
                edit.putInt("languageno", 10);
                edit.commit();
            } else if (Locale.getDefault().getCountry().matches("ES")) {
                config.locale = new Locale("es");
                edit.putInt("languageno", 11);
                edit.commit();
            } else {
                config.locale = Locale.ENGLISH;
                edit.putInt("languageno", 0);
                edit.commit();
            }

        } else {

            // This branch writes nothing to preferences. A number outside 0 to 12 matches no case
            // and leaves config.locale unchanged.
            Log.e("Mainactivity",""+ ConfigurationManager.getInstance().getLanguage());
            if (ConfigurationManager.getInstance().getLanguage()==0){

                config.locale = Locale.ENGLISH;

            } else if (ConfigurationManager.getInstance().getLanguage()==1){
                config.locale = new Locale("ar");


            } else if (ConfigurationManager.getInstance().getLanguage()==2){
                config.locale = new Locale("nl");


            } else if (ConfigurationManager.getInstance().getLanguage()==3){
                config.locale = Locale.UK;

            } else if (ConfigurationManager.getInstance().getLanguage()==4){
                config.locale = new Locale("fr");


            } else if (ConfigurationManager.getInstance().getLanguage()==5){
                config.locale = Locale.GERMANY;

            }  else if (ConfigurationManager.getInstance().getLanguage()==6){
                config.locale = new Locale("id");


            } else if (ConfigurationManager.getInstance().getLanguage()==7){
                config.locale = Locale.ITALIAN;

            } else if (ConfigurationManager.getInstance().getLanguage()==8){
                config.locale = new Locale("pl");

            }
            else if (ConfigurationManager.getInstance().getLanguage()==9){
                config.locale = new Locale("pt");

            }
            else if (ConfigurationManager.getInstance().getLanguage()==10){
                config.locale = new Locale("es");

            }
            else if (ConfigurationManager.getInstance().getLanguage()==11){
                config.locale = new Locale("es");

            }
            else if (ConfigurationManager.getInstance().getLanguage()==12){
                config.locale = new Locale("tr");

            }


        }
        // Passing null display metrics changes only the configuration, here the locale.
        c.getResources().updateConfiguration(config, null);
    }

}
