/*
 * Wraps each page's own layout in a shared frame that also holds a loading view and an error view,
 * and drives the page's data by its visibility. onCreateView builds the frame, onViewCreated finds
 * the shared views and then calls initViews, and onResume and onHiddenChanged both route a visible
 * page to onShow. onShow runs loadData once for the life of the fragment and onStartAnimation on
 * every show. Subclasses switch among loading, error and content with the show and hide helpers.
 */
package app.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fixture.tremble.detective.R;

/**
 * A page whose layout sits under a loading view and an error view. A tap on the error view calls
 * onResumeRefresh, which refreshes the data unless the page says otherwise; loadData runs the
 * first time the page shows, onStartAnimation each time.
 */
public abstract class BaseFragment<P> extends Fragment {

    public P presenter;
    public View rootView;
    public View loadingView;
    public TextView loadingText;
    public TextView errorView;
    public ProgressDialog progressDialog;
    /**
     * True after the first onShow. It is kept on the fragment, not the view, so a recreated view
     * does not load again.
     */
    public boolean shown;

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = (FrameLayout) inflater.inflate(R.layout.fragment_base, container, false);
        // Index 0 puts the page layout under the loading and error views, which are drawn above it
        // as later children of the frame.
        frame.addView(inflater.inflate(getLayoutId(), frame, false), 0);
        return frame;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        loadingView = view.findViewById(R.id.base_loading);
        loadingText = view.findViewById(R.id.base_loading_text);
        errorView = view.findViewById(R.id.base_error);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResumeRefresh();
            }
        });
        // Runs last so subclass setup can use findView and the shared views already found.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that resumes while hidden, as in a show/hide tab host, is not shown yet;
        // onHiddenChanged covers it later.
        if (!isHidden()) {
            onShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShow();
        }
    }

    public final void onShow() {
        if (!shown) {
            shown = true;
            loadData();
        }
        onStartAnimation();
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public void showLoading(String msg) {
        loadingText.setText(msg);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        // Clears any text from an earlier showLoading and hides any error, so a retry shows only
        // the bare loading view.
        loadingText.setText("");
        loadingView.setVisibility(View.VISIBLE);
        hideErrorView();
    }

    public void showError(String msg) {
        errorView.setText(msg);
        errorView.setVisibility(View.VISIBLE);
    }

    public void showErrorView() {
        showError(getString(R.string.load_error));
    }

    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    public void clearErrorView() {
        errorView.setText("");
        hideErrorView();
    }

    public void showContentView() {
        hideLoading();
        hideErrorView();
    }

    public void showProgressDialog(String msg) {
        // Made once and reused; later calls only change the message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void onResumeRefresh() {
        refreshData();
    }

    public void onStartAnimation() {
    }

    public void refreshData() {
    }

    public void loadData() {
    }
}
