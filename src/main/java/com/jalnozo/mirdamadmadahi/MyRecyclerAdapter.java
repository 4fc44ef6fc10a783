/*
 * Binds a list of Audio items to rows that switch between a collapsed and an expanded layout, and
 * drives one MediaPlayer shared by all rows for streamed or local playback. onBindViewHolder fills
 * each row, wires its click listeners and starts a one-second loop that shows remaining time. Play
 * clicks go through setPosition, which stops a different playing track, and then reach
 * startPlaying or stopPlaying. State lives in adapter fields: the single expanded position, the
 * playing position, isPlaying, and histories of clicks and play calls that startPlaying uses to
 * choose between resuming and loading a new track.
 */
package com.jalnozo.mirdamadmadahi;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.AudioViewHolder> {
    static String TAG = "MyRecyclerAdapter";
    /**
     * Last holder passed to onBindViewHolder; static, so it is shared by every adapter instance.
     */
    public static AudioViewHolder mHolder;

    /**
     * Flipped on each play click and by setPosition, and cleared when a track completes or is
     * found to have no time left.
     */
    boolean isPlaying = false;
    /**
     * Static, so one player serves every row and every adapter instance; startPlaying replaces it
     * and releaseMediaPlayer stops it.
     */
    static MediaPlayer mPlayer;
    private MainActivity context;
    List<Audio> audioList;
    /**
     * Each play click's position in order, indexed by positionCount, so setPosition can compare a
     * click with the one before it; holds 1000 entries.
     */
    int[] oldPosition = new int[1000];
    DatabaseAdapter db;
    /**
     * Maps a position to the holder last bound for it, so click handlers can collapse whichever
     * row is currently expanded.
     */
    HashMap<Integer, AudioViewHolder> viewMap;
    /**
     * Carries the remaining-time loops; removing its callbacks stops all of them at once.
     */
    Handler handler = new Handler();
    int positionCount = 0;
    /**
     * Set by setPosition when a click switches tracks; onBindViewHolder shows the pause icon only
     * on this row.
     */
    int playingPosition = -1;
    /**
     * Only the holder at this position may write remaining time; set by the click that starts
     * playback.
     */
    int currentIndex = -1;
    /**
     * At most one row is expanded; -1 means none.
     */
    int mExpandedPosition = -1;
    /**
     * Counts startPlaying calls; the first creates the player, and later ones compare entries in
     * playPositions.
     */
    int playCount = 0;
    /**
     * Position given to each startPlaying call while the player was idle, indexed by playCount, so
     * index 0 is never written.
     */
    int[] playPositions = new int[1000];


    public MyRecyclerAdapter(MainActivity context, List<Audio> audioList) {
        this.context = context;
        this.audioList = audioList;
        db = new DatabaseAdapter(context);
        viewMap = new HashMap<>();
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate a layout from our XML
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_audio, parent, false);
        return new AudioViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AudioViewHolder holder, final int position) {

        mHolder = holder;
        db.updateAudiosDownloadState();

        boolean state = audioList.get(position).isDownload();
        audioList.get(position).setDownload(state);


        // Both modes set visibility explicitly because a recycled view may still carry another
        // position's layout.
        if (position == mExpandedPosition) {
            switchToExpandMode(holder);
        } else {
            switchToCollapsedMode(holder, position);
        }

        if (position == playingPosition) {
            holder.mPlayPause.setImageResource(R.drawable.btn_pause);
        } else {
            holder.mPlayPause.setImageResource(R.drawable.btn_play);
        }

        // Every bind starts another self-rescheduling loop; each loop only writes while its holder
        // is at currentIndex.
        playingProcessUpdate(holder.mText_CurrentDuration, audioList.get(position), holder);

        holder.lay_adapter_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapse the previously expanded row first; mExpandedPosition must be assigned
                // before switchToExpandMode, which reads it.
                if (mExpandedPosition != -1) {
                    // The clicked position is passed, so the lower menu is not hidden here when a
                    // different row was expanded.
                    switchToCollapsedMode(viewMap.get(mExpandedPosition),position);
                    audioList.get(mExpandedPosition).setBigger(false);
                }
                mExpandedPosition = position;
                switchToExpandMode(holder);
                audioList.get(position).setBigger(true);
            }
        });
        holder.lay_setup_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Precondition: mExpandedPosition is not -1, since it indexes both viewMap and
                // audioList.
                switchToCollapsedMode(viewMap.get(mExpandedPosition), position);
                audioList.get(mExpandedPosition).setBigger(false);
                mExpandedPosition = -1;
            }
        });

        holder.mText_desc_adapter.setText(audioList.get(position).getTitle());
        holder.mText_desc_setup.setText(audioList.get(position).getTitle());
        // Row numbers shown to the user start at 1.
        holder.mText_number.setText((position + 1) + "");
        holder.mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 2: Utils shows a toast if the file is already saved, otherwise it downloads
                // when online.
                Utils.checkFileExist(audioList.get(position), 2);

            }
        });
        holder.mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File mFile = new File(Statistics.ROOT + "/" + audioList.get(position).getId() + ".mp3");
                // setPosition runs first. Example: row 3 playing, tap row 5: setPosition stops the
                // player and flips isPlaying to false, so startPlaying(5) runs, and the flip below
                // makes isPlaying true again.
                setPosition(position);
                if (!isPlaying) {
                    currentIndex = position;
                    // Without a network, playback needs the local file.
                    if (!Utils.isNetworkAvailable(MainActivity.mainActivity) && !mFile.exists()) {
                        Toast.makeText(MainActivity.mainActivity, R.string.stream_connection_error, Toast.LENGTH_SHORT).show();
                    } else {
                        startPlaying(audioList.get(position), holder, position);
                    }
                } else {
                    // Pausing rather than stopping lets a later click on the same row resume with
                    // start().
                    stopPlaying(mPlayer);
                    switchToPlayMode(holder, audioList.get(position));
                }
                isPlaying = !isPlaying;
            }
        });

        viewMap.put(position, holder);
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }

    /**
     * Records the click in oldPosition. When it differs from the previous click and the player is
     * playing, it stops the player, flips isPlaying and redraws every row so only the new position
     * shows pause. positionCount only grows, so each click takes a new slot.
     */
    private void setPosition(int mPosition) {
        oldPosition[positionCount] = mPosition;
        if (positionCount > 0) {
            if (oldPosition[positionCount - 1] != oldPosition[positionCount] && mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
                isPlaying = !isPlaying;
                playingPosition = mPosition;
                notifyDataSetChanged();
            }
        }
        positionCount++;
    }

    /**
     * Does nothing before the first play creates a player.
     */
    public static void releaseMediaPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * Posts a runnable to the UI thread that reschedules itself through handler every 1000 ms
     * until handler's callbacks are removed. It writes only while the player plays, the Audio is
     * flagged playing and the holder's adapter position equals currentIndex, so a recycled holder
     * skips updates meant for another row.
     */
    private void playingProcessUpdate(final TextView mCurrentDuration, final Audio mAudio, final AudioViewHolder holder) {
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null && mPlayer.isPlaying() && mAudio.isPlaying() && currentIndex == holder.getAdapterPosition()) {
                    // Remaining play time
                    int remainingMillis = (int) getDuration(mPlayer) - (int) getCurrentDuration(mPlayer);
                    // Example: duration 180000 ms, position 65000 ms gives 115000 ms, shown as
                    // "01:55".
                    mCurrentDuration.setText(getTimeString(remainingMillis));
                }
                handler.postDelayed(this, 1000);
            }
        });
    }

    /**
     * The lower menu's download icon is refreshed for mExpandedPosition, not for this holder's own
     * position.
     */
    private void switchToExpandMode(AudioViewHolder holder) {
        holder.lay_setup_container.setVisibility(View.VISIBLE);
        holder.lay_adapter_container.setVisibility(View.GONE);

        MainActivity.lay_lower_menu.setVisibility(View.VISIBLE);
        Utils.checkDownloadStateLowerMenu(audioList.get(mExpandedPosition), db);
    }

    /**
     * The lower menu hides only when nothing is expanded or this row is the expanded one.
     */
    private void switchToCollapsedMode(AudioViewHolder holder, int index) {
        holder.lay_setup_container.setVisibility(View.GONE);
        holder.lay_adapter_container.setVisibility(View.VISIBLE);
        if (mExpandedPosition == -1 || mExpandedPosition == index) {
            MainActivity.lay_lower_menu.setVisibility(View.GONE);
        }
    }


    /**
     * Idle state: clears the Audio's playing flag and shows the play icon.
     */
    private void switchToPlayMode(AudioViewHolder holder, Audio mAudio) {
        mAudio.setPlaying(false);

        holder.mPlayPause.setVisibility(View.VISIBLE);
        holder.mPlayPause.setImageResource(R.drawable.btn_play);
        holder.mProgressbar.setVisibility(View.GONE);
    }


    /**
     * The spinner replaces the button while prepareAsync is running.
     */
    private void switchToPrepareMode(AudioViewHolder holder) {
        holder.mPlayPause.setVisibility(View.GONE);
        holder.mProgressbar.setVisibility(View.VISIBLE);
    }


    /**
     * Playing state, entered once the player has started: sets the playing flag, shows pause and
     * installs the completion listener.
     */
    private void switchToStopMode(AudioViewHolder holder, Audio mAudio) {
        mAudio.setPlaying(true);

        holder.mPlayPause.setVisibility(View.VISIBLE);
        holder.mPlayPause.setImageResource(R.drawable.btn_pause);
        holder.mProgressbar.setVisibility(View.GONE);
        // A remaining time of zero or less, as with a zero duration, rewinds and stops the player
        // and returns the row to idle.
        if ((getDuration(mPlayer) - getCurrentDuration(mPlayer)) <= 0) {
            mPlayer.seekTo(0);
            mPlayer.stop();
            switchToPlayMode(holder, mAudio);
            isPlaying = false;
        }

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Playback has ended, so every remaining-time loop is removed.
                handler.removeCallbacksAndMessages(null);

                holder.mPlayPause.setImageResource(R.drawable.btn_play);
                // This local Handler shadows the field; it sets the play icon again after 200 ms.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        holder.mPlayPause.setImageResource(R.drawable.btn_play);
                    }
                }, 200);
                switchToPlayMode(holder, mAudio);
                isPlaying = false;
            }
        });
    }


    /**
     * Removes the tick loops before pausing; a null player is ignored.
     */
    private void stopPlaying(MediaPlayer mPlayer) {
        handler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    /**
     * The first call creates the player and prepares it asynchronously, and onPrepared then starts
     * playback and shows the playing state. On later calls made while the player is idle, the
     * position is compared with the one recorded on the previous call. The same position resumes
     * the paused player; a different one resets it and prepares a new player for the new source.
     */
    private void startPlaying(final Audio mAudio, final AudioViewHolder holder, final int position) {
        File mFile = new File(Statistics.ROOT + "/" + mAudio.getId() + ".mp3");
        playCount++;
        if (playCount == 1) {

            mPlayer = new MediaPlayer();
            try {
                // Sources: the URL when online and no file exists, the local file when it is
                // non-empty, and the URL when the file is empty. With no network and no file none
                // of these applies; the click handler shows a toast in that case.
                if (Utils.isNetworkAvailable(MainActivity.mainActivity) && !mFile.exists()) {
                    mPlayer.setDataSource(mAudio.getAudio());
                }
                if (mFile.exists() && mFile.length() != 0) {
                    mPlayer.setDataSource(Statistics.ROOT + "/" + mAudio.getId() + ".mp3");
                }
                if (mFile.exists() && mFile.length() == 0) {
                    mPlayer.setDataSource(mAudio.getAudio());
                }
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        mPlayer.start();
                        holder.mPlayPause.setImageResource(R.drawable.btn_pause);
                        switchToStopMode(holder, mAudio);

                    }
                });

                switchToPrepareMode(holder);
                // Preparation is asynchronous, so isPlaying() below is still false on this first
                // call.
                mPlayer.prepareAsync();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage() + "");
            }
        }
        if (!mPlayer.isPlaying()) {
            // Example: play row 2 (playCount 1, slot 1 = 2), pause, then play row 2 again
            // (playCount 2, slot 2 = 2), which resumes; playing row 4 instead leaves the slots
            // different, so a new player is made.
            playPositions[playCount] = position;
            if (playCount > 1) {
                if (playPositions[playCount - 1] == playPositions[playCount]) {
                    mPlayer.start();
                    // Resuming has no onPrepared callback, so the remaining-time loop starts here.
                    MainActivity.mainActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            int remainingMillis = (int) getDuration(mPlayer) - (int) getCurrentDuration(mPlayer);
                            holder.mText_CurrentDuration.setText(getTimeString(remainingMillis));
                            handler.postDelayed(this, 1000);
                        }
                    });
                    holder.mPlayPause.setImageResource(R.drawable.btn_pause);
                } else {
                    // The current player is reset before a new instance replaces it in mPlayer.
                    mPlayer.reset();
                    holder.mPlayPause.setImageResource(R.drawable.btn_play);
                    mPlayer = new MediaPlayer();
                    try {
                        if (Utils.isNetworkAvailable(MainActivity.mainActivity) && !mFile.exists()) {
                            mPlayer.setDataSource(mAudio.getAudio());
                        }
                        if (mFile.exists() && mFile.length() != 0) {
                            mPlayer.setDataSource(Statistics.ROOT + "/" + mAudio.getId() + ".mp3");
                        }
                        if (mFile.exists() && mFile.length() == 0) {
                            mPlayer.setDataSource(mAudio.getAudio());
                        }

                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mPlayer.start();
                                switchToStopMode(holder, mAudio);
                            }
                        });
                        switchToPrepareMode(holder);
                        mPlayer.prepareAsync();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage() + "");
                    }
                }
            }


        }

    }


    /**
     * Returns 0 with no player, so remaining-time arithmetic gives 0.
     */
    public long getDuration(MediaPlayer mPlayer) {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        } else {
            return 0;
        }
    }

    public long getCurrentDuration(MediaPlayer mPlayer) {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Formats as mm:ss, and the modulo drops whole hours. Example: 3725000 ms (1 h 2 min 5 s)
     * gives minutes 2 and seconds 5, shown as "02:05".
     */
    public String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();

        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        buf
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));

        return buf.toString();
    }

    /**
     * Caches a row's views and applies fonts from assets to its title, duration and number texts;
     * each holder loads four Typefaces anew.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {

        TextView mText_desc_adapter;
        TextView mText_desc_setup, mText_CurrentDuration, mText_number, mText_CurrentDuration1;
        ImageView mPlayPause, mDownload;
        RelativeLayout lay_setup_container, lay_adapter_container;
        ProgressBar mProgressbar;

        public AudioViewHolder(View itemView) {
            super(itemView);

            mPlayPause = itemView.findViewById(R.id.mPlayPause);
            mDownload = itemView.findViewById(R.id.mDownload);
            lay_setup_container = itemView.findViewById(R.id.lay_setup_container);
            lay_adapter_container = itemView.findViewById(R.id.lay_adapter_container);
            mText_desc_adapter = itemView.findViewById(R.id.mText_desc_adapter);
            mText_CurrentDuration = itemView.findViewById(R.id.mText_CurrentDuration);
            mText_desc_setup = itemView.findViewById(R.id.mText_desc_setup);
            mText_number = itemView.findViewById(R.id.mText_number);
            mProgressbar = itemView.findViewById(R.id.mProgressbar);

            Typeface typeface_desc_adapter = Typeface.createFromAsset(mText_desc_adapter.getContext().getAssets(), "font/font.otf");
            mText_desc_adapter.setTypeface(typeface_desc_adapter);

            Typeface typeface_desc_setup = Typeface.createFromAsset(mText_desc_setup.getContext().getAssets(), "font/font.otf");
            mText_desc_setup.setTypeface(typeface_desc_setup);

            Typeface typeface_CurrentDuration = Typeface.createFromAsset(mText_CurrentDuration.getContext().getAssets(), "font/number.ttf");
            mText_CurrentDuration.setTypeface(typeface_CurrentDuration);

            Typeface typeface_number = Typeface.createFromAsset(mText_number.getContext().getAssets(), "font/number.ttf");
            mText_number.setTypeface(typeface_number);


        }
    }
}
