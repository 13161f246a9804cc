/*
 * Keeps the Context passed to its constructor; no method here reads it back.
 */
package com.app.best.utility;

import android.content.Context;

public class AppContextHolder {

    private Context context;

    public AppContextHolder(Context context){
        this.context=context;
    }
}
