/*
 * Shows the splash screen and prepares shared data before moving on. With a connection, it loads
 * companies, model years, colours and registration cities from the server one after another, each
 * task starting the next from its onPostExecute, and the last task opens the main or login screen.
 * Results go into static lists in CommanVariables, as pairs of an object list and a string list,
 * with an "Any" entry at index 0 in every pair except companies. Without a connection, a dialog
 * offers to relaunch the activity or close it. On every start, the first page of offers is
 * requested on its own, and the fixed brand, province and city lists in CarBrands and
 * SpinnerValues are filled once per process.
 */
package com.app.motordealer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.model.Color;
import com.app.motordealer.model.Companies;
import com.app.motordealer.model.Model;
import com.app.motordealer.model.Offers;
import com.app.motordealer.model.RegsCity;
import com.app.motordealer.utils.CarBrands;
import com.app.motordealer.utils.CommanVariables;
import com.app.motordealer.utils.NetworkConnection;
import com.app.motordealer.utils.SpinnerValues;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All server data ends up in static lists in CommanVariables, so it stays reachable after this
 * activity has finished.
 */
public class SplashActivity extends Activity {

    /**
     * Used only inside onCreate, for the one connection check made at start. Nothing checks the
     * connection again while the load chain runs.
     */
    NetworkConnection networkConnection;


