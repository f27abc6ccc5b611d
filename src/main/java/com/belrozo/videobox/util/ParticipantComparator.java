/*
 * Orders participant list items for display, querying live conference state in every comparison. A
 * sub item sorts by name against siblings under the same parent and right after its own parent. In
 * every other pairing it is ranked by its parent's user and node id. The remaining rules run in a
 * fixed order: missing users last, then self, host, pure computer audio sharing, raised hand with
 * earlier raise first, allowed to talk, interpreter, missing audio status last, audio type 2 last,
 * unmuted first, and finally the locale collator on names.
 */
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IConfStatus;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.view.ParticipantItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 参会人排序比较器
 */
public class ParticipantComparator implements Comparator<ParticipantItem> {
    /**
     * Taken once when the comparator is built; every compare looks users up here.
     */
    @NonNull
    final IConfInst confInst = ConfInstMgr.getInstance().getBaseDefaultConfInst(); // 当前会议实例
    /**
     * May be null, in which case the self-first rule is skipped.
     */
    @Nullable
    IConfStatus confStatus = ConfInstMgr.getInstance().getConfStatus(1); // 会议状态

    Collator collator;

    public ParticipantComparator(Locale locale) {
        collator = Collator.getInstance(locale);
        // PRIMARY strength ignores case and accents, so names differing only in those compare as
        // 0.
        collator.setStrength(Collator.PRIMARY);
    }

    @Override
    public int compare(@NonNull ParticipantItem ele1, @NonNull ParticipantItem ele2) {
        CmmUser user1 = confInst.getUserById(ele1.nodeId);
        CmmUser user2 = confInst.getUserById(ele2.nodeId);

        long nodeId1 = ele1.nodeId;
        long nodeId2 = ele2.nodeId;

        if (ele1.isSubItem()) {
            nodeId1 = ele1.getParentNodeId();
            if (ele2.isSubItem()) {
                nodeId2 = ele2.getParentNodeId();
                if (nodeId1 == nodeId2) {
                    // 同一个父节点且都是旁路，按名称排序
                    return collator.compare(ele1.name, ele2.name);
                }

                user2 = confInst.getUserById(nodeId2);
            } else { // 父搜节点放前面
                // A sub item against its own parent sorts after it.
                if (ele2.nodeId == nodeId1) {
                    return 1;
                }

            }
            // Any other pairing swaps in the parent's user and node id for the rules below.
            user1 = confInst.getUserById(nodeId1);
        } else if (ele2.isSubItem()) {
            nodeId2 = ele2.getParentNodeId();
            if (ele1.nodeId == nodeId2)  // 父搜节点放前面
            {
                return -1;
            }

            user2 = confInst.getUserById(nodeId2);
        }

        // Items whose user, or parent's user, is not in the conference sort last; two such items
        // compare as 0.
        if (user1 == null && user2 == null) {
            return 0;
        } else if (user1 == null) {
            return 1;
        } else if (user2 == null) {
            return -1;
        }

        // 1. 自己在前面
        if (confStatus != null) {
            // Node ids are the parent's for sub items, so a sub item of yourself also sorts first.
            if (confStatus.isMyself(nodeId1) && !confStatus.isMyself(nodeId2)) {
                return -1;
            } else if (confStatus.isMyself(nodeId2) && !confStatus.isMyself(nodeId1)) {
                return 1;
            }
        }

        // 2. 主持人在前面
        boolean ishost1 = AudioHelper.isHost(1, nodeId1);
        boolean ishost2 = AudioHelper.isHost(1, nodeId2);
        if (ishost1 && !ishost2) {
            return -1;
        } else if (ishost2 && !ishost1) {
            return 1;
        }

        // 3. 共享纯音频的在前面
        boolean issharepureCAD1 = user1.isSharingPureComputerAudio();
        boolean issharepureCAD2 = user2.isSharingPureComputerAudio();
        if (issharepureCAD1 && !issharepureCAD2) {
            return -1;
        } else if (issharepureCAD2 && !issharepureCAD1) {
            return 1;
        }

        // 4. 根据举手优先级排序
        boolean hand1 = user1.getRaiseHandState();
        boolean hand2 = user2.getRaiseHandState();
        if (hand1 != hand2) {
            return hand1 ? -1 : 1;
        }

        // 5. 举手都在的话，根据举手时间排序
        if (hand1) {
            // Uses the items' own raise times, not the parents'. 1000 against 1500 gives -500, so
            // ele1 comes first; equal times fall through.
            long t1 = ele1.getRaiseHandTime() - ele2.getRaiseHandTime();
            if (t1 > 0L) {
                return 1;
            } else if (t1 < 0L) {
                return -1;
            }
        }

        // 6. 经主持人批准，上台的在前面
        boolean allow1 = AudioHelper.isAllowTalk(1, nodeId1);
        boolean allow2 = AudioHelper.isAllowTalk(1, nodeId2);
        if (allow1 && !allow2) {
            return -1;
        } else if (allow2 && !allow1) {
            return 1;
        }

        // 7. 通译人员在前面
        if (user1.isInterpreter() && !user2.isInterpreter()) {
            return -1;
        } else if (user2.isInterpreter() && !user1.isInterpreter()) {
            return 1;
        }

        // 8. 按音频状态排序，最后按名称排序
        ConfAppProtos.CmmAudioStatus audioStatus1 = user1.getAudioStatusObj();
        ConfAppProtos.CmmAudioStatus audioStatus2 = user2.getAudioStatusObj();

        if (audioStatus1 == null && audioStatus2 == null) {
            return 0;
        } else if (audioStatus1 == null) {
            return 1;
        } else if (audioStatus2 == null) {
            return -1;
        }

        // 音频类型为 2 的放后面
        if (audioStatus1.getAudiotype() != 2L
                && audioStatus2.getAudiotype() == 2L) {
            return -1;
        } else if (audioStatus1.getAudiotype() == 2L
                && audioStatus2.getAudiotype() != 2L) {
            return 1;
        }

        // 未静音的在前面
        if (audioStatus1.getIsMuted() && !audioStatus2.getIsMuted()) {
            return 1;
        } else if (!audioStatus1.getIsMuted() && audioStatus2.getIsMuted()) {
            return -1;
        }

        // For the final names, sub items use the parent user's screen name and other items their
        // own name. Siblings under one parent never reach here.
        String name1 = ele1.isSubItem() ? user1.getScreenName() : ele1.name;
        String name2 = ele2.isSubItem() ? user2.getScreenName() : ele2.name;

        return collator.compare(name1, name2);
    }
}
