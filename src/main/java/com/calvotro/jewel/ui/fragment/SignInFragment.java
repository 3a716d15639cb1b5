/*
 * Customizes an inherited sign-in and sign-up screen by supplying its colors, icons, backgrounds,
 * hint header and link targets, and routes its sign-in, sign-up and forgot-password actions to
 * network and web-view calls. When a sign action starts, the tapped TextView is disabled, its
 * label is saved in its tag and a loading string is shown instead. The outcome later arrives as a
 * CSMessageUserState on the EventBus, which puts the label back and then either finishes the host
 * activity or shows the failure text in a toast. Events reach the fragment only between its
 * registration in onCreate and its unregistration in onDestroy.
 */
package com.calvotro.jewel.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvotro.clover_cloud.models.message.CSMessageUserState;
import com.calvotro.clover_cloud.ui.fragment.CSUserSignUpFragment;
import com.calvotro.clover_app.helpers.DimenHelper;
import com.calvotro.jewel.config.CommonApi;
import com.calvotro.jewel.net.CloudNetController;
import com.calvotro.jewel.net.NetController;
import com.calvotro.jewel.ui.activity.WebViewActivity;
import com.calvotro.watch.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignInFragment extends CSUserSignUpFragment {



    public SignInFragment() {

    }

    /**
     * Uses the base class's CS_PARAM_INIT_TYPE_NORMAL and CS_PARAM_PAGE_TYPE_INDE constants as
     * defaults.
     */
    public static SignInFragment newInstance() {
        return newInstance(CS_PARAM_INIT_TYPE_NORMAL, CS_PARAM_PAGE_TYPE_INDE);
    }
    /**
     * Both values go into the argument Bundle under the base class's keys, so they are still there
     * when the framework re-creates the fragment.
     */
    public static SignInFragment newInstance(int initType, int pageType) {
        SignInFragment fragment = new SignInFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_INIT_TYPE, initType);
        args.putInt(ARG_PARAM_PAGE_TYPE, pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getClickableTextColor() {
        // Calls getContext() directly, so the fragment must be attached when this runs.
        return getContext().getResources().getColor(R.color.text_blue);
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, ViewGroup rootViewGroup)
    {
        super.initView(inflater, container, rootViewGroup);
        // Each sign callback starts a network call without reading a result here; the loading
        // state it sets is undone in onEventMainThread.
        setOnUserSignListener(new CSUserSignUpFragment.CSOnUserSignListener() {
            @Override
            public void onForgetPassword(View view) {
                WebViewActivity.start(getContext(), CommonApi.getForgetPwdApi());
            }

            @Override
            public void onSignIn(View view, String userName, String password) {
                // The instanceof test is also false for null, so only a TextView trigger gets the
                // loading state. Its original text goes into the tag so that the event handler can
                // restore it.
                if(view!=null && view instanceof TextView ){
                    loadingView = (TextView) view;
                    loadingView.setEnabled(false);
                    loadingView.setTag(loadingView.getText());
                    loadingView.setText(R.string.cs_loading);
                }

                CloudNetController.getInstance(getContext()).signInWithName(userName, password);
            }

            @Override
            public void onSignUp(View view, String email, String userName, String password) {

                // Same loading pattern as sign-in; loadingView keeps only the most recently tapped
                // button.
                if(view!=null && view instanceof TextView ){
                    loadingView = (TextView) view;
                    loadingView.setEnabled(false);
                    loadingView.setTag(loadingView.getText());
                    loadingView.setText(R.string.cs_loading);
                }
                CloudNetController.getInstance(getContext()).signUpWithName(email, userName, password);
            }


        });
    }

    @Override
    protected void setViewHint(FrameLayout container) {

        // With no container, no hint is added and the icon and title offsets stay unchanged.
        if(container==null)
        {
            return;
        }
        TextView tv = new TextView(getContext());
        tv.setTextSize(16);
        tv.setText(R.string.user_sign_up_title);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextColor(getResources().getColor(R.color.text_gary_light));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same 8dp margin is used on all four sides of the hint text.
        int margin = DimenHelper.dp2px(8);
        params.topMargin = margin;
        params.bottomMargin = margin;
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(tv, params);
        // Posting defers the work until after layout, so getMeasuredHeight includes the new hint.
        // For example, a 40px container with 24dp equal to 72px gives a title margin of 112 and a
        // maximum icon translation of -72.
        tv.post(new Runnable() {
            @Override
            public void run() {
                int margin = DimenHelper.dp2px(24);
                setMaxIconTransY(margin*-1);
                setTitleMargin(container.getMeasuredHeight() + margin);
            }
        });
    }


    @Override
    protected void setViewStyle(View view, int inputType)
    {
        if(view==null)
        {
            return;
        }
        // Unknown types are ignored. Image types are cast to ImageView and text types to TextView,
        // so a view of another class throws ClassCastException.
        switch (inputType){
            case VIEW_TYPE_IMAGE_SIGN_UP_EMAIL:
                ((ImageView)view).setImageResource(R.drawable.ic_edit_mail);
                break;
            case VIEW_TYPE_IMAGE_SIGN_UP_NAME:
                ((ImageView)view).setImageResource(R.drawable.ic_edit_name);
                break;
            case VIEW_TYPE_IMAGE_SIGN_UP_PASSWORD:
                ((ImageView)view).setImageResource(R.drawable.ic_edit_lock);
                break;
            case VIEW_TYPE_IMAGE_SIGN_IN_NAME:
                ((ImageView)view).setImageResource(R.drawable.ic_edit_name);
                break;
            case VIEW_TYPE_IMAGE_SIGN_IN_PASSWORD:
                ((ImageView)view).setImageResource(R.drawable.ic_edit_lock);
                break;
            case VIEW_TYPE_IMAGE_MAIN_LOGO:
                ((ImageView)view).setImageResource(R.drawable.ic_banner_sign);
                break;
            // The main container only gets a background, with no cast.
            case VIEW_TYPE_VIEW_MAIN:
                view.setBackgroundResource(R.drawable.bg_user_sign);
                break;
            case VIEW_TYPE_TEXT_SIGN_UP_CONFIRM:
                view.setBackgroundResource(R.drawable.btn_signup);
                ((TextView)view).setTextColor(getResources().getColor(R.color.text_white));
                break;
            case VIEW_TYPE_TEXT_SIGN_IN_CONFIRM:
                view.setBackgroundResource(R.drawable.btn_signin);
                ((TextView)view).setTextColor(getResources().getColor(R.color.text_sign_in));
                break;
            case VIEW_TYPE_TEXT_MAIN_CLOSE:
                view.setBackgroundResource(R.drawable.btn_close);
                ((TextView)view).setTextColor(getResources().getColor(R.color.text_close));
                break;

        }
    }
    /**
     * Holds the last button put into the loading state. It is null until the first sign action and
     * is not cleared afterward, so every later event re-enables that same view.
     */
    TextView loadingView ;
    @Override
    protected void setErrorBackground(View input) {
        if (input == null) {
            return;
        }
        // Paired with setNormalBackground; the two swap the drawable on the same input view.
        input.setBackgroundResource(R.drawable.bg_input_error);
    }

    @Override
    protected void setNormalBackground(View input) {
        if (input == null) {
            return;
        }
        input.setBackgroundResource(R.drawable.bg_input);
    }

    @Override
    protected void openPrivacyPage(View view) {

        // Unlike the forgot-password link, which comes from CommonApi, the privacy and
        // user-agreement URLs come from NetController.
        WebViewActivity.start(getContext(), NetController.getInstance(getContext()).getPrivacyUrl());
    }

    @Override
    protected void openUserAgentPage(View view) {

        WebViewActivity.start(getContext(), NetController.getInstance(getContext()).getUserAgentUrl());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so each instance is
        // registered at most once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers on the UI thread, which is why the handler can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CSMessageUserState message) {
        if (loadingView != null) {
            loadingView.setEnabled(true);
            loadingView.setText((String) loadingView.getTag());
        }
        // On failure with a null fail text, the re-enabled button is the only visible feedback.
        if (message.isSuccess())
        {
            if(getActivity()!=null) {
                getActivity().finish();
            }
        }else{
            if(message.getFailText()!=null){
                Toast.makeText(getContext(),message.getFailText(),Toast.LENGTH_SHORT).show();
            }
        }
    }
}
