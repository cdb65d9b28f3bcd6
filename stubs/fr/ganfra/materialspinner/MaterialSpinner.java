/*
 * Stand-in for fr.ganfra's material-spinner (not served here): a plain Spinner.
 */
package fr.ganfra.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class MaterialSpinner extends Spinner {
    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
