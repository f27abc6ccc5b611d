/*
 * Scans the services every installed package declares and keeps those whose class name equals
 * GTDeviceIDProviderService, so every result carries that same class name. It uses GTBaseContext's
 * context, which must be set first.
 */
package com.solmetro.gt.deviceid.algorithm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.deviceid.provider.GTDeviceIDProviderService;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the installed apps that declare the device ID provider service.
 */
public class ProviderSelectorAlgorithm {

    public List<ProviderObject> getPotentialProviders() {
        List<ProviderObject> providers = new ArrayList<>();
        Context context = GTBaseContext.getInstance().getApplicationContext();
        String serviceName = GTDeviceIDProviderService.class.getName();
        // GET_SERVICES is needed to fill info.services; packages without services are skipped
        // below.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES)) {
            if (info.services == null) {
                continue;
            }
            for (ServiceInfo service : info.services) {
                if (serviceName.equals(service.name)) {
                    providers.add(new ProviderObject(info.packageName, service.name));
                }
            }
        }
        // Results come in the package manager's order; the list is empty when no package matches.
        return providers;
    }
}
