/*
 * Shows two AlertDialogs for an AppCompatActivity: a language picker and a network error prompt.
 * For the picker, loadLanguageItems pairs language names and codes from two resource arrays,
 * preselects the names saved under the DataStore key "hint" and puts those first. The same item
 * list is handed to the RecyclerView adapter and is read again when Done is pressed. Done saves
 * the selected names back under "hint", joined by "_", and passes the selected codes to the
 * listener, so each choice becomes the next preselection. The network prompt either opens Wi-Fi
 * settings or notifies an activity that implements SettingsDeclinedListener.
 */
package com.garrovan.ocr.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.view.adapter.LanguageAdapter;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogHelper {

  /**
   * Callback for the languages chosen in the language dialog.
   * */
  public interface LanguageSelectListener {
    /**
     * langCodes follows the list order of the dialog; unknownSelected is true only when an item named
     * "unknown" (any case) was selected.
     */
    void onLanguagesSelected(ArrayList<String> langCodes, boolean unknownSelected);
  }

  public static class LanguageItem {

    private String name;
    private String code;
    private int index;
    private boolean selected;

    public void setName(String name) {
      this.name = name;
    }

    public void setCode(String code) {
      this.code = code;
    }

    public void setIndex(int index) {
      this.index = index;
    }

    public void setSelected(boolean selected) {
      this.selected = selected;
    }

    public String getName() {

      return this.name;
    }

    public String getCode() {

      return this.code;
    }

    public boolean isSelected() {
      return this.selected;
    }

    @Override
    public boolean equals(Object o) {

      if (!(o instanceof LanguageItem))
        return false;

      final LanguageItem otherObj = (LanguageItem) o;
      // Equality compares only names, ignoring case, so code, index and selected flag play no
      // part; "English" equals "ENGLISH".
      return this.getName().equalsIgnoreCase(otherObj.getName());
    }
  }

  public static void showLanguageDialog(final android.support.v7.app.AppCompatActivity activity, final LanguageSelectListener listener) {

    final WeakReference<android.support.v7.app.AppCompatActivity> activityRef = new WeakReference<>(activity);
    final ArrayList<String> languageCodes = new ArrayList<>();
    final ArrayList<LanguageItem> items = loadLanguageItems(activity);

    // Nothing is shown if the activity is gone or finishing, and the listener is then never
    // called.
    if (null == activityRef.get() || activityRef.get().isFinishing())
      return;

    AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());

    builder.setTitle(activityRef.get().getResources().getString(R.string.language_hint_dialog_title));
    final View view = activityRef.get().getLayoutInflater().inflate(R.layout.list_language_dialog, null);
    // The adapter and the Done handler share the items list, so Done reads the selected flags of
    // the same objects the list displays.
    final LanguageAdapter adapter = new LanguageAdapter(activity, items);
    final RecyclerView rv = view.findViewById(R.id.lv_items);

    rv.setAdapter(adapter);
    rv.setLayoutManager(new LinearLayoutManager(activityRef.get(), LinearLayoutManager.VERTICAL, false));
    rv.setHasFixedSize(true);
    builder.setView(view);

    //Generate the callback to the caller activity using a interface
    builder.setPositiveButton(activity.getResources().getString(R.string.language_hint_dialog_btn_done), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {


        int size = items.size();
        int pos = 0;
        boolean unknownFound = false;

        dialog.dismiss();
        String hints = "";

        // Items are walked in list order, so previously saved languages come out first, in
        // resource order among themselves.
        for (pos = 0; pos < size; pos++) {
          if (items.get(pos).isSelected()) {
            languageCodes.add(items.get(pos).getCode());

            if (items.get(pos).getName().equalsIgnoreCase("unknown"))
              unknownFound = true;

            // The first name adds no separator and each later one adds "_" before it: selecting
            // English then German gives "English_German".
            hints = hints + (hints.isEmpty() ? "" : "_") + items.get(pos).getName();
          }
        }

        // This is the string loadLanguageItems splits on "_" next time, matching each part exactly
        // against the resource names. It is saved before the listener runs and whether or not a
        // listener was given.
        DataStore.put(activityRef.get(), String.class, "hint", hints);

        if (null != listener) {
          listener.onLanguagesSelected(languageCodes, unknownFound);
        }
      }
    });

    builder.create().show();
  }

  public static void showNetworkErrorDialog(final android.support.v7.app.AppCompatActivity activity) {

    final WeakReference<android.support.v7.app.AppCompatActivity> activityRef = new WeakReference<>(activity);

    if (null == activityRef.get() || activityRef.get().isFinishing())
      return;

    AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());

    builder.setTitle(activity.getResources().getString(R.string.net_connect_dialog_title));
    builder.setMessage(activity.getResources().getString(R.string.net_connect_dialog_msg));
    // Cancelling with back closes the dialog without running either button handler, so
    // onSettingsDeclined is not called then.
    builder.setCancelable(true);
    builder.setPositiveButton(activity.getResources().getString(R.string.net_connect_dialog_pos_btn), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        // Only opens the Wi-Fi settings screen; no result comes back to this class.
        activityRef.get().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
      }
    });
    builder.setNegativeButton(activity.getResources().getString(R.string.net_connect_dialog_neg_btn), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

        //If your current activity implements the SettingsDeclinedListener, it will try to invoke the onSettingsDeclined() method,
        //otherwise, it just recovers from the exception.
        try {
          ((SettingsDeclinedListener) activity).onSettingsDeclined();
        } catch (NullPointerException | ClassCastException ignored) {
        }
      }
    });

    builder.create().show();
  }

  /**
   * Entry i of the names array is paired with entry i of the codes array, so the codes array needs
   * at least as many entries as the names array. Returns null when the activity is null or
   * finishing, or when either array is null.
   */
  private static ArrayList<LanguageItem> loadLanguageItems(android.support.v7.app.AppCompatActivity ctx) {

    ArrayList<LanguageItem> items;

    String[] languageNames = null;
    String[] languageCode = null;

    //Use a soft reference to the activity
    SoftReference<android.support.v7.app.AppCompatActivity> activityRef = new SoftReference<>(ctx);

    if (null != activityRef.get() && !activityRef.get().isFinishing()) {

      languageNames = activityRef.get().getResources().getStringArray(R.array.ocr_supported_languages);
      languageCode = activityRef.get().getResources().getStringArray(R.array.ocr_supported_languages_code);
    }

    if (null == languageNames || null == languageCode) {
      return null;
    }

    items = new ArrayList<LanguageItem>();
    LanguageItem item;
    List<String> savedLanguages = null;

    try {
      // A missing saved value makes get() or split() throw NullPointerException, which is caught
      // and treated as no saved languages.
      savedLanguages = Arrays.asList(DataStore.get(activityRef.get(), String.class, "hint").split("_"));
    } catch (NullPointerException e) {
    }

    if (null == savedLanguages || savedLanguages.size() == 0) {
      savedLanguages = new ArrayList<>();
    }

    for (int i = 0, size = languageNames.length; i < size; i++) {
      item = new LanguageItem();
      item.setIndex(i);
      item.setName(languageNames[i]);
      item.setCode(languageCode[i]);
      // contains is an exact, case-sensitive match, unlike LanguageItem.equals, so a saved name
      // must be spelled exactly as in the resource array.
      item.setSelected(savedLanguages.contains(languageNames[i]));
      items.add(item);
    }

    //re-arrange it so that the previously selected languages are on the top
    LanguageItem itemsAt;
    ArrayList<LanguageItem> topItems = new ArrayList<>();
    ArrayList<LanguageItem> bottomItems = new ArrayList<>();

    // Stable partition: with names A, B, C and saved "C_A", A and C are selected, so top is [A,
    // C], bottom is [B], and the result is [A, C, B].
    for (int i = 0, tLen = items.size(); i < tLen; i++) {
      itemsAt = items.get(i);

      if (itemsAt.isSelected()) {
        topItems.add(itemsAt);
      } else {
        bottomItems.add(itemsAt);
      }
    }

    items = new ArrayList<>();

    if (topItems.size() != 0) {
      items.addAll(topItems);
    }

    if (bottomItems.size() != 0) {
      items.addAll(bottomItems);
    }

    return items;
  }

  /**
   * Implemented by an activity that wants to know when the negative button of the network dialog
   * was pressed.
   */
  public interface SettingsDeclinedListener {
    void onSettingsDeclined();
  }
}
