// Stand-in for the Matisse picker: the picker screen, a list of MediaStore items and an Apply button.
package c.c.a;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import c.c.a.o.a.c_2;
import c.c.a.o.a.d_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatisseActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private final l spec = l.spec;
    private final List<d_2> items = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final ArrayList<Uri> chosen = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (spec.theme != 0) {
            setTheme(spec.theme);
        }
        super.onCreate(savedInstanceState);
        if (!Collections.disjoint(spec.types, b_2.o())) {
            load(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        if (!Collections.disjoint(spec.types, b_2.n(true))) {
            load(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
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
            for (b_2 type : spec.types) {
                if (type.b(cursor.getString(1))) {
                    long id = cursor.getLong(0);
                    items.add(new d_2(id, cursor.getString(1), ContentUris.withAppendedId(base, id)));
                    names.add(cursor.getString(2));
                }
            }
        }
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        d_2 item = items.get(position);
        String message = null;
        if (!chosen.remove(item.a())) {
            c_2 cause = spec.filter == null ? null : spec.filter.b(this, item);
            if (cause != null) {
                message = cause.a();
            } else if (chosen.size() >= spec.max) {
                message = "You can only select up to " + spec.max + " items";
            } else {
                chosen.add(item.a());
            }
        }
        list.setItemChecked(position, chosen.contains(item.a()));
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    // Apply
    @Override
    public void onClick(View v) {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(a_2.EXTRA_RESULT, chosen));
        finish();
    }
}
