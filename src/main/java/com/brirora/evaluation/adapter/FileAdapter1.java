/*
 * Grid adapter showing one image per URL string. getView binds a row's ImageView, tags it with its
 * URL, and loads the image on a new background thread through java.net.URL, which reads both http
 * and file URLs. The decoded bitmap is posted back to the main thread. Subclasses reuse context
 * and urls and replace getView.
 */
package com.brirora.evaluation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirora.evaluation.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * 图片列表：按地址(http:// 或 file://)加载并显示图片
 */
public class FileAdapter1 extends BaseAdapter {
    protected Context context;
    /**
     * Kept as passed in; getCount and getItem read it live.
     */
    protected List<String> urls;

    public FileAdapter1(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list1, null);
        }
        final ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
        final String url = urls.get(position);
        // A recycled row may still have a load running for its earlier URL; the tag lets that load
        // see the row now shows another URL.
        photo.setTag(url);
        // Views may only be changed on the main thread, so results are posted through a
        // main-looper Handler.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each getView call starts its own thread and download; nothing is cached between calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    // decodeStream returns null for data it cannot decode, and that null is then
                    // set on the view, clearing the image.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Sets the bitmap only if the row is still tagged with this URL.
                            if (url.equals(photo.getTag())) {
                                photo.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure, such as a bad URL or a read error, leaves the image as it was.
                    e.printStackTrace();
                }
            }
        }).start();
        return convertView;
    }
}
