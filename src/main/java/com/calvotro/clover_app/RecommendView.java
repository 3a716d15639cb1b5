/*
 * Shows a recommendation banner built from a BannerAlertEntity, either as a small banner added to
 * a root ViewGroup or, for style 2, as a centered popup window. tryToShow picks the first alert
 * from the model that passes its checks, then builds the view and calls the matching show method.
 * The checks are: its id is not recorded in the alert-id preferences, its bundle is not installed,
 * the open count fits its cycle, and its delay since the last alert has passed. Construction
 * inflates the layout, binds texts, loads the image asynchronously and wires clicks, and a show
 * method must follow it. Confirm clicks open the recommended app link and record the alert id;
 * close clicks dismiss without recording. showSimpleHint reuses the small layout for an ad-hoc
 * message with an optional timed dismissal.
 */
package com.calvotro.clover_app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.clover_app.helpers.AppPackageHelper;
import com.calvotro.clover_app.helpers.CSAppImageLoader;
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper;
import com.calvotro.clover_app.helpers.CSThreadpoolHelper;
import com.calvotro.clover_app.models.HonoredModel;

import java.util.Calendar;
import java.util.Map;

public class RecommendView extends FrameLayout {
	FrameLayout mContainer;
	TextView mTextTitle;
	TextView mTextSubTitle;
	Button mButtonConfirm;
	ImageButton mButtonClose;
	ImageView mImageIcon;
	Activity mActivity;
	View.OnClickListener mOnConfirmClickListener;
	HonoredModel.BannerAlertEntity mBannerAlertEntity;
	LayoutInflater mLayoutInflater;
	/**
	 * Layout style from the entity; 2 selects the popup card, and any other value selects the
	 * slide-up banner.
	 */
	int mStyle;
	/**
	 * Built only for the banner style, and set to null after its first start so a second close
	 * does nothing.
	 */
	ValueAnimator mCloseAnimator;
	String mUrl;
	String mCardUrl;
	String mIconUrl;
	String mCardImageUrl;
	String mBundleId;
	String mChannel;
	/**
	 * Key written as true into the alert-id preferences on confirm; tryToShow skips any alert
	 * whose id is already a key there.
	 */
	String mAlertId;
	/**
	 * Set only for style 2, where it hosts this view as its content.
	 */
	CSPopupWindow mPopWnd;

	private RecommendView(Context context) {
		this(context, (String)null);
	}
	
	private RecommendView(Context context,  HonoredModel.BannerAlertEntity entity) {
		this(context, entity, null);
	}
	
	private RecommendView(Context context,  String channel) {
		this(context, null, channel);
	}
	
	private RecommendView(Context context,  HonoredModel.BannerAlertEntity entity, String channel) {
		super(context);
		
		// The context must be an Activity, since the cast fails otherwise and the popup window is
		// created from it.
		mActivity = (Activity)context;
		
		mBannerAlertEntity = entity;
		mChannel = channel;
		// initView reads mBannerAlertEntity and mChannel, so both are assigned before it runs.
		initView();
	}
	
