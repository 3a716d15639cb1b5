/*
 * Builds one page of a sync setup flow whose content and buttons depend on a page type passed to
 * newInstance, and reports button presses to the hosting activity. onCreate reads the page type.
 * onCreateView inflates the shell layout once, and initView fills its content and button
 * containers. The load-backup page offers two selectable options, the start-sync page three, and
 * both welcome types show only a confirm button. Option clicks record the choice in mSelectedItem,
 * and buttons forward it with the page type to the activity if it implements
 * OnFragmentInteractionListener.
 */
package com.calvotro.clover_cloud.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvotro.clover_cloud.R;

public class SyncInitFragment extends Fragment {

    /**
     * Page types accepted by newInstance; any other value leaves the content and button containers
     * empty.
     */
    public static final int PAGE_TYPE_WELCOME = 0;
    public static final int PAGE_TYPE_START_SYNC = 1;
    public static final int PAGE_TYPE_LOAD_BACKUP = 2;
    public static final int PAGE_TYPE_WELCOME_NO_COMMIT = 3;

    private static final String ARG_PAGE_TYPE = "ARG_PAGE_TYPE";

    ViewGroup mRootView;
    private OnFragmentInteractionListener mListener;

    ImageView mImageClose;
    ImageView mImageCloud;
    FrameLayout mLayoutContent;
    FrameLayout mLayoutButtons;
    private int mPageType;
    /**
     * One-based index of the chosen option, matching item_1 to item_3; initView preselects the
     * first option, so it is 1 until the user picks another.
     */
    int mSelectedItem = 1;

    public SyncInitFragment() {
        // Required empty public constructor
    }

