/*
 * Same shape as the other schedule option screens: show starts it with the current audio option
 * and group id, showPicker opens AudioOptionFragment, and onSelectAudioOption ends it with the
 * choice under RESULT_AUDIO_OPTION.
 */
package com.belrozo.videobox;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.fragment.schedule.AudioOptionFragment;

/**
 * Hosts the audio option picker; the picked option comes back under RESULT_AUDIO_OPTION.
 */
public class AudioOptionActivity extends ScheduleOptionActivity {

    public static void show(@NonNull Fragment fragment, int requestCode,
            @NonNull AudioOptionParcelItem item, @Nullable String groupId) {
        fragment.startActivityForResult(intent(fragment, AudioOptionActivity.class, groupId)
                .putExtra(ARG_ITEM, item), requestCode);
    }

    @Override
    protected void showPicker(@NonNull Intent intent) {
        AudioOptionParcelItem item = intent.getParcelableExtra(ARG_ITEM);
        // If the intent carries no item, a new default option is shown instead.
        AudioOptionFragment.show(this, item != null ? item : new AudioOptionParcelItem(), intent.getStringExtra(ARG_GROUP_ID));
    }

    public void onSelectAudioOption(@Nullable AudioOptionParcelItem item) {
        // Null is allowed and reaches the caller's result as is.
        finishWithResult(RESULT_AUDIO_OPTION, item);
    }
}
