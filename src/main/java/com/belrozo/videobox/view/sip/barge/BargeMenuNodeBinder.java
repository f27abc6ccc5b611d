/*
 * Draws one endpoint row of the menu: the display name (in the "you" format for the user's own
 * endpoint), a description line, a verified badge, and a divider chosen by the node's position.
 * The BargeMenuNode items are created and positioned by BargeMenuDialog.updateMenu.
 */
package com.belrozo.videobox.view.sip.barge;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.phone.format.PhoneNumberFormatter;
import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.sip.server.CallMonitorEndpoint;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.PbxSettingsManager;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;

import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.recyclerview.BinderViewHolder;
import us.zoom.androidlib.widget.recyclerview.tree.binder.BinderItem;
import us.zoom.androidlib.widget.recyclerview.tree.binder.ItemBinder;
import us.zoom.videomeetings.R;

public class BargeMenuNodeBinder extends ItemBinder {

    @Override
    protected int getLayoutId() {
        return R.layout.zm_item_conference_barge_menu_node_item;
    }

    @Override
    protected void bind(@NonNull BinderViewHolder holder, BinderItem item) {
        BargeMenuNode node = (BargeMenuNode) item;
        // Nodes keep POSITION_TOP unless marked otherwise, so every row shows a divider except the
        // last row of each group.
        holder.setVisible(R.id.menu_divider, node.position == BargeMenuNode.POSITION_TOP);
        holder.setText(R.id.menu_text, node.endpoint.isMyself() ? holder.itemView.getContext().getString(R.string.zm_pbx_you_100064, node.endpoint.getDisplayName()) : node.endpoint.getDisplayName());

        String desc = "";
        // For the user's own endpoint, the description becomes the company main number with the
        // extension only when all of these hold: cloud PBX is enabled, a buddy is found by jid,
        // the endpoint number equals the buddy's extension number, a CloudPBX object exists, and
        // the main number is non-empty.
        if (node.endpoint.isMyself() && node.endpoint.getJid() != null) {
            IMAddrBookItem buddy = ZMBuddySyncInstance.getInsatance().getBuddyByJid(node.endpoint.getJid());
            if (CmmSIPCallManager.getInstance().isCloudPbxEnabled() && buddy != null && StringUtils.isSameString(node.endpoint.getNumber(), buddy.getExtensionNumber())) {
                PhoneProtos.CloudPBX cloudPBX = CmmSIPCallManager.getInstance().getCloudPbx();
                final String pbxNumber = PbxSettingsManager.getInstance().getMainCompanyNumber();
                if (cloudPBX != null && !StringUtils.isEmptyOrNull(pbxNumber)) {
                    desc = holder.itemView.getContext().getString(R.string.zm_pbx_number_with_ext_289112, pbxNumber, cloudPBX.getExtension());
                }
            }
        }
        // In every other case the description falls back to the formatted endpoint number.
        holder.setText(R.id.menu_desc, TextUtils.isEmpty(desc) ? PhoneNumberFormatter.format(node.endpoint.getNumber(), false) : desc);
        // Visibility depends only on the endpoint number, so a company-number description is
        // hidden too when the endpoint number is empty.
        holder.setVisible(R.id.menu_desc, !TextUtils.isEmpty(node.endpoint.getNumber()));
        holder.setVisible(R.id.tv_verified, node.verified);
    }

    @Override
    protected int getViewType() {
        return BargeMenuAdapter.TYPE_NODE;
    }

    /**
     * A leaf item. The endpoint and the verified flag are fixed when it is built; the position can
     * change and starts at 0, POSITION_TOP.
     */
    static class BargeMenuNode extends BinderItem {

        static final int POSITION_TOP = 0;
        static final int POSITION_BOTTOM = 1;

        @NonNull
        private final CallMonitorEndpoint endpoint;
        private final boolean verified;

        private int position;

        public BargeMenuNode(@NonNull CallMonitorEndpoint endpoint, boolean verified) {
            this.endpoint = endpoint;
            this.verified = verified;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Nullable
        @Override
        public ArrayList<BinderItem> getChildren() {
            return null;
        }
    }
}
