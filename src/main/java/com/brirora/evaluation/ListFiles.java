/*
 * Shows an attachment list passed in the Intent's "data" extra as a JSON array string. Each entry
 * is sorted by its type into photo, sound or video URL lists, and the three lists are then bound
 * to three grids through separate adapters.
 */
package com.brirora.evaluation;

import android.os.Bundle;
import android.widget.GridView;

import com.brirora.evaluation.adapter.FileAdapter1;
import com.brirora.evaluation.adapter.FileAdapter2;
import com.brirora.evaluation.adapter.FileAdapter3;
import com.brirora.evaluation.http.HttpBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件
 */
public class ListFiles extends BaseActivity {
    /**
     * Each list holds full URLs in the order the entries appear in the array.
     */
    private List<String> photo_list;
    private List<String> sound_list;
    private List<String> video_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_files);
        photo_list = new ArrayList<>();
        sound_list = new ArrayList<>();
        video_list = new ArrayList<>();
        try {
            JSONArray jsonarray = new JSONArray(
                    getIntent().getStringExtra("data"));
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                // Only types "1", "3" and "4" are collected; entries with any other type are
                // skipped.
                switch (jsonobject.getString("type")) {
                case "1":
                    // The URL is HttpBase.files() plus the path with backslashes turned into
                    // slashes, e.g. path "x\y.jpg" becomes files() + "x/y.jpg".
                    photo_list.add(HttpBase.files()
                            + jsonobject.getString("path").replace("\\", "/"));
                    break;
                case "3":
                    sound_list.add(HttpBase.files()
                            + jsonobject.getString("path").replace("\\", "/"));
                    break;
                case "4":
                    video_list.add(HttpBase.files()
                            + jsonobject.getString("path").replace("\\", "/"));
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getView();
    }

    /**
     * Every grid gets an adapter even when its list is empty.
     */
    public void getView() {
        GridView gridview1 = (GridView) findViewById(R.id.gridview1);
        FileAdapter1 adapter1 = new FileAdapter1(this, photo_list);
        gridview1.setAdapter(adapter1);
        GridView gridview2 = (GridView) findViewById(R.id.gridview2);
        FileAdapter2 adapter2 = new FileAdapter2(this, sound_list);
        gridview2.setAdapter(adapter2);
        GridView gridview3 = (GridView) findViewById(R.id.gridview3);
        FileAdapter3 adapter3 = new FileAdapter3(this, video_list);
        gridview3.setAdapter(adapter3);
    }
}
