/*
 * Singleton that tracks the registered leave containers and decides which one is current. Every
 * add, move or remove re-sorts the list with ContainerComparator and makes the first element
 * current, or null when the list is empty. Sorting puts active containers before inactive ones and
 * then orders by type ordinal.
 */
package com.belrozo.videobox.conference.ui.container.leave;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LeaveContainerManager {

    private static LeaveContainerManager INSTANCE = new LeaveContainerManager();

    @NonNull
    private List<ZmLeaveContainer> containers = new ArrayList<>();

    @Nullable
    private ZmLeaveContainer currentContainer;

    @NonNull
    private ContainerComparator comparator = new ContainerComparator();

    private LeaveContainerManager() {
    }

    public static LeaveContainerManager getInstance() {
        return INSTANCE;
    }

    public void addContainer(@NonNull ZmLeaveContainer container) {
        // Removing first keeps each container in the list at most once, using equals, before it is
        // appended.
        containers.remove(container);
        containers.add(container);

        updateCurrentContainer();
    }

    public void moveContainerToFront(@NonNull ZmLeaveContainer container) {
        containers.remove(container);
        // Collections.sort is stable, so placing a container at index 0 only wins over containers
        // with the same activity state and the same type ordinal; the comparator still decides all
        // other cases.
        containers.add(0, container);

        updateCurrentContainer();
    }

    public void removeContainer(@NonNull ZmLeaveContainer container) {
        containers.remove(container);
        updateCurrentContainer();
    }

    private void updateCurrentContainer() {
        if (containers.isEmpty()) {
            currentContainer = null;
            return;
        }

        Collections.sort(containers, comparator);

        currentContainer = containers.get(0);
    }

    public @Nullable
    ZmLeaveContainer getCurrentContainer() {
        return currentContainer;
    }

    private static class ContainerComparator implements Comparator<ZmLeaveContainer> {

        @Override
        public int compare(ZmLeaveContainer o1, ZmLeaveContainer o2) {
            // Example: active A with type ordinal 2 and inactive B with ordinal 0 compare as -1,
            // so A becomes current; if both are active, the ordinal difference 0 - 2 = -2 puts B
            // first.
            if (o1.isActive() && !o2.isActive()) {
                return -1;
            }

            if (!o1.isActive() && o2.isActive()) {
                return 1;
            }

            return o1.getType().ordinal() - o2.getType().ordinal();
        }
    }
}
