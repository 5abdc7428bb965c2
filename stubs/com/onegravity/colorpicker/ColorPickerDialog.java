// Stand-in for the onegravity colour picker dialog: a small working picker. The user types any
// colour (#RRGGBB, with useAlpha also #AARRGGBB, or a colour name) into a field that starts on the
// initial colour. OK hands a readable colour to the listener set for this dialog's id and closes;
// an unreadable entry is refused with a message and the dialog stays.
// Closing the dialog in any way calls the listener's onDialogClosing.
package com.onegravity.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

public class ColorPickerDialog {

    private static int lastId = 0;
    private final Context context;
    private final int initialColor;
    private final boolean useAlpha;

    public ColorPickerDialog(Context context, int initialColor, boolean useAlpha) {
        this.context = context;
        this.initialColor = initialColor;
        this.useAlpha = useAlpha;
    }

    /**
     * Shows the dialog and returns its id, under which its listener is set.
     */
    public int show() {
        final int id = ++lastId;
        final EditText entry = new EditText(context);
        entry.setText(useAlpha ? String.format("#%08X", initialColor) : String.format("#%06X", initialColor & 0xFFFFFF));
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Choose a colour")
                .setView(entry)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                ColorPickerListener listener = SetColorPickerListenerEvent.getListener(id);
                SetColorPickerListenerEvent.removeListener(id);
                if (listener != null) {
                    listener.onDialogClosing();
                }
            }
        });
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer color = parse(entry.getText().toString());
                if (color == null) {
                    entry.setError("Not a colour: use #RRGGBB" + (useAlpha ? " or #AARRGGBB" : ""));
                    return;
                }
                ColorPickerListener listener = SetColorPickerListenerEvent.getListener(id);
                if (listener != null) {
                    listener.onColorChanged(color);
                }
                dialog.dismiss();
            }
        });
        return id;
    }

    /**
     * The colour the entry names, or null when it names none. Without useAlpha the colour is
     * opaque.
     */
    private Integer parse(String text) {
        try {
            int color = Color.parseColor(text.trim());
            return useAlpha ? color : color | 0xFF000000;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
