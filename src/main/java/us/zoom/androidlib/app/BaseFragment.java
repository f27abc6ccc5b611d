/*
 * Hosts child fragments and delivers results routed back from a closed pane. The result goes to
 * the child whose tag equals the target class name, posed as a successful onActivityResult.
 * Manager lookup is shared with ZMDialogFragment, so a fragment that is not added has no manager
 * and drops the result.
 */
package us.zoom.androidlib.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the fragments that host others (the tablet tabs). Results routed back from a closed
 * pane or dialog are handed to the child fragment they name.
 */
public class BaseFragment extends Fragment {
    /** 1: the manager this fragment lives in; 2: the manager of its children. */
    @Nullable
    public FragmentManager getFragmentManagerByType(int type) {
        // Returns null when this fragment is not added or the type is neither 1 nor 2.
        return ZMDialogFragment.fragmentManagerByType(this, type);
    }

    /**
     * Hands a routed result to the child fragment tagged with targetClassName, as an
     * onActivityResult with RESULT_OK whose extras are the result.
     */
    public void handleActionWithResult(@Nullable String targetClassName, @NonNull Bundle result,
            int requestCode) {
        FragmentManager fm = getFragmentManagerByType(2);
        // A result with no target name, or arriving while the fragment is detached, is silently
        // dropped.
        if (fm == null || targetClassName == null) {
            return;
        }
        // Children must have been added with their class name as tag; otherwise nothing matches
        // and the result is dropped.
        Fragment target = fm.findFragmentByTag(targetClassName);
        if (target == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtras(result);
        // The result bundle's keys become the Intent's extras, so the target reads them with
        // data.getExtras(); the code is always RESULT_OK.
        target.onActivityResult(requestCode, Activity.RESULT_OK, data);
    }
}
