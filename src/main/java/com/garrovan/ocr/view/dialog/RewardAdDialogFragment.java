/*
 * Shows a dialog that moves through the states of a rewarded ad: loading, loaded, failed and no
 * network. Each state swaps the title text, the action button's label and tag, and the progress
 * bar's visibility. onCreateView binds the views, wires the buttons and hands the view to the
 * host. It then picks the starting state from network status and the "loaded" and "failed"
 * arguments, and the host can switch state later through the public show methods. The action
 * button's tag records the current state, and its click handler reads the tag to choose which host
 * callback to make. Without a host, the close and watermark buttons simply dismiss the dialog.
 */
package com.garrovan.ocr.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.ads.AdManager;
import com.garrovan.ocr.util.AppUtils;

public class RewardAdDialogFragment extends DialogFragment {

    /**
     * Null when the host does not implement RewardAdListener, and again after detach; every click
     * handler checks it before use.
     */
    private RewardAdListener<String> listener;

    /**
     * These fields are filled by bindViews; setupButtons and the show methods depend on them being
     * set first.
     */
    private RelativeLayout mainHolder;
    private LinearLayout contentLayout;
    private LinearLayout adFrameHolder;
    private FrameLayout adFrame;

    private TextView titleLabel;

    private ProgressBar progressBar;
    private Button actionButton;
    private TextView watermarkLabel;
    private ImageButton closeButton;

    public RewardAdDialogFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host of another type throws here, and the exception is ignored, so the dialog runs
            // without callbacks.
            listener = (RewardAdListener) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View mainView = inflater.inflate(R.layout.layout_reward_ad_loading_dialog, container, false);
        // The order matters because setupButtons and the show methods read the fields that
        // bindViews assigns.
        bindViews(mainView);
        setupButtons();

        // Gives the host the inflated root view before any starting state is applied.
        if (listener != null)
            listener.onViewLoaded(mainView);

        // A missing network takes priority over the arguments, so the no-network state shows even
        // if "loaded" is true.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            showNoNetworkState();
        } else {
            // "loaded" is checked before "failed", so a bundle with both set to true shows the
            // loaded state. A null bundle, or one with neither flag set, falls through to the
            // loading state.
            if (getArguments() != null
                    && getArguments().getBoolean("loaded"))
                showLoadedState();
            else if (getArguments() != null
                    && getArguments().getBoolean("failed"))
                showFailedState();
            else {
                showLoadingState();
            }
        }

        return mainView;
    }

    void bindViews(View rootView) {
        mainHolder = (RelativeLayout) rootView.findViewById(R.id.mainHolder);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.mainContent);
        adFrameHolder = (LinearLayout) rootView.findViewById(R.id.adFrameLayoutHolder);
        adFrame = (FrameLayout) rootView.findViewById(R.id.adFrameLayout);

        titleLabel = (TextView) rootView.findViewById(R.id.labelTitle);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        actionButton = (Button) rootView.findViewById(R.id.btnProceed);
        watermarkLabel = (TextView) rootView.findViewById(R.id.btnRemoveWatermark);
        closeButton = (ImageButton) rootView.findViewById(R.id.btnClose);
    }


    void setupButtons() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RewardAdDialogFragment.this.listener != null) {
                    // When a host exists, closing is left to it; the null action marks this as a
                    // plain close.
                    RewardAdDialogFragment.this.listener.onDialogAction(getDialog(), null);
                } else {
                    getDialog().dismiss();
                }
            }
        });

        watermarkLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RewardAdDialogFragment.this.listener != null) {
                    // The host is told about the watermark request first, and is then given the
                    // dialog to close.
                    RewardAdDialogFragment.this.listener.onWatermarkRemoveRequested();
                    RewardAdDialogFragment.this.listener.onDialogAction(getDialog(), null);
                } else {
                    getDialog().dismiss();
                }

            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag is set by showLoadedState, showFailedState or showNoNetworkState.
                // showLoadingState hides the button and leaves the tag unchanged.
                String tag = (String) actionButton.getTag();

                if (tag.equalsIgnoreCase("_tag_watch_")) {
                    if (RewardAdDialogFragment.this.listener != null) {
                        RewardAdDialogFragment.this.listener.onWatchRequested();
                        RewardAdDialogFragment.this.listener.onDialogAction(getDialog(), null);
                    } else {
                        getDialog().dismiss();
                    }

                } else if (tag.equalsIgnoreCase("_tag_try_")) {
                    // Retry does not pass the dialog, so the dialog stays open in the failed state
                    // until the host calls another show method.
                    if (RewardAdDialogFragment.this.listener != null)
                        RewardAdDialogFragment.this.listener.onRetryRequested();

                } else if (tag.equalsIgnoreCase("_tag_net_")) {
                    // The "_tag_net_" action string lets the host tell a network request apart
                    // from a plain close, which sends null.
                    if (RewardAdDialogFragment.this.listener != null)
                        RewardAdDialogFragment.this.listener.onDialogAction(getDialog(), "_tag_net_");

                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks stop once the host is gone.
        listener = null;
    }


    /**
     * Like the other show methods, this uses views bound in onCreateView, so it must not be called
     * before that point.
     */
    public void showLoadedState() {
        titleLabel.setText(getResources().getString(R.string.rewarded_ad_dialog_msg_loaded));
        actionButton.setText(getResources().getString(R.string.rewarded_ad_dialog_watch_ad));
        // The click handler reads this tag to choose onWatchRequested.
        actionButton.setTag("_tag_watch_");
        progressBar.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
    }

    public void showNoNetworkState() {
        titleLabel.setText(getResources().getString(R.string.rewarded_ad_dialog_msg_net_not_available));
        progressBar.setVisibility(View.GONE);
        actionButton.setText(getResources().getString(R.string.rewarded_ad_dialog_connect_net));
        actionButton.setTag("_tag_net_");
        actionButton.setVisibility(View.VISIBLE);
    }

    public void showFailedState() {
        titleLabel.setText(getResources().getString(R.string.rewarded_ad_dialog_msg_failed));
        progressBar.setVisibility(View.GONE);
        actionButton.setText(getResources().getString(R.string.rewarded_ad_dialog_try));
        actionButton.setTag("_tag_try_");
        actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Starts an ad load through AdManager each time this state is shown. Any exception from the
     * load is printed, and the loading state is still shown.
     */
    public void showLoadingState() {
        try {
            AdManager.getInstance().loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleLabel.setText(getResources().getString(R.string.ad_loading_dialog_title));
        // The action button is hidden while loading, so its tag cannot be acted on in this state.
        actionButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the host activity; T is the action type, which is String here, and a null
     * action means a plain close.
     */
    public interface RewardAdListener<T> {
        void onDialogAction(Dialog dialog, T action);

        void onViewLoaded(View view);

        void onWatchRequested();

        void onRetryRequested();

        void onWatermarkRemoveRequested();
    }
}
