/*
 * Shows a themed dialog with two action buttons and a close button, and passes each action button
 * tap to the hosting activity as an inAppPurchase call that carries the dialog and a product id
 * string. The host is picked up in onAttach and dropped in onDetach. Taps reach the host only
 * between those two points, and taps do nothing when the host does not implement PurchaseHandler.
 * The "REMOVE_AD" argument controls whether the first button shows. The back key both dismisses
 * the dialog and pops the fragment back stack.
 */
package com.garrovan.ocr.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.billing.AppMode;

public class IapDialogFragment extends DialogFragment implements AppMode.PurchaseListener {

    /**
     * Set only while the fragment is attached to a host that implements PurchaseHandler, and null
     * otherwise; the click handlers check it before calling.
     */
    private PurchaseHandler<String> listener;

    public IapDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface throws here, and the exception is only
            // printed, so listener stays null.
            listener = (PurchaseHandler) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // rather than later.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);
    }


    @Override
    public void onStart() {
        super.onStart();
        getDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mainView = inflater.inflate(R.layout.fragment_dialog_iap, container, false);
        TextView btnRemoveAd = (TextView) mainView.findViewById(R.id.btnRemoveAd);
        TextView btnEnableProScan = (TextView) mainView.findViewById(R.id.btnEnableProScan);
        btnRemoveAd.setText("\ud83c\udf39\ud83c\udf39\ud83c\udf39About App\ud83c\udf39\ud83c\udf39\ud83c\udf39");
        btnEnableProScan.setText("\u270d\ufe0f\u270d\ufe0f\u270d\ufe0fPrivacy Policy\u270d\ufe0f\u270d\ufe0f\u270d\ufe0f");



        btnRemoveAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IapDialogFragment.this.listener != null) {
                    // The dialog is handed over so the host can close it; this handler does not
                    // dismiss it.
                    IapDialogFragment.this.listener.inAppPurchase(getDialog(), "iap_ad_subs");
                }
            }
        });

        btnEnableProScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IapDialogFragment.this.listener != null) {
                    // Same flow as the first button, with a different product id.
                    IapDialogFragment.this.listener.inAppPurchase(getDialog(), "iap_pro_scans");
                }
            }
        });

        mainView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        final Bundle args = getArguments();
        // True shows the button and false hides it. A missing arg reads as false, and a null
        // arguments bundle throws.
        boolean showRemoveAd = args.getBoolean("REMOVE_AD");
        // This lookup returns the same view as btnRemoveAd above.
        mainView.findViewById(R.id.btnRemoveAd).setVisibility(showRemoveAd ? View.VISIBLE : View.GONE);

        // getDialog() is not null here because a DialogFragment that shows as a dialog builds its
        // dialog before onCreateView runs.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //Button action for back button press
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    // Dismissing alone leaves the fragment's back stack entry in place, so the top
                    // entry is popped as well.
                    IapDialogFragment.this.getFragmentManager().popBackStack();
                }
                // True is returned for every key, not only back, so the dialog consumes all key
                // events it receives.
                return true;
            }
        });

        return mainView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a detached fragment never calls into its old host.
        listener = null;
    }


    /**
     * Implemented by the host activity; T is the product id type, which is String in this
     * fragment.
     */
    public interface PurchaseHandler<T> {
        void inAppPurchase(Dialog dialog, T productId);
    }
}
