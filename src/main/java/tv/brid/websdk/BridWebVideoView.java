/*
 * Embeds a web video player in a WebView: the setVideoId and setPlaylistId methods load a player
 * page for one video or a playlist, and callPlayerMethod controls that page by running JavaScript
 * in it. The page reports player events by navigating to the custom "bridevent" scheme. The
 * WebViewClient cancels those navigations and passes each event to the optional
 * PlayerEventListener. When the page offers a fullscreen custom view, the WebChromeClient moves it
 * into a black FrameLayout on the activity's decor view; hideVideoView removes that layout again.
 * init casts the context to Activity, so the view must be created with an Activity context.
 */
package tv.brid.websdk;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

@SuppressWarnings("deprecation")
public class BridWebVideoView extends WebView {
	/**
	 * The format takes the content type word, the player id and the content id, in that order.
	 */
	private final String mEmbedUrl = "https://services.player.example/previews/iphone/?type=%s&player=%d&content_id=%d";
	/**
	 * Appended to the WebView's default user-agent string in init.
	 */
	private final String mExtraUA = "; BridEmbedSDK 1.0";
	/**
	 * Player id used by the setVideoId and setPlaylistId overloads that take no player id.
	 */
	private int mPlayerId = 1267;
	private FrameLayout mVideoLayout;
	private VideoView mCustomVideoView;
	private FrameLayout mRootLayout;
	private WebChromeClient.CustomViewCallback mViewCallback;
	private WebChromeClient mChromeClient;
	/**
	 * Set when a custom view is shown and cleared only by hideVideoView, so a second hide call
	 * does nothing.
	 */
	private boolean mIsFullscreen = false;
    private boolean mAutoPlay = false;
	private WebSettings mWebSettings;
	private PlayerEventListener listener;
    /**
     * Index that the ready event passes to playByIndex when autoplay is on.
     */
    private int playIndex;
    /**
     * Passed to onNextPlay on the next newContent event and then cleared, so only the first
     * newContent after setIsFirstVideo(true) reports true.
     */
    private boolean isFirstVideo;

