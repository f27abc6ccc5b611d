/*
 * ViewModelProvider factory that builds only ScanQRCodeViewModel, passing it the application given
 * at construction, which may be null.
 */
package com.google.zxing.client.android;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Makes the scan screen's view model with the application it needs for the camera.
 */
public class MyViewModelFactory implements ViewModelProvider.Factory {

    @Nullable
    private final Application app;

    public MyViewModelFactory(@Nullable Application app) {
        this.app = app;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts a supertype such as ViewModel itself; any other class
        // throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(ScanQRCodeViewModel.class)) {
            return modelClass.cast(new ScanQRCodeViewModel(app));
        }
        throw new IllegalArgumentException("Unknown view model " + modelClass.getName());
    }
}
