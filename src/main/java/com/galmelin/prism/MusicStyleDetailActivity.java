/*
 * Edits one music lighting style, with a name field, a multi-colour picker and a horizontal list
 * of the style's colours. onCreate reads the edited style index from APPContext. The value -1
 * means a new default style, and any other value loads a copy of the stored style. The stored list
 * changes only when saved. The save button, handled in onClick, requires a non-empty name, then
 * adds or updates by that same index and closes the screen.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmelin.prism.adapter.ColorAdapter;
import com.galmelin.prism.colorpick.MultiColorPickerView;
import com.galmelin.prism.lamp.LampRingBean;
import com.galmelin.prism.utils.APPContext;

public class MusicStyleDetailActivity extends Activity implements
		View.OnClickListener {
	private TextView saveText;
	private EditText nameEdit;
	private MultiColorPickerView colorPicker;
	private LinearLayout addColorLayout;
	private TextView deleteColorText;
	private RecyclerView colorRecycler;
	ColorAdapter colorAdapter;
	/**
	 * The style being edited. It is set in onCreate before any view setup and handed to the colour
	 * adapter.
	 */
	private LampRingBean lampStyle;

	private void initColorPicker() {
		colorPicker = (MultiColorPickerView) findViewById(R.id.colorPicker);
		colorPicker.setupPickers(0);
		colorPicker.setColorChangedListener(new StyleColorChangeListener(this));
	}

	private void initColorList(LampRingBean lampRingBean) {
		// A null style skips all colour list setup, so the add and delete controls get no
		// listeners.
		if (lampRingBean != null) {
			this.colorRecycler = (RecyclerView) findViewById(R.id.recyclerColor);
			// Colours scroll sideways.
			this.colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
			this.colorRecycler.setHasFixedSize(true);
			// The adapter receives the recycler and the same style object that save writes.
			this.colorAdapter = new ColorAdapter(this, colorRecycler,
					lampRingBean);
			this.colorRecycler.setAdapter(colorAdapter);
			this.addColorLayout = ((LinearLayout) findViewById(R.id.layoutAdd));
			this.addColorLayout
					.setOnClickListener(new AddColorClickListener(this));
			this.deleteColorText = ((TextView) findViewById(R.id.textDelete));
			this.deleteColorText
					.setOnClickListener(new DeleteColorClickListener(this));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == saveText) {
			// An empty name keeps the screen open and shows a toast, and nothing is stored.
			if (nameEdit.getText() != null
					&& nameEdit.getText().toString().length() != 0) {
				lampStyle.setName(nameEdit.getText().toString());
				int styleIndex = APPContext.getInstance().getEditedMusicStyle();
				// Must match the branch taken in onCreate. If editedMusicStyle changes while this screen
				// is open, a new style would be saved as an update, or the reverse.
				if (-1 == styleIndex) {
					LampRingBean.addMusicStyle(this, lampStyle);
					Log.d("PRISM_MusicStyleDetail", "add new music style");
				} else {
					LampRingBean.updateMusicStyle(this, styleIndex, lampStyle);
					Log.d("PRISM_MusicStyleDetail", "updateMusicStyle id:" + styleIndex);
				}
				finish();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.text_name_can_not_null), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_color_style_detail);
		// -1 means create a new style. Any other index loads a copy of that stored style, so
		// unsaved edits leave the stored one as it was.
		int styleIndex = APPContext.getInstance().getEditedMusicStyle();
		if (styleIndex == -1) {
			lampStyle = LampRingBean.createDefaultStyle();
		} else {
			lampStyle = LampRingBean.getMusicStyleCopy(this, styleIndex);
		}
		saveText = ((TextView) this.findViewById(R.id.textSave));
		saveText.setOnClickListener(this);
		nameEdit = ((EditText) findViewById(R.id.editName));
		nameEdit.setText(lampStyle.getName());
		// The picker is set up before the colour list, and the colour list gets the style loaded
		// above.
		initColorPicker();
		initColorList(lampStyle);
	}
}