    /**
     * Does three independent things in order: the connection branch, which starts the load chain
     * or shows the retry dialog; the offers request; and the one-time filling of the fixed lists.
     * None of them waits for another. The network tasks run on background threads, while the fixed
     * lists are filled on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        networkConnection = new NetworkConnection(this);
        // The connection is checked once, here. With a connection, the chain ends by leaving this
        // screen. Without one, only a button in the dialog leaves it.
        if (networkConnection.isConnectingToInternet()) {
            // Loads companies, then models, colours and registration cities in turn
            new GetCompanies().execute();
        } else {
            // The dialog is built on the activity, so it belongs to this activity's window and has
            // to be dismissed when the activity goes away.
            final Dialog dialog = new Dialog(SplashActivity.this);
            // Android requires a window feature to be requested before content is set, so this
            // call must stay above setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.retry);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // Width fills the screen and height follows the retry layout. These window settings
            // are applied after setContentView and before show.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Touches outside the dialog do nothing, so the user has to pick a button. This call
            // does not block the back key, and cancelling that way leaves the splash screen up
            // with nothing that moves on from it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Both buttons are looked up on the dialog rather than on the activity, because they
            // belong to the retry layout.
            final Button retry = dialog.findViewById(R.id.retry);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Relaunches by starting a fresh copy of the same intent after marking this
                    // instance finished, so the new instance repeats the connection check from the
                    // start. finish() only schedules the close, so startActivity can still be
                    // called on this instance afterwards.
                    finish();
                    startActivity(getIntent());
                    // Dismissed by hand, because finishing the activity does not close a dialog
                    // that is still showing.
                    dialog.dismiss();
                }
            });
            Button cancel = dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the dialog and then this activity, leaving without opening the login
                    // or main screen.
                    dialog.dismiss();
                    finish();
                }
            });

        }


        // Started on every launch, connected or not, and outside the chain, so its result never
        // holds back the move to the next screen. Offline, the request fails inside the task, the
        // error is logged and offersNewList keeps what it held. Under AsyncTask's default serial
        // executor, this task is queued directly behind GetCompanies.
        new GetAllOffers().execute(CommanVariables.requestCode);

        // The lists below are static and outlive this activity, so they are filled on the first
        // start in this process only, whether or not a connection is present; a retry relaunch
        // finds them filled. Each brand list starts with "Select Brand" so position 0 is a
        // prompt, and real models start at index 1.
        if (!CarBrands.SelectCompany.isEmpty()) {
            // Returning here skips only the fixed-list block. The tasks started above keep
            // running.
            return;
        }
        // SelectCompany holds only this prompt entry. It is the list the guard above tests, so
        // filling it in this pass is what makes the guard skip the whole block on a later start.
        CarBrands.SelectCompany.add("Select Brand");

        // Each brand list follows the same layout, prompt first and then models. For example,
        // AdamList ends with size 5, and position 2 holds "Revo 105".
        CarBrands.AdamList.add("Select Brand");
        CarBrands.AdamList.add("Revo 80");
        CarBrands.AdamList.add("Revo 105");
        CarBrands.AdamList.add("Boltoro");
        CarBrands.AdamList.add("Zabardast");

        CarBrands.DaewooList.add("Select Brand");
        CarBrands.DaewooList.add("Racer Base Grade 1.5");
        CarBrands.DaewooList.add("Cielo");
        CarBrands.DaewooList.add("Matiz");

        // Entries keep the order of their add calls, so inserting a model in the middle of a block
        // shifts the position of every model after it.
        CarBrands.DaihatsuList.add("Select Brand");
        CarBrands.DaihatsuList.add("Atrai Wagon");
        CarBrands.DaihatsuList.add("Bego");
        CarBrands.DaihatsuList.add("Boon");
        CarBrands.DaihatsuList.add("Cast");
        CarBrands.DaihatsuList.add("Charade");
        CarBrands.DaihatsuList.add("Charmant");
        CarBrands.DaihatsuList.add("Coo");
        CarBrands.DaihatsuList.add("Copen");
        CarBrands.DaihatsuList.add("Conte");
        CarBrands.DaihatsuList.add("Cuore");
        CarBrands.DaihatsuList.add("Cuore CX");
        CarBrands.DaihatsuList.add("ESSE");
        CarBrands.DaihatsuList.add("Feroza");
        CarBrands.DaihatsuList.add("Gran Max");
        CarBrands.DaihatsuList.add("HIJET");
        CarBrands.DaihatsuList.add("Mira");
        CarBrands.DaihatsuList.add("Mira Cocoa");
        CarBrands.DaihatsuList.add("Mira Custom");
        CarBrands.DaihatsuList.add("Mira ES");
        CarBrands.DaihatsuList.add("Mira Gino");
        CarBrands.DaihatsuList.add("Mira X");
        CarBrands.DaihatsuList.add("Move");
        CarBrands.DaihatsuList.add("Move Conte");
        CarBrands.DaihatsuList.add("Move Custom");
        CarBrands.DaihatsuList.add("Move Latte");
        CarBrands.DaihatsuList.add("Naked");
        CarBrands.DaihatsuList.add("Opti");
        CarBrands.DaihatsuList.add("Rocky");
        CarBrands.DaihatsuList.add("Sirion");
        CarBrands.DaihatsuList.add("Sonica");
        CarBrands.DaihatsuList.add("Storia");
        CarBrands.DaihatsuList.add("Tanto");
        CarBrands.DaihatsuList.add("Terios");
        CarBrands.DaihatsuList.add("Terios Kid");
        CarBrands.DaihatsuList.add("Wake");
        CarBrands.DaihatsuList.add("Xenia");


        // FAWList gets ten models behind the prompt, at positions 1 to 10.
        CarBrands.FAWList.add("Select Brand");
        CarBrands.FAWList.add("Besturn");
        CarBrands.FAWList.add("Carrier");
        CarBrands.FAWList.add("Hongqi");
        CarBrands.FAWList.add("Jiaxing Mini Mpvs");
        CarBrands.FAWList.add("Sirius");
        CarBrands.FAWList.add("Sirius S80");
        CarBrands.FAWList.add("V2");
        CarBrands.FAWList.add("V2 VCT-i");
        CarBrands.FAWList.add("Vita");
        CarBrands.FAWList.add("X-PV");

        // HondaList gets 66 models after the prompt, so its last entry, "Zest Spark", sits at
        // position 66.
        CarBrands.HondaList.add("Select Brand");
        CarBrands.HondaList.add("Accord");
        CarBrands.HondaList.add("Accord CL7");
        CarBrands.HondaList.add("Accord CL9");
        CarBrands.HondaList.add("Accord Tourer");
        CarBrands.HondaList.add("Acty");
        CarBrands.HondaList.add("Acura");
        CarBrands.HondaList.add("Airwave");
        CarBrands.HondaList.add("BR-V");
        CarBrands.HondaList.add("Beat");
        CarBrands.HondaList.add("CR-V");
        CarBrands.HondaList.add("CR-Z Sports Hybrid");
        CarBrands.HondaList.add("City");
        CarBrands.HondaList.add("City Aspire");
        CarBrands.HondaList.add("City EXi");
        CarBrands.HondaList.add("Civic");
        CarBrands.HondaList.add("Civic EXi");
        CarBrands.HondaList.add("Civic Hybrid");
        CarBrands.HondaList.add("Civic VTi");
        CarBrands.HondaList.add("Civic VTi Oriel");
        CarBrands.HondaList.add("Concerto");
        CarBrands.HondaList.add("Cr X");
        CarBrands.HondaList.add("Cross Road");
        CarBrands.HondaList.add("Element");
        CarBrands.HondaList.add("Ferio");
        CarBrands.HondaList.add("Fit");
        CarBrands.HondaList.add("Fit Aria");
        CarBrands.HondaList.add("Fit Hybrid");
        CarBrands.HondaList.add("Freed");
        CarBrands.HondaList.add("Grace Hybrid");
        CarBrands.HondaList.add("HR-V");
        CarBrands.HondaList.add("Insight");
        CarBrands.HondaList.add("Insight Exclusive");
        CarBrands.HondaList.add("Inspire");
        CarBrands.HondaList.add("Integra");
        CarBrands.HondaList.add("Jade Hybrid");
        CarBrands.HondaList.add("Jazz");
        CarBrands.HondaList.add("Life");
        CarBrands.HondaList.add("Life Diva");
        CarBrands.HondaList.add("Mobilio");
        CarBrands.HondaList.add("N Box");
        CarBrands.HondaList.add("N Box Custom");
        CarBrands.HondaList.add("N Box Plus");
        CarBrands.HondaList.add("N Box Plus Custom");
        CarBrands.HondaList.add("N Box Slash");
        CarBrands.HondaList.add("N One");
        CarBrands.HondaList.add("N One G");
        CarBrands.HondaList.add("N One Tourer");
        CarBrands.HondaList.add("N Wgn");
        CarBrands.HondaList.add("N Wgn G");
        CarBrands.HondaList.add("Odyssey");
        CarBrands.HondaList.add("Partner");
        CarBrands.HondaList.add("Passport");
        CarBrands.HondaList.add("Prelude");
        CarBrands.HondaList.add("S2000");
        CarBrands.HondaList.add("S660");
        CarBrands.HondaList.add("Spike");
        CarBrands.HondaList.add("Stepwagon");
        CarBrands.HondaList.add("Stepwagon Spada");
        CarBrands.HondaList.add("Stream");
        CarBrands.HondaList.add("Thats");
        CarBrands.HondaList.add("Today");
        CarBrands.HondaList.add("Vamos");
        CarBrands.HondaList.add("Vamos Hobio");
        CarBrands.HondaList.add("Vezel");
        CarBrands.HondaList.add("Zest");
        CarBrands.HondaList.add("Zest Spark");

        CarBrands.HyundaiList.add("Select Brand");
        CarBrands.HyundaiList.add("Coupe");
        CarBrands.HyundaiList.add("Daewoo");
        CarBrands.HyundaiList.add("Elentra");
        CarBrands.HyundaiList.add("Excel");
        CarBrands.HyundaiList.add("Grace");
        CarBrands.HyundaiList.add("Santa Fe");
        CarBrands.HyundaiList.add("Santro");
        CarBrands.HyundaiList.add("Santro Club");
        CarBrands.HyundaiList.add("Santro Exec");
        CarBrands.HyundaiList.add("Sonata");
        CarBrands.HyundaiList.add("Shehroze");
        CarBrands.HyundaiList.add("Terracan");
        CarBrands.HyundaiList.add("Tucson");

        // Every Mercedes entry carries the full "Benz ..." text, since the stored string is what
        // the list holds.
        CarBrands.MercedesList.add("Select Brand");
        CarBrands.MercedesList.add("Benz C Class C180");
        CarBrands.MercedesList.add("Benz C Class C180 AMG");
        CarBrands.MercedesList.add("Benz C Class C180 Avantgarde");
        CarBrands.MercedesList.add("Benz C Class C180 Exclusive");
        CarBrands.MercedesList.add("Benz E Class E200");
        CarBrands.MercedesList.add("Benz E Class E200 AMG");
        CarBrands.MercedesList.add("Benz E Class E200 Avantgarde");
        CarBrands.MercedesList.add("Benz E Class E200 Exclusive");
        CarBrands.MercedesList.add("Benz E Class E250");
        CarBrands.MercedesList.add("Benz S Class S400 Hybrid");
        CarBrands.MercedesList.add("Benz S Class S400 L Hybrid AMG");
        CarBrands.MercedesList.add("Benz S Class S400L Hybrid");
        CarBrands.MercedesList.add("Benz CLA Class CLA180");
        CarBrands.MercedesList.add("Benz CLA Class CLA200");
        CarBrands.MercedesList.add("Benz SLK Class");
        CarBrands.MercedesList.add("Benz Sl Class");
        CarBrands.MercedesList.add("Benz Sls Class");
        CarBrands.MercedesList.add("Benz Smart");
        CarBrands.MercedesList.add("Benz Sprinter");
        CarBrands.MercedesList.add("Benz Unimog");
        CarBrands.MercedesList.add("Benz Viano");
        CarBrands.MercedesList.add("Benz Vito");

        CarBrands.MitsubishiList.add("Select Brand");
        CarBrands.MitsubishiList.add("Carisma");
        CarBrands.MitsubishiList.add("Chariot");
        CarBrands.MitsubishiList.add("Colt");
        CarBrands.MitsubishiList.add("Delica");
        CarBrands.MitsubishiList.add("Ek Custom");
        CarBrands.MitsubishiList.add("EK Space Custom");
        CarBrands.MitsubishiList.add("Ek Sport");
        CarBrands.MitsubishiList.add("Ek Wagon");
        CarBrands.MitsubishiList.add("Fto");
        CarBrands.MitsubishiList.add("Galant");
        CarBrands.MitsubishiList.add("Grandis");
        CarBrands.MitsubishiList.add("Gto");
        CarBrands.MitsubishiList.add("Hiace");
        CarBrands.MitsubishiList.add("I");
        CarBrands.MitsubishiList.add("I Mivec");
        CarBrands.MitsubishiList.add("L200");
        CarBrands.MitsubishiList.add("L300");
        CarBrands.MitsubishiList.add("Lancer");
        CarBrands.MitsubishiList.add("Lancer Evolution");
        CarBrands.MitsubishiList.add("Minica");
        CarBrands.MitsubishiList.add("Minicab Bravo");
        CarBrands.MitsubishiList.add("Mirage");
        CarBrands.MitsubishiList.add("Pajero");
        CarBrands.MitsubishiList.add("Pajero Exceed");
        CarBrands.MitsubishiList.add("Pajero Mini");
        CarBrands.MitsubishiList.add("Rvr");
        CarBrands.MitsubishiList.add("Shogun");
        CarBrands.MitsubishiList.add("Toppo");
        CarBrands.MitsubishiList.add("Town Box");
        CarBrands.MitsubishiList.add("Triton");

        CarBrands.NissanList.add("Select Brand");
        CarBrands.NissanList.add("120 Y");
        CarBrands.NissanList.add("350Z");
        CarBrands.NissanList.add("370Z");
        CarBrands.NissanList.add("AD VAN");
        CarBrands.NissanList.add("Almera");
        CarBrands.NissanList.add("Aqua");
        CarBrands.NissanList.add("Blue Bird");
        CarBrands.NissanList.add("Blue Bird Sylphy");
        CarBrands.NissanList.add("Caravan");
        CarBrands.NissanList.add("Cedric");
        CarBrands.NissanList.add("Cefiro");
        CarBrands.NissanList.add("Cima");
        CarBrands.NissanList.add("Clipper");
        CarBrands.NissanList.add("Cube");
        CarBrands.NissanList.add("Dayz");
        CarBrands.NissanList.add("Dayz Highway Star");
        CarBrands.NissanList.add("Dualis");
        CarBrands.NissanList.add("Elgrand");
        CarBrands.NissanList.add("Figaro");
        CarBrands.NissanList.add("Fuga");
        CarBrands.NissanList.add("GT-R");
        CarBrands.NissanList.add("Gloria");
        CarBrands.NissanList.add("Infinity");
        CarBrands.NissanList.add("Juke");
        CarBrands.NissanList.add("Kix");
        CarBrands.NissanList.add("Lafesta");
        CarBrands.NissanList.add("Latio");
        CarBrands.NissanList.add("Leaf");
        CarBrands.NissanList.add("Liberty");
        CarBrands.NissanList.add("March");
        CarBrands.NissanList.add("Maxima");
        CarBrands.NissanList.add("Micra");
        CarBrands.NissanList.add("Moco");
        CarBrands.NissanList.add("Murrano");
        CarBrands.NissanList.add("Navara");
        CarBrands.NissanList.add("Note");
        CarBrands.NissanList.add("Nv200 Vanette Wagon");
        CarBrands.NissanList.add("Nv350 Caravan Wagon");
        CarBrands.NissanList.add("Otti");
        CarBrands.NissanList.add("Path Finder");
        CarBrands.NissanList.add("Patrol");
        CarBrands.NissanList.add("Pickup");
        CarBrands.NissanList.add("Pino");
        CarBrands.NissanList.add("Pixo");
        CarBrands.NissanList.add("President");
        CarBrands.NissanList.add("Primera");
        CarBrands.NissanList.add("Pulsar");
        CarBrands.NissanList.add("Qashqai");
        CarBrands.NissanList.add("Qashqai +2");
        CarBrands.NissanList.add("Roox");
        CarBrands.NissanList.add("Safari");
        CarBrands.NissanList.add("Serena");
        CarBrands.NissanList.add("Skyline");
        CarBrands.NissanList.add("Skyline Crossover");
        CarBrands.NissanList.add("Sunny");
        CarBrands.NissanList.add("Sunny JX");
        CarBrands.NissanList.add("Sylphy");
        CarBrands.NissanList.add("Terrano");
        CarBrands.NissanList.add("Tiida");
        CarBrands.NissanList.add("Titan");
        CarBrands.NissanList.add("Vanette");
        CarBrands.NissanList.add("WingRoad");
        CarBrands.NissanList.add("X Trail");
        CarBrands.NissanList.add("Z Series");

        CarBrands.SuzukiList.add("Select Brand");
        CarBrands.SuzukiList.add("APV");
        CarBrands.SuzukiList.add("Aerio");
        CarBrands.SuzukiList.add("Alto");
        CarBrands.SuzukiList.add("Alto Eco");
        CarBrands.SuzukiList.add("Alto Lapin");
        CarBrands.SuzukiList.add("Alto VX");
        CarBrands.SuzukiList.add("Alto VXR");
        CarBrands.SuzukiList.add("Baleno");
        CarBrands.SuzukiList.add("Baleno JXR");
        CarBrands.SuzukiList.add("Bolan");
        CarBrands.SuzukiList.add("Bolan VX");
        CarBrands.SuzukiList.add("Cappuccino");
        CarBrands.SuzukiList.add("Carry");
        CarBrands.SuzukiList.add("Cervo");
        CarBrands.SuzukiList.add("Cargo Van");
        CarBrands.SuzukiList.add("Ciaz");
        CarBrands.SuzukiList.add("Cultus");
        CarBrands.SuzukiList.add("Cultus VXL");
        CarBrands.SuzukiList.add("Cultus VXLi");
        CarBrands.SuzukiList.add("Cultus VXR");
        CarBrands.SuzukiList.add("Cultus VXRi");
        CarBrands.SuzukiList.add("Escudo");
        CarBrands.SuzukiList.add("Every");
        CarBrands.SuzukiList.add("Every Join");
        CarBrands.SuzukiList.add("Every Wagon");
        CarBrands.SuzukiList.add("Every Wagon PZ Turbo");
        CarBrands.SuzukiList.add("FX");
        CarBrands.SuzukiList.add("Gn250");
        CarBrands.SuzukiList.add("Hustler");
        CarBrands.SuzukiList.add("Ignis");
        CarBrands.SuzukiList.add("Jimny");
        CarBrands.SuzukiList.add("Jimny Sierra");
        CarBrands.SuzukiList.add("Kei");
        CarBrands.SuzukiList.add("Khyber");
        CarBrands.SuzukiList.add("Kizashi");
        CarBrands.SuzukiList.add("Landy");
        CarBrands.SuzukiList.add("Liana");
        CarBrands.SuzukiList.add("Liana Eminent");
        CarBrands.SuzukiList.add("Liana RXi");
        CarBrands.SuzukiList.add("Lj80");
        CarBrands.SuzukiList.add("MR Wagon");
        CarBrands.SuzukiList.add("Margalla");
        CarBrands.SuzukiList.add("Mehran");
        CarBrands.SuzukiList.add("Mehran VX");
        CarBrands.SuzukiList.add("Mehran VXR");
        CarBrands.SuzukiList.add("Palette");
        CarBrands.SuzukiList.add("Palette Sw");
        CarBrands.SuzukiList.add("Potohar");
        CarBrands.SuzukiList.add("Ravi");
        CarBrands.SuzukiList.add("Samuari");
        CarBrands.SuzukiList.add("Sj410");
        CarBrands.SuzukiList.add("Solio");
        CarBrands.SuzukiList.add("Solio Bandit");
        CarBrands.SuzukiList.add("Spacia");
        CarBrands.SuzukiList.add("Splash");
        CarBrands.SuzukiList.add("Swift");
        CarBrands.SuzukiList.add("Swift DLX");
        CarBrands.SuzukiList.add("Sx4");
        CarBrands.SuzukiList.add("Twin");
        CarBrands.SuzukiList.add("Vitara");
        CarBrands.SuzukiList.add("Wagon R");
        CarBrands.SuzukiList.add("Wagon R Stingray");
        CarBrands.SuzukiList.add("Wagon R VX");
        CarBrands.SuzukiList.add("Wagon R VXL");
        CarBrands.SuzukiList.add("Wagon R VXR");

        // ToyotaList is the largest brand list here, with 120 models after the prompt, giving 121
        // positions in all.
        CarBrands.ToyotaList.add("Select Brand");
        CarBrands.ToyotaList.add("86");
        CarBrands.ToyotaList.add("Allion");
        CarBrands.ToyotaList.add("Alphard");
        CarBrands.ToyotaList.add("Alphard G");
        CarBrands.ToyotaList.add("Alphard Hybrid");
        CarBrands.ToyotaList.add("Alphard V");
        CarBrands.ToyotaList.add("Altezza");
        CarBrands.ToyotaList.add("Aqua");
        CarBrands.ToyotaList.add("Aristo");
        CarBrands.ToyotaList.add("Auris");
        CarBrands.ToyotaList.add("Avalon");
        CarBrands.ToyotaList.add("Avanza");
        CarBrands.ToyotaList.add("Avensis");
        CarBrands.ToyotaList.add("Aygo");
        CarBrands.ToyotaList.add("B B");
        CarBrands.ToyotaList.add("Belta");
        CarBrands.ToyotaList.add("Biyana");
        CarBrands.ToyotaList.add("C-HR");
        CarBrands.ToyotaList.add("Caldina");
        CarBrands.ToyotaList.add("Cami");
        CarBrands.ToyotaList.add("Camry");
        CarBrands.ToyotaList.add("Carina");
        CarBrands.ToyotaList.add("Celica");
        CarBrands.ToyotaList.add("Chaser");
        CarBrands.ToyotaList.add("Coaster");
        CarBrands.ToyotaList.add("Corolla 2D");
        CarBrands.ToyotaList.add("Corolla Assista");
        CarBrands.ToyotaList.add("Corolla Altis");
        CarBrands.ToyotaList.add("Corolla Axio");
        CarBrands.ToyotaList.add("Corolla Ecotec");
        CarBrands.ToyotaList.add("Corolla Fielder");
        CarBrands.ToyotaList.add("Corolla GLI");
        CarBrands.ToyotaList.add("Corolla Grande");
        CarBrands.ToyotaList.add("Corolla SE");
        CarBrands.ToyotaList.add("Corolla X");
        CarBrands.ToyotaList.add("Corolla XE");
        CarBrands.ToyotaList.add("Corolla XLI");
        CarBrands.ToyotaList.add("Corona");
        CarBrands.ToyotaList.add("Cressida");
        CarBrands.ToyotaList.add("Cresta");
        CarBrands.ToyotaList.add("Crown");
        CarBrands.ToyotaList.add("Crown Athlete");
        CarBrands.ToyotaList.add("Crown Royal");
        CarBrands.ToyotaList.add("Duet");
        CarBrands.ToyotaList.add("Fj Cruiser");
        CarBrands.ToyotaList.add("Fortuner");
        CarBrands.ToyotaList.add("Gaia");
        CarBrands.ToyotaList.add("Harrier");
        CarBrands.ToyotaList.add("Hiace");
        CarBrands.ToyotaList.add("Hiace Grand Cabin");
        CarBrands.ToyotaList.add("Hilux");
        CarBrands.ToyotaList.add("Hilux Champ");
        CarBrands.ToyotaList.add("Hilux Revo");
        CarBrands.ToyotaList.add("ISIS");
        CarBrands.ToyotaList.add("IST");
        CarBrands.ToyotaList.add("iQ");
        CarBrands.ToyotaList.add("Kluger");
        CarBrands.ToyotaList.add("Land Cruiser");
        CarBrands.ToyotaList.add("Land Cruiser AX");
        CarBrands.ToyotaList.add("Land Cruiser VX");
        CarBrands.ToyotaList.add("Land Cruiser ZX");
        CarBrands.ToyotaList.add("Land Cruiser Revo");
        CarBrands.ToyotaList.add("Lite Ace");
        CarBrands.ToyotaList.add("Lucida");
        CarBrands.ToyotaList.add("MR2");
        CarBrands.ToyotaList.add("Mark II");
        CarBrands.ToyotaList.add("Mark X");
        CarBrands.ToyotaList.add("Mark X 250G");
        CarBrands.ToyotaList.add("Matrix");
        CarBrands.ToyotaList.add("Noah");
        CarBrands.ToyotaList.add("Passo");
        CarBrands.ToyotaList.add("Passo X");
        CarBrands.ToyotaList.add("Pickup");
        CarBrands.ToyotaList.add("Pixis");
        CarBrands.ToyotaList.add("Platz");
        CarBrands.ToyotaList.add("Porte");
        CarBrands.ToyotaList.add("Prado");
        CarBrands.ToyotaList.add("Prado TX");
        CarBrands.ToyotaList.add("Prado TZ");
        CarBrands.ToyotaList.add("Prado VX");
        CarBrands.ToyotaList.add("Premio");
        CarBrands.ToyotaList.add("Premio X");
        CarBrands.ToyotaList.add("Previa");
        CarBrands.ToyotaList.add("Prius");
        CarBrands.ToyotaList.add("Prius Alpha");
        CarBrands.ToyotaList.add("Probox");
        CarBrands.ToyotaList.add("Ractis");
        CarBrands.ToyotaList.add("Raum");
        CarBrands.ToyotaList.add("Rav4");
        CarBrands.ToyotaList.add("Rav4 Style");
        CarBrands.ToyotaList.add("Runx");
        CarBrands.ToyotaList.add("Rush");
        CarBrands.ToyotaList.add("Sai");
        CarBrands.ToyotaList.add("Sera");
        CarBrands.ToyotaList.add("Sienta");
        CarBrands.ToyotaList.add("Soarer");
        CarBrands.ToyotaList.add("Spacio");
        CarBrands.ToyotaList.add("Spade");
        CarBrands.ToyotaList.add("Sprinter");
        CarBrands.ToyotaList.add("Starlet");
        CarBrands.ToyotaList.add("Succeed");
        CarBrands.ToyotaList.add("Supra");
        CarBrands.ToyotaList.add("Surf");
        CarBrands.ToyotaList.add("Surf SSR-G");
        CarBrands.ToyotaList.add("Surf SSR-X");
        CarBrands.ToyotaList.add("Tacoma");
        CarBrands.ToyotaList.add("Tercel");
        CarBrands.ToyotaList.add("Town Ace");
        CarBrands.ToyotaList.add("Toyo Ace");
        CarBrands.ToyotaList.add("Tundra");
        CarBrands.ToyotaList.add("Urban Cruiser");
        CarBrands.ToyotaList.add("Van");
        CarBrands.ToyotaList.add("Vanguard");
        CarBrands.ToyotaList.add("Verossa");
        CarBrands.ToyotaList.add("Vigo Champ");
        CarBrands.ToyotaList.add("Vitz");
        CarBrands.ToyotaList.add("Voxy");
        CarBrands.ToyotaList.add("Will");
        CarBrands.ToyotaList.add("Wish");
        CarBrands.ToyotaList.add("Yaris");


        // The country list has a single entry and no prompt, so its only position, 0, is a real
        // value.
        SpinnerValues.countrySpinner.add("Pakistan");

        // Position 0 is the prompt and the eight provinces follow at 1 to 8. The city lists below
        // are filled in the same order as these provinces, from AJKCitySpinner through
        // SindhCitySpinner.
        SpinnerValues.provinceSpinner.add("Select Province");
        SpinnerValues.provinceSpinner.add("Azad Jammu & Kashmir");
        SpinnerValues.provinceSpinner.add("Balochistan");
        SpinnerValues.provinceSpinner.add("Federally Administered Tribal Areas");
        SpinnerValues.provinceSpinner.add("Gilgit-Baltistan");
        SpinnerValues.provinceSpinner.add("Islamabad Capital Territory");
        SpinnerValues.provinceSpinner.add("Khyber Pakhtunkhwa");
        SpinnerValues.provinceSpinner.add("Punjab");
        SpinnerValues.provinceSpinner.add("Sindh");


        // SelectCitySpinner carries only the prompt, with no cities behind it.
        SpinnerValues.SelectCitySpinner.add("Select City");

        // Like most of the city lists, this one puts the prompt at 0. Its ten cities sit at 1 to
        // 10, so "Mirpur" is at position 6.
        SpinnerValues.AJKCitySpinner.add("Select City");
        SpinnerValues.AJKCitySpinner.add("Bagh");
        SpinnerValues.AJKCitySpinner.add("Bhimber");
        SpinnerValues.AJKCitySpinner.add("Haveli");
        SpinnerValues.AJKCitySpinner.add("Jhelum Valley");
        SpinnerValues.AJKCitySpinner.add("Kotli");
        SpinnerValues.AJKCitySpinner.add("Mirpur");
        SpinnerValues.AJKCitySpinner.add("Muzaffarabad");
        SpinnerValues.AJKCitySpinner.add("Neelam");
        SpinnerValues.AJKCitySpinner.add("Poonch");
        SpinnerValues.AJKCitySpinner.add("Sudhanoti");

        SpinnerValues.BalochistanCitySpinner.add("Select City");
        SpinnerValues.BalochistanCitySpinner.add("Awaran");
        SpinnerValues.BalochistanCitySpinner.add("Bakhtiarabad");
        SpinnerValues.BalochistanCitySpinner.add("Barkhan");
        SpinnerValues.BalochistanCitySpinner.add("Chaga");
        SpinnerValues.BalochistanCitySpinner.add("Chaman");
        SpinnerValues.BalochistanCitySpinner.add("Dhadar");
        SpinnerValues.BalochistanCitySpinner.add("Dera Bugti");
        SpinnerValues.BalochistanCitySpinner.add("Dera AllahYar");
        SpinnerValues.BalochistanCitySpinner.add("Dera Murad Jamali");
        SpinnerValues.BalochistanCitySpinner.add("Gawadar");
        SpinnerValues.BalochistanCitySpinner.add("Harnai");
        SpinnerValues.BalochistanCitySpinner.add("Jhal Magsi");
        SpinnerValues.BalochistanCitySpinner.add("Kalat");
        SpinnerValues.BalochistanCitySpinner.add("Kharan");
        SpinnerValues.BalochistanCitySpinner.add("Kohlu");
        SpinnerValues.BalochistanCitySpinner.add("Khuzdar");
        SpinnerValues.BalochistanCitySpinner.add("Killa Saifullah");
        SpinnerValues.BalochistanCitySpinner.add("Lora Lai");
        SpinnerValues.BalochistanCitySpinner.add("Mastung");
        SpinnerValues.BalochistanCitySpinner.add("Musa Khel Bazar");
        SpinnerValues.BalochistanCitySpinner.add("Nushki");
        SpinnerValues.BalochistanCitySpinner.add("Panjgur");
        SpinnerValues.BalochistanCitySpinner.add("Pishin");
        SpinnerValues.BalochistanCitySpinner.add("Quetta");
        SpinnerValues.BalochistanCitySpinner.add("SohbatPor");
        SpinnerValues.BalochistanCitySpinner.add("Sibi");
        SpinnerValues.BalochistanCitySpinner.add("Turbat");
        SpinnerValues.BalochistanCitySpinner.add("Washuk");
        SpinnerValues.BalochistanCitySpinner.add("Zhob");
        SpinnerValues.BalochistanCitySpinner.add("Ziarat");

        // Follows the same prompt-first layout, with 13 entries after it. Each string is stored
        // exactly as written, including the escaped characters.
        SpinnerValues.FATACitySpinner.add("Select City");
        SpinnerValues.FATACitySpinner.add("Bajaur Agency");
        SpinnerValues.FATACitySpinner.add("Mohmand Agency");
        SpinnerValues.FATACitySpinner.add("Khyber Agency");
        SpinnerValues.FATACitySpinner.add("Orakzai Agency");
        SpinnerValues.FATACitySpinner.add("Khurram Agency");
        SpinnerValues.FATACitySpinner.add("North Waziristan Agency");
        SpinnerValues.FATACitySpinner.add("South Waziristan Agency");
        SpinnerValues.FATACitySpinner.add("FR Peshawar");
        SpinnerValues.FATACitySpinner.add("FR Kohat");
        SpinnerValues.FATACitySpinner.add("FR Bannu \u2013 Mir Ali");
        SpinnerValues.FATACitySpinner.add("FR Lakki Marwat");
        SpinnerValues.FATACitySpinner.add("FR Tank \u2013 Jandola");
        SpinnerValues.FATACitySpinner.add("FR Dera Ismail Khan");

        SpinnerValues.GBCitySpinner.add("Select City");
        SpinnerValues.GBCitySpinner.add("Astore");
        SpinnerValues.GBCitySpinner.add("Diamer");
        SpinnerValues.GBCitySpinner.add("Ghanche");
        SpinnerValues.GBCitySpinner.add("Ghizer");
        SpinnerValues.GBCitySpinner.add("Gilgit");
        SpinnerValues.GBCitySpinner.add("Hunza");
        SpinnerValues.GBCitySpinner.add("Kharmang");
        SpinnerValues.GBCitySpinner.add("Nagar");
        SpinnerValues.GBCitySpinner.add("Shigar");
        SpinnerValues.GBCitySpinner.add("Skardu");

        // ICTCitySpinner is the only city list without a "Select City" prompt. Its single entry,
        // "Islamabad", sits at position 0 rather than 1.
        SpinnerValues.ICTCitySpinner.add("Islamabad");

        // Nine cities follow the prompt, at positions 1 to 9.
        SpinnerValues.KPKCitySpinner.add("Select City");
        SpinnerValues.KPKCitySpinner.add("Abbottabad");
        SpinnerValues.KPKCitySpinner.add("Charsadda");
        SpinnerValues.KPKCitySpinner.add("Dera Ismail Khan");
        SpinnerValues.KPKCitySpinner.add("Kohat");
        SpinnerValues.KPKCitySpinner.add("Mardan");
        SpinnerValues.KPKCitySpinner.add("Mingora");
        SpinnerValues.KPKCitySpinner.add("Mansehra");
        SpinnerValues.KPKCitySpinner.add("Nowshera");
        SpinnerValues.KPKCitySpinner.add("Swabi");

        // PunjabCitySpinner is the longest city list, with 38 cities after the prompt. They are
        // kept in the order written here, not sorted, so a city's position comes from where its
        // add call stands.
        SpinnerValues.PunjabCitySpinner.add("Select City");
        SpinnerValues.PunjabCitySpinner.add("Attock");
        SpinnerValues.PunjabCitySpinner.add("Bahawalnagar");
        SpinnerValues.PunjabCitySpinner.add("Bahawalpur");
        SpinnerValues.PunjabCitySpinner.add("Bhakkar");
        SpinnerValues.PunjabCitySpinner.add("Chiniot");
        SpinnerValues.PunjabCitySpinner.add("Chakwal");
        SpinnerValues.PunjabCitySpinner.add("Dera Ghazi Khan");
        SpinnerValues.PunjabCitySpinner.add("Faisalabad");
        SpinnerValues.PunjabCitySpinner.add("Gujranwala");
        SpinnerValues.PunjabCitySpinner.add("Gujrat");
        SpinnerValues.PunjabCitySpinner.add("Gujar Khan");
        SpinnerValues.PunjabCitySpinner.add("Gojra");
        SpinnerValues.PunjabCitySpinner.add("Hafizabad");
        SpinnerValues.PunjabCitySpinner.add("Jhang");
        SpinnerValues.PunjabCitySpinner.add("Jhelum");
        SpinnerValues.PunjabCitySpinner.add("Kasur");
        SpinnerValues.PunjabCitySpinner.add("Khanewal");
        SpinnerValues.PunjabCitySpinner.add("Khushab");
        SpinnerValues.PunjabCitySpinner.add("Layyah");
        SpinnerValues.PunjabCitySpinner.add("Lahore");
        SpinnerValues.PunjabCitySpinner.add("Lodhran");
        SpinnerValues.PunjabCitySpinner.add("Muzaffargarh");
        SpinnerValues.PunjabCitySpinner.add("Mandi Bahauddin");
        SpinnerValues.PunjabCitySpinner.add("Multan");
        SpinnerValues.PunjabCitySpinner.add("Mianwali");
        SpinnerValues.PunjabCitySpinner.add("Narowal");
        SpinnerValues.PunjabCitySpinner.add("Nankana Sahib");
        SpinnerValues.PunjabCitySpinner.add("Okara");
        SpinnerValues.PunjabCitySpinner.add("Pakpattan");
        SpinnerValues.PunjabCitySpinner.add("Rawalpindi");
        SpinnerValues.PunjabCitySpinner.add("Rajanpur");
        SpinnerValues.PunjabCitySpinner.add("Rahim Yar Khan");
        SpinnerValues.PunjabCitySpinner.add("Sialkot");
        SpinnerValues.PunjabCitySpinner.add("Sargodha");
        SpinnerValues.PunjabCitySpinner.add("Sahiwal");
        SpinnerValues.PunjabCitySpinner.add("Sheikhupura");
        SpinnerValues.PunjabCitySpinner.add("Toba Tek Singh");
        SpinnerValues.PunjabCitySpinner.add("Vehari");

        // The last list filled, so once this block ends every fixed list in this method is
        // complete. 18 cities follow the prompt.
        SpinnerValues.SindhCitySpinner.add("Select City");
        SpinnerValues.SindhCitySpinner.add("Badin");
        SpinnerValues.SindhCitySpinner.add("Dadu");
        SpinnerValues.SindhCitySpinner.add("Ghotki");
        SpinnerValues.SindhCitySpinner.add("Hyderabad");
        SpinnerValues.SindhCitySpinner.add("Jacobabad");
        SpinnerValues.SindhCitySpinner.add("Jamshoro");
        SpinnerValues.SindhCitySpinner.add("Karachi");
        SpinnerValues.SindhCitySpinner.add("Kashmore");
        SpinnerValues.SindhCitySpinner.add("Korangi");
        SpinnerValues.SindhCitySpinner.add("Khairpur");
        SpinnerValues.SindhCitySpinner.add("Larkana");
        SpinnerValues.SindhCitySpinner.add("Matiari");
        SpinnerValues.SindhCitySpinner.add("Mirpur Khas");
        SpinnerValues.SindhCitySpinner.add("Malir");
        SpinnerValues.SindhCitySpinner.add("Naushahro Firoze");
        SpinnerValues.SindhCitySpinner.add("Shaheed Benazir Abad");
        SpinnerValues.SindhCitySpinner.add("Shikarpur");
        SpinnerValues.SindhCitySpinner.add("Sukkur");
    }

    /**
     * Last link of the load chain. It fetches registration cities, and its onPostExecute then
     * leaves the splash screen. doInBackground catches every exception and still returns, so the
     * screen change happens even when this request or an earlier one failed.
     */
    private class getRegCity extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {

