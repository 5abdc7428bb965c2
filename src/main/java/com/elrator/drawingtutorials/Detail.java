/*
 * Shows one drawing tutorial, chosen by the intent's "EXTRA_position" index into Home.inform, one
 * step image at a time. A drawing layer (DrawinggView) sits over the step image so the user can
 * trace it with brush, eraser, colour and size tools, while the step image itself can be dragged,
 * pinch-zoomed and rotated through an image matrix. Button taps change a few shared fields:
 * imgCount picks which layers show, mode picks the touch gesture, followStep drives a first-run
 * guided tour, and the 1-or-2 state counters track which menus are open and whether the tutorial
 * is a favourite. Favourites are rows in the SQLite table "tattoo" keyed by position. The visible
 * frame can also be captured as a bitmap and saved to external storage or shared through a content
 * URI.
 */
package com.elrator.drawingtutorials;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.onegravity.colorpicker.ColorPickerDialog;
import com.onegravity.colorpicker.ColorPickerListener;
import com.onegravity.colorpicker.SetColorPickerListenerEvent;
import com.sdsmdg.harjot.crollerTest.Croller;
import com.elrator.drawingtutorials.utilities.ConnectivityReceiver;
import com.elrator.drawingtutorials.utilities.DBAdapter;
import com.elrator.drawingtutorials.utilities.Favgetset;
import com.elrator.drawingtutorials.utilities.GetSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Acts as the touch listener for the step image (loadimage) in move and zoom modes, and as the
 * callback target of the colour picker dialog.
 */
public class Detail extends AppCompatActivity implements View.OnTouchListener, ColorPickerListener {

    /**
     * Gesture modes for the step image. The move button sets DRAG and the zoom button sets ZOOM.
     * Lifting a finger sets NONE, and after that a move changes nothing until one of those buttons
     * is tapped again.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    int addcount = 0;
    SQLiteDatabase db;
    ArrayList<GetSet> datapage;
    RelativeLayout rl_slider, rl_hide_img, rl_follow;
    RelativeLayout rl_share;
    RelativeLayout rl_next_previous;
    RelativeLayout rl_delete;
    RelativeLayout rl_save;
    RelativeLayout rl_close;
    RelativeLayout rl_tap;
    RelativeLayout main_frame;
    RelativeLayout btn_menu;
    ImageView img_follow;
    LinearLayout ll_sidemenu, ll_menu;
    /**
     * Two-valued toggles: 1 means closed or not a favourite, 2 means open or a favourite. The
     * handlers step them by one per tap, and the tool-row close path and the side menu's close
     * button also move sideMenuState back toward 1.
     */
    int sideMenuState = 1, toolRowState = 1, favState = 1;

    /**
     * Which layers show, cycled by the hide button. 0 shows both the step image and the drawing, 1
     * shows only the drawing, and -1 shows only the step image. Every tool handler branches on
     * these three values.
     */
    int imgCount = 0;
    /**
     * Current stage of the guided tour overlay. Stages 1 to 7 walk the tool row, and stages 8 to
     * 12 walk the side menu. Each tap on the overlay moves it forward one stage, and the last
     * stage of each part sets it back to 1.
     */
    int followStep = 1;
    ImageView btn_fav;
    ImageView btn_rubber;
    ImageView btn_chooseColor;
    ImageView btn_brush;
    ImageView btn_move;
    ImageView btn_zoom;
    ImageView btn_undo, btn_redo, btn_previous, btn_next;
    ImageView img_close, btn_size, img_menu, img_share, img_save, img_delete, img_change, img_point, img_select_change;
    ArrayList<Favgetset> informFav;
    ImageView loadimage;
    ImageView gridbackg;
    Typeface typeface;
    Typeface typ_georgia;
    TextView txt_steps, txt_step_count, txt_delete, txt_save, txt_share, txt_hide, txt_close, txt_title, txt_skip, txt_select;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "Follow";
    private DrawinggView drawView;

    /**
     * matrix is the live transform of the step image. savedMatrix is a snapshot taken at
     * finger-down, so each move is applied to that snapshot rather than piling up on the previous
     * move.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    /**
     * start is where the first finger went down, used for drag offsets. mid is the midpoint of two
     * fingers, used as the pivot for pinch scaling.
     */
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * oldDist is the finger spacing when the second finger landed, the base of the pinch scale
     * ratio. oldRot and newRot are finger-line angles in degrees.
     */
    private float oldDist = 1f;
    private float oldRot = 0f;
    private float newRot = 0f;
    /**
     * Two-finger positions recorded at the second finger's down event, as x0, x1, y0, y1. It is
     * null outside a multi-finger gesture, which turns off three-finger rotation.
     */
    private float[] lastEvent = null;
    DBAdapter myDbHelper;
    Cursor cur = null;
    Croller npicker;
    /**
     * Id of an open colour picker dialog, or -1 when none is open. It is kept across recreation so
     * the listener can be attached again.
     */
    private int mDialogId = -1;
    /**
     * Last colour chosen in the picker. It is handed back to the picker as its starting colour and
     * saved with the instance state.
     */
    private int mBackgroundColor = Color.BLACK;
    String[] names;
    String Title;
    String step;
    String iposition, level;
    boolean isopen = false;
    String strSkip, appName, strMenu;
    String main_image;
    /**
     * number, brushhsize and lastbrushsize all take the same dial value in the size listener. The
     * last one feeds both the preview dot and the drawing brush.
     */
    Integer number = 5;
    Integer brushhsize = 1;
    Integer lastbrushsize;
    /**
     * position is the tutorial's index in Home.inform and is fixed by the intent. ipostion is the
     * step index within that tutorial's step images and starts at 0.
     */
    int position, ipostion;
    String strImgName;
    AdRequest adRequest;
    AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved dialog id and colour are restored before the layout is set and before the
        // listener is attached again below.
        if (savedInstanceState != null) {
            mDialogId = savedInstanceState.getInt("mDialogId");
            mBackgroundColor = savedInstanceState.getInt("mBackgroundColor");
        }
        setContentView(R.layout.activity_detail);

