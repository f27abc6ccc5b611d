/*
 * Feeds a RecyclerView action sheet from a list of ContextMenuItem entries and gives each entry
 * one of two row layouts, chosen by its action code: a plain menu row or a recording-status row.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder routes through bind to bindMenuItem or bindRecordingItem. The recording row
 * reads live state from the current conference instance's RecordMgr and from the default
 * conference status and context each time it binds. Its buttons call AudioHelper and
 * ConfDialogHelper directly. Callers edit the list by action code through getActionPosition,
 * updateAction and removeItems.
 */
package com.belrozo.videobox.confapp.meeting.actionsheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.dialog.ConfDialogHelper;
import com.belrozo.videobox.conference.dispatch.AudioHelper;

import java.util.List;

import us.zoom.videomeetings.R;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.ContextMenuItem;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;

public class ZmBaseActionSheetAdapter<T extends ContextMenuItem> extends BaseRecyclerViewAdapter<T> {
   /**
    * When true, getItemId derives ids from item hash codes. It is false by default, so the base
    * adapter's ids apply until setEnableStableIds(true) is called.
    */
   private boolean mEnableStableIds = false;
   
   public ZmBaseActionSheetAdapter(Context context) {
      super(context);
   }
   
   /**
    * Returns without binding when either the holder or the item is null, so the recycled row keeps
    * whatever it last showed.
    */
   private void bind(@Nullable final BaseRecyclerViewAdapter.BaseViewHolder holder, final T item) {
      if (holder != null && item != null) {
         // action 36 is shown as the recording status item
         if (item.getAction() == 36) {
            this.bindRecordingItem(holder);
         } else {
            this.bindMenuItem(holder, item);
         }
      }
   }
   
