/*
 * Plays a video from the URL in the "article_video_url" extra, with a modal progress dialog shown
 * until the player is prepared or fails. onCreate finishes at once on a missing or blank path,
 * which the platform then destroys without running onStart; onStart sets up the player. On a
 * playback error a toast is shown, the dialog dismissed and the screen closed.
 */
package com.telrilor.android.openforum.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.telrilor.android.openforum.R;

public class PlayVideoActivity extends BaseOpenForumActivity
{
	private VideoView _videoView;
	private String _videopath;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.playvideo);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			_videopath = extras.getString("article_video_url");
		}

		if (_videopath == null || _videopath.trim().length() == 0)
			finish();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		showProgressDialogModal(getString(R.string.video_loading_message));

		_videoView = (VideoView) findViewById(R.id.article_video_player);
		_videoView.setVideoPath(_videopath);
		_videoView.setMediaController(new MediaController(this));
		_videoView.requestFocus();

		_videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{

				Toast.makeText(PlayVideoActivity.this, getString(R.string.error_msg_loading_content), Toast.LENGTH_LONG).show();

				dismissProgressDialog();
				PlayVideoActivity.this.finish();

				// Returning true marks the error as handled, so the player does not also call a
				// completion listener.
				return true;
			}
		});

		_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				_videoView.start();
				dismissProgressDialog();
			}

		});
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

}
