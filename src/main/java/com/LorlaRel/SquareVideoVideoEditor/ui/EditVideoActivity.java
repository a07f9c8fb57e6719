/*
 * Plays the exported video in a square preview under a transparent drawing layer. There the user
 * adds strokes by touch, centred texts from a dialog, stickers from a paged grid and one full-size
 * frame. Every decoration is a Mark in the layer's list, painted in insertion order with the frame
 * on top. The frame, typeface, text-colour and brush-colour lists share the Items adapter and
 * report taps to onPick. Saving redraws the same marks onto a bitmap scaled to the video's pixel
 * size, writes it as a PNG and has FfmpegEditor overlay it onto a new file, then opens
 * DoneFragment.
 */
package com.LorlaRel.SquareVideoVideoEditor.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.LorlaRel.SquareVideoVideoEditor.R;
import com.LorlaRel.SquareVideoVideoEditor.base.BaseActivity;
import com.LorlaRel.SquareVideoVideoEditor.media.FfmpegEditor;
import com.LorlaRel.SquareVideoVideoEditor.model.EditParams;
import com.LorlaRel.SquareVideoVideoEditor.utils.FileHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import VideoHandle.OnEditorListener;

// Decorates the exported video ("pathfinal") and saves a copy with the decorations burnt in.
public class EditVideoActivity extends BaseActivity {

    /**
     * Boxed Integers rather than an int array, so the colours can go to list as Object[] and be
     * told apart from Bitmaps and Typefaces by instanceof; textColors.selected and
     * brushColors.selected index this array.
     */
    static final Integer[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.BLUE, Color.CYAN, Color.MAGENTA};
    /**
     * Indexed by styles.selected; each face is shown as an "Aa" sample in the typeface strip.
     */
    static final Typeface[] FACES = {Typeface.DEFAULT_BOLD, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE};

    RecyclerView colorsrecycle, frame, textcolor, textstyle;
    SeekBar textwidth, paintwidth;
    LinearLayout stickerview;
    ViewPager viewpager;
    TabLayout sliding_tabs;
    AdView adView;
    Toolbar toolbar;

    String path;
    DrawLayer layer;
    Items frames, brushColors, textColors, styles;
    /**
     * text is the most recently added text mark, the only one applyText restyles; stroke is the
     * mark the current touch gesture extends.
     */
    Mark text, stroke;
    /**
     * Count of stickers placed so far; only its value mod 3 is used, to spread new stickers across
     * the layer.
     */
    int stickers;
    /**
     * Display density, used to turn dp sizes into pixels for text, strokes, cells and insets.
     */
    float density;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        adView.loadAd(new AdRequest.Builder().build());
        path = getIntent().getStringExtra("pathfinal");
        density = getResources().getDisplayMetrics().density;

