/*
 * Implements a two-page sign-up and sign-in screen as an abstract fragment. Page 0 of a ViewPager
 * holds the choice buttons, and page 1 holds both forms, with only one of them visible at a time.
 * initView wires every view and passes each styled child to dealWithChildView, which maps its id
 * to a VIEW_TYPE_* code for the subclass's setViewStyle. All button clicks go through one listener
 * that validates fields with checkEditText before calling the CSOnUserSignListener. initView reads
 * mInitType and mPageType, so onCreate must load them from the arguments first. A soft-keyboard
 * listener lifts the inner container, and the pager callbacks move the title and fade the hint and
 * back icon.
 */
package com.calvotro.clover_cloud.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.calvotro.clover_cloud.R;
import com.calvotro.clover_cloud.helpers.SoftKeyBoardListener;
import com.calvotro.clover_cloud.ui.CSCloudHelper;
import com.calvotro.clover_cloud.ui.adapter.CSSimpleViewPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply all visual styling (backgrounds, per-view style, hint content) and the
 * agreement and privacy pages. This class owns the layout, page switching, keyboard handling and
 * input validation.
 */
public abstract class CSUserSignUpFragment extends CSBaseFragment {
    /**
     * Argument keys read in onCreate. An absent key reads as 0, which is CS_PARAM_INIT_TYPE_NORMAL
     * and CS_PARAM_PAGE_TYPE_INDE.
     */
    protected static final String ARG_PARAM_INIT_TYPE = "ARG_PARAM_INIT_TYPE";
    protected static final String ARG_PARAM_PAGE_TYPE = "ARG_PARAM_PAGE_TYPE";

    /**
     * Starting page: NORMAL leaves the pager on the button page 0. SIGN_IN and SIGN_UP jump to
     * page 1 with the matching form shown.
     */
    public static final int CS_PARAM_INIT_TYPE_NORMAL = 0;
    public static final int CS_PARAM_INIT_TYPE_SIGN_IN = 1;
    public static final int CS_PARAM_INIT_TYPE_SIGN_UP = 2;

    /**
     * INDE shows the close text, which finishes the host activity, and adds the status bar height
     * to the top margins on KitKat and later. INSIDE hides the close text and adds no status bar
     * offset.
     */
    public static final int CS_PARAM_PAGE_TYPE_INDE = 0;
    public static final int CS_PARAM_PAGE_TYPE_INSIDE = 1;

    /**
     * Codes passed to setViewStyle by dealWithChildView. A view whose id matches none of them gets
     * 0.
     */
    protected static final int VIEW_TYPE_TEXT_SIGN_UP_CONFIRM = 1;
    protected static final int VIEW_TYPE_TEXT_SIGN_IN_CONFIRM = 2;
    protected static final int VIEW_TYPE_TEXT_SIGN_IN_FORGET = 3;
    protected static final int VIEW_TYPE_TEXT_MAIN_CLOSE = 4;

    protected static final int VIEW_TYPE_IMAGE_SIGN_UP_EMAIL = 101;
    protected static final int VIEW_TYPE_IMAGE_SIGN_UP_NAME = 102;
    protected static final int VIEW_TYPE_IMAGE_SIGN_UP_PASSWORD = 103;
    protected static final int VIEW_TYPE_IMAGE_SIGN_IN_NAME = 104;
    protected static final int VIEW_TYPE_IMAGE_SIGN_IN_PASSWORD = 105;
    protected static final int VIEW_TYPE_IMAGE_MAIN_LOGO = 106;
    protected static final int VIEW_TYPE_IMAGE_BACK = 107;
    protected static final int VIEW_TYPE_IMAGE_SIGN_UP_PRIVACY = 108;

    protected static final int VIEW_TYPE_VIEW_MAIN = 200;
    protected static final int VIEW_TYPE_VIEW_MAIN_HINT = 201;