   /**
    * Fills the label, icon and sub-label from the item, each only if that view exists in the row
    * layout, then wires the row click.
    */
   private void bindMenuItem(@NonNull final BaseRecyclerViewAdapter.BaseViewHolder holder, T item) {
      final TextView labelView = (TextView)holder.itemView.findViewById(R.id.menu_text);
      ImageView iconView = (ImageView)holder.itemView.findViewById(R.id.menu_icon);
      TextView descView = (TextView)holder.itemView.findViewById(R.id.menu_desc);
      if (labelView != null) {
         labelView.setText(item.getLabel());
         // A text color of 0 is skipped, which keeps the layout's own color.
         if (item.getTextColor() != 0) {
            labelView.setTextColor(item.getTextColor());
         }
         
         // XOR with true is a plain negation, so a disabled item gets a disabled label. The icon
         // and description below use the same pattern.
         labelView.setEnabled(item.isDisable() ^ true);
      }
      
      if (iconView != null) {
         if (item.isShowIcon()) {
            // An icon resource other than -1 wins over a drawable. If both are absent, the image
            // already in the recycled view stays.
            if (item.getIconRes() != -1) {
               iconView.setImageResource(item.getIconRes());
            } else if (item.getIcon() != null) {
               iconView.setImageDrawable(item.getIcon());
            }
            
            iconView.setEnabled(item.isDisable() ^ true);
            // 0 is View.VISIBLE and 8 is View.GONE, so a hidden icon takes no space in the row.
            iconView.setVisibility(0);
         } else {
            iconView.setVisibility(8);
         }
      }
      
      if (descView != null) {
         // The description is shown only for a non-empty sub-label; otherwise it collapses.
         if (!StringUtils.isEmptyOrNull(item.getSubLabel())) {
            descView.setText(item.getSubLabel());
            descView.setEnabled(item.isDisable() ^ true);
            descView.setVisibility(0);
         } else {
            descView.setVisibility(8);
         }
      }
      
      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The listener belongs to the base adapter and is read at click time, so a listener
            // set after binding still fires.
            if (ZmBaseActionSheetAdapter.this.mListener != null) {
               // getAdapterPosition is read when the row is clicked, not when it is bound, so the
               // reported index follows any later inserts or removals.
               ZmBaseActionSheetAdapter.this.mListener.onItemClick(view, holder.getAdapterPosition());
            }
            
         }
      });
   }
   
   /**
    * Builds the recording row in two stages: click handlers first, then visibility and text from
    * the current recording state. Both early returns below come after the handlers are attached,
    * so the buttons stay wired even when RecordMgr or the conference status is unavailable.
    */
   private void bindRecordingItem(@NonNull final BaseRecyclerViewAdapter.BaseViewHolder holder) {
      final ImageView recordingImage = (ImageView)holder.itemView.findViewById(R.id.imgRecording);
      final ImageView pauseButton = (ImageView)holder.itemView.findViewById(R.id.btn_pause_record);
      ImageView stopButton = (ImageView)holder.itemView.findViewById(R.id.btn_stop_record);
      ProgressBar progressBar = (ProgressBar)holder.itemView.findViewById(R.id.progressStartingRecord);
      TextView statusText = (TextView)holder.itemView.findViewById(R.id.txtRecordStatus);
      pauseButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // State is fetched again at click time rather than captured at bind time, because the
            // pause state may have changed since the row was drawn.
            RecordMgr clickRecordMgr = ConfInstMgr.getInstance().getCurrentConfInst().getRecordMgr();
            if (clickRecordMgr != null) {
               // Toggles the recording: when paused it resumes and shows the pause icon, otherwise
               // it pauses and shows the resume icon. The icon and its content description change
               // only if the AudioHelper call reports success.
               if (clickRecordMgr.isCMRPaused()) {
                  if (AudioHelper.resumeRecord()) {
                     pauseButton.setImageResource(R.drawable.zm_record_btn_pause);
                     pauseButton.setContentDescription(ZmBaseActionSheetAdapter.this.mContext.getString(R.string.zm_record_btn_pause));
                  }
               } else if (ZmBaseActionSheetAdapter.this.mContext != null && AudioHelper.pauseRecord()) {
                  pauseButton.setImageResource(R.drawable.zm_record_btn_resume);
                  pauseButton.setContentDescription(ZmBaseActionSheetAdapter.this.mContext.getString(R.string.zm_record_btn_resume));
               }
            }
            
         }
      });
      stopButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Only a ZMActivity host gets the stop dialog. The sheet is dismissed right after the
            // dialog is shown.
            if (ZmBaseActionSheetAdapter.this.mContext instanceof ZMActivity) {
               ConfDialogHelper.showStopRecordDialog((ZMActivity)ZmBaseActionSheetAdapter.this.mContext);
               MeetingUIHelper.dismissMoreActionSheet((ZMActivity)ZmBaseActionSheetAdapter.this.mContext);
            }
            
         }
      });
      RecordMgr recordMgr = ConfInstMgr.getInstance().getCurrentConfInst().getRecordMgr();
      if (recordMgr == null) {
         return;
      }
      IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
      if (confStatus == null) {
         return;
      }
      // With no recording in progress the whole row is set to GONE, so it takes no space in the
      // sheet.
      if (recordMgr.isRecordingInProgress()) {
         holder.itemView.setVisibility(0);
         // While connecting, both buttons become INVISIBLE (4) and keep their space. The recording
         // image and progress bar are removed, leaving only the preparing text.
         if (confStatus.isCMRInConnecting()) {
            recordingImage.setVisibility(8);
            pauseButton.setVisibility(4);
            stopButton.setVisibility(4);
            progressBar.setVisibility(8);
            statusText.setText(R.string.zm_record_status_preparing);
         } else {
            // The recording image appears only while recording is running, not while it is paused.
            if (recordMgr.isCMRPaused()) {
               recordingImage.setVisibility(8);
               statusText.setText(R.string.zm_record_status_paused);
            } else {
               recordingImage.setVisibility(0);
               statusText.setText(R.string.zm_record_status_recording);
            }
            
            IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
            // When manual stop is forbidden, both buttons are hidden while recording runs. A
            // paused recording still shows them, so it can be resumed.
            if (confContext != null && confContext.isAutoCMRForbidManualStop() && !recordMgr.isCMRPaused()) {
               pauseButton.setVisibility(4);
               stopButton.setVisibility(4);
            } else {
               pauseButton.setVisibility(0);
               stopButton.setVisibility(0);
               // Icon and content description both mirror the current state: a paused recording
               // shows resume and a running one shows pause, the same result the click handler
               // above produces after a toggle.
               if (recordMgr.isCMRPaused()) {
                  pauseButton.setImageResource(R.drawable.zm_record_btn_resume);
               } else {
                  pauseButton.setImageResource(R.drawable.zm_record_btn_pause);
               }
               
               Context context;
               if (recordMgr.isCMRPaused()) {
                  context = mContext;
                  pauseButton.setContentDescription(context.getString(R.string.zm_record_btn_resume));
               } else {
                  context = mContext;
                  pauseButton.setContentDescription(context.getString(R.string.zm_record_btn_pause));
               }
               
               stopButton.setContentDescription(mContext.getString(R.string.zm_record_btn_stop_record));
            }
            
            progressBar.setVisibility(8);
         }
      } else {
         holder.itemView.setVisibility(8);
      }
   }
   
   /**
    * Scans the list in order and returns the index of the first item with the given action, or -1
    * when none matches. With actions [5, 7, 7], looking up 7 returns 1.
    */
   public int getActionPosition(int action) {
      int size = this.getData().size();
      
      for(int index = 0; index < size; ++index) {
         ContextMenuItem item = (ContextMenuItem)this.getItem(index);
         if (item != null && item.getAction() == action) {
            return index;
         }
      }
      
      return -1;
   }
   
   @Nullable
   public Object getDataAtPosition(int position) {
      // Checks bounds before reading: with 3 items, positions 0 to 2 return data, while 3 or -1
      // return null.
      return position >= 0 && position < this.getData().size() ? this.getData().get(position) : null;
   }
   
   @Override
   public long getItemId(int position) {
      // An item's hashCode becomes its id only when stable ids are on and the entry is a
      // ContextMenuItem. Out-of-range positions and other objects fall back to the base id.
      if (this.mEnableStableIds) {
         Object data = this.getDataAtPosition(position);
         if (data == null) {
            return super.getItemId(position);
         }
         
         if (data instanceof ContextMenuItem) {
            return (long)data.hashCode();
         }
      }
      
      return super.getItemId(position);
   }
   
   @Override
   public int getItemViewType(int position) {
      ContextMenuItem item = (ContextMenuItem)this.getItem(position);
      // The values 1 and 0 equal the ordinals of ITEM_TYPE_RECORD and ITEM_TYPE_MENU.
      // onCreateViewHolder relies on these numbers to choose the layout.
      if (item != null && item.getAction() == 36) {
         ItemType recordType = ItemType.ITEM_TYPE_RECORD;
         return 1;
      } else {
         ItemType menuType = ItemType.ITEM_TYPE_MENU;
         return 0;
      }
   }
   
   public void removeItems(int[] actions) {
      // Each position is looked up after the previous removal, so the index already reflects any
      // shift caused by earlier removals.
      for (int action : actions) {
         int position = this.getActionPosition(action);
         this.remove(position);
      }
      
   }
   
   @Override
   public void setData(List<T> list) {
      super.setData(list);
   }
   
   public void setEnableStableIds(boolean enableStableIds) {
      this.mEnableStableIds = enableStableIds;
   }
   
   public void updateAction(int action, T item) {
      // Replaces the first item with this action in place, or appends the item when none exists.
      // With actions [5, 7], updateAction(7, x) replaces index 1 and updateAction(9, y) adds at
      // index 2.
      if (this.getActionPosition(action) != -1) {
         super.update(this.getActionPosition(action), item);
      } else {
         super.add(item);
      }
   }
   
   @Override
   public void onBindViewHolder(@NonNull BaseRecyclerViewAdapter.BaseViewHolder holder, int position) {
      // The cast to T is unchecked; the items come from the list that setData filled.
      this.bind(holder, (T)(ContextMenuItem)this.getItem(position));
   }
   
   @Override
   @NonNull
   public BaseRecyclerViewAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      ItemType menuType = ItemType.ITEM_TYPE_MENU;
      // viewType 0 inflates the plain menu row and 1 inflates the recording row, matching the
      // numbers getItemViewType returns.
      if (viewType == 0) {
         View menuView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_context_menu_item, parent, false);
         return new BaseRecyclerViewAdapter.BaseViewHolder(menuView);
      } else {
         ItemType recordType = ItemType.ITEM_TYPE_RECORD;
         View recordView;
         if (viewType == 1) {
            recordView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_item_more_record, parent, false);
         } else {
            recordView = null;
         }
         
         return new BaseRecyclerViewAdapter.BaseViewHolder(recordView);
      }
   }
   
   public static enum ItemType {
      ITEM_TYPE_MENU, ITEM_TYPE_RECORD;
   }
}
