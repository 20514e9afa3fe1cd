/*
 * Video list where each row holds a VideoView; nothing is loaded until a row is clicked, and the
 * click loads that row's URI into its VideoView and starts playback.
 */
package com.brirora.evaluation.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.brirora.evaluation.R;

import java.util.List;

/**
 * 视频列表：点击播放
 */
public class FileAdapter3 extends FileAdapter1 {

    public FileAdapter3(Context context, List<String> urls) {
        super(context, urls);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list3, null);
        }
        final VideoView videoView = (VideoView) convertView.findViewById(R.id.videoView);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI is set again on every click, so a further click reloads the video.
                videoView.setVideoURI(Uri.parse(urls.get(position)));
                videoView.start();
            }
        });
        return convertView;
    }
}
