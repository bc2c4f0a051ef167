/*
 * Wraps an LYRetainedAdFragment as an adapter listener; ApkInstallTask reaches the fragment and
 * its retained ad through it.
 */
package calmevex.callback;

import com.jalbero.tasks.fragment.LYRetainedAdFragment;

public class AdFragmentHolder
        implements LYRetainedAdFragment.RetainedAdAdapter.AdapterListener {

    public final LYRetainedAdFragment fragment;

    public AdFragmentHolder(LYRetainedAdFragment fragment) {
        this.fragment = fragment;
    }
}