	public BridWebVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}

	public BridWebVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public BridWebVideoView(Context context) {
		super(context);
		
		init();
	}
	
	private void init() {
		// Fullscreen layouts are added to this decor view, so they cover the whole window,
		// including the WebView.
		mRootLayout = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
		
		mWebSettings = getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setPluginState(WebSettings.PluginState.ON);
		mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + mExtraUA);

        // The guard is needed because this setting only exists from API 17. Without it, the ready
        // handler could not start playback without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        }
		
		mChromeClient = new WebChromeClient() {
			
			@Override
			public View getVideoLoadingProgressView() {
				ProgressBar pb = new ProgressBar(getContext());
				pb.setIndeterminate(true);
				return pb;
			}
			
			@Override
			public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
				// The requested orientation is ignored, and the call is handled like the
				// two-argument form.
				onShowCustomView(view, callback);
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
				((Activity) getContext()).setVolumeControlStream(AudioManager.STREAM_MUSIC);
				
				mIsFullscreen = true;
				// Kept so that hideVideoView can tell the WebView the custom view has been
				// dismissed.
				mViewCallback = callback;

                if (view instanceof FrameLayout) {
					FrameLayout frame = (FrameLayout) view;

                    // A focused VideoView is detached from its frame before being added to the
                    // fullscreen layout, because a view can have only one parent. Its completion
                    // then closes fullscreen. Any other custom view is shown whole.
                    if (frame.getFocusedChild() instanceof VideoView) {
                        VideoView video = (VideoView) frame.getFocusedChild();
                        frame.removeView(video);
                        setupVideoLayout(video);

                        mCustomVideoView = video;
                        mCustomVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                hideVideoView();
                            }
                        });
                    } else {
                        setupVideoLayout(view);
                    }
                }
			}
			
			@Override
			public void onHideCustomView() {
				hideVideoView();
			}
			
		};
		
		setWebChromeClient(mChromeClient);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled;
				Uri uri = Uri.parse(url); 

                // The event name comes from the type query parameter. Returning true cancels the
                // navigation, so the player page stays loaded.
                if (uri.getScheme().equals("bridevent")) {
					String event = uri.getQueryParameter("type");
					Log.d("**##**==========", "EVENT" + event);

                    if (event.equals("ready")) {
                        if (mAutoPlay) {
                            // The index becomes a literal script argument; for example, index 2
                            // runs playByIndex(2).
                            callPlayerMethod("playByIndex", playIndex + "");
                        }
						return true;
					} else if (event.equals("abort")) {
						return true;
					} else if (event.equals("pause")) {
						if (listener != null)
							listener.onPlayerPause();
						return true;
					} else if (event.equals("play")) {
						if (listener != null)
							listener.onPlayerPlay();
						return true;
					} else if (event.equals("newContent")) {
						if (listener != null)
							listener.onNextPlay(isFirstVideo);
                        isFirstVideo = false;
						return true;
					} else if (event.equals("firstPlay")) {
						Log.d("**##**==========", "EVENT "+  event);
						return true;
					} else if (event.equals("lastSecond")) {
						Log.d("**##**==========", "EVENT "+  event);
						return true;
					} else if (event.equals("ended")) {
						Log.d("**##**==========", "EVENT "+  event);
						if (listener != null)
							listener.onVideoComplete();
						return true;
					} else if (event.equals("playlistComplete")) {
						Log.d("**##**==========", "EVENT "+  event);
						if (listener != null)
							listener.onPlayListComplete();
						return true;
					}

                    // Unrecognised bridevent types are still consumed, so they never cause a
                    // navigation.
                    handled = true;
				} else {
					// Other schemes use the default handling, which lets this WebView load them.
					handled = super.shouldOverrideUrlLoading(view, url);
				}
				
				return handled;
			}
			
		});
	}
	
	public void callPlayerMethod(String method) {
		// For example, "pause" runs $bp('Brid').pause(); in the page.
		loadUrl("javascript:$bp('Brid')." + method + "();");
	}
	
	public void callPlayerMethod(String method, String argument) {
		// The argument is inserted unquoted, so a string argument must include its own JavaScript
		// quotes.
		loadUrl("javascript:$bp('Brid')." + method + "(" + argument + ");");
	}
	
	public void setVideoId(int videoId) {
		// For example, videoId 42 fills type=video, player=1267 and content_id=42.
		loadUrl(String.format(mEmbedUrl, "video", mPlayerId, videoId));
	}
	
	public void setVideoId(int videoId, int playerId) {
		loadUrl(String.format(mEmbedUrl, "video", playerId, videoId));
	}
	
	public void setPlaylistId(int playlistId) {
		loadUrl(String.format(mEmbedUrl, "playlist", mPlayerId, playlistId));
	}
	
	public void setPlaylistId(int playlistId, int playerId) {
		loadUrl(String.format(mEmbedUrl, "playlist", playerId, playlistId));
	}
	
	public void hideVideoView() {
        // Does nothing unless fullscreen. Otherwise it stops a captured VideoView, removes the
        // overlay, notifies the WebView and resets the activity's volume stream.
        if (isFullscreen()) {
            if (mCustomVideoView != null)
                mCustomVideoView.stopPlayback();
            mRootLayout.removeView(mVideoLayout);
            mViewCallback.onCustomViewHidden();
            ((Activity) getContext()).setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);

            mIsFullscreen = false;
        }
	}
	
	private void setupVideoLayout(View video) {
		// The overlay sits above the activity content, so it handles Back itself, closing
		// fullscreen on key release.
		mVideoLayout = new FrameLayout(getContext()) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				boolean handled;
				
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					hideVideoView();
					handled = true;
				} else {
					handled = super.dispatchKeyEvent(event);
				}
				
				return handled;
			}
		};
		
		mVideoLayout.setBackgroundResource(android.R.color.black);
		mVideoLayout.addView(video);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		mRootLayout.addView(mVideoLayout, lp);
		
		mIsFullscreen = true;
	}
	
	public boolean isFullscreen() {
		return mIsFullscreen;
	}
	
	public void handleBackPress(Activity activity) {
		// Back first leaves fullscreen. Otherwise it loads an empty URL and finishes the given
		// activity.
		if (isFullscreen()) {
			hideVideoView();
		} else {
			this.loadUrl("");
			activity.finish();
		}
	}

    public boolean isAutoPlaying() {
        return mAutoPlay;

    }

	public void setAutoPlay(boolean autoPlay) {
		this.mAutoPlay = autoPlay;
	}

	public void setEventListener(PlayerEventListener eventListener) {
		this.listener = eventListener;
	}

    /**
     * Read only when the page reports ready with autoplay on, so it must be set before that event.
     */
    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public void setIsFirstVideo(boolean isFirstVideo) {
        this.isFirstVideo = isFirstVideo;
    }
}
