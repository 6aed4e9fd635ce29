/*
 * Lists saved favourites from the draw table of the local database in a grid, shows optional
 * banner and interstitial ads, and opens Detail for a tapped cell. Each load runs in getList: the
 * progress dialog opens on the UI thread, rows are read into the fragment's current list in the
 * background, and the grid is rebuilt from that list afterwards. onCreateView starts one load, and
 * onResume switches to a fresh list and starts another, so opening the screen runs two loads. Ads
 * appear only when the bannervisible and insertialvisible string resources equal "yes".
 */
package com.seldavex.drawcandychocolate.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldavex.drawcandychocolate.R;
import com.seldavex.drawcandychocolate.activity.Constant;
import com.seldavex.drawcandychocolate.activity.Detail;
import com.seldavex.utils.DBAdapter;
import com.seldavex.utils.Favgetset;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavoritesActivity extends Fragment {
    GridView gridFav;
    TextView txt_data;
    TextView txt_title;
    /**
     * Replaced by a new list in onCreateView and onResume; each getList captures the list that is
     * current when the task is created.
     */
    ArrayList<Favgetset> inform;

    Cursor cur = null;
    DBAdapter myDbHelper;
    SQLiteDatabase db;
    /**
     * Per-row scratch values, overwritten for every row while a load runs on the background
     * thread.
     */
    String Title, step, main_image, iposition;
    /**
     * Set by each getList in onPreExecute. onResume dismisses it, which relies on the load from
     * onCreateView having already created it.
     */
    ProgressDialog progressDialog;

    AdView mAdView;
    String level;
    LinearLayout adView;
    AdRequest adRequest;
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.activity_favorites, null);
        gridFav = (GridView) convertView.findViewById(R.id.gridFav);
        txt_data = (TextView) convertView.findViewById(R.id.txt_data);
        AdShow(convertView);
        inform = new ArrayList<Favgetset>();
        new getList().execute();
        return convertView;
    }

    /**
     * Adds a smart banner with unit Constant.BN to the adView container and reveals the container
     * once an ad loads; a failed load is retried at once with the same request. Splash overwrites
     * Constant.BN and Constant.INT when its Remote Config fetch succeeds. The interstitial with
     * unit Constant.INT is loaded here and reloaded after each close or failure, so the cell click
     * handler can show one when ready.
     */
    public void AdShow(View viewFrag) {


        if (getResources().getString(R.string.bannervisible).equals("yes")) {
            adRequest = new AdRequest.Builder().build();
            adView = (LinearLayout) viewFrag.findViewById(R.id.adView);
            mAdView = new AdView(getContext());
            mAdView.setAdUnitId(Constant.BN);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            adView.addView(mAdView);
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    mAdView.loadAd(adRequest);
                }
            });


        }
        if (getResources().getString(R.string.insertialvisible).equals("yes")) {
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(Constant.INT);
            AdRequest adRequestInt = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequestInt);

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    AdRequest adRequestInt1 = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequestInt1);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    AdRequest adRequestInt = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequestInt);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh list lets a load still running keep filling its own list while the new load
        // fills this one.
        inform = new ArrayList<>();
        // Closes the previous load's dialog first, because the next onPreExecute replaces
        // progressDialog and the old dialog could no longer be reached.
        progressDialog.dismiss();
        new getList().execute();
    }

    private class getList extends AsyncTask<String, Integer, Integer> {
        // The list current when this load starts. A later load fills its own, so it can't clear
        // the list of an adapter built here.
        private final ArrayList<Favgetset> inform = FavoritesActivity.this.inform;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loding");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... urls) {
            inform.clear();
            // If getContext is null and no earlier load created a helper, nothing is read and
            // onPostExecute shows the no-data text.
            if (getContext() != null)
                myDbHelper = new DBAdapter(getContext());
            if (myDbHelper != null) {
                db = myDbHelper.getReadableDatabase();
                // An exception anywhere in the read is printed, and the list keeps the rows added
                // before it.
                try {
                    // Reads every row; each becomes one Favgetset holding the title, step,
                    // position and main_img columns as strings.
                    cur = db.rawQuery("select * from draw;", null);
                    String qry = "select * from draw;";
                    Log.d("qry", qry, null);
                    Log.d("SIZWA", "" + cur.getCount());
                    if (cur.getCount() != 0) {
                        if (cur.moveToFirst()) {
                            do {
                                Favgetset item = new Favgetset();
                                Title = cur.getString(cur.getColumnIndex("title"));
                                step = cur.getString(cur.getColumnIndex("step"));
                                Log.d("viewdd", "" + cur.getColumnIndex("step"));
                                iposition = cur.getString(cur.getColumnIndex("position"));
                                main_image = cur.getString(cur.getColumnIndex("main_img"));

                                item.setTitle(Title);
                                item.setStep_imgs(step);
                                item.setPosition(iposition);
                                item.setMain_img(main_image);

                                inform.add(item);
                            } while (cur.moveToNext());
                        }
                    }
                    cur.close();
                    db.close();
                    myDbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            //refreshing the fav items
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            Log.d("checkIOn", "" + inform.size());
            // An empty list shows the no-data text instead of the grid. Otherwise a new adapter
            // over this load's own list replaces the old one, but only while the fragment is
            // attached to an activity.
            if (inform.size() == 0) {
                txt_data.setVisibility(View.VISIBLE);
                gridFav.setVisibility(View.GONE);
            } else {
                gridFav.setVisibility(View.VISIBLE);
                txt_data.setVisibility(View.GONE);
                if (getActivity() != null) {
                    LazyAdapter1 adapter = new LazyAdapter1(getActivity(), inform);
                    gridFav.setAdapter(adapter);
                }
            }

        }
    }

    /**
     * Grid adapter over one load's list. getItem returns the position itself rather than the
     * Favgetset, and item ids are positions too.
     */
    public class LazyAdapter1 extends BaseAdapter {

        private ArrayList<Favgetset> data;

        private LayoutInflater inflater = null;

        public LazyAdapter1(Context context, ArrayList<Favgetset> d) {
            data = d;
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A layout is chosen only when a fresh view is inflated. i = 0 or 4 gives custom_main1. i
         * = 3 gives custom_main2, and so does 6, since the multiple-of-3 test comes before the
         * even test. i = 2 gives custom_main3, and every other position gets custom_main4 because
         * i % 1 is always 0. A recycled convertView keeps the layout it was first built with.
         */
        public View getView(final int i, View convertView, ViewGroup parent) {
            if (convertView == null) {
                if (i % 4 == 0) {

                    convertView = inflater.inflate(R.layout.custom_main1, null);
                } else if (i % 3 == 0) {

                    convertView = inflater.inflate(R.layout.custom_main2, null);
                } else if (i % 2 == 0) {

                    convertView = inflater.inflate(R.layout.custom_main3, null);
                } else if (i % 1 == 0) {

                    convertView = inflater.inflate(R.layout.custom_main4, null);
                }
            }

            try {


                // The listener is replaced on every bind, so a recycled view opens the row it now
                // shows.
                CardView rel = (CardView) convertView.findViewById(R.id.rl_Image);
                rel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Detail gets the row's stored position column, not the grid index, so the
                        // column must hold an integer string. For example, cell 0 whose position
                        // is "12" opens Detail with 12.
                        int Position = Integer.valueOf(data.get(i).getPosition());
                        Log.d("CheckPOsition", "" + Position);

                        Intent intent = new Intent(getActivity(), Detail.class);
                        intent.putExtra("EXTRA_position", Position);
                        startActivity(intent);
                        // The interstitial is shown after Detail is started and only if one has
                        // finished loading; otherwise the tap just opens Detail.
                        if (getResources().getString(R.string.insertialvisible).equals("yes")) {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        }
                    }
                });

                if (data.size() > 0) {

                    ImageView imageview = (ImageView) convertView.findViewById(R.id.img_cell);
                    String main_img = data.get(i).getMain_img();
                    int len = main_img.length();
                    // Drops the last four characters to get a drawable name, e.g. "cake.png"
                    // becomes "cake". A name shorter than four characters throws
                    // StringIndexOutOfBoundsException, which is caught below, and no image is
                    // loaded.
                    main_img = main_img.substring(0, len - 4);
                    // getIdentifier returns 0 when no drawable has that name.
                    int resID = getResources().getIdentifier(main_img, "drawable", getActivity().getPackageName());
                    Picasso.with(getActivity()).load(resID).fit().into(imageview);
                }
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {

            }
            return convertView;
        }

    }
}
