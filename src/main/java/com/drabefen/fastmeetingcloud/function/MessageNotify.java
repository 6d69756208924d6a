/*
 * Plays a short sound from the app's assets, notify.ogg by default, through one MediaPlayer built
 * on first use. The first playBackgroundMusic call creates the player, prepares it asynchronously
 * and starts it from the prepared callback; later calls rewind and start the prepared player.
 * startPlay sets isPlayging and the completion listener clears it, so calls made during playback
 * are ignored. One reentrant lock guards creation and start, which lets the nested calls take it
 * again while playBackgroundMusic holds it.
 */
package com.drabefen.fastmeetingcloud.function;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.drabefen.fastmeetingcloud.util.LogUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MessageNotify {
	private static final String TAG = "MessageNotifyMusic";
	private Context mContext;
	
	private MediaPlayer mBackgroundMediaPlayer;
	
	private String sourceName = "notify.ogg";
	private boolean isPrepared = false;
	private boolean isPlayging = false;

	private Lock lock = new ReentrantLock();
	
	public MessageNotify(Context context, String sourceName) {
		this.mContext = context;
		this.sourceName = sourceName;
	}
	
	public MessageNotify(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Opens the named asset and hands its descriptor range to a new player. Any failure is logged
	 * and yields null.
	 */
	private MediaPlayer createMediaplayerFromAssets() {
		lock.lock();
        SystemLog("createMediaplayerFromAssets()");
		MediaPlayer mp = null;
		try {
            AssetFileDescriptor afd = this.mContext.getAssets().openFd(sourceName);

            mp = new MediaPlayer();
            mp.setDataSource(afd.getFileDescriptor(),
            		afd.getStartOffset(), afd.getLength());
		} catch (Exception e) {
            mp = null;
            Log.e(TAG, "error: " + e.getMessage(), e);
            e.printStackTrace();
        } finally {
        	lock.unlock();
        }
        return mp;
    }
	
	public void SystemLog(String msg){
		LogUtil.systemUtil("调用的线程：" + Thread.currentThread().getId() + "########" +  msg); 
	}
	
	public void playBackgroundMusic() {
		SystemLog("playBackgroundMusic() ;; mBackgroundMediaPlayer是否为空 :" + mBackgroundMediaPlayer);
		if (!isPlayging) {
			try {
				lock.lock();
				
				if (mBackgroundMediaPlayer == null) {
					mBackgroundMediaPlayer = createMediaplayerFromAssets();
				}

				// If creation returned null, the next line throws inside the try and the empty
				// catch swallows it. The field stays null, so a later call tries again.
				if (!isPrepared) {
					SystemLog("playBackgroundMusic() ;; 没准备完播放");
					// The callback marks the player prepared and starts it, possibly on another
					// thread, which is why startPlay takes the lock itself.
					mBackgroundMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer player) {
							SystemLog("playBackgroundMusic() ;; isPrepared 变量置为true");
							isPrepared = true;
							startPlay();
						}
					});
					mBackgroundMediaPlayer.prepareAsync();
				} else {
					SystemLog("playBackgroundMusic() ;; 准备玩，开始播放");
					startPlay();
				}
			} catch (Exception e) {
			}finally{
				lock.unlock();
			}
		}
	}

	public void startPlay() {
		
		lock.lock();
		isPlayging = true;
		// Rewinds so that each notification plays from the start.
		mBackgroundMediaPlayer.seekTo(0);
		mBackgroundMediaPlayer.start();
		
		mBackgroundMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
				isPlayging = false;
			}
		});
		lock.unlock();
		
	}
}