    /**
     * Uses the system display density and truncates toward zero: at density 2.0, 50dp gives 100,
     * and at 2.625 it gives 131.
     */
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    public static SyncInitFragment newInstance(int page_type) {
        SyncInitFragment fragment = new SyncInitFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_TYPE, page_type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called only when onCreateView inflates a new root, so the content and buttons are added to
     * their containers once per root.
     */
    protected void initView(LayoutInflater inflater, ViewGroup container, ViewGroup rootView) {
        mImageClose = rootView.findViewById(R.id.image_close);
        mImageCloud = rootView.findViewById(R.id.image_cloud);
        mLayoutContent = rootView.findViewById(R.id.layout_content);
        mLayoutButtons = rootView.findViewById(R.id.layout_buttons);
        mImageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the hosting activity directly instead of reporting through the listener.
                getActivity().finish();
            }
        });

        View contentView = null, buttonView = null;

        switch (mPageType) {
            case PAGE_TYPE_LOAD_BACKUP:
                // The cast needs the cloud image's parent to be a LinearLayout; the negative top
                // margin moves the image 50dp upward.
                LinearLayout.LayoutParams cloudLP = (LinearLayout.LayoutParams) mImageCloud.getLayoutParams();
                cloudLP.topMargin = -dp2px(50);
                contentView = inflater.inflate(R.layout.cs_include_sync_content_load_backup, null, false);
                buttonView = inflater.inflate(R.layout.cs_include_sync_button_load, null, false);

                // The content was inflated without a parent, so these params decide how it sits in
                // the FrameLayout: full width, wrapped height, centred.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                contentView.setLayoutParams(lp);

                View item_1 = contentView.findViewById(R.id.item_1);
                View item_2 = contentView.findViewById(R.id.item_2);

                // Both options share the same child ids, so the lookups are scoped to item_1 here
                // and repeated on item_2 with the same variables.
                TextView title_1 = item_1.findViewById(R.id.text_title);
                TextView title_2 = item_1.findViewById(R.id.text_sub_title);
                ImageView icon_1 = item_1.findViewById(R.id.image_icon);

                title_1.setText(R.string.cs_sync_title_merge);
                title_2.setText(R.string.cs_sync_title_merge_hint);
                icon_1.setImageResource(R.drawable.cs_ic_sync_merge);

                title_1 = item_2.findViewById(R.id.text_title);
                title_2 = item_2.findViewById(R.id.text_sub_title);
                icon_1 = item_2.findViewById(R.id.image_icon);

                title_1.setText(R.string.cs_sync_title_local_backup);
                title_2.setText(R.string.cs_sync_title_local_hint);
                icon_1.setImageResource(R.drawable.cs_ic_sync_local);

                // Clears both options, selects the tapped one and maps its id to an index; tapping
                // item_2 sets mSelectedItem to 2.
                View.OnClickListener listener_2 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item_1.setSelected(false);
                        item_2.setSelected(false);
                        v.setSelected(true);
                        if (v.getId() == R.id.item_1) {
                            mSelectedItem = 1;
                        } else if (v.getId() == R.id.item_2) {
                            mSelectedItem = 2;
                        }
                    }
                };

                item_1.setOnClickListener(listener_2);
                item_2.setOnClickListener(listener_2);
                // Simulated click so item_1 shows as selected and mSelectedItem is 1 even if the
                // user confirms without choosing.
                item_1.callOnClick();

                TextView confirm = buttonView.findViewById(R.id.text_confirm);
                TextView cancel = buttonView.findViewById(R.id.text_cancel);

                cancel.setText(R.string.cancel);
                confirm.setText(R.string.cs_user_load_backup);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel still forwards the current choice, with confirm set to false.
                        onButtonPressed(false, mSelectedItem);
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonPressed(true, mSelectedItem);
                    }
                });

                break;
            case PAGE_TYPE_START_SYNC:
                // Same shift as the backup page, but by 80dp.
                LinearLayout.LayoutParams cloudLP2 = (LinearLayout.LayoutParams) mImageCloud.getLayoutParams();
                cloudLP2.topMargin = -dp2px(80);
                contentView = inflater.inflate(R.layout.cs_include_sync_content_select, null, false);
                buttonView = inflater.inflate(R.layout.cs_include_sync_button_init, null, false);

                FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp0.gravity = Gravity.CENTER;
                contentView.setLayoutParams(lp0);

                ViewGroup item1 = contentView.findViewById(R.id.item_1);
                ViewGroup item2 = contentView.findViewById(R.id.item_2);
                ViewGroup item3 = contentView.findViewById(R.id.item_3);

                TextView title1 = item1.findViewById(R.id.text_title);
                TextView title2 = item1.findViewById(R.id.text_sub_title);
                ImageView icon1 = item1.findViewById(R.id.image_icon);

                title1.setText(R.string.cs_sync_title_merge);
                title2.setText(R.string.cs_sync_title_merge_hint);
                icon1.setImageResource(R.drawable.cs_ic_sync_merge);

                title1 = item2.findViewById(R.id.text_title);
                title2 = item2.findViewById(R.id.text_sub_title);
                icon1 = item2.findViewById(R.id.image_icon);

                title1.setText(R.string.cs_sync_title_cloud);
                title2.setText(R.string.cs_sync_title_cloud_hint);
                icon1.setImageResource(R.drawable.cs_ic_sync_server);

                title1 = item3.findViewById(R.id.text_title);
                title2 = item3.findViewById(R.id.text_sub_title);
                icon1 = item3.findViewById(R.id.image_icon);

                title1.setText(R.string.cs_sync_title_local);
                title2.setText(R.string.cs_sync_title_local_hint);
                icon1.setImageResource(R.drawable.cs_ic_sync_local);

                // Three-option form of the backup page handler; tapping item_3 makes mSelectedItem
                // 3.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item1.setSelected(false);
                        item2.setSelected(false);
                        item3.setSelected(false);
                        v.setSelected(true);
                        if (v.getId() == R.id.item_1) {
                            mSelectedItem = 1;
                        } else if (v.getId() == R.id.item_2) {
                            mSelectedItem = 2;
                        } else if (v.getId() == R.id.item_3) {
                            mSelectedItem = 3;
                        }
                    }
                };
                item1.setOnClickListener(listener);
                item2.setOnClickListener(listener);
                item3.setOnClickListener(listener);
                // Preselects the first option, as on the backup page.
                item1.callOnClick();

                // Only the confirm button is looked up and wired on this page.
                TextView confirm1 = buttonView.findViewById(R.id.text_confirm);
                confirm1.setText(R.string.cs_user_sync_confirm);
                confirm1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonPressed(true, mSelectedItem);
                    }
                });

                break;
            // Both welcome types share one layout and report selection 0 since they have no
            // options; the listener tells them apart by the page type sent along.
            case PAGE_TYPE_WELCOME_NO_COMMIT:
            case PAGE_TYPE_WELCOME:
                contentView = inflater.inflate(R.layout.cs_include_sync_content_welcome, null, false);
                buttonView = inflater.inflate(R.layout.cs_include_sync_button_init, null, false);
                FrameLayout.LayoutParams lp0x = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp0x.gravity = Gravity.CENTER;
                contentView.setLayoutParams(lp0x);
                TextView confirm0 = buttonView.findViewById(R.id.text_confirm);
                confirm0.setText(R.string.cs_user_sync_confirm);

                confirm0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonPressed(true, 0);
                    }
                });
                break;
            default:
                break;
        }

        // Null only when the page type matched no case.
        if (contentView != null)
            mLayoutContent.addView(contentView);
        if (buttonView != null)
            mLayoutButtons.addView(buttonView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null, and button presses
        // are then ignored.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    /**
     * Sends the button kind, this page's type and the chosen option; welcome pages pass 0 as the
     * option.
     */
    public void onButtonPressed(boolean confirm, int selectedItem) {
        if (mListener != null) {
            mListener.onFragmentButtonClicked(confirm, mPageType, selectedItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key reads as 0, which is PAGE_TYPE_WELCOME.
            mPageType = getArguments().getInt(ARG_PAGE_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No onDestroyView clears mRootView, so a recreated view reuses the old root and initView
        // does not run again.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_cssync_init, container, false);
            initView(inflater, container, mRootView);
        } else {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later presses do nothing and the detached activity is no longer referenced.
        mListener = null;
    }

    /**
     * Implemented by the hosting activity. page_type is one of the PAGE_TYPE constants.
     * selectedItem is 0 on welcome pages, 1–2 on load backup and 1–3 on start sync.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentButtonClicked(boolean confirm, int page_type, int selectedItem);
    }
}
