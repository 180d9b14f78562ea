/*
 * Shows a single-choice dialog for picking Celsius or Fahrenheit and passes the chosen index to
 * the host. The host context is kept and cast to the listener when the fragment attaches. The
 * stored choice is read to pre-select an item, and a click passes the index to the listener and
 * closes the dialog.
 */
package com.xyz.clean.master.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.xyz.clean.master.R;
import com.xyz.clean.master.helper.SystemInfoUtils;

public class TemperatureUnitDialog extends DialogFragment {

    Context context;

    OnUnitSelectedListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.context = context;
            // If the host does not implement OnUnitSelectedListener, the cast fails, the exception
            // is swallowed and listener stays null.
            listener = (OnUnitSelectedListener) context;
        } catch (Exception e) {

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence items[] = new CharSequence[] {
                getString(R.string.cpu_temperature_centigrade),
                getString(R.string.cpu_temperature_fahrenheit)
        };
        // The stored index, 0 if none is stored, becomes the checked item. Index 0 is Celsius and
        // 1 is Fahrenheit, matching the order of items.
        int unit = SystemInfoUtils.getInt(context,0,"USER_SELECT_TEMPARETURE_UNIT");
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.cpuCoolerUniteTitle)
                .setSingleChoiceItems(items, unit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if (listener != null) {
                            // which is the tapped index, 0 or 1. The dialog closes only when a
                            // listener exists, and nothing here writes the preference.
                            listener.onUnitSelected(which);
                            dismiss();
                        }
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    public interface OnUnitSelectedListener {
        void onUnitSelected(int unit);
    }
}
