/*
 * Gives subclasses the context they were attached to through three fields and two static getters,
 * all holding the same object. They stay null until onAttach runs.
 */
package com.jalbero.tasks.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base fragment: keeps the host activity as its context, under each name the callbacks use.
 */
public abstract class LYBaseFragment extends Fragment {
    public Context context;
    public Context reportContext;
    public Context toastContext;
    /**
     * Evaluated per instance, so it holds the concrete subclass's name, such as "LYTaskFragment".
     */
    public String tag = getClass().getSimpleName();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        reportContext = context;
        toastContext = context;
    }

    public static Context getTaskContext(LYBaseFragment fragment) {
        return fragment.context;
    }

    public static Context getActivityContext(LYBaseFragment fragment) {
        return fragment.context;
    }
}