            try {

                JSONObject response = ApiRequest.get("api/getRegCity.php");

                // A code other than 200 skips the update and leaves both city lists untouched.
                if (response.getInt("code") == 200) {

                    // The key "Reg City" contains a space. If the key or the "result" object is
                    // missing, an exception is thrown before the lists are cleared, so the earlier
                    // lists survive.
                    JSONArray jsonArrCities = response.getJSONObject("result").getJSONArray("Reg City");
                    // The "Any" entry has id 0 and no name. arrRegCity and regsCitiesList are
                    // cleared and filled in step, so index i in the string list matches index i in
                    // the object list.
                    CommanVariables.regsCitiesList.clear();
                    CommanVariables.arrRegCity.clear();
                    RegsCity regsCity = new RegsCity();
                    regsCity.setRegsCityId(0);
                    CommanVariables.regsCitiesList.add(regsCity);
                    CommanVariables.arrRegCity.add("Any");
                    // Suppose the first array element is {"reg_id": 3, "reg_city": "Lahore"}.
                    // regsCitiesList gets a RegsCity with id 3 and that name at index 1, and
                    // arrRegCity gets "Lahore" at index 1, both behind the "Any" entry.
                    for (int i = 0; i < jsonArrCities.length(); i++) {

                        JSONObject jsonCities = jsonArrCities.getJSONObject(i);
                        RegsCity cities = new RegsCity();
                        cities.setRegsCityId(jsonCities.getInt("reg_id"));
                        cities.setRegsCityName(jsonCities.getString("reg_city"));
                        CommanVariables.regsCitiesList.add(cities);
                        CommanVariables.arrRegCity.add(jsonCities.getString("reg_city"));
                    }
                }

            } catch (Exception e) {
                // A failure, including a key missing from one element, stops the loop but keeps
                // the entries parsed so far. The error is only printed, and onPostExecute still
                // runs.
                e.printStackTrace();
            }


