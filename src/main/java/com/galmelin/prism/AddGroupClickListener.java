/*
 * Handles the confirm button of the new-group dialog. It checks the typed name, stores it through
 * MusicDbUtils, and on success appends a matching MusicGroup to the activity's groups and
 * refreshes the adapter.
 */
package com.galmelin.prism;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galmelin.prism.db.MusicDbUtils;
import com.galmelin.prism.music.MusicGroup;

class AddGroupClickListener implements View.OnClickListener {
    final MusicListActivity activity;
    private final AlertDialog dialog;
    private final EditText nameInput;

    AddGroupClickListener(final MusicListActivity activity, final EditText nameInput,
                          final AlertDialog dialog) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        final String name = nameInput.getText().toString().trim();
        // A name of only spaces trims to empty and is rejected here, and the dialog stays open so
        // the user can correct it.
        if (TextUtils.isEmpty(name)) {
            nameInput.requestFocus();
            nameInput.setError(activity.getString(R.string.text_name_can_not_null));
        } else {
            final int insertId = MusicDbUtils.addMusicGroup(activity, name);
            // -1 from addMusicGroup marks a failed insert; in that case the in-memory list is left
            // unchanged and an error toast is shown.
            if (insertId != -1) {
                MusicGroup groupInfo = new MusicGroup();
                groupInfo.id = insertId;
                groupInfo.name = name;
                activity.groups.add(groupInfo);
                activity.adapter.notifyDataSetChanged();
                Log.d("PRISM_MusicListActivity", "add Group name:" + name + " id:" + insertId);
            } else {
                Toast.makeText(activity, R.string.text_add_group_error, Toast.LENGTH_SHORT)
                        .show();
            }
            // Reached after both success and failure, so the dialog always closes once a non-empty
            // name was submitted.
            dialog.dismiss();
        }
    }
}