    /**
     * Negative values move the title upward. Page 0 scales this by the scroll offset, and page 1
     * applies it fully.
     */
    private int mMaxIconTransY = -1;//标题最大translationY，-1表示尚未计算，首次滑动时取-22dp。

    private int mInitType;
    private int mPageType;
    protected int mTitleMargin = 0;

    ViewGroup mTitleContainer;
    /**
     * The soft-keyboard callbacks read this through get() and skip the animation when it returns
     * null.
     */
    WeakReference<ViewGroup> mInnerContainer;
    View mViewHint;

    ImageView mImageBack;
    ImageView mImageLogo;
    TextView mTextClose;

    TextView textPrivacy;
    TextView buttonConfirmSignUp;
    TextView buttonConfirmSignIn;

    ViewPager mViewPager;
    CSSimpleViewPagerAdapter mAdapter;
    SoftKeyBoardListener mSoftKeyBoardListener;

    View.OnClickListener mButtonsOnClickListener;

    public interface CSOnUserSignListener {
        /**
         * 注册回调
         */
        void onSignUp(View v, String email, String userName, String pwd);

        /**
         * 登录回调
         */
        void onSignIn(View v, String userName, String pwd);

        /**
         * 忘记密码回调
         */
        void onForgetPassword(View v);
    }

    /**
     * May stay null. Every call site checks it before invoking it, so clicks then only validate
     * input and hide the keyboard.
     */
    CSOnUserSignListener mOnUserSignListener;

    public CSOnUserSignListener getOnUserSignListener() {
        return mOnUserSignListener;
    }

    public CSUserSignUpFragment setOnUserSignListener(CSOnUserSignListener mOnUserSignListener) {
        this.mOnUserSignListener = mOnUserSignListener;
        return this;
    }

    public int getTitleMargin() {
        return mTitleMargin;
    }

    /**
     * Before initView has run, only the field is stored. Afterwards, the title container's
     * FrameLayout top margin is updated at once.
     */
    public CSUserSignUpFragment setTitleMargin(int mTitleMargin) {
        this.mTitleMargin = mTitleMargin;
        if (mTitleContainer != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTitleContainer.getLayoutParams();
            lp.topMargin = this.mTitleMargin;
            mTitleContainer.setLayoutParams(lp);
        }
        return this;
    }

    public CSUserSignUpFragment() {
        super();
        // Tells the base fragment which layout to inflate. initView then looks up its views by id
        // inside that layout.
        setLayoutId(R.layout.cs_fragment_sign_up);
    }


    /**
     * Called with the field container views: at setup, on every confirm click to clear old errors,
     * and before an error is marked.
     */
    protected abstract void setNormalBackground(View childView);

    protected abstract void setErrorBackground(View v);

    /**
     * 按视图类型设置视图样式。
     *
     * @param v    需设置样式的视图
     * @param type VIEW_TYPE_*类型，无对应类型时为0
     */
    protected abstract void setViewStyle(View v, int type);

    /**
     * Receives mViewHint cast to FrameLayout, so that layout view must be a FrameLayout.
     */
    protected abstract void setViewHint(FrameLayout v);

    protected abstract void openUserAgentPage(View v);

    protected abstract void openPrivacyPage(View v);

    protected int getMaxIconTransY() {
        return mMaxIconTransY;
    }

    /**
     * 设置标题的最大translationY；初始类型不是CS_PARAM_INIT_TYPE_NORMAL时立即应用到标题。
     */
    protected CSUserSignUpFragment setMaxIconTransY(int maxIconTransY) {
        mMaxIconTransY = maxIconTransY;
        if (mTitleContainer != null && mInitType != CS_PARAM_INIT_TYPE_NORMAL) {
            mTitleContainer.setTranslationY(mMaxIconTransY);
        }
        return this;
    }

