// Stand-in for the SearchableSpinner library (not on Maven Central): a plain Spinner whose title
// is its prompt.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        // The library titles its search dialog; this stub only sets the prompt.
        setPrompt(title);
    }
}