	/**
	 * Dismisses the same way as closeViewNoRecord, then marks mAlertId as shown so tryToShow skips
	 * this alert from then on; apply writes the preference asynchronously.
	 */
	private void closeView() {
		if (mStyle == 2) {
			if (mPopWnd != null) {
				mPopWnd.dismiss();
			}
		}else {
			if (mCloseAnimator != null) {
				mCloseAnimator.start();
				// Cleared so repeated clicks during the 500 ms slide cannot restart the animation.
				mCloseAnimator = null;
			}
		}
		
		if (mAlertId != null) {
			SharedPreferences prefs = CSAppSharedPreferencesHelper.getAlertIdPreference(getContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(mAlertId, true);
			editor.apply();
		}
	}
	
	/**
	 * Dismisses without touching preferences, so the alert stays eligible for a later tryToShow.
	 */
	private void closeViewNoRecord() {
		if (mStyle == 2) {
			if (mPopWnd != null) {
				mPopWnd.dismiss();
			}
		}else {
			if (mCloseAnimator != null) {
				mCloseAnimator.start();
				mCloseAnimator = null;
			}
		}
	}
	
	/**
	 * Returns the default display width in pixels, used to size the popup.
	 */
	public static int getScreenWidth(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

	/**
	 * With no entity only the inflater is created, leaving mContainer null and the view without
	 * children.
	 */
	private void initView() {
		mLayoutInflater = LayoutInflater.from(getContext());
		
		if (mBannerAlertEntity != null) {
			mStyle = mBannerAlertEntity.getStyle();
			mUrl = mBannerAlertEntity.getUrl();
			mCardUrl = mBannerAlertEntity.getCard_url();
			mIconUrl = mBannerAlertEntity.getIcon_3x();
			mCardImageUrl = mBannerAlertEntity.getCard_pic();
			mBundleId = mBannerAlertEntity.getBundle_id();
			mAlertId = mBannerAlertEntity.getAlert_id();
			
			// Style 2 builds the big card: texts come from the card fields, clicks on the confirm
			// text or the image open mCardUrl, and the view is wrapped in a popup window.
			if (mStyle == 2) {
				mContainer = (FrameLayout)mLayoutInflater.inflate(R.layout.cs_view_recommend_big, null);
				mTextTitle = (TextView)mContainer.findViewById(R.id.text_title);
				mTextSubTitle = (TextView)mContainer.findViewById(R.id.text_sub_title);
				TextView textConfirm = (TextView) mContainer.findViewById(R.id.text_confirm);
				mButtonClose = (ImageButton)mContainer.findViewById(R.id.button_close);
				
				mImageIcon = (ImageView)mContainer.findViewById(R.id.image_logo);
				
				mTextTitle.setText(mBannerAlertEntity.getCard_title());
				mTextSubTitle.setText(mBannerAlertEntity.getCard_desc());
				textConfirm.setText(mBannerAlertEntity.getCard_confirm());
				
				textConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppPackageHelper.getRecommendApp(getContext(), mBundleId, mCardUrl, mChannel);
						closeView();
					}
				});
				
				mButtonClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeViewNoRecord();
					}
				});
				
				if (mCardImageUrl != null) {
					CSAppImageLoader imageLoader = CSAppImageLoader.getInstance();
					if (imageLoader != null) {
						imageLoader.loadImageAsync(mCardImageUrl, new CSAppImageLoader.ImageLoadingListener() {
						    @Override
						    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
								// Keeps the bitmap's aspect ratio: a 600x300 bitmap gives ratio
								// 0.5, so a 400-pixel-wide image view gets height 200.
								Runnable displayTask = () -> {
									float ratio = (float)loadedImage.getHeight() / (float)loadedImage.getWidth();
									LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)mImageIcon.getLayoutParams();
									mImageIcon.setImageBitmap(loadedImage);
									if (mImageIcon.getWidth() > 0) {
										lParams.height = (int)((float)mImageIcon.getWidth() * ratio);
									}else {
										// Not laid out yet, so the height is set once a width is known.
										mImageIcon.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
											@Override
											public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
												if (right - left <= 0) {
													return;
												}
												// Removed on the first pass with a non-zero width so
												// the height is computed once; a zero-width pass
												// keeps the listener waiting.
												v.removeOnLayoutChangeListener(this);
												lParams.height = (int)((float)(right - left) * ratio);
												// Posted so the new params are applied after the
												// current layout pass finishes.
												v.post(() -> v.setLayoutParams(lParams));
											}
										});
									}
								};

								// Loader callbacks may arrive off the main thread, and view
								// updates must run on it, so the task runs directly only when
								// already there.
								if (CSThreadpoolHelper.isMainThread()) {
									displayTask.run();
								}else {
									CSThreadpoolHelper.getMainThreadInstance().execute(displayTask);
								}
						    }

						    @Override
						    public void onLoadingFailed(String imageUri, View view) {

						    }
						});
					}
					
					// The image click is wired only when a card image URL exists.
					mImageIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppPackageHelper.getRecommendApp(getContext(), mBundleId, mCardUrl, mChannel);
							closeView();
						}
					});
				}
				
				mPopWnd = new CSPopupWindow(mActivity);
				mPopWnd.setContentView(this);
				// The popup takes 85% of the screen width, e.g. 1080 px gives 918 px, while its
				// height wraps the content.
				mPopWnd.setWidth((int)((double)getScreenWidth(AppPackageHelper.getActivityByView(this)) * 0.85));
				mPopWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				mPopWnd.setTouchable(true);
				// Not focusable, so the popup does not take key focus from the activity.
				mPopWnd.setFocusable(false);
				// 设置点击窗口外边窗口不消失
				mPopWnd.setOutsideTouchable(false);
			}else {
				// Any other style builds the banner: name and description texts, the confirm
				// button and whole-container clicks open mUrl, and a slide-up animation handles
				// closing.
				mContainer = (FrameLayout)mLayoutInflater.inflate(R.layout.cs_view_recommend, null);
				mTextTitle = (TextView)mContainer.findViewById(R.id.text_title);
				mTextSubTitle = (TextView)mContainer.findViewById(R.id.text_sub_title);
				mButtonConfirm = (Button)mContainer.findViewById(R.id.button_confirm);
				mButtonClose = (ImageButton)mContainer.findViewById(R.id.button_close);
				
				mImageIcon = (ImageView)mContainer.findViewById(R.id.image_logo);
				
				mTextTitle.setText(mBannerAlertEntity.getName());
				mTextSubTitle.setText(mBannerAlertEntity.getDesc());
				
				mButtonConfirm.setText(mBannerAlertEntity.getAlert_confirm());
				
				if (mIconUrl != null) {
					CSAppImageLoader imageLoader = CSAppImageLoader.getInstance();
					if (imageLoader != null) {
						imageLoader.loadImageAsync(mIconUrl, new CSAppImageLoader.ImageLoadingListener() {
						    @Override
						    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
								Runnable displayTask = () -> {
											mImageIcon.setImageBitmap(loadedImage);
									   };

								if (CSThreadpoolHelper.isMainThread()) {
									displayTask.run();
								}else {
									CSThreadpoolHelper.getMainThreadInstance().execute(displayTask);
								}
						    }

						    @Override
						    public void onLoadingFailed(String imageUri, View view) {

						    }
						});
					}
				}
				
			    // Animates 0 to 1 over 500 ms and moves the view up by that fraction of its
			    // height, so at 0.5 a 200-px banner sits 100 px above its place.
			    mCloseAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
			    mCloseAnimator.setDuration(500);
			    mCloseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			        @Override
			        public void onAnimationUpdate(ValueAnimator animation) {
			            float currentValue = (Float) animation.getAnimatedValue();
			            float newTranslationY = - (currentValue * getHeight());
			            setTranslationY(newTranslationY);
			        }
			    });
			    
			    mCloseAnimator.addListener(new AnimatorListenerAdapter() {
	                @Override
	                public void onAnimationEnd(Animator animation) {
	                    super.onAnimationEnd(animation);
	                    // 动画播放完毕，从主容器中移除广告视图
	                    ((ViewGroup) getParent()).removeView(RecommendView.this);
	                }
	            });
				
				
				mButtonConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppPackageHelper.getRecommendApp(getContext(), mBundleId, mUrl, mChannel);
						closeView();
					}
				});
				
				// Tapping anywhere on the banner acts like the confirm button.
				mContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppPackageHelper.getRecommendApp(getContext(), mBundleId, mUrl, mChannel);
						closeView();
					}
				});
				
				mButtonClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeViewNoRecord();
					}
				});
			}
			
			// The inflated layout becomes this view's only child in both styles; for style 2 this
			// view is also the popup's content.
			addView(mContainer);
		}
	}
	
	/**
	 * Acts only for style 2; the show call is posted to the anchor's queue so it runs on a later
	 * main-thread pass rather than during this call.
	 */
	private void showBigWindow(final View anchor) {
		if (mStyle == 2) {
			anchor.post(new Runnable() {
				
				@Override
				public void run() {
					mPopWnd.showAtLocation(anchor, Gravity.CENTER, 0, 0);
				}
			});
			
		}
	}
	
	/**
	 * Builds a style-1 entity from the arguments with no alert id, so closing never writes
	 * preferences. A null confirmButtonName hides the confirm button. A timeToDismiss above zero,
	 * in milliseconds, schedules a close without recording; zero or less keeps the hint until the
	 * user closes it.
	 */
	public static void showSimpleHint(ViewGroup root, String title, String subTitle, String confirmButtonName, String iconUrl, boolean showCloseButton, long timeToDismiss){
		HonoredModel.BannerAlertEntity entity = new HonoredModel.BannerAlertEntity();
		entity.setName(title);
		entity.setDesc(subTitle);
		entity.setStyle(1);
		entity.setIcon_3x(iconUrl);
		
		final RecommendView view = new RecommendView(root.getContext(), entity);
		
		ViewGroup container = view.getContainer();
		if (container != null) {
			TextView confirmButton = (TextView)container.findViewById(R.id.button_confirm);
			ImageButton closeButton = (ImageButton)container.findViewById(R.id.button_close);
			
			if (confirmButton != null) {
				if (confirmButtonName != null) {
					confirmButton.setText(confirmButtonName);
				}else {
					confirmButton.setVisibility(View.GONE);
				}
			}
			
			if (closeButton != null) {
				if (!showCloseButton) {
					closeButton.setVisibility(View.GONE);
				}
			}
		}
		
		if (timeToDismiss > 0L) {
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (view != null) {
						view.closeViewNoRecord();
					}
				}
			}, timeToDismiss);
		}
		
		view.showSmallWindow(root);
	}
	
	/**
	 * Adds the banner at full width, padded down by the status bar height taken from the visible
	 * display frame, with 70 pixels used when that top is zero or negative. Style 2 is ignored
	 * here since it shows in a popup.
	 */
	private void showSmallWindow(ViewGroup root) {
		if (mStyle == 2) {
			return;
		}
		
		LayoutParams lParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
	    Rect rect = new Rect();
	    root.getWindowVisibleDisplayFrame(rect);
	    int statusBarHeight = rect.top;
	    if (statusBarHeight <= 0) {
			statusBarHeight = 70;
		}
	    setPadding(0, statusBarHeight, 0, 0);
		setLayoutParams(lParams);
		root.addView(this);
	}

	/**
	 * Shows at most one alert per call and advances the stored open count by one whether or not an
	 * alert is shown.
	 */
	public static void tryToShow(Activity activity, HonoredModel honoredModel, ViewGroup root, String channel) {
		if (root == null) {
			return;
		}
		
		if (honoredModel == null
				|| honoredModel.getBanner_alert() == null
				|| honoredModel.getBanner_alert().size() <= 0
				|| honoredModel.getBanner_alert().get(0) == null) {
			return;
		}
		
		// Every alert confirmed earlier is a key in this preference file; only the keys are
		// compared, not the values.
		SharedPreferences bannerAlertIds = CSAppSharedPreferencesHelper.getAlertIdPreference(root.getContext());
        Map<String, ?> allEntries = bannerAlertIds.getAll();
        int nOpenTime = CSAppSharedPreferencesHelper.getOpenTime(root.getContext());
        
        for (HonoredModel.BannerAlertEntity bannerAlertEntity : honoredModel.getBanner_alert()) {
			boolean hasShowed = false;
	        // 取得相应的值
	        for (String key : allEntries.keySet()) {
	            if (key == null) {
	                continue;
	            }
	        	
	        	if (key.equals(bannerAlertEntity.getAlert_id())) {
	        		hasShowed = true;
	        		break;
				}
	        }
			
			if (!hasShowed) {
				int alertTimes = bannerAlertEntity.getAlert_times();
				if (!AppPackageHelper.isAppInstalled(root.getContext(), bannerAlertEntity.getBundle_id())) {
					// Shows only on every alert_times-th open, e.g. alert_times 3 matches open
					// counts 3, 6 and 9; zero disables the alert and avoids division by zero.
					if (alertTimes != 0 && (nOpenTime % alertTimes) == 0) {
						long lastAlertTime = CSAppSharedPreferencesHelper.getLastAlertTime(root.getContext());
						
						long nowTime = Calendar.getInstance().getTimeInMillis();
						// alert_delay is in seconds, and one second or less becomes a 60-second
						// minimum, e.g. a delay of 0 or 1 gives 60000 ms.
						long nValidTime = 1000L * bannerAlertEntity.getAlert_delay();
						if (nValidTime <= 1000L) {
							nValidTime = 1000L * 60L;
						}
						
						if (nowTime - lastAlertTime >= nValidTime) {
							// Stored before showing, so every later alert measures its own delay
							// from this moment.
							CSAppSharedPreferencesHelper.setLastAlertTime(root.getContext(), nowTime);
							RecommendView view = new RecommendView(activity, bannerAlertEntity, channel);
							if (bannerAlertEntity.getStyle() == 2) {
								view.showBigWindow(root);
							}else {
								view.showSmallWindow(root);
							}
							// The counter is advanced here because the early return skips the
							// shared increment below.
							CSAppSharedPreferencesHelper.setOpenTime(root.getContext(), nOpenTime + 1);
				        	return;
						}
					}
				}
			}
		}
        
        // Resets the counter near the int limit so nOpenTime + 1 cannot overflow; the stored value
        // then becomes 2.
        if (nOpenTime >= Integer.MAX_VALUE - 100) {
			nOpenTime = 1;
		}
        CSAppSharedPreferencesHelper.setOpenTime(root.getContext(), nOpenTime + 1);
	}

	public Activity getActivity() {
		return mActivity;
	}

	public FrameLayout getContainer() {
		return mContainer;
	}

	public View.OnClickListener getOnConfirmClickListener() {
		return mOnConfirmClickListener;
	}

	public RecommendView setActivity(Activity activity) {
		mActivity = activity;
		return this;
	}
	
	public RecommendView setContainer(FrameLayout container) {
		mContainer = container;
		return this;
	}

	public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
		this.mOnConfirmClickListener = onConfirmClickListener;
	}
}
