/*
 * Binds LiveItem rows for a RecyclerView over the activity's own list. Each bind parses the item's
 * content JSON and shows text, an audio button or a media block chosen by type. One MediaPlayer is
 * shared by the whole adapter, and playingId marks the playing item. notifyDataSetChanged after
 * each start or stop redraws the ■/▶ markers. Reward taps and the owner's long-press delete go to
 * the activity. The host must call onPause and onDestroy, because the adapter sees no lifecycle
 * itself.
 */
package com.zenvolio.app.module.live.adapter;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3041.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 直播动态列表. One row per item: sender, time, then by type 1 text, 2 audio (tap plays / stops),
 * 3 image, 4 video thumbnail, 5 video-live cover with its room number. The list is the
 * activity's own and changes under it.
 */
public class LiveItemListAdapter extends RecyclerView.Adapter<LiveItemListAdapter.ViewHolder> {
    private static final String TAG = "LiveItemListAdapter";

    private final List<LiveItem> list;
    private final LiveInfo liveInfo;
    private final LiveContentListActivity activity;

    /**
     * At most one player exists; playAudio always releases the previous one first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * 0 means nothing is playing; each audio row compares its item id with this to pick ■ or ▶.
     */
    private long playingId;

    public LiveItemListAdapter(List<LiveItem> list, LiveInfo liveInfo, LiveContentListActivity activity) {
        this.list = list;
        this.liveInfo = liveInfo;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_content, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LiveItem item = list.get(position);
        holder.tvName.setText(item.getSenderName());
        holder.tvTime.setText(CommonDateUtils.getArticleComment(item.getCreateTime()));
        Glide.with(activity).load(BaseUtils.transformImageUrl(item.getSenderImg(), 36, 36))
                .placeholder(R.drawable.placeholder_avatar126)
                .bitmapTransform(new CircleCropTransformation(activity)).into(holder.ivAvatar);

        JSONObject content;
        try {
            // Null or empty content is parsed as "{}" so every opt call below returns its default
            // instead of failing.
            content = new JSONObject(TextUtils.isEmpty(item.getContent()) ? "{}" : item.getContent());
        } catch (JSONException e) {
            LogUtils.e(TAG, "bad content " + item.getContent());
            // Unparseable content is logged and then shown as an empty item rather than breaking
            // the bind.
            content = new JSONObject();
        }
        // optString gives "" when the key is absent, which hides the text view.
        String text = content.optString("text");
        holder.tvText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        holder.tvText.setText(text);
        // Holders are recycled, so the audio and media views and the old click listener are reset
        // before the type decides what to show.
        holder.tvAudio.setVisibility(View.GONE);
        holder.media.setVisibility(View.GONE);
        holder.tvAudio.setOnClickListener(null);

        switch (item.getType()) {
            case 2: {
                final String audio = content.optString("audio");
                holder.tvAudio.setVisibility(View.VISIBLE);
                // For example, a playing item with duration 12 reads "■ 语音 12\"", and any other
                // item with that duration starts with "▶".
                holder.tvAudio.setText((playingId == item.getId() ? "■ " : "▶ ") + "语音 " + content.optInt("duration") + "\"");
                holder.tvAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the playing row stops it; tapping another row switches playback
                        // to that item.
                        if (playingId == item.getId()) {
                            stopAudio();
                        } else {
                            playAudio(item.getId(), audio);
                        }
                    }
                });
                break;
            }
            case 3: {
                JSONArray images = content.optJSONArray("images");
                if (images != null && images.length() > 0) {
                    // Shows only the first image; the label counts them when there are several,
                    // e.g. 3 images give "3张", while a single image gets no label.
                    showMedia(holder, images.optString(0), images.length() > 1 ? images.length() + "张" : "");
                }
                break;
            }
            case 4:
                showMedia(holder, content.optString("image"), "视频 " + CommonDateUtils.formatSeconds(content.optInt("duration")));
                break;
            case 5:
                showMedia(holder, content.optString("cover"), "视频直播 房间号 " + content.optString("roomNo"));
                break;
            default:
                break;
        }

        holder.tvReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.rewardDialog(item);
            }
        });
        // Only the live's owner may take items off the list.
        if (liveInfo.getRid() == AppApplication.getRoleIdByInterestId(activity.getBindIid())) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    activity.delLiveItem(item);
                    return true;
                }
            });
        } else {
            // Cleared so a recycled holder from an owner's row cannot delete for a non-owner.
            holder.itemView.setOnLongClickListener(null);
        }
    }

    /**
     * An empty label hides the label view, leaving only the picture.
     */
    private void showMedia(ViewHolder holder, String image, String label) {
        holder.media.setVisibility(View.VISIBLE);
        holder.tvMediaLabel.setText(label);
        holder.tvMediaLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        Glide.with(activity).load(image).into(holder.ivImage);
    }

    private void playAudio(long id, String url) {
        // Releases any current player and resets the marker before a new one is built.
        stopAudio();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAudio();
                }
            });
            // Preparation is asynchronous and the start happens in onPrepared; playingId is set
            // now, so the row shows ■ while it loads.
            mediaPlayer.prepareAsync();
            playingId = id;
        } catch (Exception e) {
            // A failed setup is reported, and stopAudio releases the half-built player and clears
            // the marker.
            LogUtils.e(TAG, "play audio failed: " + e);
            BaseUtils.showToast(activity, "语音播放失败");
            stopAudio();
        }
        // Redraws every row so the previously playing row loses its ■ and the new one gains it.
        notifyDataSetChanged();
    }

    /** Stops and frees the player, if one plays. */
    private void stopAudio() {
        if (mediaPlayer != null) {
            try {
                // stop throws IllegalStateException when the player has not been prepared yet;
                // catching it lets release still run.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Refreshes only when a row was marked, so stopping with nothing playing causes no redraw.
        if (playingId != 0) {
            playingId = 0;
            notifyDataSetChanged();
        }
    }

    /**
     * Called by the host so audio does not keep playing after the screen leaves the foreground.
     */
    public void onPause() {
        stopAudio();
    }

    public void onDestroy() {
        // Frees the player when the host is destroyed.
        stopAudio();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvReward;
        TextView tvText;
        TextView tvAudio;
        View media;
        ImageView ivImage;
        TextView tvMediaLabel;

        ViewHolder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.liveItemAvatar);
            tvName = (TextView) view.findViewById(R.id.liveItemName);
            tvTime = (TextView) view.findViewById(R.id.liveItemTime);
            tvReward = (TextView) view.findViewById(R.id.liveItemReward);
            tvText = (TextView) view.findViewById(R.id.liveItemText);
            tvAudio = (TextView) view.findViewById(R.id.liveItemAudio);
            media = view.findViewById(R.id.liveItemMedia);
            ivImage = (ImageView) view.findViewById(R.id.liveItemImage);
            tvMediaLabel = (TextView) view.findViewById(R.id.liveItemMediaLabel);
        }
    }
}
