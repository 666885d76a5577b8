package com.cyrarix.awfar.base;

import androidx.fragment.app.Fragment;

/**
 * Base for fragments: the loading dialog and the connection check of the BaseActivity that holds them.
 */
public class BaseFragment extends Fragment {

    public void showLoading() {
        ((BaseActivity) getActivity()).showdialog();
    }

    public void hideLoading() {
        ((BaseActivity) getActivity()).dissmissDialog();
    }

    public void loadingStatus(Boolean show) {
        if (show) showLoading();
        else hideLoading();
    }

    public boolean getconnectionStatus() {
        return ((BaseActivity) getActivity()).getConnectionStatus();
    }
}