        // Square preview: the video with the drawing layer over it
        FrameLayout preview = findViewById(R.id.preview);
        // The height is set to the screen width in pixels, which gives a square preview when the
        // frame spans the full width.
        preview.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        layer = new DrawLayer();
        // Added after the layout's children, so the layer is drawn above the video and gets
        // touches first.
        preview.addView(layer);
        VideoView video = findViewById(R.id.video);
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping can only be set once the MediaPlayer exists, which is when it is
                // prepared.
                mp.setLooping(true);
            }
        });
        video.setVideoPath(path);
        video.start();

        // Starting selections: -1 means no frame, 0 means the first typeface and white text, and 2
        // means red for the brush.
        frames = list(frame, load(R.drawable.deco_frame1, R.drawable.deco_frame2, R.drawable.deco_frame3), -1);
        styles = list(textstyle, FACES, 0);
        textColors = list(textcolor, COLORS, 0);
        brushColors = list(colorsrecycle, COLORS, 2);
        // Moving the size bar resizes the newest text at once; the brush width bar has no listener
        // and is read only when a stroke starts.
        textwidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Two sticker pages, each shown as a 5-column grid with selected -1, and onPick never sets
        // a ring for bitmaps.
        final Bitmap[][] sets = {load(R.drawable.deco_sticker1, R.drawable.deco_sticker2, R.drawable.deco_sticker3),
                load(R.drawable.deco_sticker4, R.drawable.deco_sticker5, R.drawable.deco_sticker6)};
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return sets.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the grid itself as the page key, so identity is the
                // test.
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The string array needs at least one title per sticker set, or this index throws.
                return getResources().getStringArray(R.array.deco_sets)[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                RecyclerView grid = new RecyclerView(EditVideoActivity.this);
                grid.setLayoutManager(new GridLayoutManager(EditVideoActivity.this, 5));
                grid.setAdapter(new Items(sets[position], -1));
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Builds one tab per page, titled by getPageTitle.
        sliding_tabs.setupWithViewPager(viewpager);
    }

    /**
     * Decodes each drawable resource in argument order.
     */
    Bitmap[] load(int... ids) {
        Bitmap[] bitmaps = new Bitmap[ids.length];
        for (int i = 0; i < ids.length; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(getResources(), ids[i]);
        }
        return bitmaps;
    }

    /**
     * Wraps the items in an Items adapter shown as a horizontal strip and returns it, so its
     * selected index can be read later.
     */
    Items list(RecyclerView view, Object[] items, int selected) {
        Items adapter = new Items(items, selected);
        view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        view.setAdapter(adapter);
        return adapter;
    }

    // A tap on an item of any list
    void onPick(Items list, int position) {
        Object item = list.items[position];
        // The frames list is checked by identity first because its items are Bitmaps too; so only
        // sticker grids reach the Bitmap branch.
        if (list == frames) {
            // Tapping the chosen frame again clears it (-1); tapping another frame switches to it.
            list.selected = list.selected == position ? -1 : position;
            layer.frame = list.selected < 0 ? null : (Bitmap) item;
        } else if (item instanceof Bitmap) {
            // New stickers cycle across a quarter, a half and three quarters of the width, all at
            // a quarter of the height; on a 1080-pixel layer x goes 270, 540, 810, then 270 again.
            add(layer.getWidth() * (1 + stickers++ % 3) / 4f, layer.getHeight() / 4f).bitmap = (Bitmap) item;
        } else {
            // Colour and typeface taps land here and set the index. A brush colour tap does too,
            // and it takes effect at the next stroke.
            list.selected = position;
            applyText();
        }
        // Redraws the layer for every branch above.
        layer.invalidate();
    }

    /**
     * Appends an empty mark at (x, y); marks are painted in list order, so later ones cover
     * earlier ones.
     */
    Mark add(float x, float y) {
        Mark mark = new Mark();
        mark.x = x;
        mark.y = y;
        layer.marks.add(mark);
        return mark;
    }

    // Gives the newest text the chosen style, colour and size
    void applyText() {
        // Does nothing until a text exists; older texts keep the style they had when a newer one
        // was added.
        if (text != null) {
            text.paint.setTypeface(FACES[styles.selected]);
            text.paint.setColor(COLORS[textColors.selected]);
            // Size grows from 12 dp with the bar; progress 8 at density 2.5 gives (12 + 8) × 2.5 =
            // 50 pixels.
            text.paint.setTextSize((12 + textwidth.getProgress()) * density);
            layer.invalidate();
        }
    }

    void showTextDialog() {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.deco_text)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each confirmed text becomes a new mark at the layer's centre and the
                        // target of later style changes.
                        text = add(layer.getWidth() / 2f, layer.getHeight() / 2f);
                        text.text = input.getText().toString();
                        // Centre alignment makes x the middle of the text rather than its left
                        // edge.
                        text.paint.setTextAlign(Paint.Align.CENTER);
                        applyText();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_video, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_text) {
            showTextDialog();
        } else if (item.getItemId() == R.id.action_save) {
            save();
        } else {
            // Menu items other than text and save get the default handling.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // Renders the layer at the video's size and overlays it on a copy
    void save() {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // Width, height and duration come from the file's metadata, in pixels and
            // milliseconds.
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();

            // A transparent ARGB bitmap at the video's own size, so only the drawn marks cover the
            // video.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Maps layer coordinates to video pixels; a 1080×1080 layer over a 720×720 video
            // scales by 0.667 on both axes, so a mark at (540, 540) lands at (360, 360).
            canvas.scale((float) width / layer.getWidth(), (float) height / layer.getHeight());
            layer.drawMarks(canvas);
            FileHelper files = FileHelper.getInstance(this);
            // The PNG goes to a FileHelper output file whose path is handed to ffmpeg as the
            // overlay image.
            File png = files.createOutputFile(this, ".png");
            FileOutputStream stream = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();

            // Shows the progress panel at 0 percent before the ffmpeg job starts.
            getProgressText().setText(getString(R.string.deco_saving, 0));
            final File out = new File(files.getSavedDir(), "No_Crop_" + System.currentTimeMillis() + ".mp4");
            // A fresh EditParams for the source with rotation 0 and no blurred frame.
            FfmpegEditor.getInstance().overlayVideo(this, new EditParams(path, duration, width, height, 0, null),
                    png.getPath(), out.getPath(), new OnEditorListener() {
                        @Override
                        public void onSuccess() {
                            hideProgress();
                            // The saved file then opens in DoneFragment inside a SubActivity.
                            addFragment(DoneFragment.class.getName(), DoneFragment.createArguments(out.getPath(), null, null, true));
                        }

                        @Override
                        public void onFailure() {
                            failed();
                        }

                        @Override
                        public void onProgress(float progress) {
                            // Progress runs from 0 to 1; 0.42 is shown as 42.
                            getProgressText().setText(getString(R.string.deco_saving, (int) (progress * 100)));
                        }
                    });
        } catch (IOException e) {
            // An IO error while writing the overlay image hides the panel and shows the failure
            // toast.
            failed();
        }
    }

    void failed() {
        hideProgress();
        Toast.makeText(this, R.string.deco_failed, Toast.LENGTH_SHORT).show();
    }

    // One thing placed on the layer: a stroke (path), a text or a sticker (bitmap)
    static class Mark {
        /**
         * The set field decides how drawMarks paints the mark: path first, then text, else bitmap;
         * x and y are the text anchor or the sticker centre and are unused for strokes.
         */
        Path path;
        String text;
        Bitmap bitmap;
        float x, y;
        /**
         * Each mark owns its Paint, so restyling one text or stroke leaves the others as they
         * were.
         */
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    // The layer over the video; touches draw strokes
    class DrawLayer extends View {
        /**
         * Marks in drawing order, appended through the activity's add.
         */
        final ArrayList<Mark> marks = new ArrayList<>();
        /**
         * Full-size frame drawn over every mark, or null for none.
         */
        Bitmap frame;

        DrawLayer() {
            super(EditVideoActivity.this);
        }

        void drawMarks(Canvas canvas) {
            // Stickers are squares a fifth of the layer width wide, centred on their point, so 216
            // pixels on a 1080-pixel layer. getWidth is the view's, so the same proportion holds
            // under the scaling in save.
            float half = getWidth() / 10f;
            for (Mark mark : marks) {
                if (mark.path != null) {
                    canvas.drawPath(mark.path, mark.paint);
                } else if (mark.text != null) {
                    canvas.drawText(mark.text, mark.x, mark.y, mark.paint);
                } else {
                    canvas.drawBitmap(mark.bitmap, null, new RectF(mark.x - half, mark.y - half, mark.x + half, mark.y + half), mark.paint);
                }
            }
            if (frame != null) {
                // The frame is stretched over the whole layer and drawn last, so it covers every
                // mark.
                canvas.drawBitmap(frame, null, new RectF(0, 0, getWidth(), getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // onDraw and save share drawMarks, so the saved overlay matches the preview.
            drawMarks(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Keep the scroll view from taking the stroke
                getParent().requestDisallowInterceptTouchEvent(true);
                // A stroke starts as a new mark whose style is fixed at touch-down from the
                // current brush colour and width.
                stroke = add(0, 0);
                stroke.path = new Path();
                stroke.path.moveTo(event.getX(), event.getY());
                stroke.paint.setStyle(Paint.Style.STROKE);
                stroke.paint.setStrokeCap(Paint.Cap.ROUND);
                stroke.paint.setStrokeJoin(Paint.Join.ROUND);
                stroke.paint.setColor(COLORS[brushColors.selected]);
                // Width starts at 2 dp; progress 4 at density 3 gives (2 + 4) × 3 = 18 pixels.
                stroke.paint.setStrokeWidth((2 + paintwidth.getProgress()) * density);
            }
            // Every event of the gesture, the first and the lift included, extends the current
            // stroke with a straight segment.
            stroke.path.lineTo(event.getX(), event.getY());
            invalidate();
            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        }
    }

    // One adapter for every list: colour swatches, typefaces ("Aa"), frames and stickers
    class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Colour Integers, Typefaces or Bitmaps; the type decides how a cell is drawn and what a
         * tap does.
         */
        final Object[] items;
        /**
         * Index of the ringed cell, or -1 for none; changed by onPick.
         */
        int selected;

        Items(Object[] items, int selected) {
            this.items = items;
            this.selected = selected;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Each cell is a 48 dp square.
            int size = (int) (48 * density);
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.deco_label));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            TextView view = (TextView) holder.itemView;
            Object item = items[position];
            // Bitmaps fill the cell and colours show as their swatch; typefaces get a white square
            // behind their "Aa".
            Drawable inner = item instanceof Bitmap ? new BitmapDrawable(getResources(), (Bitmap) item)
                    : new ColorDrawable(item instanceof Integer ? (Integer) item : Color.WHITE);
            // The ring around each item shows which one is selected
            LayerDrawable background = new LayerDrawable(new Drawable[]{new ColorDrawable(ContextCompat.getColor(view.getContext(),
                    position == selected ? R.color.deco_selected : R.color.deco_item)), inner});
            // The inner layer is inset by 5 dp, so the outer colour shows as a 5 dp ring.
            int inset = (int) (5 * density);
            background.setLayerInset(1, inset, inset, inset, inset);
            view.setBackground(background);
            // Typeface and text are reset for the other items too, since a recycled cell may have
            // shown an "Aa" before.
            view.setTypeface(item instanceof Typeface ? (Typeface) item : null);
            view.setText(item instanceof Typeface ? "Aa" : "");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPick(Items.this, position);
                    // Rebinds every cell so the ring moves to the new selection.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.length;
        }
    }
}
