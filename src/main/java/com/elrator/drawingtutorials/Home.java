/*
 * Reads assets/tutorials.txt line by line into the shared list Home.inform, one GetSet per line,
 * and shows the titles in a ListView built in code. Titles and inform are filled in the same
 * order, so a tapped row's position is also its tutorial's index in inform. That index is what the
 * row sends to Detail.
 */
package com.elrator.drawingtutorials;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrator.drawingtutorials.utilities.GetSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The launcher: lists the tutorials of assets/tutorials.txt and opens the one tapped in Detail.
 * Each line of the file is "title;main image;step image file names, comma separated".
 */
public class Home extends AppCompatActivity {

    public static ArrayList<GetSet> inform = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inform is static and outlives the activity, so it is emptied first; otherwise each new
        // onCreate would append the file again.
        inform.clear();
        ArrayList<String> titles = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("tutorials.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line needs at least three fields, or parts[2] throws; "A;a;s1,s2" gives
                // title A, main image a and the two step names s1 and s2.
                String[] parts = line.split(";");
                GetSet tutorial = new GetSet();
                tutorial.setTitle(parts[0]);
                tutorial.setMain_img(parts[1]);
                tutorial.setStep_imgs(parts[2].split(","));
                inform.add(tutorial);
                titles.add(parts[0]);
            }
            reader.close();
        } catch (IOException e) {
            // On a read failure the list shows the lines read before it, possibly none.
            e.printStackTrace();
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Home.this, Detail.class);
                intent.putExtra("EXTRA_position", position);
                startActivity(intent);
            }
        });
        setContentView(list);
    }
}
