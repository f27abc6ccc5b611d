/*
 * Launches the allowed-domain list in a SimpleActivity for a parent fragment, with the current
 * domains, an edit-lock flag and the host JID as arguments, and returns the chosen domains as an
 * OK result before dismissing.
 */
package com.belrozo.videobox.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;

public class ScheduleDomainListFragment extends ZmBaseScheduleDomainListFragment {

    public static void show(@Nullable Fragment parentFragment, int requestCode, String selectedDomains,
                            boolean editLock, @Nullable String confAltHostJid) {
        // Nothing is launched without a parent fragment.
        if (parentFragment == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putString("extra_specified_domains", selectedDomains);
        args.putBoolean("extra_domain_edit_lock", editLock);
        args.putString("arg_user_id", confAltHostJid);
        SimpleActivity.show(parentFragment,
                ScheduleDomainListFragment.class.getName(),
                args,
                requestCode,
                false);
    }

    @Override
    protected void onDomainsSelected(@Nullable String selectedDomains) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The result reuses the argument key for the domains. It is set before the screen closes.
        Intent intent = new Intent();
        // A null selectedDomains is still returned with RESULT_OK.
        intent.putExtra("extra_specified_domains", selectedDomains);
        activity.setResult(Activity.RESULT_OK, intent);
        dismiss();
    }
}
