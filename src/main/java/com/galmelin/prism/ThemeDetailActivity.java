/*
 * Screen for editing one theme's name, style and colors. onCreate picks the theme using
 * APPContext's edited index, then builds the views, draws the theme's color preview, and sets up
 * the color picker and color list. styleId and theme are shared with the style, color and click
 * listeners created here. The save click writes the theme through ThemeBean.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmelin.prism.adapter.ColorAdapter;
import com.galmelin.prism.colorpick.MultiColorPickerView;
import com.galmelin.prism.theme.ThemeBean;
import com.galmelin.prism.theme.ThemeResources;
import com.galmelin.prism.utils.APPContext;

/**
 * Edits one theme's name, style and colors. It saves a new theme or overwrites the stored one at
 * getEditedTheme's index.
 */
public class ThemeDetailActivity extends Activity implements View.OnClickListener {
    // current style index
    int styleId;
    /**
     * The bean being edited: it is passed by reference to ColorAdapter, and the save click writes
     * the name field into it.
     */
    ThemeBean theme;

    private EditText nameEdit;
    private TextView saveText;
    private RecyclerView colorRecycler;
    ColorAdapter colorAdapter;

    private ImageView colorImage0;
    private ImageView colorImage1;
    private ImageView colorImage2;
    private ImageView colorImage3;
    private ImageView colorImage4;

    private MultiColorPickerView colorPicker;

    private LinearLayout styleLayout;
    private LinearLayout addLayout;
    private TextView deleteText;

    private void initViews() {
        saveText = (TextView) findViewById(R.id.textSave);
        saveText.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.editName);
        // The name field is filled from theme, so theme must be assigned before initViews runs.
        nameEdit.clearFocus();
        nameEdit.setText(theme.getName());

        colorImage0 = (ImageView) findViewById(R.id.image0);
        colorImage1 = (ImageView) findViewById(R.id.image1);
        colorImage2 = (ImageView) findViewById(R.id.image2);
        colorImage3 = (ImageView) findViewById(R.id.image3);
        colorImage4 = (ImageView) findViewById(R.id.image4);