    /**
     * Used by both ClickableSpans in the privacy text. Subclasses can override it to recolor the
     * links.
     */
    protected int getClickableTextColor() {
        return Color.parseColor("#EA7027");
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup mContainer, final ViewGroup view) {
        mTitleContainer = view.findViewById(R.id.cs_title_container);
        mInnerContainer = new WeakReference<ViewGroup>(view.findViewById(R.id.cs_inner_container));
        mViewHint = view.findViewById(R.id.cs_view_hint);
        mViewPager = view.findViewById(R.id.cs_view_pager);
        mImageBack = view.findViewById(R.id.cs_image_back);
        mImageLogo = view.findViewById(R.id.cs_image_logo);
        mTextClose = view.findViewById(R.id.cs_text_close);
        final View viewButtons = inflater.inflate(R.layout.cs_include_signup_buttons, null);
        final View viewPages = inflater.inflate(R.layout.cs_include_signup_pages, null);
        final View pagerSignUp = viewPages.findViewById(R.id.layout_signup);
        final View pagerSignIn = viewPages.findViewById(R.id.layout_signin);
        TextView buttonSignUp = viewButtons.findViewById(R.id.cs_button_sign_up);
        TextView buttonSignIn = viewButtons.findViewById(R.id.cs_button_sign_in);
        buttonConfirmSignUp = pagerSignUp.findViewById(R.id.cs_button_signup);
        buttonConfirmSignIn = pagerSignIn.findViewById(R.id.cs_button_signin);
        textPrivacy = pagerSignUp.findViewById(R.id.cs_text_privacy);

        final EditText editSignInName = pagerSignIn.findViewById(R.id.edit_signin_name);
        final EditText editSignInPassword = pagerSignIn.findViewById(R.id.edit_signin_password);
        TextView textForget = pagerSignIn.findViewById(R.id.cs_text_forget);

        final EditText editSignUpEmail = pagerSignUp.findViewById(R.id.edit_signup_email);
        final EditText editSignUpName = pagerSignUp.findViewById(R.id.edit_signup_name);
        final EditText editSignUpPassword = pagerSignUp.findViewById(R.id.edit_signup_password);

        final View viewSignUpEmail = pagerSignUp.findViewById(R.id.cs_view_signup_email);
        final View viewSignUpName = pagerSignUp.findViewById(R.id.cs_view_signup_name);
        final View viewSignUpPassword = pagerSignUp.findViewById(R.id.cs_view_signup_password);
        final View viewSignInName = pagerSignIn.findViewById(R.id.cs_view_signin_name);
        final View viewSignInPassword = pagerSignIn.findViewById(R.id.cs_view_signin_password);

        ImageView iconSignUpEmail = pagerSignUp.findViewById(R.id.cs_image_signup_email);
        ImageView iconSignUpName = pagerSignUp.findViewById(R.id.cs_image_signup_name);
        ImageView iconSignUpPassword = pagerSignUp.findViewById(R.id.cs_image_signup_password);
        ImageView iconSignInName = pagerSignIn.findViewById(R.id.cs_image_signin_name);
        ImageView iconSignInPassword = pagerSignIn.findViewById(R.id.cs_image_signin_password);

        // The sign-up form is the default. The click listener and the init type toggle these two
        // visibilities, and the keyboard code uses them to tell which form is active.
        pagerSignUp.setVisibility(View.VISIBLE);
        pagerSignIn.setVisibility(View.GONE);

        if (mPageType == CS_PARAM_PAGE_TYPE_INDE) {
            mTextClose.setVisibility(View.VISIBLE);
            mTextClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            mTextClose.setVisibility(View.GONE);
        }

        setViewHint((FrameLayout) mViewHint);

        // The listener is kept so onDestroy can clear it.
        mSoftKeyBoardListener = SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(final int height) {
                // The callback can fire after the fragment is detached, when getContext and
                // getActivity would be null.
                if (!isAdded()) return;
                int[] originLocation = new int[2];
                int textHeight = 0;
                View focusView;
                if (pagerSignUp.getVisibility() == View.VISIBLE) {
                    buttonConfirmSignUp.getLocationOnScreen(originLocation);
                    textHeight = originLocation[1] + buttonConfirmSignUp.getHeight();
                    focusView = pagerSignUp.findFocus();
                } else {
                    buttonConfirmSignIn.getLocationOnScreen(originLocation);
                    textHeight = originLocation[1] + buttonConfirmSignIn.getHeight();
                    focusView = pagerSignIn.findFocus();
                }

                // interval is the gap between the active confirm button's bottom and the keyboard
                // top. For example, screen 2000 px, button bottom 1500 and keyboard 800 give
                // interval -300.
                int interval = getScreenHeight(getContext()) - textHeight - height;

                if (focusView != null) {
                    int[] focusLocation = new int[2];
                    focusView.getLocationOnScreen(focusLocation);
                    textHeight = focusLocation[1] + focusView.getHeight();
                    int fieldInterval = getScreenHeight(getContext()) - textHeight;
                    // If the focused field's bottom is within the keyboard height of the screen
                    // bottom, interval is raised by that shortfall. For example, field bottom 1300
                    // gives fieldInterval 700, 800 - 700 = 100, and interval becomes -200.
                    if (fieldInterval < height) interval += height - fieldInterval;
                }

                ViewGroup container;
                // The container moves only when interval is negative, so a button already above
                // the keyboard leaves the layout still.
                if ((container = mInnerContainer.get()) != null && interval < 0) {
                    container.animate().translationY(interval).setDuration(200).start();
                }
                // Resets any translation on the window's decor view, so the container's
                // translation is the only vertical shift applied.
                if (getActivity() != null)
                    getActivity().getWindow().getDecorView().setTranslationY(0);
            }

            @Override
            public void keyBoardHide(int height) {
                int[] editLocation = new int[2];
                int[] originLocation = new int[2];
                view.getLocationInWindow(editLocation);
                view.getLocationOnScreen(originLocation);

                ViewGroup container;
                // Puts the container back at rest, whatever offset keyBoardShow applied.
                if ((container = mInnerContainer.get()) != null) {
                    container.animate().translationY(0).setDuration(200).start();
                }
            }
        });

        dealWithChildView(view);
        dealWithChildView(mViewHint);

        dealWithChildView(mImageLogo);
        dealWithChildView(buttonSignUp);
        dealWithChildView(buttonSignIn);
        dealWithChildView(buttonConfirmSignUp);
        dealWithChildView(textPrivacy);
        dealWithChildView(buttonConfirmSignIn);
        dealWithChildView(textForget);
        dealWithChildView(viewSignUpEmail);
        dealWithChildView(viewSignUpName);
        dealWithChildView(viewSignUpPassword);
        dealWithChildView(viewSignInName);
        dealWithChildView(viewSignInPassword);
        dealWithChildView(iconSignUpEmail);
        dealWithChildView(iconSignUpName);
        dealWithChildView(iconSignUpPassword);
        dealWithChildView(iconSignInName);
        dealWithChildView(iconSignInPassword);
        // One listener serves all five clickable controls and branches on view id. The two choice
        // buttons only swap the visible form and move to page 1.
        mButtonsOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.cs_button_sign_up) {
                    pagerSignUp.setVisibility(View.VISIBLE);
                    pagerSignIn.setVisibility(View.GONE);
                    mViewPager.setCurrentItem(1);
                } else if (id == R.id.cs_button_sign_in) {
                    pagerSignUp.setVisibility(View.GONE);
                    pagerSignIn.setVisibility(View.VISIBLE);
                    mViewPager.setCurrentItem(1);
                } else if (id == R.id.cs_button_signup) {
                    // Every field background is cleared first. Validation then stops at the first
                    // failing field, so at most one field is marked as an error per click.
                    setNormalBackground(viewSignUpEmail);
                    setNormalBackground(viewSignUpName);
                    setNormalBackground(viewSignUpPassword);
                    String email = editSignUpEmail == null ? null : checkEditText(editSignUpEmail);
                    if (email == null) {
                        setErrorBackground(viewSignUpEmail);
                        return;
                    }
                    String name = editSignUpName == null ? null : checkEditText(editSignUpName);
                    if (name == null) {
                        setErrorBackground(viewSignUpName);
                        return;
                    }
                    String pwd = editSignUpPassword == null ? null : checkEditText(editSignUpPassword);
                    if (pwd == null) {
                        setErrorBackground(viewSignUpPassword);
                        return;
                    }
                    if (mOnUserSignListener != null)
                        mOnUserSignListener.onSignUp(v, email, name, pwd);
                    // The keyboard is hidden only when every field passed, after the listener has
                    // been notified.
                    hideKeyBoard(v);
                } else if (id == R.id.cs_button_signin) {
                    setNormalBackground(viewSignInName);
                    setNormalBackground(viewSignInPassword);
                    String name = editSignInName == null ? null : checkEditText(editSignInName);
                    if (name == null) {
                        setErrorBackground(viewSignInName);
                        return;
                    }
                    String pwd = editSignInPassword == null ? null : checkEditText(editSignInPassword);
                    if (pwd == null) {
                        setErrorBackground(viewSignInPassword);
                        return;
                    }
                    if (mOnUserSignListener != null)
                        mOnUserSignListener.onSignIn(v, name, pwd);
                    hideKeyBoard(v);
                } else if (id == R.id.cs_text_forget) {
                    if (mOnUserSignListener != null)
                        mOnUserSignListener.onForgetPassword(v);
                }
            }
        };
        buttonSignUp.setOnClickListener(mButtonsOnClickListener);
        buttonSignIn.setOnClickListener(mButtonsOnClickListener);
        buttonConfirmSignUp.setOnClickListener(mButtonsOnClickListener);
        buttonConfirmSignIn.setOnClickListener(mButtonsOnClickListener);
        textForget.setOnClickListener(mButtonsOnClickListener);

        int startIndex1, endIndex1, startIndex2, endIndex2;
        String str_privacy;
        // Each pair of indices marks one link inside the chosen string, end exclusive. In the
        // Chinese text, 14 to 20 and 23 to 27 cover the two phrases inside the corner brackets. In
        // the English text, 39 to 61 and 66 to 73 cover the two quoted titles without their quote
        // marks. Editing a string means recounting its indices.
        if (isLanguageZh(getContext())) {
            startIndex1 = 14;
            endIndex1 = 20;
            startIndex2 = 23;
            endIndex2 = 27;
            str_privacy = "轻触「注册」，即表示您同意「用户使用协议」与「隐私政策」";
        } else {
            startIndex1 = 39;
            endIndex1 = 61;
            startIndex2 = 66;
            endIndex2 = 73;
            str_privacy = "Tap \"Sign Up\" and you are agreeing to\n\"iCity Terms of Service\" & \"Privacy\"";
        }
        SpannableString spanText = new SpannableString(str_privacy);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUserAgentPage(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getClickableTextColor());
                ds.setUnderlineText(false);
            }
        }, startIndex1, endIndex1, 0);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyPage(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getClickableTextColor());
                ds.setUnderlineText(false);
            }
        }, startIndex2, endIndex2, 0);
        textPrivacy.setText(spanText);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        textPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        List<View> listViews = new ArrayList<>();
        listViews.add(viewButtons);
        listViews.add(viewPages);
        mAdapter = new CSSimpleViewPagerAdapter(listViews);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The default of -22 dp is computed on first use because no pager callback runs
                // before the view exists. A value set earlier through setMaxIconTransY is kept.
                if (mMaxIconTransY == -1) mMaxIconTransY = -1 * CSCloudHelper.dp2px(22);
                if (position == 0) {
                    // Scrolling between pages 0 and 1 interpolates linearly. At positionOffset 0.5
                    // the title sits at -11 dp, and the hint and back icon are both at alpha 0.5.
                    mTitleContainer.setTranslationY(mMaxIconTransY * positionOffset);
                    mViewHint.setAlpha(1 - positionOffset);
                    mImageBack.setAlpha(positionOffset);
                } else if (position == 1) {
                    mTitleContainer.setTranslationY(mMaxIconTransY);
                }
                // Runs on every scroll step, so any drag of the pager closes the keyboard.
                hideKeyBoard(getView());
            }

            @Override
            public void onPageSelected(int position) {
                if (mMaxIconTransY == -1) mMaxIconTransY = -1 * CSCloudHelper.dp2px(22);
                if (position == 1) {
                    mTitleContainer.setTranslationY(mMaxIconTransY);
                    mViewHint.setAlpha(0);
                    mImageBack.setAlpha(1f);
                } else if (position == 0) {
                    mTitleContainer.setTranslationY(0);
                    mViewHint.setAlpha(1);
                    mImageBack.setAlpha(0f);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });

        // Posted so that it runs once the view is attached, when getActivity can supply the status
        // bar height. For example, a 24 px status bar in INDE mode gives a top margin of 24 + 18
        // dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mImageBack.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mImageBack.getLayoutParams();
                    FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) mTextClose.getLayoutParams();
                    int statusBarHeight = mPageType == CS_PARAM_PAGE_TYPE_INDE ? CSCloudHelper.getStatusBarHeight(getActivity()) : 0;
                    lp.topMargin = statusBarHeight + CSCloudHelper.dp2px(18);
                    lp1.topMargin = statusBarHeight + CSCloudHelper.dp2px(18);
                    mImageBack.setLayoutParams(lp);
                    mTextClose.setLayoutParams(lp1);
                }
            });
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mImageBack.getLayoutParams();
            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) mTextClose.getLayoutParams();
            lp.topMargin = CSCloudHelper.dp2px(18);
            lp1.topMargin = CSCloudHelper.dp2px(18);
        }
        // Styled after the margins are set up, so setViewStyle sees these views after their margin
        // handling.
        dealWithChildView(mImageBack);
        dealWithChildView(mTextClose);

        // Runs last, after the adapter and page listener exist, so onPageSelected applies the page
        // 1 title, hint and back icon state.
        if (mInitType == CS_PARAM_INIT_TYPE_SIGN_IN) {
            pagerSignUp.setVisibility(View.GONE);
            pagerSignIn.setVisibility(View.VISIBLE);
            mViewPager.setCurrentItem(1);
        } else if (mInitType == CS_PARAM_INIT_TYPE_SIGN_UP) {
            pagerSignUp.setVisibility(View.VISIBLE);
            pagerSignIn.setVisibility(View.GONE);
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * Returns the field text, or null when it fails the rule tied to its id. Sign-up email must
     * pass checkEmail. Sign-in name must pass checkEmail or checkUserName, with no toast. Either
     * password needs at least 6 characters. Sign-up name needs at least 8 characters and must not
     * start with a digit. Any other id only rejects empty text.
     */
    private String checkEditText(EditText editText) {
        if (editText == null) return null;
        String text = editText.getText().toString();
        int id = editText.getId();
        if (id == R.id.edit_signup_email) {
            if (!CSCloudHelper.checkEmail(text)) {
                Toast.makeText(getContext(), R.string.cs_user_sign_up_error_email, Toast.LENGTH_SHORT).show();
                return null;
            }
        } else if (id == R.id.edit_signin_name) {
            if (!CSCloudHelper.checkEmail(text) && !CSCloudHelper.checkUserName(text)) {
                return null;
            }
        } else if (id == R.id.edit_signin_password || id == R.id.edit_signup_password) {
            if (text.length() < 6) {
                Toast.makeText(getContext(), R.string.cs_user_sign_up_error_password, Toast.LENGTH_SHORT).show();
                return null;
            }
        } else if (id == R.id.edit_signup_name) {
            // The length check comes first, so charAt(0) is never called on an empty string.
            if (text.length() < 8) {
                Toast.makeText(getContext(), R.string.cs_user_sign_up_error_name, Toast.LENGTH_SHORT).show();
                return null;
            } else {
                if (Character.isDigit(text.charAt(0))) {
                    Toast.makeText(getContext(), R.string.cs_user_sign_up_error_name_number, Toast.LENGTH_SHORT).show();
                    return null;
                }
            }
        } else {
            if (text.length() == 0) return null;
        }
        return text;
    }

    /**
     * Field containers skip setViewStyle and only get the normal background. A null child returns
     * at once, and an unmatched id reaches setViewStyle with type 0.
     */
    private void dealWithChildView(View child) {
        if (child == null) return;
        int type = 0;
        int id = child.getId();
        if (id == R.id.cs_view_container) {
            type = VIEW_TYPE_VIEW_MAIN;
        } else if (id == R.id.cs_text_close) {
            type = VIEW_TYPE_TEXT_MAIN_CLOSE;
        } else if (id == R.id.cs_image_signup_email) {
            type = VIEW_TYPE_IMAGE_SIGN_UP_EMAIL;
        } else if (id == R.id.cs_image_signup_name) {
            type = VIEW_TYPE_IMAGE_SIGN_UP_NAME;
        } else if (id == R.id.cs_image_signup_password) {
            type = VIEW_TYPE_IMAGE_SIGN_UP_PASSWORD;
        } else if (id == R.id.cs_image_signin_name) {
            type = VIEW_TYPE_IMAGE_SIGN_IN_NAME;
        } else if (id == R.id.cs_image_signin_password) {
            type = VIEW_TYPE_IMAGE_SIGN_IN_PASSWORD;
        } else if (id == R.id.cs_image_logo) {
            type = VIEW_TYPE_IMAGE_MAIN_LOGO;
        } else if (id == R.id.cs_button_sign_up
                || id == R.id.cs_button_signin
                || id == R.id.cs_button_signup) {
            type = VIEW_TYPE_TEXT_SIGN_UP_CONFIRM;
        } else if (id == R.id.cs_button_sign_in) {
            type = VIEW_TYPE_TEXT_SIGN_IN_CONFIRM;
        } else if (id == R.id.cs_text_forget) {
            type = VIEW_TYPE_TEXT_SIGN_IN_FORGET;
        } else if (id == R.id.cs_text_privacy) {
            type = VIEW_TYPE_IMAGE_SIGN_UP_PRIVACY;
        } else if (id == R.id.cs_view_hint) {
            type = VIEW_TYPE_VIEW_MAIN_HINT;
        } else if (id == R.id.cs_image_back) {
            type = VIEW_TYPE_IMAGE_BACK;
        } else if (id == R.id.cs_view_signup_email
                || id == R.id.cs_view_signup_name
                || id == R.id.cs_view_signup_password
                || id == R.id.cs_view_signin_name
                || id == R.id.cs_view_signin_password) {
            setNormalBackground(child);
            return;
        }
        setViewStyle(child, type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both types stay 0: a NORMAL start in INDE mode.
        if (getArguments() != null) {
            mInitType = getArguments().getInt(ARG_PARAM_INIT_TYPE);
            mPageType = getArguments().getInt(ARG_PARAM_PAGE_TYPE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Switches the host activity's window to pan mode when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener made in initView, so its callbacks stop once the fragment is gone.
        if (mSoftKeyBoardListener != null) {
            mSoftKeyBoardListener.clear();
            mSoftKeyBoardListener = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void hideKeyBoard(View v) {
        if (v == null || getContext() == null) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS closes the keyboard unless it was opened explicitly by the user.
        if (imm != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Casts the context to Activity, so it must be called with an activity context. Here it gets
     * getContext(), whose non-null result keyBoardShow's isAdded check requires.
     */
    private static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        return dm.heightPixels;
    }

    private static boolean isLanguageZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        String language = locale.getLanguage();
        // Either test is enough. zh_TW matches by language and en_CN by country, and both choose
        // the Chinese privacy text.
        return country.equals("CN") || language.equals("zh");
    }
}
