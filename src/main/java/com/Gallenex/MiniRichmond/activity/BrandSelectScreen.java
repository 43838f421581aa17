/*
 * Offers the brand configurations filled in by AddDataInApp and starts SplashScreen with the
 * chosen AppData. With exactly one entry the list is skipped and that entry opens at once.
 * Otherwise a tap on a row opens it.
 */
package com.Gallenex.MiniRichmond.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Gallenex.MiniRichmond.R;
import com.Gallenex.MiniRichmond.util.AppData;
import com.Gallenex.MiniRichmond.util.ListAdapter;

import java.util.ArrayList;

public class BrandSelectScreen extends Activity {

    private ListView list;
    private ListAdapter listAdapter;
    private ArrayList<AppData> DATA = new ArrayList<AppData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandselect);

        list = (ListView) findViewById(R.id.list);

        AddDataInApp();

        listAdapter = new ListAdapter(this, DATA);

        // AddDataInApp adds exactly one entry, so this branch is the one taken and the list gets
        // no adapter.
        if (DATA.size() == 1) {
            Load(0);
        } else {
            list.setAdapter(listAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Load(position);
                }
            });
        }


    }

    private void Load(int i) {
        Intent intent = new Intent(BrandSelectScreen.this, SplashScreen.class);
        // AppData is passed as the "data" extra, so it must be Serializable or Parcelable for this
        // call to compile.
        intent.putExtra("data", DATA.get(i));
        startActivity(intent);
        // Finishing means Back from the splash screen does not return to this chooser.
        finish();
    }

    private void AddDataInApp() {
        AppData data = new AppData();
        data.setBrandName("");
        data.setBrandLogo(R.drawable.dealerappicon);
        data.setURL("https://dealer-config.example/apps/app-config/dealer.json");

        DATA.add(data);
    }
}
