/*
 * Runs one drawing lesson: it shows the step images of the drawing picked in the shared
 * Home.inform list while the user draws on a canvas layered over them, and moves step by step and
 * then on to the next drawing. SetData loads the step at the current position and stepIndex into
 * loadimage with Glide and fits it with zoomOut. The next and previous buttons change stepIndex;
 * at the last step, next either calls toNextDraw straight away or goes through saveDrawing first.
 * Each SetData call counts toward an interstitial ad whose threshold can come from remote config.
 * A background Favourites task reads the local draw table to set the favourite icon and favState,
 * which the favourite button then toggles.
 */
package com.seldavex.drawcandychocolate.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.seldavex.drawcandychocolate.R;
import com.seldavex.drawcandychocolate.fragment.Home;
import com.seldavex.utils.DBAdapter;
import com.seldavex.utils.Favgetset;
import com.seldavex.utils.GetSet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.onegravity.colorpicker.ColorPickerDialog;
import com.onegravity.colorpicker.ColorPickerListener;
import com.onegravity.colorpicker.SetColorPickerListenerEvent;
import com.sdsmdg.harjot.crollerTest.Croller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Acts as the touch listener for loadimage, so onTouch pans, zooms and rotates the step image, and
 * as the colour picker listener, so the chosen colour reaches the canvas through onColorChanged.
 */
public class Detail extends AppCompatActivity implements View.OnTouchListener, ColorPickerListener {

    /**
     * Container that AdShowBanner fills with a banner AdView it builds in code; it is made visible
     * once an ad loads.
     */
    LinearLayout adView;
    AdRequest adRequest;
    /**
     * Created only when the insertialvisible string is "yes"; showIntersitial and SetData check
     * the same string before they touch it.
     */
    private InterstitialAd mInterstitialAd;
    AdView mAdView;
    /**
     * Counts SetData calls since the last interstitial check. With maxaddcount 3, the first three
     * calls raise it to 1, 2 and 3; the fourth sees 3, resets it to 0, shows a loaded ad and then
     * raises it to 1.
     */
    int addcount = 0;
    int q = 1;
    int b = 1;
    /**
     * Opened again on each favourite tap and closed at the end of that tap.
     */
    DBAdapter myDbHelper;
    SQLiteDatabase db;
    /**
     * Rows of the draw table for the current position; Favourites clears and refills it, and only
     * its size is used to pick favState.
     */
    ArrayList<Favgetset> informFav;
    TextView txt_step_count, txt_steps;
    ImageView btn_fav;
    /**
     * Points to the same list object as Home.inform, assigned in onCreate before intialize reads
     * it.
     */
    ArrayList<GetSet> datapage;
    String strImgName;
    /**
     * Step image file names of the drawing last loaded by SetData.
     */
    String[] names;
    ImageView btn_previous, btn_undo, btn_redo, btn_next, btn_close, gridbackg, loadimage;
    int favState = 1;
    RelativeLayout btn_size, btn_save, rl_share, btn_delete, btn_share, btn_brush, btn_rubber, main_frame, btn_chooseColor;
    /**
     * position indexes the drawing in datapage and stepIndex the step shown. imgCount picks what
     * the tool buttons show: 0 and 1 show drawView, 1 also hides loadimage, and -1 shows loadimage
     * and hides drawView.
     */
    int imgCount = 0, position, stepIndex;
    /**
     * Brush size control; its progress listener is attached again on every brush size button
     * click.
     */
    Croller npicker;
    RelativeLayout rl_slider, rl_viewPager;
    /**
     * Set from getPackageName in intialize.
     */
    private static String PACKAGE_NAME;
    /**
     * number, brushhsize and lastbrushsize all take the same progress value in the size listener;
     * lastbrushsize stays null until the control is first moved.
     */
    Integer number = 5;
    ImageView img_point;
    Integer lastbrushsize;
    Integer brushhsize = 1;
    TextView close;
    private DrawinggView drawView;
    /**
     * Step count of the drawing at position, set in intialize and toNextDraw; the counter shows
     * stepIndex over lengthImg - 1, so 5 steps read 0/4 to 4/4.
     */
    private int lengthImg;
    /**
     * Scratch fields that each cursor row overwrites while it is copied into a Favgetset.
     */
    String Title, iposition, level, main_image, step;
    Cursor cur = null;
    String appName;

    private static final int CAMERA_REQUEST = 1888;
    private static final int MY_CAMERA_PERMISSION_CODE = 100;

    /**
     * img_drawed is a thumbnail of the finished picture shown at the last step; tapping it opens
     * rl_viewPager, where img_fulldrawed shows the same picture.
     */
    ImageView img_drawed, img_fulldrawed;