            return null;
        }

        /**
         * Runs on the main thread once doInBackground returns, which is what allows it to start an
         * activity.
         */
        @Override
        protected void onPostExecute(Void aVoid) {

            // Only the presence of the "email" key decides the next screen; its value is not read.
            SharedPreferences sharedPref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            if (sharedPref.contains("email")) {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                // Calling finish() after each start removes the splash from the back stack, so
                // pressing back on the next screen does not return here.
                finish();
            } else {
                Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }

        }
    }

    /**
     * Third link of the chain. It fetches colours, then starts getRegCity from onPostExecute
     * whatever the outcome.
     */
    private class getColor extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {

            try {

                JSONObject response = ApiRequest.get("api/getColors.php");

                // Only a 200 reply clears and refills the lists. A failed request or any other
                // code leaves the colours from before.
                if (response.getInt("code") == 200) {

                    // A missing "colors" array throws before the clear, so the earlier lists
                    // survive in that case too.
                    JSONArray jsonArrColors = response.getJSONObject("result").getJSONArray("colors");
                    // Both lists are cleared, so a second start does not repeat the colours.
                    CommanVariables.arrColor.clear();
                    CommanVariables.colorsList.clear();
                    // The "Any" entry has id 0 and no colour name. It keeps index 0 of colorsList
                    // and arrColor paired, so the string at index i always describes the object at
                    // index i.
                    Color color = new Color();
                    color.setColorId(0);
                    CommanVariables.colorsList.add(color);
                    CommanVariables.arrColor.add("Any");
                    for (int i = 0; i < jsonArrColors.length(); i++) {

                        JSONObject jsonColor = jsonArrColors.getJSONObject(i);
                        Color color1 = new Color();
                        // Each colour adds one object and one string at the same index. For
                        // example, {"color_id": 4, "color_name": "Red"} as the first element lands
                        // at index 1 in both lists.
                        color1.setColorId(jsonColor.getInt("color_id"));
                        color1.setColor(jsonColor.getString("color_name"));
                        CommanVariables.colorsList.add(color1);
                        CommanVariables.arrColor.add(jsonColor.getString("color_name"));
                    }
                }

            } catch (Exception e) {
                // The error is printed, not logged under a tag as in getModel and GetCompanies.
                // Either way, the chain goes on.
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Started from the main thread after the colour lists are written, so the next request
            // runs only after this one has finished.
            new getRegCity().execute();
        }
    }

    /**
     * Second link of the chain. It fetches model years, then starts getColor whatever the outcome.
     */
    private class getModel extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            try {
                final JSONObject response = ApiRequest.get("api/getModel.php");

                // Unlike getColor and getRegCity, these lists are reset before the reply code is
                // checked. A reply other than 200 leaves only the "Any" entry. An exception from
                // the request itself leaves the earlier lists untouched, because it is thrown
                // before this point.
                CommanVariables.arrModel.clear();
                CommanVariables.modelsList.clear();
                Model model = new Model();
                model.setModelId(0);
                CommanVariables.modelsList.add(model);
                CommanVariables.arrModel.add("Any");
                if (response.getInt("code") == 200) {

                    JSONArray jsonArrModel = response.getJSONObject("result").getJSONArray("model");

                    for (int i = 0; i < jsonArrModel.length(); i++) {

                        JSONObject jsonModel = jsonArrModel.getJSONObject(i);
                        Model model1 = new Model();
                        // year_id becomes the model id and year becomes the value. For example,
                        // {"year_id": 7, "year": 2016} gives a Model with id 7 and value 2016, and
                        // arrModel gets "2016" at the same index.
                        model1.setModelId(jsonModel.getInt("year_id"));
                        model1.setModel(jsonModel.getInt("year"));
                        CommanVariables.modelsList.add(model1);
                        CommanVariables.arrModel.add(String.valueOf(jsonModel.getInt("year")));
                    }
                }

            } catch (Exception e) {
                // getMessage() can be null, so a fixed text is logged in that case. The tag is the
                // same one GetCompanies uses.
                Log.e("Companies Exception", e.getMessage() == null ? "error" : e.getMessage());
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Started only after the model lists are written, which keeps the requests strictly
            // one after another.
            new getColor().execute();
        }
    }

    /**
     * First link of the chain, started from onCreate. It fetches the company list, then starts
     * getModel whatever the outcome.
     */
    private class GetCompanies extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            try {
                final JSONObject response = ApiRequest.get("api/getCompanies.php");

                // Both lists are cleared only once the request has returned. A reply other than
                // 200 then leaves them empty. Unlike the other three pairs, they get no "Any"
                // entry, so index 0 is the first company from the server.
                CommanVariables.companiesList.clear();
                CommanVariables.arrCompany.clear();

                if (response.getInt("code") == 200) {

                    JSONArray jsonArrCompanies = response.getJSONObject("result").getJSONArray("Companies");

                    for (int i = 0; i < jsonArrCompanies.length(); i++) {

                        JSONObject jsonCompanies = jsonArrCompanies.getJSONObject(i);
                        Companies company = new Companies();
                        // company_id goes into the object, and company_name goes into both the
                        // object and the string list, keeping the two lists aligned by index.
                        company.setId(jsonCompanies.getInt("company_id"));
                        company.setCompanyName(jsonCompanies.getString("company_name"));
                        CommanVariables.companiesList.add(company);
                        CommanVariables.arrCompany.add(jsonCompanies.getString("company_name"));
                    }
                }

            } catch (Exception e) {
                // Logs a fixed text when the exception has no message. A failure here still
                // reaches onPostExecute, so the rest of the chain runs.
                Log.e("Companies Exception", e.getMessage() == null ? "error" : e.getMessage());
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Chaining from here, rather than starting every task in onCreate, makes the four
            // requests run one after another, and the move to the next screen waits for all of
            // them.
            new getModel().execute();
        }
    }

    /**
     * Loads the first page of offers into CommanVariables.offersNewList, in place of what an
     * earlier start loaded.
     */
    private class GetAllOffers extends AsyncTask<Integer, Void, Void> {

        /**
         * Adds nothing to the base onPreExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Always asks for page 1 and writes the parsed offers into the shared list on this
         * background thread.
         */
        @Override
        protected Void doInBackground(Integer... params) {

            try {
                final JSONObject response = ApiRequest.get("api/getOffers.php?page=1");
                if (response.getInt("code") == 200) {

                    JSONArray jsonArrOffers = response.getJSONObject("result").getJSONArray("Offers");
                    // The old list is cleared only after a 200 reply with an "Offers" array has
                    // arrived, so a failed or refused request keeps the previous offers.
                    CommanVariables.offersNewList.clear();

                    for (int i = 0; i < jsonArrOffers.length(); i++) {

                        JSONObject jsonOffers = jsonArrOffers.getJSONObject(i);
                        Offers offers = new Offers();
                        // Every offer parsed here gets 0 through setNativeAd before its other
                        // fields are set.
                        offers.setNativeAd(0);
                        // A missing or mistyped field throws and ends the loop. For example, if
                        // the third offer lacks "price", the list keeps the first two offers and
                        // requestCode stays as it was, because the assignment after the loop is
                        // skipped.
                        offers.setOfferId(jsonOffers.getInt("offer_id"));
                        offers.setUserName(jsonOffers.getString("name"));
                        offers.setCompanyName(jsonOffers.getString("company_name"));
                        offers.setCarName(jsonOffers.getString("car_name"));
                        offers.setYear(jsonOffers.getInt("year"));
                        offers.setPrice(jsonOffers.getInt("price"));
                        offers.setCarNum(jsonOffers.getString("car_No"));
                        offers.setColor(jsonOffers.getString("color"));
                        offers.setCarCondition(jsonOffers.getString("car_condition"));
                        offers.setRemarks(jsonOffers.getString("remarks"));
                        offers.setThumbnail(jsonOffers.getString("thumbnail"));
                        offers.setCreatedAt(jsonOffers.getString("created_at"));
                        CommanVariables.offersNewList.add(offers);
                    }
                    // The next page News asks for is set only after a 200 response has been
                    // parsed in full. It runs on the background thread.
                    CommanVariables.requestCode = 2;
                }

            } catch (Exception e) {
                // The message is logged on its own; an exception without one is logged by name.
                Log.e("Offers Exception", e.getMessage() != null ? e.getMessage() : e.toString());
            }


            return null;
        }

        /**
         * Nothing runs on the main thread when the offers arrive. The result exists only in
         * offersNewList and requestCode.
         */
        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

}
