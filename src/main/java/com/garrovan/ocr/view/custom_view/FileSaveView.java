/*
 * Save-file dialog body that collects a file name and a format, checks the result through a
 * FileSaveListener and asks for a second click before overwriting. The save button's tag holds the
 * state: "save" before any warning, "ok" once an overwrite warning is shown. Choosing a radio
 * button switches the extension between .txt and .pdf, and editing the name drops the state back
 * to "save" and hides the warning. Without a listener, a click on save can only report an empty
 * name.
 */
package com.garrovan.ocr.view.custom_view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mycool.photo_to_word_cool_Scanner.R;

public class FileSaveView extends LinearLayout {
    /**
     * These are the two tag values stored on the save button; all comparisons use
     * equalsIgnoreCase.
     */
    private final String okTag = "ok";
    private final String saveTag = "save";

    private TextView titleView;
    private LinearLayout adContainer;
    private RadioGroup saveAsGroup;
    private EditText fileNameInput;
    private LinearLayout overwriteHolder;
    private TextView errorLabel;
    private TextView saveButton;
    private TextView cancelButton;
    private FileSaveListener listener;
    /**
     * This extension is appended to the typed name both for the existence check and for onSave;
     * inflation sets it to .txt.
     */
    private String fileExt = "";

    public FileSaveView(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_file_save, this, true);
        bindViews(view);
        setFileExt(".txt");
    }

    void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.labelTitle);
        adContainer = (LinearLayout) view.findViewById(R.id.adFrameLayoutHolder);
        saveAsGroup = (RadioGroup) view.findViewById(R.id.rGroupSaveAs);
        fileNameInput = (EditText) view.findViewById(R.id.labelFileName);
        overwriteHolder = (LinearLayout) view.findViewById(R.id.holderOverwrite);
        // The warning row starts hidden and is shown only for an empty name or an existing file.
        overwriteHolder.setVisibility(INVISIBLE);
        errorLabel = (TextView) view.findViewById(R.id.labelError);
        saveButton = (TextView) view.findViewById(R.id.btnSave);
        cancelButton = (TextView) view.findViewById(R.id.btnCancel);

        titleView.setText(getResources().getString(R.string.file_save_dialog_title));

        saveAsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rGroup, int i) {
                int id = rGroup.getCheckedRadioButtonId();
                // Only the two known buttons change the extension; any other checked id, including
                // -1 when nothing is checked, keeps the current one.
                if (id == R.id.rBtnTxt) {
                    setFileExt(".txt");
                } else if (id == R.id.rBtnPdf) {
                    setFileExt(".pdf");
                }
            }
        });

        fileNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit cancels a pending overwrite confirmation, so a click after changing the
                // name is checked afresh instead of saving at once.
                if (((String)saveButton.getTag()).equalsIgnoreCase(okTag)) {
                    saveButton.setText(getResources().getString(R.string.file_save_dialog_btn_save));
                    saveButton.setTag(saveTag);
                }
                if (overwriteHolder.getVisibility() == View.VISIBLE) {
                    overwriteHolder.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileNameStr = fileNameInput.getText().toString();
                // An empty name shows the error and never reaches the listener; a name made only
                // of spaces is not empty and passes.
                if (fileNameStr.isEmpty()) {
                    overwriteHolder.setVisibility(View.VISIBLE);
                    errorLabel.setText(getResources().getString(R.string.file_save_dialog_error_empty));
                } else {
                    final String tag = (String) saveButton.getTag();
                    // First click on an existing file: with name "notes", extension ".txt",
                    // fileExists("notes.txt") true and tag "save", the warning appears and the
                    // button turns to "ok" without saving.
                    if (listener != null &&
                            listener.fileExists(fileNameStr + fileExt) &&
                            tag.equalsIgnoreCase(saveTag)) {
                        overwriteHolder.setVisibility(View.VISIBLE);
                        errorLabel.setText(getResources().getString(R.string.file_save_dialog_error_overwrite));
                        saveButton.setText(getResources().getString(R.string.file_save_dialog_btn_ok));
                        saveButton.setTag(okTag);
                    } else if (listener != null && listener.fileExists(fileNameStr + fileExt) &&
                            tag.equalsIgnoreCase(okTag)) {

                        // Second click while the tag is still "ok" means the user confirmed, so
                        // the existing name goes to onSave.
                        listener.onSave(fileNameStr + fileExt);
                    } else if (listener != null) {
                        // This branch is reached when the file does not exist, whatever the tag
                        // is, so a new name saves on the first click.
                        listener.onSave(fileNameInput.getText().toString() + fileExt);
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onCancel();
            }
        });

        // The tag is set here, at the end, so it already holds a String before any click or text
        // change casts it.
        saveButton.setTag(saveTag);
        saveButton.setText(getResources().getString(R.string.file_save_dialog_btn_save));
    }

    public void setFileSaveDialogLisneter(FileSaveListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setFileExt(String ext) {
        fileExt = ext;
    }

    /**
     * Null and empty both clear the field.
     */
    public void setFileName(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            fileNameInput.setText("");
        } else {
            fileNameInput.setText(fileName);
        }
    }

    /**
     * Restores the first-click state, so a leftover "ok" tag cannot save over a file without a
     * fresh warning.
     */
    public void resetSaveState() {
        errorLabel.setText("");
        overwriteHolder.setVisibility(INVISIBLE);
        saveButton.setText(getResources().getString(R.string.file_save_dialog_btn_save));
        saveButton.setTag(saveTag);
    }

    public View getNativeAdContainer() {
        return adContainer;
    }

    public void setNativeContainerVisibility(int visibility) {
        adContainer.setVisibility(visibility);
    }

    //Listeners
    public interface FileSaveListener {
        boolean fileExists(String fileName);

        void onSave(String fileNameWithExt);

        void onCancel();
    }
}