    //pinch zoom in out
    private Matrix matrix = new Matrix();
    /**
     * matrix is the live transform of loadimage; savedMatrix is its copy at the start of a
     * gesture, so each move is applied to that copy and does not pile up on the previous move
     * event.
     */
    private Matrix savedMatrix = new Matrix();
    // We can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * NONE, DRAG or ZOOM; onTouch sets it on pointer down and up events and reads it on move
     * events.
     */
    private int mode = NONE;
    // Remember some things for zooming
    private PointF start = new PointF();
    /**
     * start is the first finger's down point for dragging; mid is the centre between two fingers,
     * used as the zoom pivot.
     */
    private PointF mid = new PointF();
    /**
     * Finger spacing when the second finger touched; the zoom scale is the current spacing divided
     * by this.
     */
    private float oldDist = 1f;
    /**
     * Angle of the line between the first two fingers when the second touched; rotation applies
     * the change from it.
     */
    private float startRotation = 0f;
    private float newRot = 0f;
    /**
     * Set only while a second finger is down; rotation runs only when it is non-null.
     */
    private float[] lastEvent = null;

    /**
     * Id returned by ColorPickerDialog.show, or -1 when no picker is open; it is kept across
     * recreation so onCreate can re-register this activity as the picker's listener.
     */
    private int mDialogId = -1;
    /**
     * Holds the last picked paint colour; it seeds the picker and is passed to
     * drawView.setPaintColor.
     */
    private int mBackgroundColor = Color.BLACK;
    String strMenu, strSkip;
    boolean isopen = false;

    public static final String MyPREFERENCES = "Follow";

    SharedPreferences sharedpreferences;
    /**
     * Number of SetData calls between interstitials; the default 3 is replaced by the remote
     * config value once its fetch completes.
     */
    private int maxaddcount = 3;
    /**
     * toNextDraw raises numberCharaRate on each move to a new drawing and shows the rating dialog
     * when it reaches numberRate; with 2 that is the 2nd, 4th, 6th move and so on.
     */
    private int numberRate = 2;
    private int numberCharaRate = 0;

