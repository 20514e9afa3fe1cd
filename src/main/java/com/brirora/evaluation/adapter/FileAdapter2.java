/*
 * Recording list where each row is a numbered text label. A click plays that row's file with one
 * MediaPlayer shared by all rows, and any click while that player exists releases it instead.
 */
package com.brirora.evaluation.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirora.evaluation.R;

import java.util.List;

/**
 * 录音列表：点击播放，再点停止
 */
public class FileAdapter2 extends FileAdapter1 {
    /**
     * Shared by all rows; non-null means a recording was started and not yet stopped by a click.
     */
    private MediaPlayer player;

    public FileAdapter2(Context context, List<String> urls) {
        super(context, urls);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list2, null);
        }
        final TextView play = (TextView) convertView.findViewById(R.id.play);
        // Numbers start at 1, so position 0 shows "录音1".
        play.setText("录音" + (position + 1));
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on any row while the player exists only stops it; a further click then
                // starts the clicked row.
                if (player != null) {
                    player.release();
                    player = null;
                    return;
                }
                try {
                    player = new MediaPlayer();
                    player.setDataSource(urls.get(position));
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    // After a failed setDataSource or prepare the field is cleared, so the next
                    // click tries to play again instead of counting as a stop.
                    player = null;
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }
}
