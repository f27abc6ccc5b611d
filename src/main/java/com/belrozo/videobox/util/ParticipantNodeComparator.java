/*
 * Fills per-item render info from conference state, sorts participant items by that cached info,
 * and turns the info list into JSON with Gson. compare reads everything through each item's render
 * info, including the user, self, host, allow-talk, node id and name fields set by fillUserInfo or
 * fillRenderInfo, so a list should be filled before it is sorted. The rule order is the same as in
 * ParticipantComparator: a sub item follows its own parent and sorts by name among siblings, and
 * missing users go last. Then come self, host, pure computer audio, raised hand and its time,
 * allowed to talk, interpreter, audio status, audio type 2, mute, and collated screen name.
 */
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ConfUserChecker;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.view.ParticipantItem;
import com.belrozo.videobox.view.ParticipantRenderInfo;
import com.belrozo.videobox.view.UserListItem;
import us.zoom.androidlib.utils.CollectionUtils;
import us.zoom.androidlib.utils.StringUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ParticipantNodeComparator implements Comparator<ParticipantItem> {

    Collator collator;

    public ParticipantNodeComparator(Locale locale) {
        collator = Collator.getInstance(locale);
        collator.setStrength(Collator.PRIMARY);
    }

    /**
     * 填充界面渲染所需的信息(与会人员部分)
     *
     * @param unCompSet 与会人员列表
     */
    public static void fillRenderInfo(@NonNull List<UserListItem> unCompSet) {
        if (CollectionUtils.isEmpty(unCompSet)) {
            return;
        }

        for (UserListItem userListData : unCompSet) {
            ParticipantRenderInfo extraRenderInfo = userListData.getRenderInfo();

            // Sub items record their parent id and own name; other items keep whatever these
            // fields already hold, as nothing resets them.
            if (userListData.isSubItem()) {
                extraRenderInfo.setSubItem(true);
                extraRenderInfo.setParentNodeId(userListData.getParentNodeId());
                extraRenderInfo.setName(userListData.name);
            }

            // Unlike fillUserInfo, the user comes from the list item itself. Self, host and
            // allow-talk use the item's own node id, not the parent's.
            CmmUser user = userListData.getUser();

            extraRenderInfo.setUser(user);
            extraRenderInfo.setMyself(AudioHelper.isMyself(1, userListData.nodeId));
            extraRenderInfo.setNodeId(userListData.nodeId);
            extraRenderInfo.setHost(AudioHelper.isHost(1, userListData.nodeId));
            extraRenderInfo.setAllowTalk(AudioHelper.isAllowTalk(1, userListData.nodeId));

            // Without a user the item's own name stands in as screen name; otherwise the user's
            // screen name passes through safeString.
            if (user == null) {
                extraRenderInfo.setScreenName(userListData.name);
                continue;
            }

            extraRenderInfo.setScreenName(StringUtils.safeString(user.getScreenName()));
        }
    }

    /**
     * 填充界面渲染所需的信息
     *
     * @param unCompSet 与会人员列表
     */
    public static void fillUserInfo(@NonNull ArrayList<ParticipantItem> unCompSet) {
        if (CollectionUtils.isEmpty(unCompSet)) {
            return;
        }

        // Looked up once per call and shared by all items.
        IConfInst confInst = ConfInstMgr.getInstance().getBaseDefaultConfInst();
        ConfUserChecker confStatus = ConfInstMgr.getInstance().getConfStatus(1);

        for (ParticipantItem listItem : unCompSet) {
            ParticipantRenderInfo extraRenderInfo = listItem.getRenderInfo();
            long nodeId = listItem.nodeId;

            if (listItem.isSubItem()) {
                // Sub items use the parent's node id for the user, self, host and allow-talk
                // lookups, while setNodeId below still records the item's own id.
                nodeId = listItem.getParentNodeId();
                extraRenderInfo.setSubItem(true);
                extraRenderInfo.setParentNodeId(listItem.getParentNodeId());
                extraRenderInfo.setName(listItem.name);
            }

            CmmUser user = confInst.getUserById(nodeId);
            extraRenderInfo.setUser(user);

            // With no conference status the myself flag keeps its previous value.
            if (confStatus != null) {
                extraRenderInfo.setMyself(confStatus.isMyself(nodeId));
            }

            extraRenderInfo.setNodeId(listItem.nodeId);
            extraRenderInfo.setHost(AudioHelper.isHost(1, nodeId));
            extraRenderInfo.setAllowTalk(AudioHelper.isAllowTalk(1, nodeId));

            if (user == null) {
                extraRenderInfo.setScreenName(listItem.name);
                continue;
            }

            extraRenderInfo.setScreenName(StringUtils.safeString(user.getScreenName()));
        }
    }

    /**
     * 将与会人员渲染所需的参数转换为 json
     *
     * @param unCompSet 与会人员列表
     * @return json string
     */
    @Nullable
    public static String toJson(@NonNull ArrayList<ParticipantItem> unCompSet) {
        // Returns null rather than an empty JSON array for an empty list.
        if (CollectionUtils.isEmpty(unCompSet)) {
            return null;
        }

        ArrayList<ParticipantRenderInfo> exRenderInfos = new ArrayList<>();
        for (ParticipantItem data : unCompSet) {
            exRenderInfos.add(data.getRenderInfo());
        }

        // The JSON array keeps the list's order.
        return new Gson().toJson(exRenderInfos);
    }

    @Override
    public int compare(@NonNull ParticipantItem ele1, @NonNull ParticipantItem ele2) {
        ParticipantRenderInfo renderInfo1 = ele1.getRenderInfo();
        ParticipantRenderInfo renderInfo2 = ele2.getRenderInfo();

        // No parent substitution happens here: fillUserInfo has already stored the parent's user
        // and flags in a sub item's render info.
        if (renderInfo1.isSubItem()) {

            if (renderInfo2.isSubItem()) {
                if (renderInfo1.getParentNodeId() == renderInfo2.getParentNodeId()) {
                    // 同一个父节点且都是旁路，按名称排序
                    return collator.compare(renderInfo1.getName(), renderInfo2.getName());
                }

            } else { // 父搜节点放前面
                // A sub item against its own parent sorts after it; the parent's render info node
                // id is its own id.
                if (renderInfo2.getNodeId() == renderInfo1.getParentNodeId()) {
                    return 1;
                }
            }

        } else {
            // A parent sorts before its own sub items.
            if (renderInfo2.isSubItem() && renderInfo1.getNodeId() == renderInfo2.getParentNodeId()) {
                return -1;
            }
        }

        // Items with no stored user sort last; two such items compare as 0, skipping every later
        // rule.
        if (renderInfo1.getUser() == null && renderInfo2.getUser() == null) {
            return 0;
        } else if (renderInfo1.getUser() == null) {
            return 1;
        } else if (renderInfo2.getUser() == null) {
            return -1;
        }

        // 1. 自己在前面
        if (renderInfo1.isMyself() && !renderInfo2.isMyself()) {
            return -1;
        } else if (!renderInfo1.isMyself() && renderInfo2.isMyself()) {
            return 1;
        }

        // 2. 主持人在前面
        if (renderInfo1.isHost() && !renderInfo2.isHost()) {
            return -1;
        } else if (renderInfo2.isHost() && !renderInfo1.isHost()) {
            return 1;
        }

        // 3. 共享纯音频的在前面
        if (renderInfo1.isSharingPureComputerAudio() && !renderInfo2.isSharingPureComputerAudio()) {
            return -1;
        } else if (renderInfo2.isSharingPureComputerAudio() && !renderInfo1.isSharingPureComputerAudio()) {
            return 1;
        }

        // 4. 根据举手优先级排序
        boolean hand1 = renderInfo1.isRaiseHand();
        boolean hand2 = renderInfo2.isRaiseHand();
        if (hand1 != hand2) {
            return hand1 ? -1 : 1;
        }

        // 5. 举手都在的话，根据举手时间排序
        if (hand1) {
            // Earlier raise time first: 1000 against 1500 gives -500 and returns -1; equal times
            // fall through.
            long t1 = renderInfo1.getRaiseHandTime() - renderInfo2.getRaiseHandTime();
            if (t1 > 0L) {
                return 1;
            } else if (t1 < 0L) {
                return -1;
            }
        }

        // 6. 经主持人批准，上台的在前面
        if (renderInfo1.isAllowTalk() && !renderInfo2.isAllowTalk()) {
            return -1;
        } else if (renderInfo2.isAllowTalk() && !renderInfo1.isAllowTalk()) {
            return 1;
        }

        // 7. 通译人员在前面
        if (renderInfo1.isInterpreter() && !renderInfo2.isInterpreter()) {
            return -1;
        } else if (renderInfo2.isInterpreter() && !renderInfo1.isInterpreter()) {
            return 1;
        }

        // 8. 按音频状态排序，最后按名称排序
        if (renderInfo1.getAudioStatus() == null && renderInfo2.getAudioStatus() == null) {
            return 0;
        } else if (renderInfo1.getAudioStatus() == null) {
            return 1;
        } else if (renderInfo2.getAudioStatus() == null) {
            return -1;
        }

        // 音频类型为 2 的放后面
        if (renderInfo1.getAudioType() != 2L
                && renderInfo2.getAudioType() == 2L) {
            return -1;
        } else if (renderInfo1.getAudioType() == 2L
                && renderInfo2.getAudioType() != 2L) {
            return 1;
        }

        // 未静音的在前面
        if (!renderInfo1.isMuted() && renderInfo2.isMuted()) {
            return -1;
        } else if (renderInfo1.isMuted() && !renderInfo2.isMuted()) {
            return 1;
        }

        // Set by the fill step: the user's screen name, or the item name when no user was found.
        // For a sub item filled by fillUserInfo this is the parent user's name.
        String name1 = renderInfo1.getScreenName();
        String name2 = renderInfo2.getScreenName();

        return collator.compare(name1, name2);
    }
}
