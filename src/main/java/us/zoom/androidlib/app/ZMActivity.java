package us.zoom.androidlib.app;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities. Keeps the stack of live activities, oldest first.
 */
public class ZMActivity extends AppCompatActivity {
    public static final List<ZMActivity> sActivityStack = new ArrayList<>();

    private boolean mActive;

    @Nullable
    public static ZMActivity getFrontActivity() {
        return sActivityStack.isEmpty() ? null : sActivityStack.get(sActivityStack.size() - 1);
    }

    public boolean isActive() {
        return mActive;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivityStack.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActive = true;
        sActivityStack.remove(this);
        sActivityStack.add(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sActivityStack.remove(this);
    }
}