    /**
     * Set when SetData shows an interstitial or when the next button forces one at the last step
     * of a short drawing; toNextDraw clears it, so the forced ad comes at most once per drawing.
     */
    private boolean addShowedBefore=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the picker id and colour written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mDialogId = savedInstanceState.getInt("mDialogId");
            mBackgroundColor = savedInstanceState.getInt("mBackgroundColor");
        }

        // Change statusBar Color in Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(getResources().getColor(R.color.moreapp));
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.moreapp));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setContentView(R.layout.activity_detail);
        } else
            setContentView(R.layout.activity_detail);

        // Defaults are loaded from XML first, so getLong returns a value even when the fetch
        // fails; fetch(60) lets a cached result up to 60 seconds old stand in for a network call.
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        remoteConfig.fetch(60).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    maxaddcount = (int) remoteConfig.getLong("addcount");
                    remoteConfig.activateFetched();
                }
                // Runs whether or not the fetch succeeded, so maxaddcount always takes whatever
                // value remote config holds, falling back to the XML default.
                maxaddcount = (int) remoteConfig.getLong("addcount");
            }
        });

        // After recreation the picker dialog may still be open, so its listener is pointed at this
        // new activity instance.
        if (mDialogId != -1) {
            SetColorPickerListenerEvent.setListener(mDialogId, this);
        }
        // AdShow must come before intialize because intialize calls SetData, which reads
        // mInterstitialAd when the insertialvisible flag is "yes"; datapage must also be set
        // first, since SetData and the lengthImg line read it.
        AdShow();
        datapage = Home.inform;
        intialize();
        AdShowBanner();
    }

    //initial declare
    public void intialize() {
        // Looks up every view the buttons and SetData use, then loads the drawing chosen by the
        // caller.
        PACKAGE_NAME = getPackageName();
        txt_step_count = (TextView) findViewById(R.id.txt_step_count);
        txt_steps = (TextView) findViewById(R.id.txt_steps);
        btn_fav = (ImageView) findViewById(R.id.btn_fav);
        btn_save = (RelativeLayout) findViewById(R.id.btn_save);
        btn_previous = (ImageView) findViewById(R.id.btn_previous);
        btn_size = (RelativeLayout) findViewById(R.id.brushSize);
        btn_rubber = (RelativeLayout) findViewById(R.id.rubber);
        btn_chooseColor = (RelativeLayout) findViewById(R.id.chooseColor);
        btn_brush = (RelativeLayout) findViewById(R.id.brush);
        btn_next = (ImageView) findViewById(R.id.btn_next);
        btn_delete = (RelativeLayout) findViewById(R.id.btn_delete);
        gridbackg = (ImageView) findViewById(R.id.gridbackg);
        loadimage = (ImageView) findViewById(R.id.decrip);
        img_point = (ImageView) findViewById(R.id.img_point);
        close = (TextView) findViewById(R.id.close);
        btn_undo = (ImageView) findViewById(R.id.btn_undo);
        btn_redo = (ImageView) findViewById(R.id.btn_redo);
        btn_share = (RelativeLayout) findViewById(R.id.btn_share);
        main_frame = (RelativeLayout) findViewById(R.id.rel_text);
        rl_slider = (RelativeLayout) findViewById(R.id.icons);
        drawView = (DrawinggView) findViewById(R.id.drawing);
        npicker = (Croller) findViewById(R.id.number_picker);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        rl_viewPager = (RelativeLayout) findViewById(R.id.rl_viewPager);
        img_drawed = (ImageView) findViewById(R.id.img_drawed);
        img_fulldrawed = (ImageView) findViewById(R.id.img_fulldrawed);
        loadimage.setOnTouchListener(this);


        // The font is loaded from the app's assets and applied to the step counter and its label.
        typ_mahoni = Typeface.createFromAsset(getAssets(), "font/mahoni.otf");

        txt_step_count.setTypeface(typ_mahoni);
        txt_steps.setTypeface(typ_mahoni);
        informFav = new ArrayList<Favgetset>();


        SpannableString content = new SpannableString(getResources().getString(R.string.skip));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        //catch data from main activity
        position = getIntent().getIntExtra("EXTRA_position", 0);
        // load favourite state
        new Favourites().execute();
        // The stepIndex field is still 0 here, so the first step is shown; this call also raises
        // addcount to 1.
        SetData(position, 0);
        clickEvent();
        // If datapage is null, lengthImg stays 0, and the next button then does nothing.
        if (datapage != null)
            lengthImg = datapage.get(position).getStep_imgs().length;
    }

    /*** for send app to all ***/
    private void shareApp() {
        // Shares a plain text store link built from this app's package name; the
        // clear-when-task-reset flag drops the chosen target from this task when the task is
        // reset.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, "Share link!"));
    }

    //click event
    public void clickEvent() {
        //click image to show large image in overlay
        img_drawed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full-size overlay of the finished picture; btn_close hides it again.
                rl_viewPager.setVisibility(View.VISIBLE);
            }
        });

        //click close button to disable overlay
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_viewPager.setVisibility(View.GONE);
            }
        });

        //share app
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });


        // Hides the brush size panel.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_slider.setVisibility(View.GONE);
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The grid is hidden during capture so it is left out of the image, and a
                    // white cache background fills areas that would otherwise be transparent.
                    gridbackg.setVisibility(View.GONE);
                    main_frame.setDrawingCacheEnabled(true);
                    main_frame.setDrawingCacheBackgroundColor(Color.WHITE);
                    Bitmap bitmap;
                    // The bitmap is copied before the drawing cache is turned off, since turning
                    // it off releases the cache bitmap.
                    bitmap = Bitmap.createBitmap(main_frame.getDrawingCache());
                    main_frame.setDrawingCacheEnabled(false);
                    gridbackg.setVisibility(View.VISIBLE);
                    // Every share overwrites the same file in the app cache; FileProvider turns it
                    // into a content URI under the authority string, so the receiving app reads it
                    // through that URI rather than a file path.
                    File imagePath = new File(getCacheDir(), "images");
                    imagePath.mkdirs();
                    FileOutputStream fos = new FileOutputStream(imagePath + "/image.png");
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                    Uri contentUri = FileProvider.getUriForFile(Detail.this, getResources().getString(R.string.authority), new File(imagePath + "/image.png"));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(Intent.createChooser(shareIntent, "Share image using"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // Asks before clearing the canvas with startNew; Cancel just closes the dialog and leaves
        // the strokes.
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Detail.this);
                alertDialog.setTitle("New drawing");
                alertDialog.setMessage("Start new drawing (you will lose the current drawing)?");
                alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialoginterface, int i) {
                        drawView.startNew();
                        dialoginterface.dismiss();
                    }
                });
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            }
        });
        btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission this tap only asks for it and changes nothing, so the
                // user has to tap again once it is granted.
                if (ActivityCompat.checkSelfPermission(Detail.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Detail.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {
                    Log.d("CheckButtonB", "" + b);

                    // favState is 1 while this drawing is not a favourite and 2 once it is.
                    // Favourites.onPostExecute sets it from the database.
                    if (favState == 1) {
                        // Stores the drawing as a favourite with title, last step index, main
                        // image name and position; when datapage is null only the position is
                        // stored. The icon and favState change at once, without re-reading the
                        // table.
                        myDbHelper = new DBAdapter(Detail.this);
                        db = myDbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        if (datapage != null) {
                            values.put("title", datapage.get(position).getTitle());
                            values.put("step", datapage.get(position).getStep_imgs().length - 1);
                            values.put("main_img", datapage.get(position).getMain_img());

                        }
                        values.put("position", position);
                        db.insert("draw", null, values);
                        myDbHelper.close();
                        btn_fav.setImageResource(R.drawable.like);
                        favState = favState + 1;

                    } else {
                        myDbHelper = new DBAdapter(Detail.this);
                        db = myDbHelper.getWritableDatabase();
                        // Removes every row whose position matches, so rows inserted more than
                        // once go together; the cursor is walked the same way Favourites walks it,
                        // and any rows it yields are added to informFav.
                        cur = db.rawQuery("Delete from draw where position='" + position + "';", null);
                        Log.e("delete1", "Delete from draw where position=" + position + " ;", null);
                        if (cur != null) {
                            if (cur.getCount() != 0) {
                                if (cur.moveToFirst()) {
                                    do {
                                        Favgetset item = new Favgetset();
                                        cur.getString(cur.getColumnIndex("id"));
                                        Title = cur.getString(cur.getColumnIndex("title"));
                                        step = cur.getString(cur.getColumnIndex("step"));
                                        Log.d("viewdd", "" + cur.getColumnIndex("step"));
                                        iposition = cur.getString(cur.getColumnIndex("position"));
                                        level = cur.getString(cur.getColumnIndex("level"));
                                        main_image = cur.getString(cur.getColumnIndex("main_img"));
                                        item.setTitle(Title);
                                        item.setStep_imgs(step);
                                        item.setPosition(iposition);
                                        item.setLevel(level);
                                        item.setMain_img(main_image);
                                        informFav.add(item);
                                    } while (cur.moveToNext());
                                }
                            }
                        }
                        cur.close();
                        db.close();
                        myDbHelper.close();
                        // Sets the icon and favState back to the not-favourite state.
                        btn_fav.setImageResource(R.drawable.unlike);
                        favState = favState - 1;
                    }
                }


            }
        });
        // Each branch opens or closes the size panel the same way; they differ only in which of
        // drawView and loadimage is left visible for the current imgCount. All of them set
        // drawView.ifDraw.
        btn_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imgCount == 0) {
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    } else {
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    drawView.ifDraw = true;
                } else if (imgCount == 1) {
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    } else {
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                } else if (imgCount == -1) {
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    } else {
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                }
                // The listener is replaced on each click. Progress becomes the brush size, and the
                // preview dot is sized in dp, so progress 10 on a screen with density 2.0 gives a
                // 20 by 20 pixel dot.
                npicker.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
                    @Override
                    public void onProgressChanged(int progress) {
                        npicker.setLabel(String.valueOf(progress));
                        number = progress;
                        brushhsize = number;
                        lastbrushsize = brushhsize;
                        int n = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lastbrushsize, getResources().getDisplayMetrics());
                        img_point.getLayoutParams().height = n;
                        img_point.getLayoutParams().width = n;
                        img_point.requestLayout();
                        drawView.setBrushSize(lastbrushsize);

                    }
                });
            }
        });
        // Closes the size panel, sets visibility by imgCount and switches the canvas to erasing,
        // whatever imgCount is.
        btn_rubber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imgCount == 0) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                } else if (imgCount == 1) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                } else if (imgCount == -1) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                }
                drawView.onErase(true);
            }
        });
        // Turns erasing off, then opens the picker seeded with the current colour; its id is
        // stored so the listener can be attached again after recreation, and picks reach
        // onColorChanged.
        btn_chooseColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imgCount == 0) {
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                } else if (imgCount == 1) {
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                } else if (imgCount == -1) {
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                }
                mDialogId = new ColorPickerDialog(Detail.this, mBackgroundColor, true).show();
                SetColorPickerListenerEvent.setListener(mDialogId, Detail.this);

            }
        });
        // Does nothing at step 0. Leaving the last step restores the plain next icon, which had
        // been replaced by the next drawing's thumbnail, and hides the finished-picture thumbnail.
        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (datapage != null) {
                    if (datapage.get(position).getStep_imgs().length > 0) {
                        if (stepIndex > 0) {

                            if (stepIndex == lengthImg -1) {
                                btn_next.setImageResource(R.drawable.next);
                                img_drawed.setVisibility(View.GONE);
                            }
                            stepIndex--;
                            SetData(position, stepIndex);
                            // Written after SetData, because SetData always resets the counter
                            // text to 0 over the total.
                            txt_step_count.setText(stepIndex + "/" + (datapage.get(position).getStep_imgs().length - 1));
                        }
                    }
                }
            }
        });
        // Returns to drawing mode: erasing off, ifDraw set, panel closed and views shown for the
        // current imgCount.
        btn_brush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imgCount == 0) {
                    drawView.setVisibility(View.VISIBLE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                    drawView.onErase(false);
                } else if (imgCount == 1) {
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                    drawView.onErase(false);
                } else if (imgCount == -1) {
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                    drawView.onErase(false);

                }
            }
        });

        // Undo and redo are passed straight to the canvas.
        btn_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawView.onUndo();

            }
        });
        btn_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawView.onRedo();

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true keeps the user on this drawing after saving and offers an interstitial
                // instead of moving on.
                saveDrawing(true);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The first branch moves one step forward; the else branch handles a tap while
                    // already at the last step.
                    if (lengthImg > 0) {
                        if (stepIndex < lengthImg - 1) {

                            stepIndex++;

                            // For a drawing with fewer step moves than maxaddcount, the count
                            // would never reach the threshold. Reaching the last step forces it,
                            // so the SetData below shows a loaded interstitial: with lengthImg 3
                            // and maxaddcount 3, 2 < 3, and at stepIndex 2 addcount becomes 3.
                            if (!addShowedBefore && lengthImg - 1 < maxaddcount)
                                if (stepIndex == lengthImg - 1) {
                                    addcount = maxaddcount;
                                    addShowedBefore = true;
                                }

                            SetData(position, stepIndex);
                            txt_step_count.setText(stepIndex + "/" + (lengthImg - 1));

                            if (datapage != null) {

                                // At the last step the next button shows the next drawing's main
                                // image, but only when position + 1 <= size - 2, the same range
                                // toNextDraw will accept. Removing the last four characters drops
                                // the extension, so "cat.png" resolves the drawable named "cat".
                                if (stepIndex == lengthImg - 1) {
                                    if (position + 1 <= datapage.size() - 2) {
                                        String nextImageName = datapage.get(position + 1).getMain_img();
                                        String nextdrawable = nextImageName.substring(0, nextImageName.length() - 4);
                                        int nextimage = getResources().getIdentifier(nextdrawable, "drawable", getPackageName());
                                        btn_next.setImageResource(nextimage);
                                    }

                                    // Shows the finished picture of the current drawing as a
                                    // thumbnail and in the overlay, for every position except the
                                    // last in the list.
                                    if (position + 1 <= datapage.size() - 1) {
                                        String imageName = datapage.get(position).getMain_img();
                                        String drawable = imageName.substring(0, imageName.length() - 4);
                                        int id = getResources().getIdentifier(drawable, "drawable", getPackageName());
                                        img_drawed.setVisibility(View.VISIBLE);
                                        img_drawed.setImageResource(id);
                                        img_fulldrawed.setImageResource(id);
                                    }
                                }
                            }
                        } else {
                            // A second tap at the last step moves on. If the user has drawn
                            // (ifDraw), saveDrawing asks first and clears the canvas; otherwise it
                            // moves straight to the next drawing. Past the accepted range a toast
                            // says there are no more.
                            if (stepIndex == lengthImg - 1) {
                                Log.d("TAGComparaison", "nextpositionS= " + position + "1 datapageSIZE= " + datapage.size());
                                if (position + 1 <= datapage.size() - 2) {

                                    if (!drawView.ifDraw) {

                                        toNextDraw();
                                    } else {
                                        saveDrawing(false);
                                    }
                                } else {
                                    Toast.makeText(Detail.this, getString(R.string.no_more_characters), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }


            }
        });
    }

    public void toNextDraw() {
        // Moves to the next drawing only when position + 1 < size - 1, so the last entry of the
        // list is never opened this way; if that drawing has no steps, nothing changes.
        int nextposition = position + 1;


        Log.d("\u00a0TAGdatapage\u00a0", "\u00a0toNextDraw: " + datapage.size() + "position=" + nextposition);
        if (datapage != null)
            if (position + 1 < datapage.size() - 1) {
                lengthImg = datapage.get(position + 1).getStep_imgs().length;
                Log.d("TAGdatapage", "toNextDraw: dkhl1");

                if (lengthImg > 0) {
                    Log.d("TAGdatapage", "toNextDraw: dkhl2");
                    // The new drawing starts at step 0, so the next icon goes back to plain and
                    // the finished-picture thumbnail is hidden.
                    btn_next.setImageResource(R.drawable.next);
                    img_drawed.setVisibility(View.GONE);
                    // stepIndex must be reset before SetData, which reads the field rather than
                    // its argument.
                    stepIndex = 0;
                    position = position + 1;
                    // Set to 0 so that SetData raises it to 1, starting a fresh ad count for this
                    // drawing.
                    addcount = 0;
                    SetData(position, stepIndex);
                    txt_step_count.setText(stepIndex + "/" + (datapage.get(position).getStep_imgs().length - 1));
                    // Reloads the favourite state for the new position.
                    new Favourites().execute();

                    addShowedBefore=false;

                    // With numberRate 2 the rating prompt comes on every second move to a new
                    // drawing and is skipped once the user has chosen to rate.
                    numberCharaRate++;
                    if (numberCharaRate == numberRate) {
                        numberCharaRate = 0;
                        rateus();
                    }

                }
            }
    }

    /**
     * Asks whether to save the canvas. From the save button (true), yes also offers an
     * interstitial and stays on the drawing. From the next button (false), both answers clear the
     * canvas if ifDraw is set and move to the next drawing, unless the save fails. Dismissing with
     * back leaves the user where they were.
     */
    public void saveDrawing(final boolean isFromSaveBtn) {
        // Without storage permission this only asks for it and shows no dialog, so the user must
        // press again.
        try {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(getString(R.string.save_drawing));
                alertDialog.setMessage(getString(R.string.do_you_want_save_drawing));
                alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialoginterface, int i) {
                        // The same capture steps as sharing: grid hidden, white background, bitmap
                        // copied from the cache, then written to external storage.
                        gridbackg.setVisibility(View.GONE);
                        main_frame.setDrawingCacheEnabled(true);
                        main_frame.setDrawingCacheBackgroundColor(Color.WHITE);
                        Bitmap bitmap;
                        bitmap = Bitmap.createBitmap(main_frame.getDrawingCache());
                        boolean saved = saveImageToExternalStorage(bitmap);
                        main_frame.setDrawingCacheEnabled(false);
                        Toast.makeText(Detail.this, getString(saved ? R.string.saved : R.string.not_saved), Toast.LENGTH_SHORT).show();
                        gridbackg.setVisibility(View.VISIBLE);
                        // A failed save keeps the user on this drawing, strokes and all.
                        if (!saved) return;


                        if(isFromSaveBtn) showIntersitial();
                        else {
                            if (drawView.ifDraw) {
                                drawView.startNew();
                                drawView.ifDraw = false;
                            }
                            toNextDraw();
                        }

                        // After any successful save the rating prompt is offered, on both the save
                        // button and the next button paths.
                        rateus();


                    }
                });
                alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                        Toast.makeText(Detail.this, getString(R.string.not_saved), Toast.LENGTH_SHORT).show();
                        if(!isFromSaveBtn){
                            if (drawView.ifDraw) {
                                drawView.startNew();
                                drawView.ifDraw = false;
                            }
                            toNextDraw();
                        }
                    }
                });
                alertDialog.setCancelable(true);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void rateus() {
        // getPreferences is private to this activity. Only the rate button stores israteit, so
        // "not now" lets the dialog appear on later calls. commit writes it before the store page
        // opens.
        final SharedPreferences sp = getPreferences(MODE_PRIVATE);
        if (!sp.contains("israteit")) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Detail.this);
            alertDialog.setView(R.layout.alert_rate);

            alertDialog.setPositiveButton(getString(R.string.rateapp), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    String uri = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("israteit", true);

                    editor.commit();

                    intent.setData(Uri.parse(uri));
                    startActivity(intent);

                }
            });
            alertDialog.setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                }
            });
            alertDialog.show();
        }
    }

    // Show ads interstitial
    public void showIntersitial() {
        // Does nothing unless ads are enabled and an interstitial has finished loading.
        if (getResources().getString(R.string.insertialvisible).equals("yes")) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }


    /**
     * Font loaded in intialize for the step counter texts.
     */
    Typeface typ_mahoni;

    //fit the loaded drawable into the image view
    private void zoomOut(Drawable drawable) {


        // CENTER scales evenly so the whole drawable fits, then centres it: a 400 by 200 drawable
        // in an 800 by 800 view is scaled by 2 to 800 by 400 and moved down 200.
        Matrix m = new Matrix();

        m.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()), new RectF(0, 0, loadimage.getWidth(), loadimage.getHeight()), Matrix.ScaleToFit.CENTER);

        loadimage.setImageMatrix(m);
        loadimage.requestLayout();
    }

    //set data into image view; the shown step is taken from the stepIndex field
    public void SetData(int positionnext, int stepIndex) {


        // The threshold is tested before the increment, so the ad comes on the call after addcount
        // reaches maxaddcount. The count resets whether or not an ad was ready.
        if (addcount == maxaddcount) {
            addcount = 0;
            if (getResources().getString(R.string.insertialvisible).equals("yes")) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    addShowedBefore=true;
                }
            }
        }
        addcount++;
        Log.d("addcountTAG", "SetData: " + addcount);
        if (datapage != null) {
            if (datapage.size() > 0) {
                names = datapage.get(positionnext).getStep_imgs();
                // Always writes 0 over the total, taken from Home.inform; callers that show
                // another step overwrite the text afterwards.
                txt_step_count.setText("0" + "/" + (Home.inform.get(positionnext).getStep_imgs().length - 1));
                // Guards the index into names; when stepIndex is out of range the previous image
                // stays in place.
                if (this.stepIndex < names.length) {
                    String imageName = names[this.stepIndex];
                    String drawable = imageName.substring(0, imageName.length() - 4);

                    // getIdentifier returns 0 when no drawable has that name.
                    int id = getResources().getIdentifier(drawable, "drawable", getPackageName());

                    // Glide loads the resource id, caches the source data on disk and fits it to
                    // the centre; returning false in onResourceReady lets Glide still put the
                    // image in loadimage after zoomOut sets its matrix.
                    Glide.with(Detail.this).load(id).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().listener(new RequestListener<Integer, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // important to return false so the error placeholder can be placed
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            zoomOut(resource);

                            return false;
                        }
                    }).into(loadimage);

                }

            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The MATRIX scale type makes setImageMatrix take effect, and adjustViewBounds is turned
        // off so the transform does not resize the view.
        ImageView view = (ImageView) v;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setAdjustViewBounds(false);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // One finger down starts a drag from the current transform.
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a zoom only if the fingers are more than 10 pixels apart;
                // closer than that, the mode stays DRAG. Both points and the starting angle are
                // recorded for rotation.
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                startRotation = rotation(event);




                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, and the canvas visibility is set again from
                // imgCount.
                mode = NONE;
                lastEvent = null;
                if (imgCount == 0) {

                    drawView.setVisibility(View.VISIBLE);
                } else if (imgCount == 1) {
                    drawView.setVisibility(View.VISIBLE);
                } else if (imgCount == -1) {
                    drawView.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The offset is measured from the first touch, so a finger that has moved 30
                    // pixels right shifts the saved transform by exactly 30.
                    matrix.set(savedMatrix);
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);



                    // The scale is relative to the spacing at gesture start: 100 pixels apart
                    // growing to 150 gives 1.5, about the midpoint.
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    // Rotation is applied only while three pointers are down. The angle change of
                    // the first two fingers is applied about a point built from the current
                    // translation plus half the view size times the x scale.
                    if (lastEvent != null && event.getPointerCount() == 3) {
                        newRot = rotation(event);
                        float r = newRot - startRotation;
                        float[] values = new float[9];
                        matrix.getValues(values);
                        float tx = values[2];
                        float ty = values[5];
                        float sx = values[0];
                        float xc = (view.getWidth() / 2) * sx;
                        float yc = (view.getHeight() / 2) * sx;
                        matrix.postRotate(r, tx + xc, ty + yc);
                    }
                }
                break;
        }
        // The matrix is applied after every event, and returning true consumes the touch stream so
        // move and up events keep arriving.
        view.setImageMatrix(matrix);
        return true;
    }

    /**
     * Distance in pixels between the first two pointers; if reading the second pointer throws, 0
     * is returned, which is below the 10-pixel zoom threshold.
     */
    private float spacing(MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Calculate the degree to be rotated by.
     *
     * @param event
     * @return Degrees
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 gives -180 to 180 degrees; pointers at (0,0) and (10,10) give dx -10 and dy -10,
        // so -135 degrees.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    //save image into file directory
    public boolean saveImageToExternalStorage(Bitmap finalBitmap) {
        // The folder is named after the app_name string at the root of external storage and is
        // created if missing.
        String directoryName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/";
        try {


            // Create a media file name

            try {
                File mediaStorageDir = new File(directoryName);
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
                // A random UUID names each file, so saves add files and never replace earlier
                // ones.
                String uuid = UUID.randomUUID().toString();
                File file = new File(directoryName, "Editor" + uuid + ".png");
                String absolutePath = file.getAbsolutePath();
                if (file.exists())
                    file.delete();
                file.createNewFile();

                OutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 does not change the output.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                out.flush();
                out.close();
                // Only a fully written file is sent to the media scanner, and only then is true
                // returned; any exception ends in false, which makes saveDrawing show not_saved
                // and stay on the drawing.
                galleryAddPic(absolutePath);
                return true;

            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Asks the media scanner to index the saved file so it shows up in the gallery.
     */
    private void galleryAddPic(String absolutePath) {
        //broadcast refresh gallary
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(absolutePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    // keep color picker state
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Pairs with the restore at the start of onCreate.
        super.onSaveInstanceState(outState);

        outState.putInt("mDialogId", mDialogId);
        outState.putInt("mBackgroundColor", mBackgroundColor);
    }

    @Override
    public void onColorChanged(int color) {
        // Called by the picker with the chosen colour; it is kept for the next picker and applied
        // to new strokes.
        mBackgroundColor = color;
        drawView.setPaintColor(mBackgroundColor);
    }

    @Override
    public void onDialogClosing() {
        // With no dialog open, onCreate will not re-register a listener after recreation.
        mDialogId = -1;
    }



    // Load ads Banner
    public void AdShowBanner() {
        // Builds the banner in code with the unit id from Constant.BN and a smart banner size; the
        // container becomes visible when an ad loads.
        if (getResources().getString(R.string.bannervisible).equals("yes")) {
            adRequest = new AdRequest.Builder().build();
            adView = (LinearLayout) findViewById(R.id.adView);
            mAdView = new AdView(Detail.this);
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

                // On failure the same request is sent again right away.
                public void onAdFailedToLoad(int errorCode) {
                    mAdView.loadAd(adRequest);
                }
            });
        }
    }

    /**
     * The interstitial is loaded up front; on close or failure a new load starts, so a later
     * showIntersitial or SetData can find one ready.
     */
    public void AdShow() {
        if (getResources().getString(R.string.insertialvisible).equals("yes")) {
            mInterstitialAd = new InterstitialAd(Detail.this);
            mInterstitialAd.setAdUnitId(Constant.INT);
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                public void onAdOpened() {
                    super.onAdOpened();
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                }

            });
        }
    }

    // get favourite
    private class Favourites extends AsyncTask<String, Integer, Integer> {
        /**
         * Reads the draw rows for the current position on a background thread; onPostExecute then
         * sets the icon and favState on the main thread.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            // Cleared first so rows from an earlier position do not count for this one.
            informFav.clear();
            DBAdapter myDbHelper = new DBAdapter(Detail.this);
            // Without storage permission no query runs, informFav stays empty and the drawing
            // shows as not a favourite.
            if (ActivityCompat.checkSelfPermission(Detail.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Detail.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                SQLiteDatabase db = myDbHelper.getReadableDatabase();
                try {

                    // Matches position as a quoted value, the same way the favourite button's
                    // delete matches it.
                    Cursor cur = db.rawQuery("select * from draw where position='" + position + "';", null);
                    Log.d("SIZWA", "" + cur.getCount());
                    if (cur != null) {
                        if (cur.getCount() != 0) {
                            if (cur.moveToFirst()) {
                                do {
                                    Favgetset item = new Favgetset();
                                    cur.getString(cur.getColumnIndex("id"));
                                    Title = cur.getString(cur.getColumnIndex("title"));
                                    step = cur.getString(cur.getColumnIndex("step"));
                                    Log.d("viewdd", "" + cur.getColumnIndex("step"));
                                    iposition = cur.getString(cur.getColumnIndex("position"));
                                    level = cur.getString(cur.getColumnIndex("level"));
                                    main_image = cur.getString(cur.getColumnIndex("main_img"));
                                    item.setTitle(Title);
                                    item.setStep_imgs(step);
                                    item.setPosition(iposition);
                                    item.setLevel(level);
                                    item.setMain_img(main_image);
                                    informFav.add(item);
                                } while (cur.moveToNext());
                            }
                        }
                    }
                    cur.close();
                    db.close();
                    myDbHelper.close();
                } catch (Exception e) {

                }
            }
            // The result is unused; onPostExecute reads informFav instead.
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            Log.d("CheckB", "" + b);
            // No rows means not a favourite (1); one or more rows means favourite (2).
            if (informFav.size() == 0) {
                btn_fav.setImageResource(R.drawable.unlike);
                favState = 1;
            } else {
                btn_fav.setImageResource(R.drawable.like);
                favState = 2;
            }
        }
    }


}
