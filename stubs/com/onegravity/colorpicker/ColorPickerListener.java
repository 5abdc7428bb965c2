// Stand-in for the onegravity colour picker: what a listener of a picker dialog is told.
package com.onegravity.colorpicker;

public interface ColorPickerListener {

    void onColorChanged(int color);

    void onDialogClosing();
}