        // A colour picker left open across a configuration change keeps its id, so this activity
        // has to register as that dialog's listener again to receive its colour.
        if (mDialogId != -1) {
            SetColorPickerListenerEvent.setListener(mDialogId, this);
        }

        AdShow();
        // datapage is the same list object as Home.inform, so the step data and the title and
        // count lookups that read Home.inform directly see the same entries.
        datapage = Home.inform;
        intialize();

    }

    /**
     * Runs the same setup as onCreate when ConnectivityReceiver reports a connection, and
     * otherwise shows the network error from MainActivity instead.
     */
    private void checkConnection() {
        if (ConnectivityReceiver.isConnected()) {
            if (mDialogId != -1) {
                SetColorPickerListenerEvent.setListener(mDialogId, this);
            }
            AdShow();
            datapage = Home.inform;
            intialize();
        } else {
            MainActivity.showNetworkError(Detail.this);
        }
    }

    /**
     * All views are looked up first because every later step (fonts, the favourite task's result,
     * SetData and the listeners in clickEvent) uses these fields. clickEvent is called last, once
     * every view is bound.
     */
    public void intialize() {

        txt_skip = (TextView) findViewById(R.id.txt_skip);
        txt_select = (TextView) findViewById(R.id.txt_select);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_delete = (TextView) findViewById(R.id.txt_delete);
        txt_save = (TextView) findViewById(R.id.txt_save);
        txt_share = (TextView) findViewById(R.id.txt_share);
        txt_hide = (TextView) findViewById(R.id.txt_hide);
        txt_close = (TextView) findViewById(R.id.txt_close);
        txt_step_count = (TextView) findViewById(R.id.txt_step_count);
        txt_steps = (TextView) findViewById(R.id.txt_steps);
        btn_fav = (ImageView) findViewById(R.id.btn_fav);
        img_menu = (ImageView) findViewById(R.id.img_menu);
        btn_size = (ImageView) findViewById(R.id.brushSize);
        btn_rubber = (ImageView) findViewById(R.id.rubber);
        btn_chooseColor = (ImageView) findViewById(R.id.chooseColor);
        btn_brush = (ImageView) findViewById(R.id.brush);
        btn_move = (ImageView) findViewById(R.id.moveit);
        btn_zoom = (ImageView) findViewById(R.id.zoom);
        btn_undo = (ImageView) findViewById(R.id.btn_undo);
        btn_redo = (ImageView) findViewById(R.id.btn_redo);
        btn_previous = (ImageView) findViewById(R.id.btn_previous);
        btn_next = (ImageView) findViewById(R.id.btn_next);
        gridbackg = (ImageView) findViewById(R.id.gridbackg);
        loadimage = (ImageView) findViewById(R.id.decrip);
        img_point = (ImageView) findViewById(R.id.img_point);
        img_change = (ImageView) findViewById(R.id.img_change);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_follow = (ImageView) findViewById(R.id.img_follow);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        img_save = (ImageView) findViewById(R.id.img_save);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_select_change = (ImageView) findViewById(R.id.img_select_change);
        btn_menu = (RelativeLayout) findViewById(R.id.btn_menu);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        rl_next_previous = (RelativeLayout) findViewById(R.id.rl_next_previous);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        main_frame = (RelativeLayout) findViewById(R.id.rel_text);
        rl_slider = (RelativeLayout) findViewById(R.id.icons);
        rl_tap = (RelativeLayout) findViewById(R.id.rl_tap);
        rl_hide_img = (RelativeLayout) findViewById(R.id.rl_hide_img);
        rl_follow = (RelativeLayout) findViewById(R.id.rl_follow);
        ll_sidemenu = (LinearLayout) findViewById(R.id.ll_sidemenu);
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        drawView = (DrawinggView) findViewById(R.id.drawing);
        npicker = (Croller) findViewById(R.id.number_picker);
        // The hide button starts on the drawable that matches imgCount 0, where both layers show.
        img_change.setBackgroundResource(R.drawable.btnhide2);

        // Both fonts are loaded from the app's assets. Georgia is used only for the title, and
        // PatuaOne for every other label.
        typeface = Typeface.createFromAsset(getAssets(), "font/PatuaOne-Regular.otf");
        typ_georgia = Typeface.createFromAsset(getAssets(), "font/Georgia.ttf");
        txt_skip.setTypeface(typeface);
        txt_select.setTypeface(typeface);
        txt_title.setTypeface(typ_georgia);
        txt_delete.setTypeface(typeface);
        txt_save.setTypeface(typeface);
        txt_share.setTypeface(typeface);
        txt_hide.setTypeface(typeface);
        txt_close.setTypeface(typeface);
        txt_step_count.setTypeface(typeface);
        txt_steps.setTypeface(typeface);

        // The position is read before the favourite task starts, which queries by it.
        Intent intent = getIntent();
        position = intent.getIntExtra("EXTRA_position", 0);
        informFav = new ArrayList<>();
        Favourites f = new Favourites();
        f.execute();

        // The skip link is shown underlined. It stays hidden until a tour stage sets strSkip and
        // makes it visible.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.skip));
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        txt_skip.setText(spannableString);
        txt_skip.setVisibility(View.GONE);

        // A missing "appName" key means the tool-row tour is not finished, and a missing "menu"
        // key means the side-menu tour is not finished. The overlay opens on launch only when both
        // are still missing.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        appName = sharedpreferences.getString("appName", "");
        strMenu = sharedpreferences.getString("menu", "");
        if (appName.equals("") && strMenu.equals("")) {
            rl_follow.setVisibility(View.VISIBLE);
            strImgName = getResources().getString(R.string.menu);

            // drawCircledImage returns null until img_follow has a size, so the first highlight is
            // drawn 100 ms later, after layout, rather than inside this method.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    img_follow.setImageBitmap(drawCircledImage(img_menu));
                }
            }, 100);

        } else {
            rl_follow.setVisibility(View.GONE);
        }

        // Loads the first step, because ipostion is still 0 here, and starts the image request for
        // loadimage.
        SetData(position, 0);

        clickEvent();
    }

    /**
     * Attaches every button listener. They all share the activity fields, so a change to imgCount,
     * mode or the state counters in one handler changes what the others do.
     */
    public void clickEvent() {

        txt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // strSkip says which tour the user is skipping. "tools" stores the appName key and
                // "menus" stores the menu key, so the matching tour is not offered again on later
                // launches.
                if (strSkip.equals("tools")) {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("appName", "tattoo");
                    appName = "tattoo";
                    editor.commit();
                    rl_follow.setVisibility(View.GONE);
                } else if (strSkip.equals("menus")) {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("menu", "menu");
                    strMenu = "menu";
                    editor.commit();
                    rl_follow.setVisibility(View.GONE);
                }
            }
        });

        img_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stage 1 closes the opening overlay that circled the menu button. The tool-row
                // tour goes on from stage 2 once the tool row is opened and the size button is
                // highlighted.
                if (followStep == 1) {
                    rl_follow.setVisibility(View.GONE);
                    img_change.setBackgroundResource(R.drawable.btnhide2);
                    followStep = 2;
                } else if (followStep == 2) {
                    // Stages 2 to 6 each circle the next tool (eraser, colour, pencil, move,
                    // zoom), set the caption through strImgName, and move on one stage.
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.eraser);
                    img_follow.setImageBitmap(drawCircledImage(btn_rubber));
                    followStep = 3;
                } else if (followStep == 3) {
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.color);
                    img_follow.setImageBitmap(drawCircledImage(btn_chooseColor));
                    followStep = 4;
                } else if (followStep == 4) {
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.pencil);
                    img_follow.setImageBitmap(drawCircledImage(btn_brush));
                    followStep = 5;
                } else if (followStep == 5) {
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.move);
                    img_follow.setImageBitmap(drawCircledImage(btn_move));
                    followStep = 6;
                } else if (followStep == 6) {
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.zoom);
                    img_follow.setImageBitmap(drawCircledImage(btn_zoom));
                    followStep = 7;
                } else if (followStep == 7) {
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.more);
                    img_follow.setImageBitmap(drawCircledImage(btn_menu));
                    followStep = 1;
                    isopen = true;
                    txt_skip.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("appName", "tattoo");
                    appName = "tattoo";
                    editor.commit();

                } else if (followStep == 8) {
                    // Stages 8 to 12 form the side-menu tour. It is entered from btn_menu's open
                    // animation, which sets followStep to 8 after circling the delete item.
                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.save);
                    img_follow.setImageBitmap(drawCircledImage(img_save));
                    followStep = 9;
                } else if (followStep == 9) {
                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.share);
                    img_follow.setImageBitmap(drawCircledImage(img_share));
                    followStep = 10;
                } else if (followStep == 10) {
                    strSkip = "menus";
                    // Stages 10 to 12 circle the same hide button three times and switch its
                    // drawable each time, to show its three layer states. Stage 12 then stores the
                    // menu key and ends the tour.
                    strImgName = getResources().getString(R.string.chnage1);
                    img_change.setBackgroundResource(R.drawable.btnhide2);
                    img_follow.setImageBitmap(drawCircledImage(img_select_change));
                    followStep = 11;
                } else if (followStep == 11) {
                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.chnage2);
                    img_change.setBackgroundResource(R.drawable.btnhide1);
                    img_follow.setImageBitmap(drawCircledImage(img_select_change));
                    followStep = 12;
                } else if (followStep == 12) {
                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.chnage3);
                    img_change.setBackgroundResource(R.drawable.btnhide3);
                    img_follow.setImageBitmap(drawCircledImage(img_select_change));
                    followStep = 1;
                    txt_skip.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("menu", "menu");
                    strMenu = "menu";
                    editor.commit();

                }
            }
        });

        // Closes the size slider together with the full-screen tap catcher that sits behind it.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_slider.setVisibility(View.GONE);
                rl_tap.setVisibility(View.GONE);
            }
        });

        // imgCount is increased before the check, so taps run 0→1 (drawing only), 1→2 (image only,
        // stored as -1), and -1→0 (both shown). For example, three taps starting from 0 come back
        // to both layers visible.
        rl_hide_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgCount++;
                if (imgCount == 0) {
                    img_change.setBackgroundResource(R.drawable.btnhide2);
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.setVisibility(View.VISIBLE);
                } else if (imgCount == 1) {
                    img_change.setBackgroundResource(R.drawable.btnhide3);
                    loadimage.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                } else if (imgCount == 2) {
                    img_change.setBackgroundResource(R.drawable.btnhide1);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    imgCount = -1;
                }
            }
        });

        // favState == 1 means this tutorial is not a favourite and favState == 2 means it is.
        // Favourites.onPostExecute sets the starting value, and each tap flips it.
        btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a debug log; it prints the tool row state, not favState.
                Log.d("CheckButtonB", "" + toolRowState);

                if (favState == 1) {

                    // Each tap opens its own DBAdapter. createDataBase prepares the database file
                    // before openDataBase and getWritableDatabase are used.
                    myDbHelper = new DBAdapter(Detail.this);
                    try {
                        myDbHelper.createDataBase();
                    } catch (IOException ioe) {
                        // A failure to create the database on this path ends the app with an
                        // Error, while the remove path below only logs the same failure.
                        throw new Error("Unable TO Create DataBase");
                    }
                    try {
                        myDbHelper.openDataBase();
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }
                    db = myDbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    // The row stores the title, the last step index (step image count minus 1, for
                    // example 5 for six images), the main image and position. position is the key
                    // that the favourite task and the remove path query on.
                    values.put("title", Home.inform.get(position).getTitle());
                    values.put("step", Home.inform.get(position).getStep_imgs().length - 1);
                    values.put("main_img", Home.inform.get(position).getMain_img());
                    values.put("position", position);

                    // Adding the row marks the tutorial as a favourite. The filled heart and
                    // favState 2 then match what Favourites.onPostExecute would set for an
                    // existing row.
                    db.insert("tattoo", null, values);
                    myDbHelper.close();

                    btn_fav.setImageResource(R.drawable.ic_favorite_black_24dp);
                    favState++;


                } else {

                    myDbHelper = new DBAdapter(Detail.this);
                    try {
                        myDbHelper.createDataBase();

                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                    try {

                        myDbHelper.openDataBase();
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }
                    db = myDbHelper.getWritableDatabase();

                    // The delete runs when the cursor is first read
                    cur = db.rawQuery("Delete from tattoo where position='" + position + "';", null);


                    Log.e("delete1", "Delete from tattoo where position=" + position + " ;", null);


                    // getCount() is the first read, so it runs the DELETE. A DELETE yields no
                    // rows, so the count is 0 and the loop below adds nothing to informFav.
                    if (cur.getCount() != 0 && cur.moveToFirst()) {
                        do {
                            Favgetset fav = new Favgetset();
                            String id = cur.getString(cur.getColumnIndex("id"));
                            Title = cur.getString(cur.getColumnIndex("title"));
                            step = cur.getString(cur.getColumnIndex("step"));
                            Log.d("viewdd", cur.getColumnIndex("step") + "");
                            iposition = cur.getString(cur.getColumnIndex("position"));
                            level = cur.getString(cur.getColumnIndex("level"));
                            main_image = cur.getString(cur.getColumnIndex("main_img"));
                            fav.setTitle(Title);
                            fav.setStep_imgs(step);
                            fav.setPosition(iposition);
                            fav.setLevel(level);
                            fav.setMain_img(main_image);
                            informFav.add(fav);


                        } while (cur.moveToNext());

                    }

                    // The cursor, the database and the helper are all closed after the delete,
                    // before the icon goes back to the empty heart and favState goes back to 1.
                    cur.close();
                    db.close();
                    myDbHelper.close();
                    btn_fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    favState--;


                }

            }
        });

        // toolRowState == 1 means the tool row is closed and toolRowState == 2 means it is open.
        // Each tap flips it and also closes the side menu.
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open path rotates the arrow to 180 degrees, slides the tool row down, and
                // slides undo and redo in from the sides. When that finishes, it may start the
                // tool-row tour on the size button.
                if (toolRowState == 1) {
                    v.animate().rotation(180).setDuration(500);
                    Animation animation = AnimationUtils.loadAnimation(Detail.this, R.anim.downanim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // At animation end the row is laid out again at its own bounds,
                            // undoing the zero-size layout that the close path gives it.
                            ll_menu.layout(ll_menu.getLeft(), ll_menu.getTop(), ll_menu.getRight(), ll_menu.getBottom());
                            // An empty appName means the tool tour has not been done or skipped.
                            // The size button is circled here, and the next overlay tap
                            // (followStep 2 after the opening stage) goes on to the eraser.
                            if (appName.equals("")) {
                                strImgName = getResources().getString(R.string.size);
                                strSkip = "tools";
                                txt_skip.setVisibility(View.VISIBLE);
                                rl_follow.setVisibility(View.VISIBLE);
                                img_follow.setImageBitmap(drawCircledImage(btn_size));
                            } else {
                                rl_follow.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    ll_menu.startAnimation(animation);

                    Animation leftRight = AnimationUtils.loadAnimation(Detail.this, R.anim.rightside);
                    btn_undo.startAnimation(leftRight);
                    btn_undo.layout(btn_undo.getLeft(), btn_undo.getTop(), btn_undo.getRight(), btn_undo.getBottom());


                    btn_redo.startAnimation(AnimationUtils.loadAnimation(Detail.this, R.anim.leftside));
                    btn_redo.layout(btn_redo.getLeft(), btn_redo.getTop(), btn_redo.getRight(), btn_redo.getBottom());

                    // The state changes to open right away, not at animation end, so a fast second
                    // tap takes the close path.
                    toolRowState++;
                    btn_undo.setVisibility(View.VISIBLE);
                    btn_redo.setVisibility(View.VISIBLE);
                    ll_menu.setVisibility(View.VISIBLE);
                } else {
                    // The close path rotates the arrow back, slides the row up, and hides undo and
                    // redo toward the sides. Each view is collapsed to a zero rectangle when its
                    // animation ends.
                    v.animate().rotation(0).setDuration(500);
                    Animation animation = AnimationUtils.loadAnimation(Detail.this, R.anim.upanim);
                    Animation animation_left = AnimationUtils.loadAnimation(Detail.this, R.anim.hideleftanim);
                    Animation animation_right = AnimationUtils.loadAnimation(Detail.this, R.anim.hiderightanim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // A zero-size layout after the slide-up means the hidden row has no
                            // bounds left until the open path lays it out again.
                            ll_menu.layout(0, 0, 0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    animation_left.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btn_undo.layout(0, 0, 0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    animation_right.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btn_redo.layout(0, 0, 0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });


                    ll_menu.startAnimation(animation);
                    btn_undo.startAnimation(animation_left);
                    btn_redo.startAnimation(animation_right);
                    toolRowState--;
                    btn_undo.setVisibility(View.GONE);
                    btn_redo.setVisibility(View.GONE);
                    ll_menu.setVisibility(View.GONE);
                    // Closing the tool row also resets sideMenuState so that the side menu opens on
                    // its next tap.
                    if (sideMenuState == 2) {
                        sideMenuState--;
                    } else {
                        sideMenuState = 1;
                    }
                    // Closing the tool row also hides the brush size slider.
                    rl_slider.setVisibility(View.GONE);
                }

                // This part runs on every tap, in both directions. The side menu always gets its
                // slide-up and is hidden, so toggling the tool row always leaves the side menu
                // closed.
                Animation animation = AnimationUtils.loadAnimation(Detail.this, R.anim.upanim);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ll_sidemenu.layout(0, 0, 0, 0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ll_sidemenu.startAnimation(animation);

                // The visibility is set to GONE just above, so this check always takes the else
                // branch and resets the menu button's rotation. sideMenuState goes back to closed
                // with it.
                ll_sidemenu.setVisibility(View.GONE);
                sideMenuState = 1;
                if (ll_sidemenu.getVisibility() == View.VISIBLE) {
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    btn_menu.animate().rotation(180).setDuration(500);
                } else {
                    ll_sidemenu.setVisibility(View.GONE);
                    btn_menu.animate().rotation(0).setDuration(500);
                }
            }
        });

        // Each branch toggles the size slider and, when opening it, also shows rl_tap so a tap
        // anywhere else closes it. The branches differ only in which of the two layers they leave
        // visible, following imgCount.
        btn_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgCount == 0) {
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    } else {
                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    // ifDraw is set true, so touches on the drawing layer draw again after move or
                    // zoom mode had turned drawing off.
                    drawView.ifDraw = true;
                } else if (imgCount == 1) {
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    } else {
                        rl_tap.setVisibility(View.VISIBLE);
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
                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                }

                // The dial listener is set again on each tap, replacing the earlier one. It
                // updates the label, the preview dot and the brush size together.
                npicker.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
                    @Override
                    public void onProgressChanged(int n) {
                        npicker.setLabel(String.valueOf(n));
                        number = n;
                        brushhsize = number;
                        lastbrushsize = brushhsize;
                        // The dial value is taken as dp for the preview dot. For example, 10 on a
                        // screen with density 2.0 gives a 20-pixel dot, while drawView gets the
                        // raw value 10.
                        int pxBrush = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lastbrushsize, getResources().getDisplayMetrics());
                        img_point.getLayoutParams().height = pxBrush;
                        img_point.getLayoutParams().width = pxBrush;
                        img_point.requestLayout();
                        drawView.setBrushSize(lastbrushsize);
                    }
                });
            }
        });
        // A full-screen catcher behind the slider: tapping outside the slider hides both the
        // catcher and the slider.
        rl_tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_tap.setVisibility(View.GONE);
                rl_slider.setVisibility(View.GONE);
            }
        });

        // The eraser hides the slider, sets the layers for the current imgCount, and turns on
        // erase mode in drawView. The layer setup happens before the erase mode is set.
        btn_rubber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Picking a colour turns erase mode off first, so the chosen colour paints rather than
        // erases.
        btn_chooseColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

                // show() returns the dialog's id. It is kept in mDialogId so onSaveInstanceState
                // can store it and onCreate can attach the listener again after recreation.
                mDialogId = new ColorPickerDialog(Detail.this, mBackgroundColor, true).show();

                SetColorPickerListenerEvent.setListener(mDialogId, Detail.this);

            }
        });

        // Move mode attaches this activity as the touch listener of loadimage and turns off
        // drawing. In the 0 and -1 states drawView is hidden, so touches reach the image beneath
        // it, and onTouch shows drawView again on finger-up where imgCount allows.
        btn_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgCount == 0) {
                    drawView.setVisibility(View.GONE);
                    drawView.ifDraw = false;
                    rl_slider.setVisibility(View.GONE);
                    mode = DRAG;
                    loadimage.setOnTouchListener(Detail.this);
                } else if (imgCount == 1) {
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    drawView.ifDraw = false;
                    rl_slider.setVisibility(View.GONE);
                    mode = DRAG;
                    loadimage.setOnTouchListener(Detail.this);
                } else if (imgCount == -1) {
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.ifDraw = false;
                    rl_slider.setVisibility(View.GONE);
                    mode = DRAG;
                    loadimage.setOnTouchListener(Detail.this);
                }
            }
        });

        // The pencil turns on drawing with erase off and shows drawView. In state -1 the drawing
        // layer stays hidden, matching the image-only view.
        btn_brush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Zoom mode sets ZOOM and attaches the touch listener. Unlike move, it leaves
        // drawView.ifDraw as it was.
        btn_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgCount == 0) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    mode = ZOOM;
                    loadimage.setOnTouchListener(Detail.this);
                } else if (imgCount == 1) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    mode = ZOOM;
                    loadimage.setOnTouchListener(Detail.this);
                } else if (imgCount == -1) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    mode = ZOOM;
                    loadimage.setOnTouchListener(Detail.this);
                }
            }
        });


        // sideMenuState == 1 means the side menu is closed and sideMenuState == 2 means it is open.
        btn_menu.setOnClickListener(new View.OnClickListener() {
            // Opening rotates the button to 180 and slides the side menu down. When the animation
            // ends, and the side-menu tour is not yet done, the overlay starts on the delete item.
            // Closing slides the menu up and collapses it.
            @Override
            public void onClick(View v) {
                if (sideMenuState == 1) {

                    Animation animation = AnimationUtils.loadAnimation(Detail.this, R.anim.downanim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ll_sidemenu.layout(ll_sidemenu.getLeft(), ll_sidemenu.getTop(), ll_sidemenu.getRight(), ll_sidemenu.getBottom());
                            // An empty strMenu means the side-menu tour has not been done or
                            // skipped. After the 100 ms delay, so the overlay has been laid out,
                            // the delete item is circled.
                            if (strMenu.equals("")) {
                                isopen = true;
                                if (isopen) {
                                    strSkip = "menus";
                                    strImgName = getResources().getString(R.string.delete);
                                    rl_follow.setVisibility(View.VISIBLE);
                                    txt_skip.setVisibility(View.VISIBLE);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            img_follow.setImageBitmap(drawCircledImage(img_delete));
                                        }
                                    }, 100);

                                    // Stage 8 means the next overlay tap circles save, then share,
                                    // then the three hide-button states.
                                    followStep = 8;
                                }
                            } else {
                                rl_follow.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_sidemenu.startAnimation(animation);
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    sideMenuState++;
                } else {
                    Animation animation = AnimationUtils.loadAnimation(Detail.this, R.anim.upanim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ll_sidemenu.layout(0, 0, 0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_sidemenu.startAnimation(animation);
                    ll_sidemenu.setVisibility(View.GONE);
                    sideMenuState--;
                }
                // Both branches above set the visibility before this check, so the check picks the
                // button rotation that matches: 180 when the menu is open, 0 when it is closed.
                if (ll_sidemenu.getVisibility() == View.VISIBLE) {
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    v.animate().rotation(180).setDuration(500);
                } else {
                    ll_sidemenu.setVisibility(View.GONE);
                    v.animate().rotation(0).setDuration(500);
                }
            }
        });


        // Undo and redo are handed straight to DrawinggView, which keeps the drawing history.
        btn_undo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawView.onUndo();
            }
        });

        btn_redo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawView.onRedo();
            }
        });

        // Goes one step back, stopping at 0. For example, with six step images and ipostion 3 it
        // shows step 2 and the counter reads "2/5". The counter is written after SetData because
        // SetData resets it to "0/…".
        btn_previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (datapage.get(position).getStep_imgs().length > 0 && ipostion > 0) {
                    ipostion--;
                    SetData(position, ipostion);

                    txt_step_count.setText(ipostion + "/" + (Home.inform.get(position).getStep_imgs().length - 1));

                }
            }
        });

        // Goes one step forward, stopping at the last index (length - 1). With six images the last
        // is 5, so at ipostion 5 the tap does nothing.
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (datapage.get(position).getStep_imgs().length > 0 && ipostion < (datapage.get(position).getStep_imgs().length - 1)) {
                    ipostion++;

                    SetData(position, ipostion);
                    txt_step_count.setText(ipostion + "/" + (Home.inform.get(position).getStep_imgs().length - 1));

                }
            }
        });

        // Closes the side menu from inside it with the same slide-up and zero-size layout as
        // btn_menu's close path, and turns the menu button back to 0 degrees.
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(Detail.this, R.anim.upanim);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ll_sidemenu.layout(0, 0, 0, 0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ll_sidemenu.startAnimation(animation);

                ll_sidemenu.setVisibility(View.GONE);
                if (ll_sidemenu.getVisibility() == View.VISIBLE) {
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    btn_menu.animate().rotation(180).setDuration(500);
                } else {
                    ll_sidemenu.setVisibility(View.GONE);
                    btn_menu.animate().rotation(0).setDuration(500);
                }
                // Closing from inside the menu moves sideMenuState back to its closed value.
                sideMenuState--;
            }
        });

        // Asks before clearing. Only "Yes" calls drawView.startNew(), and "Cancel" leaves the
        // drawing as it is.
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(Detail.this);
                alert.setTitle("New drawing");
                alert.setMessage("Start new drawing (you will lose the current drawing)?");
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        drawView.startNew();
                        dialog.dismiss();
                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                        dialog.cancel();
                    }
                });
                alert.show();

            }
        });

        rl_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int permissionCheck = ActivityCompat.checkSelfPermission(Detail.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Without the storage permission the request is sent and the tap ends with the
                // failure toast below. The user has to tap save again once the permission is
                // granted.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(
                            Detail.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0
                    );
                }

                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(Detail.this);
                    alert.setTitle("Save drawing");
                    alert.setMessage("Save drawing to device Gallery?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The grid background is hidden while the frame is captured, so the
                            // saved picture holds only the step image and the drawing, and it is
                            // shown again afterwards.
                            gridbackg.setVisibility(View.GONE);

                            // The drawing cache of main_frame, with a white background in place of
                            // transparent areas, is copied into a new bitmap for saving.
                            main_frame.setDrawingCacheEnabled(true);
                            main_frame.setDrawingCacheBackgroundColor(Color.WHITE);
                            Bitmap bitmap = Bitmap.createBitmap(main_frame.getDrawingCache());

                            // The toast depends on the boolean result, which is false both when
                            // the PNG write fails and when an exception is caught.
                            if (saveImageToExternalStorage(bitmap)) {
                                Toast.makeText(Detail.this, "Saved Successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Detail.this, "Not Saved Successfully", Toast.LENGTH_SHORT).show();
                            }

                            gridbackg.setVisibility(View.VISIBLE);
                        }
                    });
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Canceled.
                            dialog.cancel();
                        }
                    });
                    alert.show();
                } else {
                    Toast.makeText(Detail.this, "Not Saved Successfully", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Share captures the frame the same way as save, without the grid. It writes the PNG to
        // the app's cache and sends it through a chooser as a content URI.
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    gridbackg.setVisibility(View.GONE);
                    main_frame.setDrawingCacheEnabled(true);
                    main_frame.setDrawingCacheBackgroundColor(Color.WHITE);
                    Bitmap bitmap = Bitmap.createBitmap(main_frame.getDrawingCache());
                    gridbackg.setVisibility(View.VISIBLE);
                    // Every share writes the same file name under cache/images, so each share
                    // replaces the previous image.
                    File cachePath = new File(getCacheDir(), "images");
                    cachePath.mkdirs();
                    FileOutputStream stream = new FileOutputStream(cachePath + "/image.png");
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                    File newFile = new File(cachePath + "/image.png");
                    // The FileProvider authority is read from the authority string resource, and
                    // it has to match the provider declared for the app.
                    Uri contentUri = FileProvider.getUriForFile(Detail.this, getResources().getString(R.string.authority), newFile);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");

                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(Intent.createChooser(shareIntent, "Share image using"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Looks up the step image for the current ipostion of tutorial pos, loads it into loadimage,
     * and sets the title and the counter. With an empty datapage nothing is changed.
     */
    public void SetData(int pos, int i) {
        if (datapage.size() > 0) {
            names = datapage.get(pos).getStep_imgs();

            txt_title.setText(Home.inform.get(pos).getTitle());
            // The counter is always reset to "0/N", where N is the step image count minus 1. The
            // previous and next buttons write the real step number after calling this method.
            txt_step_count.setText("0" + "/" + (Home.inform.get(pos).getStep_imgs().length - 1));

            // An index past the last step image leaves the current image as it is.
            if (ipostion < names.length) {

                String s = names[ipostion];
                // The last four characters are cut off, such as a dot and a three-letter
                // extension, so that the rest can be looked up as a drawable resource name.
                s = s.substring(0, s.length() - 4);
                String packageName = getPackageName();
                // getIdentifier returns 0 when no drawable in this package has that name.
                int resId = getResources().getIdentifier(s, "drawable", packageName);

                // Glide loads the drawable id, caches the source data on disk, and fits it to the
                // view. The listener resets the image matrix once the image is ready.
                Glide.with(this).load(resId)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .fitCenter()
                        .listener(new RequestListener<Integer, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                zoomOut(resource);

                                // Returning false in both callbacks lets Glide go on and set or
                                // report the image itself.
                                return false;
                            }
                        })
                        .into(loadimage);
            }
        }
    }

    /**
     * Builds a matrix that scales the image's intrinsic size to fit loadimage, centred with its
     * aspect ratio kept. For example, a 400×200 image in an 800×800 view is scaled by 2 and moved
     * down 200 pixels.
     */
    private void zoomOut(Drawable resource) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight()),
                new RectF(0, 0, loadimage.getWidth(), loadimage.getHeight()),
                Matrix.ScaleToFit.CENTER);

        loadimage.setImageMatrix(m);
        // The fitted matrix is also copied into matrix, so the next drag or pinch starts from the
        // fitted image rather than from an older transform.
        matrix.set(m);
        loadimage.requestLayout();
    }

    /**
     * Pans, pinch-zooms and, with three fingers, rotates the step image by editing matrix. It
     * depends on mode, set by the move and zoom buttons. It returns true so every event of the
     * gesture comes back here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // MATRIX scale type is needed for setImageMatrix to take effect, and it replaces the
        // fitCenter that Glide applied.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        float scale;
        view.setAdjustViewBounds(false);

        // Handle touch events here...
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // A snapshot of the current transform and the touch point are kept, so every later
            // move is measured from this down event.
            case MotionEvent.ACTION_DOWN:   // first finger down only
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                lastEvent = null;
                break;
            // ACTION_UP has no break and falls through to the pointer-up case, so lifting the last
            // finger also resets mode to NONE.
            case MotionEvent.ACTION_UP: // first finger lifted
                lastEvent = null;
            case MotionEvent.ACTION_POINTER_UP: // second finger lifted
                mode = NONE;
                lastEvent = null;
                // With the gesture over, the drawing layer is shown again for states 0 and 1 and
                // stays hidden in the image-only state -1.
                if (imgCount == 0) {
                    drawView.setVisibility(View.VISIBLE);
                } else if (imgCount == 1) {
                    drawView.setVisibility(View.VISIBLE);
                } else if (imgCount == -1) {
                    drawView.setVisibility(View.GONE);
                }
                break;
            // A second finger records the spacing, the midpoint, both finger positions and the
            // starting angle. It does not change mode, so scaling happens only when the zoom
            // button has set ZOOM.
            case MotionEvent.ACTION_POINTER_DOWN:   // first and second finger down

                oldDist = spacing(event);

                // The snapshot and pivot are updated only when the fingers are more than 10 pixels
                // apart, which keeps the scale ratio from being divided by a near-zero spacing.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                }

                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                oldRot = rotation(event);
                break;
            case MotionEvent.ACTION_MOVE:

                // The drag offset is measured from the finger-down point and applied to the
                // snapshot. For example, starting at (100, 200) and now at (130, 180), the image
                // is moved by (30, -20) from where it was at touch-down.
                if (mode == DRAG) { //movement of first finger
                    matrix.set(savedMatrix);
                    float x = event.getX() - start.x;
                    float y = event.getY() - start.y;
                    matrix.postTranslate(x, y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);

                    // With one finger, spacing returns 0, which fails the 10-pixel test, so a
                    // single finger in ZOOM mode changes nothing.
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // The ratio of current to starting spacing scales the snapshot about the
                        // midpoint. For example, fingers that start 100 pixels apart and spread to
                        // 150 give a scale of 1.5.
                        scale = (newDist / oldDist); //setting the scaling of the
                        matrix.postScale(scale, scale, mid.x, mid.y);   //matrix to scale by scale and zoom to midpoint's x and y values
                    }


                    //rotate only the image if 3 fingers are on the screen
                    if (lastEvent != null && event.getPointerCount() == 3) {
                        newRot = rotation(event); //set the new angle of rotation
                        float r = newRot - oldRot;
                        float[] values = new float[9];
                        matrix.getValues(values);
                        // Translation and x-scale are read from the 3×3 matrix values (indices 2,
                        // 5 and 0). The pivot is the translation plus half the view size times the
                        // x-scale, used for both axes.
                        float tx = values[2];
                        float ty = values[5];
                        float sx = values[0];
                        float xc = (view.getWidth() / 2) * sx;
                        float yc = (view.getHeight() / 2) * sx;
                        matrix.postRotate(r, tx + xc, ty + yc); //set rotation according to the x and y center of the image as well as the rotation
                    }

                }
                break;
        }

        // The matrix is applied on every event, including ones that did not change it.
        view.setImageMatrix(matrix);

        return true;
    }

    /**
     * Returns the distance between the first two pointers. For example, (0, 0) and (30, 40) give
     * 50. If there is no second pointer the lookup throws, and 0 is returned.
     */
    private float spacing(MotionEvent event) {

        float x;
        float y;
        try {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
        }
        return 0.0f;
    }

    /**
     * Writes the average of the first two pointers into point. For example, (100, 200) and (300,
     * 400) give (200, 300).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from the second pointer to the first, from atan2, in the range
     * -180 to 180. For example, a difference of (10, 10) gives 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Writes the bitmap as a PNG into a folder named after the app on external storage. A random
     * UUID in the file name keeps each save separate. It returns false when the file could not be
     * written.
     */
    public boolean saveImageToExternalStorage(Bitmap image) {
        // The folder is named by the app_name string resource, directly under the external storage
        // root.
        String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/";
        try {
            File dir = new File(fullPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A random UUID makes each file name new, so each save adds a file and none overwrites
            // another.
            String fileName = UUID.randomUUID().toString();
            File file = new File(fullPath, "Editor" + fileName + ".png");

            String path = file.getAbsolutePath();

            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);

            // compress answers false when a write fails, for example on a full disk.
            boolean written = image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            // The media scan is asked for right after the PNG is written, so the gallery can list
            // the new file.
            galleryAddPic(path);

            fOut.flush();
            fOut.close();
            return written;
        } catch (Exception e) {
            return false;
        }
    }

    // Bring in the gallery by Intent to see the saved image there
    private void galleryAddPic(String mCurrentPhotoPath) {
        // Asks the media scanner to index the file at this path, so the saved PNG appears in
        // gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        File f = new File(mCurrentPhotoPath);

        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the dialog id
        outState.putInt("mDialogId", mDialogId);
        // Save the last used color
        outState.putInt("mBackgroundColor", mBackgroundColor);
    }

    @Override
    public void onColorChanged(int newColor) {
        // The colour is kept as the picker's next starting colour and passed to the drawing layer
        // for later strokes.
        mBackgroundColor = newColor;
        drawView.setPaintColor(newColor);

    }

    @Override
    public void onDialogClosing() {
        // Resetting the id to -1 stops onCreate from attaching a listener to a dialog that is
        // already closed.
        mDialogId = -1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // grantResults is empty when the request is cancelled, so index 0 is read only when it
        // is there.
        if (grantResults.length > 0) {
            final int permissionCheck = grantResults[0];
        }

    }

    public void AdShow() {
        // The banner loads only when the bannervisible string resource is "yes". Otherwise the ad
        // view is left as the layout defines it.
        if (getResources().getString(R.string.bannervisible).equals("yes")) {
            adRequest = new AdRequest.Builder()
                    .build();

            mAdView = (AdView) findViewById(R.id.adView);
            mAdView.loadAd(adRequest);
            // The banner is made visible only after an ad loads. Each failure starts another load
            // with the same request.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError i) {
                    super.onAdFailedToLoad(i);
                    mAdView.loadAd(adRequest);
                }
            });
        }
    }

    /**
     * Draws the tour overlay bitmap: a partly transparent black layer the size of img_follow, with
     * a clear circle over view v. It also sets the caption from strImgName. It returns null while
     * img_follow has not been measured, which is why callers wait 100 ms after layout changes.
     */
    Bitmap drawCircledImage(View v) {

        final int width = img_follow.getWidth();
        final int height = img_follow.getHeight();

        if (width < 1 || height < 1) {
            return null;
        }

        Bitmap targetBitmap = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#99000000"));

        // The dark rectangle uses img_follow's bounds within its parent, drawn in the bitmap's own
        // coordinates.
        RectF rectF = new RectF(img_follow.getLeft(), img_follow.getTop(), img_follow.getRight(), img_follow.getBottom());
        canvas.drawRect(rectF, paint);

        // Cut a transparent hole over the highlighted view
        paint.setColor(Color.TRANSPARENT);
        // CLEAR mode wipes pixels instead of painting, so the circle becomes a transparent hole
        // through which v can be seen.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // The radius is half of v's width, and the centre is v's centre on screen used directly as
        // a bitmap point. The hole lands over v when img_follow starts at the screen's top-left
        // corner. For example, a 48-pixel view at (100, 300) gives a radius of 24 and a centre of
        // (124, 324).
        int radius = v.getWidth() / 2;

        int[] vLoc = new int[2];
        v.getLocationOnScreen(vLoc);

        int x = vLoc[0] + (v.getWidth() / 2);
        int y = vLoc[1] + (v.getHeight() / 2);
        canvas.drawCircle(x, y, radius, paint);

        // The caption is set here, so callers set strImgName before calling this method.
        txt_select.setText(strImgName);

        return targetBitmap;

    }

    /**
     * Loads the favourite rows for position off the main thread. The button icon and favState are
     * then set on the main thread from whether any row was found.
     */
    private class Favourites extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Fills informFav with the rows whose position matches this tutorial. Any failure on the
         * way leaves the list empty, and onPostExecute then treats the tutorial as not a
         * favourite.
         */
        @Override
        protected Integer doInBackground(String... strings) {

            // The list is cleared first, so rows added by an earlier run or by the favourite
            // button do not count toward this result.
            informFav.clear();

            // The helper, database and cursor are this task's own, so a favourite tap on the main
            // thread meanwhile does not close them.
            DBAdapter myDbHelper = new DBAdapter(Detail.this);
            try {
                myDbHelper.createDataBase();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            try {

                myDbHelper.openDataBase();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }

            SQLiteDatabase db = myDbHelper.getReadableDatabase();

            try {
                // The position is put into the query text. The same column is used by the insert
                // and the delete in the favourite button.
                Cursor cur = db.rawQuery("select * from tattoo where position='" + position + "';", null);
                Log.d("SIZWA", "" + cur.getCount());
                if (cur.getCount() != 0 && cur.moveToFirst()) {
                    do {
                        Favgetset fav = new Favgetset();
                        String id = cur.getString(cur.getColumnIndex("id"));
                        Title = cur.getString(cur.getColumnIndex("title"));
                        step = cur.getString(cur.getColumnIndex("step"));
                        Log.d("viewdd", cur.getColumnIndex("step") + "");
                        iposition = cur.getString(cur.getColumnIndex("position"));
                        level = cur.getString(cur.getColumnIndex("level"));
                        main_image = cur.getString(cur.getColumnIndex("main_img"));
                        fav.setTitle(Title);
                        fav.setStep_imgs(step);
                        fav.setPosition(iposition);
                        fav.setLevel(level);
                        fav.setMain_img(main_image);
                        informFav.add(fav);
                    } while (cur.moveToNext());
                }
                // The cursor, database and helper are closed only on the success path. An
                // exception skips to the empty catch.
                cur.close();
                db.close();
                myDbHelper.close();
            } catch (Exception e) {

            }
            // The result value is unused. onPostExecute reads informFav instead.
            return null;
        }

        /**
         * Runs on the main thread after the query, so it can set the button icon and favState
         * directly.
         */
        @Override
        protected void onPostExecute(Integer integer) {
            Log.d("CheckB", "" + toolRowState);
            // No matching row means this tutorial is not a favourite: favState = 1. Otherwise
            // it is: favState = 2.
            if (informFav.size() == 0) {
                btn_fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                favState = 1;
            } else {
                btn_fav.setImageResource(R.drawable.ic_favorite_black_24dp);
                favState = 2;
            }

        }
    }
}