        styleLayout = (LinearLayout) findViewById(R.id.layoutStyle);
        styleLayout.setOnClickListener(new ThemeDetailClickListener(this));

    }

    /**
     * Tints the backgrounds of all five slots with a single color using styleId's cycle drawable,
     * including any slots that showTheme has hidden.
     */
    void applyStyle(int color){
        setBackgroundTinted(colorImage0, ThemeResources.getCycleDrawable(styleId), color);
        setBackgroundTinted(colorImage1, ThemeResources.getCycleDrawable(styleId), color);
        setBackgroundTinted(colorImage2, ThemeResources.getCycleDrawable(styleId), color);
        setBackgroundTinted(colorImage3, ThemeResources.getCycleDrawable(styleId), color);
        setBackgroundTinted(colorImage4, ThemeResources.getCycleDrawable(styleId), color);
    }

    /**
     * Sets the tinted drawable as the background, while setImageTinted sets it as the image;
     * applyStyle uses backgrounds and showTheme uses images.
     */
    private void setBackgroundTinted(View view, int id, int tintColor) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, id).mutate());
        DrawableCompat.setTint(drawable, tintColor);
        view.setBackground(drawable);
    }

    private void setImageTinted(ImageView view, int id, int tintColor) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, id).mutate());
        DrawableCompat.setTint(drawable, tintColor);
        view.setImageDrawable(drawable);
    }

    /**
     * styleId is taken from the theme before the empty-color check, so it is set even when nothing
     * is drawn. Slot i gets colors[i % colorCount]; with two colors, the five slots show colors 0,
     * 1, 0, 1, 0. spanCount controls which slots appear: slots 0 and 1 are never hidden here,
     * while slot 2 needs a spanCount above 2 and slot 4 needs one above 4.
     */
    void showTheme(ThemeBean theme) {
        // initial style
        styleId = theme.getMode();

        // get and show color
        int[] colors = theme.getColors();
        int colorCount = theme.getColorCount();
        int resId = ThemeResources.getCycleDrawable(styleId);
        int spanCount = ThemeResources.getSpanCount(styleId);

        // Null, empty or zero-count colors return before any tinting, which also avoids a modulo
        // by zero below.
        if (colors == null || colors.length == 0 || colorCount == 0) {
            Log.d("PRISM_ThemeDetailActivity", "ThemeBean colors :" + colors + " length:" + (colors == null ? 0 : colors.length));
            return;
        }

        setImageTinted(colorImage0, resId, colors[0 % colorCount]);
        setImageTinted(colorImage1, resId, colors[1 % colorCount]);
        if (spanCount > 2) {
            colorImage2.setVisibility(View.VISIBLE);
            setImageTinted(colorImage2, resId, colors[2 % colorCount]);
        } else {
            colorImage2.setVisibility(View.GONE);
        }
        if (spanCount > 3) {
            colorImage3.setVisibility(View.VISIBLE);
            setImageTinted(colorImage3, resId, colors[3 % colorCount]);
        } else {
            colorImage3.setVisibility(View.GONE);
        }
        if (spanCount > 4) {
            colorImage4.setVisibility(View.VISIBLE);
            setImageTinted(colorImage4, resId, colors[4 % colorCount]);
        } else {
            colorImage4.setVisibility(View.GONE);
        }

    }

    /**
     * initializes the color picker
     */
    private void initColorPicker() {
        colorPicker = (MultiColorPickerView) findViewById(R.id.colorPicker);
        colorPicker.setupPickers(0);

        colorPicker.setColorChangedListener(new ThemeColorChangeListener(this));
    }

    private void initColorList(ThemeBean theme) {
        // With a null theme, none of the color list views or its add and delete listeners are set
        // up.
        if (theme != null) {
            colorRecycler = (RecyclerView) findViewById(R.id.recyclerColor);
            colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            colorRecycler.setHasFixedSize(true);
            colorAdapter = new ColorAdapter(this, colorRecycler, theme);
            colorRecycler.setAdapter(colorAdapter);

            addLayout = (LinearLayout) findViewById(R.id.layoutAdd);
            addLayout.setOnClickListener(new ThemeDetailAddColorListener(this));

            deleteText = (TextView) findViewById(R.id.textDelete);
            deleteText.setOnClickListener(new ThemeDetailDeleteColorListener(this));
        }
    }


    final void showStyleDialog(){
        View dialogView = View.inflate(this, R.layout.view_dialog_theme_detail_select_style, null);
        ImageView cancelImage = (ImageView) dialogView.findViewById(R.id.imageCancel);
        ListView listView = (ListView) dialogView.findViewById(R.id.listView);

        Builder dialogBuilder = new Builder(this, R.style.AlertDialogCircle);
        dialogBuilder.setView(dialogView);
        // show() returns the dialog, so the cancel and item listeners can be given it.
        final AlertDialog dialog = dialogBuilder.show();
        cancelImage.setOnClickListener(new DialogDismissListener(this,dialog));

        // The list holds every style index from ThemeResources; the item listener receives both
        // the adapter and the dialog.
        ThemeStyleAdapter adapter = new ThemeStyleAdapter(this, this, ThemeResources.getAllIndexes());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ThemeStyleClickListener(this,adapter,dialog));

    }


    @Override
    public void onClick(View v) {
        if (v == saveText) {
            // An empty name shows a toast and keeps the screen open without saving anything.
            if (nameEdit.getText() == null || nameEdit.getText().toString().length() == 0) {
                Toast.makeText(this, getResources().getString(R.string.text_name_can_not_null), Toast.LENGTH_LONG).show();
                return;
            }

            theme.setName(nameEdit.getText().toString());
            int themeIndex = APPContext.getInstance().getEditedTheme();
            // Save adds a new theme only when the index is exactly -1. Any other value overwrites
            // the theme at that index.
            if (-1 == themeIndex) {
                ThemeBean.addTheme(this, theme);
            } else {
                ThemeBean.updateTheme(this, themeIndex, theme);
            }
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);

        int themeIndex = APPContext.getInstance().getEditedTheme();
        // Any negative index starts from a default theme; otherwise the stored theme at that index
        // is loaded.
        if (themeIndex < 0) {
            theme = ThemeBean.createDefaultTheme(this);
        } else {
            theme = ThemeBean.getTheme(this, themeIndex);
        }

        // Order matters: theme must exist before initViews reads its name, and initViews must find
        // the color images before showTheme tints them.
        initViews();
        showTheme(theme);
        initColorPicker();
        initColorList(theme);

        Log.d("PRISM_ThemeDetailActivity", "onCreate");
    }

}
