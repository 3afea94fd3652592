/*
 * Carries out the actions offered on recognized items. Each handler reads the item's value and
 * passes it to another app through an intent, for the dialer, messaging, contacts, mail, browser
 * or share sheet, or else puts it on the clipboard. The ItemAdapter.ItemActionListener callbacks
 * cast their argument to Item and forward it to the matching public method, which can also be
 * called directly. Every intent-based method catches ActivityNotFoundException and shows a long
 * toast in place of a crash.
 */
package com.garrovan.ocr.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.model.data.Item;
import com.garrovan.ocr.view.adapter.ItemAdapter;

/**
 * Implements the raw ItemAdapter.ItemActionListener type, so the callbacks take Object; passing
 * anything other than an Item throws ClassCastException.
 */
public class ResultCallbacks implements ItemAdapter.ItemActionListener {
    /**
     * Used to start activities, read string resources and reach the clipboard; none of the intents
     * add FLAG_ACTIVITY_NEW_TASK, so this is expected to be an Activity context.
     */
    private Context context;

    public ResultCallbacks(Context context) {
        this.context = context;
    }

    @Override
    public void onCall(Object obj) {
        call((Item) obj);
    }

    @Override
    public void onSms(Object obj) {
        sendSms((Item) obj);
    }

    @Override
    public void onSaveContact(Object obj) {
        saveContact((Item) obj);
    }

    @Override
    public void onEmail(Object obj) {
        sendEmail((Item) obj);
    }

    @Override
    public void onBrowse(Object obj) {
        openLink((Item) obj);
    }

    @Override
    public void onCopy(Object obj) {
        copyText((Item) obj);
    }

    @Override
    public void onShare(Object obj) {
        shareItem((Item) obj);
    }

    public void call(Item res) {
        // ACTION_DIAL only opens the dialer with the number filled in, e.g. value 12345 becomes
        // tel:12345; the user still places the call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(String.format("tel:%s", res.getValue())));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getResources().getString(R.string.context_menu_msg_call_failed), Toast.LENGTH_LONG)
                    .show();
        }
    }

    public void sendSms(Item res) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("smsto:"));
        intent.setType("vnd.android-dir/mms-sms");
        // The recipient is passed in the "address" extra.
        intent.putExtra("address", res.getValue());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getResources().getString(R.string.context_menu_msg_sms_failed), Toast.LENGTH_LONG)
                    .show();
        }
    }

    public void saveContact(Item res) {
        // Opens the contacts insert screen with the value prefilled as the phone number; nothing
        // is stored until the user confirms there.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, res.getValue());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getResources().getString(R.string.context_menu_msg_save_contact_failed), Toast.LENGTH_LONG)
                    .show();
        }
    }

    public void sendEmail(Item res) {
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        // EXTRA_EMAIL expects a String array, so the single address is wrapped in one; the subject
        // and body are left empty.
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{res.getValue()});
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        try {
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.context_menu_msg_mail_success)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getResources().getString(R.string.context_menu_msg_mail_failed), Toast.LENGTH_LONG)
                    .show();
        }
    }

    public void openLink(Item res) {
        String link = res.getValue();
        if (!link.startsWith("http://") && !link.startsWith("https://")) {
            link = "http://" + link;
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

        try {
            // A chooser lets the user pick which browser opens the link.
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.choose_browser)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getResources().getString(R.string.context_menu_msg_link_failed), Toast.LENGTH_LONG)
                    .show();
        }
    }

    public void copyText(Item res) {
        // Copying starts no activity, so unlike the other actions it has no failure toast.
        copyToClipboard(context, res.getValue());
    }

    public void shareItem(Item item) {
        // Shares the raw value as plain text through a chooser.
        shareText(item.getValue());
    }

    @SuppressWarnings("deprecation")
    // use old deprecated ClipboardManager on devices running an Android version older than Honeycomb
    private void copyToClipboard(Context context, String text) {
        final int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard =
                    (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            Toast.makeText(context, context.getResources().getString(R.string.context_menu_msg_copied), Toast.LENGTH_SHORT).show();
        } else {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The newer API wraps the text in a ClipData; "Copied Text" is only the clip's label,
            // and the content is the value itself.
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, context.getResources().getString(R.string.context_menu_msg_copied), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareText(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.share_intent_title)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getResources().getString(R.string.could_not_share), Toast.LENGTH_LONG).show();
        }
    }

}
