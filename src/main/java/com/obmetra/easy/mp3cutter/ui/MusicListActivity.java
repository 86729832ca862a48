/*
 * Lists the audio files returned by AudioManagerUtils, sorted by name, in a RecyclerView backed by
 * MusicListDataAdapter, and filters them live from a toolbar SearchView. It also drives ads: a
 * Facebook banner whose container stays at zero height until an ad loads, and a Facebook
 * interstitial shown as soon as it loads, with a StartApp ad shown instead when that interstitial
 * fails. musicFilesVector keeps the full sorted list; search results are new vectors pushed into
 * the adapter, so filtering never shrinks the full list.
 */
package com.obmetra.easy.mp3cutter.ui;

import android.app.SearchManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.obmetra.easy.mp3cutter.AudioManagerUtils;
import com.obmetra.easy.mp3cutter.MusicFileDO;
import com.obmetra.easy.mp3cutter.R;
import com.obmetra.easy.mp3cutter.adapter.MusicListDataAdapter;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class MusicListActivity extends AppCompatActivity implements InterstitialAdListener{

    RecyclerView recyclerView;
    Vector<MusicFileDO> musicFilesVector;
    SearchView searchView;
    private RecyclerView.LayoutManager mLayoutManager;
    public static final int REQUEST_CODE_EDIT = 1;

    MusicListDataAdapter myDataAdapter;
    StartAppAd startAppAd;

    public static final String bannerIDFB     =    "YOUR_FB_BANNER_PLACEMENT_ID";
    public static final String innerstialIDFB =    "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    private InterstitialAd interstitialAd_fb;

    AdView adViewFB;

    /**
     * The activity itself is the listener, so onAdLoaded and onError below receive only this
     * interstitial's callbacks; the banner has its own listener.
     */
    private void loadInterstitialAdFB() {
        interstitialAd_fb = new InterstitialAd(this, innerstialIDFB);
        interstitialAd_fb.setAdListener(MusicListActivity.this);
        interstitialAd_fb.loadAd();

    }




    @Override
    public void onDestroy(){
        // Ads are destroyed before super.onDestroy; the null checks cover an onCreate that stopped
        // before creating them.
        if(interstitialAd_fb!=null){
            interstitialAd_fb.destroy();
        }
        if(adViewFB!=null){
            adViewFB.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        setContentView(R.layout.activity_my_music_list);

        startAppAd = new StartAppAd(this);
        startAppAd.loadAd();

        loadInterstitialAdFB();

        adViewFB = new AdView(this, bannerIDFB, AdSize.BANNER_HEIGHT_50);
        RelativeLayout container_fb1 = findViewById(R.id.fbadd_1);
        container_fb1.addView(adViewFB);
        adViewFB.loadAd();

        // Banner container stays collapsed until an ad is loaded
        final RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)container_fb1.getLayoutParams();
        params1.height = 0;
        adViewFB.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(final Ad ad, final AdError adError) {
                // Ad error callback
                Log.d("tag", ""+adError.getErrorCode()+" ad onError: adError "+adError.getErrorMessage());
                params1.height = 0;
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                // Ad loaded callback
                Log.d("tag", "onAdLoaded: "+ad);
                // getDimension returns pixels as a float and the cast truncates, e.g. 131.25
                // becomes 131.
                params1.height = (int) MusicListActivity.this.getResources().getDimension(R.dimen.fb_ad_height_50);
            }

            @Override
            public void onAdClicked(final Ad ad) {
                Log.d("tag", "onAdClicked: "+ad);
            }

            @Override
            public void onLoggingImpression(final Ad ad) {
                // Ad impression logged callback
            }

        });



        recyclerView = findViewById(R.id.my_recycler_view);
        // Tells RecyclerView that content changes do not alter its own size, so it can skip a
        // relayout on each update.
        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(mLayoutManager);

        musicFilesVector = AudioManagerUtils.getAllAudioFiles(this);
        // Sorting must happen before the adapter is built, because the adapter shares this same
        // vector instance.
        sortList();
        myDataAdapter = new MusicListDataAdapter(this, musicFilesVector);

        recyclerView.setAdapter(myDataAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);

        searchView = (SearchView) MenuItemCompat.getActionView(item);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setInputType(InputType.TYPE_CLASS_TEXT);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.action_search:

                // The query listener is attached only when the search item is selected, so typing
                // filters nothing until then; each selection replaces the earlier listener.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    public boolean onQueryTextSubmit(String query) {

                        // Returning false leaves submit handling to SearchView's default behavior.
                        return false;
                    }



                    @Override
                    public boolean onQueryTextChange(String newText) {

                        // Each keystroke filters the full list afresh, so deleting characters
                        // widens the results again.
                        Vector<MusicFileDO> filteredvector = filterList(newText.toString());

                        if(filteredvector!=null && myDataAdapter!=null) {
                            myDataAdapter.refreshList(filteredvector);
                        }

                        return false;
                    }
                });

                break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Returns a new vector of files whose names contain the query, ignoring case, in the full
     * list's sorted order. A name shorter than the query cannot contain it and is skipped early.
     * An empty query matches every file; a null or empty full list gives an empty result, never
     * null. Example: "ab" keeps "Track_AB.mp3" but skips "a".
     */
    Vector<MusicFileDO> filterList(String textquery){
        Vector<MusicFileDO> musicSearchedVector = new Vector<MusicFileDO>();

        int textlength = textquery.length();

        if(musicFilesVector!=null && musicFilesVector.size() > 0) {
            for (MusicFileDO musicFileDO : musicFilesVector) {
                if (textlength <= musicFileDO.fileName.length()) {
                    if( musicFileDO.fileName.toLowerCase().contains(textquery.toString().toLowerCase())) {
                        musicSearchedVector.add(musicFileDO);

                    }
                }
            }
        }


        return musicSearchedVector;
    }

    /**
     * Sorts musicFilesVector in place by lower-cased file name, so "beta" comes before "Zeta"
     * although plain compareTo puts uppercase first. Every fileName must be non-null.
     */
    public void sortList(){

        class CustomComparator implements Comparator<MusicFileDO> {
            @Override
            public int compare(MusicFileDO o1, MusicFileDO o2) {
                return o1.fileName.toLowerCase().compareTo(o2.fileName.toLowerCase());
            }
        }
        Collections.sort(musicFilesVector, new CustomComparator());


    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Runs when the Facebook interstitial fails: after 500 ms on the calling thread's looper,
        // the StartApp ad loaded in onCreate is shown and a fresh one requested.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAppAd.showAd();
                startAppAd.loadAd();
            }
        }, 500);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the interstitial the moment it loads, which can be right after the list appears.
        if(interstitialAd_fb!=null) {
            interstitialAd_fb.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
