/*
 * Builds one ZodiacItem per string in the zodiac_signs array and lists the items in a
 * RecyclerView. The item whose text equals the sign Preferences has stored starts out checked. Row
 * taps come back through onZodiacClicked, which moves the check and saves the new sign. Once the
 * list is set up, the activity initialises AMSDK with the app key and shows a banner at the
 * bottom.
 */
package com.mitarex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.braleno.sdk.AMBanner;
import com.braleno.sdk.AMSDK;
import com.mitarex.callback.ZodiacListener;

import java.util.ArrayList;

/**
 * The zodiac picker: one row per sign, the stored sign checked, a banner at the bottom.
 */
public class MainActivity extends AppCompatActivity implements ZodiacListener {

    ArrayList<ZodiacItem> items = new ArrayList<ZodiacItem>();
    ZodiacAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String sign = Preferences.getSign(this);
        for (String name : getResources().getStringArray(R.array.zodiac_signs)) {
            ZodiacItem item = new ZodiacItem();
            item.setText(name);
            item.setChecked(name.equals(sign));
            items.add(item);
        }
        AdapterRegistry.setAdapter(this);
        adapter = new ZodiacAdapter(this, items);
        RecyclerView list = findViewById(R.id.zodiacList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        AMSDK.init(this, getString(R.string.app_key));
        AMBanner.show(this, Gravity.BOTTOM);
    }

    @Override
    public void onZodiacClicked(int position) {
        // Only the tapped row stays checked, so exactly one sign is selected after any tap.
        // notifyDataSetChanged then rebinds every row, because more than one row may have changed.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(i == position);
        }
        Preferences.setSign(this, items.get(position).getText());
        adapter.notifyDataSetChanged();
    }
}
