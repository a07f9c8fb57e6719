// Stand-in for the Matisse picker: the picker screen, a list of MediaStore items and an Apply button.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatisseActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private final SelectionCreator spec = SelectionCreator.spec;
    private final List<Item> items = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final ArrayList<Uri> chosen = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (spec.theme != 0) {
            setTheme(spec.theme);
        }
        super.onCreate(savedInstanceState);
        if (!Collections.disjoint(spec.types, MimeType.ofVideo())) {
            load(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        if (!Collections.disjoint(spec.types, MimeType.ofImage(true))) {
            load(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // A plain checkbox list of display names stands in for Matisse's thumbnail grid and album
        // picker.
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(this);
        Button apply = new Button(this);
        apply.setText("Apply");
        apply.setOnClickListener(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(apply);
        setContentView(root);
    }

    private void load(Uri base) {
        Cursor cursor = getContentResolver().query(base,
                new String[]{"_id", "mime_type", "_display_name"}, null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            for (MimeType type : spec.types) {
                if (type.matches(cursor.getString(1))) {
                    long id = cursor.getLong(0);
                    items.add(new Item(cursor.getString(1), ContentUris.withAppendedId(base, id)));
                    names.add(cursor.getString(2));
                }
            }
        }
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Item item = items.get(position);
        String message = null;
        if (!chosen.remove(item.getContentUri())) {
            IncapableCause cause = spec.filter == null ? null : spec.filter.filter(this, item);
            if (cause != null) {
                message = cause.getMessage();
            } else if (chosen.size() >= spec.max) {
                message = "You can only select up to " + spec.max + " items";
            } else {
                chosen.add(item.getContentUri());
            }
        }
        list.setItemChecked(position, chosen.contains(item.getContentUri()));
        if (message != null) {
            // Always a toast here, whereas Matisse shows a refusal the way its cause's form asks,
            // such as a dialog.
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    // Apply
    @Override
    public void onClick(View v) {
        // Only the picked Uris go back, whereas Matisse also returns their file paths and the
        // original-image flag.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT, chosen));
        finish();
    }
}
