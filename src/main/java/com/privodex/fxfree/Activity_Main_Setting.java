/*
 * Shows a settings list whose entries depend on the store variant held in Activity_Main.market,
 * and sends each tapped position to a dialog, an external app or a web page. The list built in
 * onCreate and the position switch in list_listener branch on the same market values, so an entry
 * added or removed in one must be matched in the other. The save-folder choice is stored in the
 * "pref" preferences as the boolean "isFxFolder" and mirrored in current_folder, which
 * folderDialog reads to mark the checked item. Back returns to Activity_Main rather than the
 * previous screen.
 */
package com.privodex.fxfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privodex.fxfree_sub.PicsPlayCommon;

import java.util.ArrayList;

public class Activity_Main_Setting extends Activity {

    /**
     * Opened in onCreate; the editor is obtained once and reused by every folder dialog click.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private ArrayAdapter<String> adapter;
    private ArrayList<String> menu_list;

    private ListView setting_listview;

    /**
     * Index of the checked save folder: 0 for the first dialog item, 1 for "Camera". The -1 start
     * value is overwritten in onCreate before any dialog can be built.
     */
    private int current_folder = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_setting);
        // Keeps the display awake while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setting_listview = (ListView) findViewById(R.id.setting_listview);

        Activity_Main.MARKET market = Activity_Main.market;

        pref = getSharedPreferences("pref", MODE_PRIVATE);
        editor = pref.edit();

        // A missing key counts as true, so a fresh install starts on item 0.
        if (pref.getBoolean("isFxFolder", true)) {
            current_folder = 0;
        } else {
            current_folder = 1;
        }

        // Resulting lists: CHINA gets save and home (positions 0-1). LGU gets save, tutorial,
        // Facebook and home (0-3), so the more-apps position 4 never appears. Every other market
        // gets all five (0-4).
        menu_list = new ArrayList<String>();
        menu_list.add(getString(R.string.setting_menu_save));
        if (market != Activity_Main.MARKET.CHINA) {
            menu_list.add(getString(R.string.setting_menu_tutorial));
            menu_list.add(getString(R.string.setting_menu_fb));
        }
        menu_list.add(getString(R.string.setting_menu_home));
        if (market != Activity_Main.MARKET.CHINA && market != Activity_Main.MARKET.LGU)
            menu_list.add(getString(R.string.setting_menu_more));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menu_list);
        setting_listview.setAdapter(adapter);

        setting_listview.setOnItemClickListener(list_listener);
    }

    /**
     * Positions are read against the same market checks as onCreate; a position with no case does
     * nothing.
     */
    private AdapterView.OnItemClickListener list_listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent tuto, facebook_intent, jelly_home;
            Activity_Main.MARKET market = Activity_Main.market;

            // With only two entries, position 1 here is the home link, which sits at position 3 in
            // the full list.
            if (market == Activity_Main.MARKET.CHINA) {
                switch (position) {
                    case 0:
                        folderDialog().show();
                        break;
                    case 1:
                        jelly_home = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.samplevendor.example"));
                        startActivity(jelly_home);
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        folderDialog().show();
                        break;
                    case 1:
                        // youtube
                        try {
                            tuto = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:YOUR_VIDEO_ID"));
                            startActivity(tuto);
                        } catch (Exception e) {
                            tuto = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=YOUR_VIDEO_ID"));
                            startActivity(tuto);
                        }
                        break;
                    case 2:
                        // fb: open the page in the Facebook app if it is installed, else in the browser
                        try {
                            // getPackageInfo throws NameNotFoundException when the package is
                            // absent, which switches the intent to the web address.
                            getPackageManager().getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
                            facebook_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/YOUR_PAGE_ID"));
                        } catch (Exception e) {
                            facebook_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/YOUR_PAGE_NAME"));
                        }

                        startActivity(facebook_intent);
                        break;
                    case 3:
                        jelly_home = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.samplevendor.example"));
                        startActivity(jelly_home);
                        break;
                    case 4:
                        // the store app or browser that the link names may not be installed
                        try {
                            // A failed launch is ignored, so the tap simply has no effect.
                            linkMoreApps();
                        } catch (ActivityNotFoundException e) {
                        }
                        break;
                }
            }
        }
    };

    private void linkMoreApps() {
        if (Activity_Main.market == Activity_Main.MARKET.TSTORE) {
            Intent link = new Intent();
            link.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // An explicit component is set, so when that package is missing the launch fails with
            // ActivityNotFoundException rather than offering other apps.
            link.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
            link.setAction("COLLAB_ACTION");
            link.putExtra("com.skt.skaf.COL.URI", "SEARCH_ACTION/0/SampleVendor".getBytes());
            link.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
            startActivity(link);
        } else if (Activity_Main.market == Activity_Main.MARKET.KT) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.olleh.com/appList?cp_no=YOUR_SELLER_ID&category=seller"));
            startActivity(link);
        } else if (Activity_Main.market == Activity_Main.MARKET.NAVER) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.nstore.naver.com/appstore/web/subHome.nhn?developerEnglishId=samplevendor"));
            startActivity(link);
        } else if (Activity_Main.market == Activity_Main.MARKET.AMAZON) { // Amazon
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/s/ref=nb_sb_noss?url=search-alias%3Dmobile-apps&field-keywords=SampleVendor Inc."));
            startActivity(link);
        } else if (Activity_Main.market == Activity_Main.MARKET.SAMSUNG) { // Samsung
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.privodex.BeautyBooth"));
            startActivity(link);
        } else if (Activity_Main.market == Activity_Main.MARKET.QIIP) { // Qiip
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.qiip.jp/uwSearch/searchList.omp?ucSearchIn.searchWord=SampleVendor"));
            startActivity(link);
        } else { // 구글
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=SampleVendor Inc.&c=apps"));
            startActivity(link);
        }
    }

    /**
     * Built fresh on each tap, so the checked item reflects the latest current_folder.
     */
    private Dialog folderDialog() {
        String[] items = { PicsPlayCommon.APP_NAME, "Camera" };

        return new AlertDialog.Builder(this)
                .setTitle(getString(R.string.setting_menu_save))
                .setSingleChoiceItems(items, current_folder, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing an item updates the field and the stored flag together, so the
                        // next dialog and the next launch of this screen agree. commit writes
                        // synchronously before the dialog is dismissed. Re-picking the checked
                        // item just rewrites the same value.
                        switch (which){
                            case 0:
                                current_folder = 0;
                                editor.putBoolean("isFxFolder", true);
                                editor.commit();
                                dialog.dismiss();
                                break;
                            case 1:
                                current_folder = 1;
                                editor.putBoolean("isFxFolder", false);
                                editor.commit();
                                dialog.dismiss();
                                break;
                        }
                    }
                })
                .create();
    }

    @Override
    public void onBackPressed() {
        // Starts a new Activity_Main instead of relying on the back stack, then finishes this
        // screen.
        Intent intent_main = new Intent(Activity_Main_Setting.this, Activity_Main.class);
        startActivity(intent_main);
        finish();
        // Called after finish so the fade replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
