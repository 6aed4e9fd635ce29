/*
 * Parses the bundled data.json asset in the background into the static inform list and shows each
 * drawing as a grid tile that opens Detail with its index. The last entry acts as a "more apps"
 * tile that opens Splash.moreApps or a developer store link. That tile is hidden when its image
 * name contains "more" and Splash.gift is not 1. Banner and interstitial ads follow the favourites
 * fragment's setup, gated on string resources; the tap interstitial also needs Splash.adsDetail to
 * be nonzero.
 */
package com.seldavex.drawcandychocolate.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldavex.drawcandychocolate.R;
import com.seldavex.drawcandychocolate.activity.Constant;
import com.seldavex.drawcandychocolate.activity.Detail;
import com.seldavex.drawcandychocolate.activity.Splash;
import com.seldavex.utils.GetSet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Fragment {
    /**
     * Replaced by a new empty list in each onCreateView and filled by loaddata. The adapter's
     * last-tile and click logic read this static field directly, while cell images come from the
     * list passed to the adapter.
     */
    public static ArrayList<GetSet> inform;

    GridView grid_main;
    private String jsondat;
    AdView mAdView;
    LinearLayout adView;
    AdRequest adRequest;

    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.activity_home, null);

        AdShow(convertView);
        grid_main = (GridView) convertView.findViewById(R.id.gridMain);

        inform = new ArrayList<GetSet>();

        new loaddata().execute();
        return convertView;
    }

    /**
     * Uses Splash.moreApps when Remote Config supplied a non-empty value, else a Play Store
     * developer page built from the devname string resource. Both branches build the same
     * ACTION_VIEW intent and differ only in the URI.
     */
    private void moreapps() {
        String moreApps = Splash.moreApps;
        Intent intent;
        if (moreApps == null || moreApps.equals("")) {
            moreApps = "https://play.google.com/store/apps/developer?id=" + getString(R.string.devname);
            intent = new Intent(Intent.ACTION_VIEW);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
        }
        intent.setData(Uri.parse(moreApps));
        startActivity(intent);
    }

    /**
     * Reads the whole asset in one read and decodes it as UTF-8; returns null on an IOException.
     */
    private String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getResources().getAssets().open("data.json");
            // The single read relies on available() reporting the asset's full length, so that the
            // buffer is filled.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Same setup as the favourites fragment. A smart banner with Constant.BN is revealed once
     * loaded and retried on failure. An interstitial with Constant.INT is kept loaded by reloading
     * it after each close or failure.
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
                public void onAdFailedToLoad(int errorCode) {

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

    class LazyAdapter extends BaseAdapter {

        private ArrayList<GetSet> info = null;
        private LayoutInflater inflater = null;
        private Typeface typ_mahoni = Typeface.createFromAsset(getContext().getAssets(), "font/mahoni.otf");

        public LazyAdapter(Context context, ArrayList<GetSet> d) {
            info = d;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return info.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh view gets custom_main1 for i divisible by 4, custom_main2 for other multiples of
         * 3, custom_main3 for other even i, and custom_main4 otherwise; for example, i = 6 gives
         * custom_main2. Recycled views keep their first layout.
         */
        @Override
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
            // Only the last entry's image name is read, whatever i is, to decide whether the list
            // ends in a "more" tile.
            String main_img = inform.get(inform.size() - 1).getMain_img();

            // Hide the trailing "more apps" tile unless the gift flag is on
            if (Splash.gift != 1) {
                // With gift not 1 and 10 entries whose last image name contains "more", position 9
                // is hidden and returned early. Any other position makes a recycled view that was
                // hidden as that tile visible again.
                if (inform.size() - 1 == i) {
                    if (main_img.contains("more")) {
                        if (convertView != null)
                            convertView.setVisibility(View.GONE);
                        return convertView;
                    }
                } else {
                    if (convertView != null) {
                        if (convertView.getVisibility() == View.GONE)
                            convertView.setVisibility(View.VISIBLE);
                    }
                }
            }

            CardView rel = (CardView) convertView.findViewById(R.id.rl_Image);
            // The listener is set on each bind, so the handler uses the tile's current position.
            rel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // On tap, the last position always acts as the more-apps tile, whether or not
                    // its image name contains "more".
                    if (i == inform.size() - 1) {
                        moreapps();

                    } else {
                        Intent intent = new Intent(getActivity(), Detail.class);
                        // The grid index equals the entry's index in data.json, because loaddata
                        // adds entries in array order.
                        intent.putExtra("EXTRA_position", i);
                        startActivity(intent);
                        if (getResources().getString(R.string.insertialvisible).equals("yes")) {
                            // Stays off until a successful Remote Config fetch in Splash sets
                            // adsDetail to a nonzero value.
                            if (Splash.adsDetail != 0) {
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                            }
                        }
                    }
                }
            });

            {
                ImageView imageview = (ImageView) convertView.findViewById(R.id.img_cell);
                String main_image = info.get(i).getMain_img();
                int len = main_image.length();
                // Strips the last four characters, e.g. "cake.png" becomes "cake", so every
                // main_image in data.json must be at least four characters long.
                main_image = main_image.substring(0, len - 4);
                int resID = getResources().getIdentifier(main_image, "drawable", getActivity().getPackageName());
                Picasso.with(getActivity()).load(resID).fit().into(imageview);
            }
            return convertView;
        }

    }

    /**
     * Shows a non-cancelable progress dialog and parses data.json into inform off the UI thread.
     * It then binds a new adapter over inform if the fragment still has an activity.
     */
    class loaddata extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Parsing is skipped when the fragment is detached, because reading the asset goes
            // through getResources.
            if (isAdded()) {
                jsondat = loadJSONFromAsset();
                try {

                    // Each element needs title, main_image and a step_images array of strings. The
                    // first malformed element ends the loop through the JSONException, and the
                    // entries added before it are kept.
                    JSONArray drawings = new JSONArray(jsondat);
                    for (int j = 0; j < drawings.length(); j++) {
                        GetSet getSet = new GetSet();

                        JSONObject object = drawings.getJSONObject(j);
                        getSet.setTitle(object.getString("title"));
                        getSet.setMain_img(object.getString("main_image"));
                        JSONArray Step_img = object.getJSONArray("step_images");

                        String[] step_add = new String[Step_img.length()];
                        for (int m = 0; m < Step_img.length(); m++) {
                            step_add[m] = Step_img.getString(m);
                        }
                        getSet.setStep_imgs(step_add);
                        inform.add(getSet);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed and the adapter set only while the fragment is attached to
            // an activity.
            if (getActivity() != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                LazyAdapter adapter = new LazyAdapter(getActivity(), inform);
                grid_main.setAdapter(adapter);
            }
        }
    }
}
