package cn.itsite.abase.mvp.view.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Stand-in for the ABase library's BaseFragment: a support Fragment that knows its BaseActivity
 * (_mActivity), makes its page cover the screen below it, and goes back one screen with pop().
 */
public class BaseFragment extends Fragment {
    protected BaseActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (BaseActivity) context;
    }

    /**
     * Returns the page itself, opaque (white when it has no background) and clickable, so the
     * screen below neither shows through nor receives taps.
     */
    protected View attachToSwipeBack(View view) {
        if (view.getBackground() == null) {
            view.setBackgroundColor(Color.WHITE);
        }
        view.setClickable(true);
        return view;
    }

    public void initStateBar(View view) {
        _mActivity.initStateBar(view);
    }

    /**
     * Goes back one screen, removing the fragment started last.
     */
    public void pop() {
        getFragmentManager().popBackStack();
    }
}
