/*
 * Draws and checks a pattern on a CSLocusPassWordView in one of four modes passed as an argument.
 * Confirm modes compare the drawing with the pattern the view returns from getPassword. New mode
 * takes a drawing and then asks for the same drawing again. Change mode first confirms the old
 * pattern, then switches to new mode. setPassWord and confirmPassword each install the view's
 * completion listener, so the listener currently installed decides what the next drawing means.
 * The result listener is only ever called with true.
 */
package com.calvotro.clover_app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper;
import com.calvotro.clover_app.views.CSLocusPassWordView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LockFragment extends Fragment {
    /**
     * Limits the int values lint accepts for mState and the newInstance parameters; nothing checks
     * them at run time.
     */
    @IntDef({STATE_CONFIRM, STATE_NEW, STATE_CHANGE, STATE_CLOSE_CONFIRM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LockState {

    }

    TextView lockTitle;
    CSLocusPassWordView lockView;
    OnSetLockListener mListener;
    public static final int STATE_CONFIRM = 0;
    public static final int STATE_NEW = 1;
    public static final int STATE_CHANGE = 2;
    public static final int STATE_CLOSE_CONFIRM = 3;

    private static final String ARG_STATE = "state";
    private static final String ARG_KEY = "key";
    /**
     * The pattern a drawing must match: the stored one in confirm modes, or the first drawing in
     * new mode.
     */
    private String mPassword;

    @LockState
    private int mState;

    public LockFragment() {
    }

    /**
     * Installs the listener that checks the next drawing against mPassword; on a match, mState
     * chooses what happens next.
     */
    private void confirmPassword() {
        lockView.setOnCompleteListener(new CSLocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                if (LockFragment.this.mPassword.equals(mPassword)) {
                    lockView.resetPassWord(mPassword);
                    //save lock pass word.
                    switch (mState) {
                        case STATE_CONFIRM:

                            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.lock_confirm_ok), Toast.LENGTH_SHORT).show();
                            break;
                        case STATE_NEW:
                            // A newly set pattern also turns the fingerprint preference on and
                            // pops the back stack before the listener is told.
                            CSAppSharedPreferencesHelper.setUseFinger(getContext(), true);
                            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.lock_set_ok), Toast.LENGTH_SHORT).show();
                            getFragmentManager().popBackStack();
                            break;
                        // Change mode: the old pattern matched, so the fragment moves to new mode.
                        // The return skips the listener call, which happens only after the new
                        // pattern is drawn twice and matches. For example: old pattern correct,
                        // then new drawing A, then A again, which goes through the STATE_NEW case
                        // and reports true.
                        case STATE_CHANGE:
                            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.lock_confirm_ok), Toast.LENGTH_SHORT).show();
                            mState = STATE_NEW;
                            lockTitle.setText(getString(R.string.lock_draw_new));
                            setPassWord();
                            lockView.clearPassword(0);
                            return;
                    }
                    // STATE_CONFIRM, STATE_CLOSE_CONFIRM and a completed STATE_NEW all reach here
                    // and report success.
                    lockView.clearPassword(0);
                    if (mListener != null)
                        mListener.onLockSetted(true);

                } else {
                    // A mismatch in new mode throws away the first drawing and starts again. Other
                    // modes keep the expected pattern and wait for another try.
                    if (mState == STATE_NEW) {
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.lock_set_failed), Toast.LENGTH_SHORT).show();
                        lockTitle.setText(getString(R.string.lock_draw_new));
                        setPassWord();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.lock_confirm_failed), Toast.LENGTH_SHORT).show();
                        confirmPassword();
                    }
                    // Marks the error before clearing the drawing.
                    lockView.markError();
                    lockView.clearPassword();
                }
            }
        });
    }

    private void initView() {
        // Read only after onCreateView has set the password key, so it is the pattern for that
        // key; new mode overwrites it with the first drawing.
        mPassword = lockView.getPassword();
        switch (mState) {
            case STATE_CONFIRM:
            case STATE_CLOSE_CONFIRM:
                lockTitle.setText(getString(R.string.lock_draw_to_unlock));
                confirmPassword();
                break;
            case STATE_CHANGE:
                lockTitle.setText(getString(R.string.lock_draw_old));
                confirmPassword();
                break;
            case STATE_NEW:
                lockTitle.setText(getString(R.string.lock_draw_map));
                setPassWord();
                break;
        }
    }

    /**
     * The state is kept in arguments so it is restored in onCreate.
     */
    public static LockFragment newInstance(@LockState int state) {
        LockFragment fragment = new LockFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATE, state);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * As newInstance(state), with the pattern stored under the given key (null: the default one).
     */
    public static LockFragment newInstance(@LockState int state, String key) {
        // Adds the key to the bundle that newInstance(state) created, so both values travel
        // together.
        LockFragment fragment = newInstance(state);
        fragment.getArguments().putString(ARG_KEY, key);
        return fragment;
    }

    private void setPassWord() {
        lockView.setOnCompleteListener(new CSLocusPassWordView.OnCompleteListener() {

            @Override
            public void onComplete(String mPassword) {
                // The first drawing becomes the pattern the second drawing must match.
                LockFragment.this.mPassword = mPassword;
                lockTitle.setText(getString(R.string.lock_draw_again));
                lockView.clearPassword(0);
                confirmPassword();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing state entry reads as 0, which is STATE_CONFIRM.
            mState = getArguments().getInt(ARG_STATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.cs_fragment_lock, container, false);
        lockTitle = (TextView) rootView.findViewById(R.id.lock_title);
        this.lockView = (CSLocusPassWordView) rootView.findViewById(R.id.lock_view);
        if (getArguments() != null) {
            // Without ARG_KEY, getString returns null, which is passed to the view as the key.
            this.lockView.setPasswordKey(getArguments().getString(ARG_KEY));
        }
        // Must come after setPasswordKey, because initView reads the stored pattern for that key.
        initView();
        return rootView;
    }

    /**
     * Replaces any earlier listener; only successful outcomes are reported through it.
     */
    public void setOnsetLockLintener(OnSetLockListener lockListener) {
        mListener = lockListener;
    }

    public interface OnSetLockListener {
        void onLockSetted(boolean isOK);
    }

}
