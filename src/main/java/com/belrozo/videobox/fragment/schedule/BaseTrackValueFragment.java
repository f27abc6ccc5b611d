/*
 * Lets the user pick one value for a tracking field, either from a list parsed out of the field's
 * "^^^"-separated values or as a custom value typed into a dialog. onViewCreated reads a
 * TrackingFieldInfo from the arguments, binds the views and calls loadValues, which fills
 * valueItems and decides whether the custom-value panel or the add entry is shown; the adapter
 * then renders that same list. List clicks, the custom panel and the dialog's Done button each
 * update selectedValue and clear the other kind of selection. The back button hands selectedValue
 * to the subclass through onBack, and selection changes refresh the panel's accessibility
 * description.
 */
package com.belrozo.videobox.fragment.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.dataitem.TrackValueItem;
import com.belrozo.videobox.view.adapter.TrackValueAdapter;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.KeyboardUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * 选择具体跟踪域的值的fragment
 */
public abstract class BaseTrackValueFragment extends ZMDialogFragment implements View.OnClickListener, TrackValueAdapter.ItemClickListener {

    /**
     * Shared with the adapter through setData; click handlers flip the select flags in place and
     * then call setData again to redraw.
     */
    @NonNull
    private List<TrackValueItem> valueItems = new ArrayList<>();

    private TrackValueAdapter adapter;
    /**
     * The value reported to onBack: either a list item's value or the custom value from the panel;
     * it stays null until it is set from the arguments or by a click.
     */
    private String selectedValue;

    /**
     * The add-custom-value entry; updateViewState and selectValue keep it and inputValuePanel in
     * opposite visibility.
     */
    private View addValueView;
    private View inputValuePanel;
    /**
     * Check mark for the custom value: VISIBLE when the custom value is the selection, INVISIBLE
     * after a list item is picked, GONE when the panel itself is hidden.
     */
    private ImageView selectedIcon;
    private TextView trackValueText;
    private TextView editButton;


    /**
     * 输入添加自定义的值
     * @param initValue
     */
    private void showAddValueDialog(final String initValue) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Inflated without a parent because the dialog takes the view through setView.
        View panel = LayoutInflater.from(activity).inflate(R.layout.zm_add_value_layout, null, false);
        final EditText edtValue = panel.findViewById(R.id.edtValue);
        edtValue.setText(initValue);
        // Puts the cursor after the prefilled text, for example at index 3 after "abc", so editing
        // continues at the end.
        edtValue.setSelection(edtValue.getText().toString().length());
        final ZMAlertDialog dlg = new ZMAlertDialog.Builder(activity)
                .setView(panel)
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    // Cancel only hides the keyboard; nothing is selected.
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        FragmentActivity activity1 = getActivity();
                        if (activity1 != null) {
                            KeyboardUtils.hideSoftKeyboard(activity1, edtValue);
                        }
                    }
                })
                .setPositiveButton(R.string.zm_btn_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentActivity activity1 = getActivity();
                        if (activity1 != null) {
                            KeyboardUtils.hideSoftKeyboard(activity1, edtValue);
                            // Done passes the typed text to selectValue; the watcher below keeps
                            // the button disabled for empty text or for a value already in the
                            // list.
                            selectValue(edtValue.getText().toString());
                        }
                    }
                }).create();
        dlg.show();
        // The button is read after show() and is null-checked at every use. Its first state
        // depends only on whether initValue is empty, because the watcher is attached after
        // setText and does not run for the prefilled text.
        final Button positiveButton = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setEnabled(!StringUtils.isEmptyOrNull(initValue));
        }
        edtValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || StringUtils.isEmptyOrNull(s.toString())) {
                    if (positiveButton != null) {
                        positiveButton.setEnabled(false);
                    }
                    return;
                }
                // Exact, case-sensitive match against the list values: with items "A" and "B",
                // typing "B" disables Done while typing "b" enables it.
                boolean hasValue = false;
                for (TrackValueItem item : valueItems) {
                    if (item.getmTrackValue().equals(s.toString())) {
                        hasValue = true;
                        break;
                    }
                }
                if (positiveButton != null) {
                    if (!hasValue) {
                        positiveButton.setEnabled(true);
                    } else {
                        positiveButton.setEnabled(false);
                    }
                }
            }
        });

    }

    /**
     * 设置用户选好的值，并通知adapter刷新数据
     * @param value
     */
    private void selectValue(@NonNull String value) {
        // Shows the typed value in the custom panel with its check mark, making it the selection
        // in place of any list item; the value is not added to valueItems.
        addValueView.setVisibility(View.GONE);
        inputValuePanel.setVisibility(View.VISIBLE);
        selectedIcon.setVisibility(View.VISIBLE);
        trackValueText.setText(value);
        editButton.setVisibility(View.VISIBLE);
        selectedValue = value;
        // Clears every list flag so only the custom value appears chosen, then redraws the list
        // and announces the selection.
        for (TrackValueItem item : valueItems) {
            item.setmSelect(false);
        }
        adapter.setData(valueItems);
        updateAccessibilityDescription(true);
    }

    /**
     * 处理原有值和编辑值
     * @param needSelect
     * @param trackValue
     */
    private void updateViewState(boolean needSelect, String trackValue) {
        // needSelect true shows the panel, check mark and edit button with trackValue and hides
        // the add entry; false does the reverse and leaves the panel text unchanged.
        addValueView.setVisibility(needSelect ? View.GONE : View.VISIBLE);
        inputValuePanel.setVisibility(needSelect ? View.VISIBLE : View.GONE);
        selectedIcon.setVisibility(needSelect ? View.VISIBLE : View.GONE);
        if (needSelect) {
            trackValueText.setText(trackValue);
        }
        editButton.setVisibility(needSelect ? View.VISIBLE : View.GONE);
    }

    /**
     * 根据allValues和selectedValue 拆分出具体的数据并设置状态
     * @param allValues
     * @param selectedValue
     */
    private void loadValues(@Nullable String allValues, @Nullable String selectedValue) {
        // The selectedValue parameter shadows the field; this method never writes the field, which
        // onViewCreated sets afterwards.
        String[] values = null;
        boolean hasSelected = false;
        int count = 0;
        if (!StringUtils.isEmptyOrNull(allValues)) {
            // The regex matches the literal separator "^^^": "A^^^B^^^C" yields the three items A,
            // B and C. String.split drops trailing empty strings, so "A^^^" gives a single item.
            values = allValues.split("\\^\\^\\^");
            if (values.length > 0) {
                count = values.length;
                for(int i=0;i < values.length;i++) {
                    TrackValueItem item = new TrackValueItem();
                    item.setmTrackValue(values[i]);
                    // An item is marked selected only on an exact match with a non-empty
                    // selectedValue: with "A^^^B" and "B", item B is selected and hasSelected
                    // becomes true.
                    if (!StringUtils.isEmptyOrNull(selectedValue) && selectedValue.equals(values[i])) {
                        item.setmSelect(true);
                        hasSelected = true;
                    } else {
                        item.setmSelect(false);
                    }
                    valueItems.add(item);
                }
            }
        }
        // A non-empty selection that matches no list value is treated as a custom value: with
        // "A^^^B" and "X", the panel shows X with its check mark.
        if (!hasSelected && !StringUtils.isEmptyOrNull(selectedValue)) {
            // 添加选中的自定值
            updateViewState(true, selectedValue);
        } else {
            // The add entry is switched on only for fewer than 100 list values; at 100 or more,
            // updateViewState is not called and the views keep their layout visibility.
            if (count < 100) {
                // 增加下添加自定值入口
                updateViewState(false, "");
            }
        }
    }

    /**
     * 更新输入值面板的无障碍描述
     * @param isSelect
     */
    private void updateAccessibilityDescription(boolean isSelect) {
        // Returns early while the views are not bound yet.
        if (trackValueText == null || inputValuePanel == null) {
            return;
        }
        // The description is the state word followed by the panel text, so it must run after
        // trackValueText has been updated.
        String description = (isSelect ? getString(R.string.zm_accessibility_icon_item_selected_19247) : getString(R.string.zm_accessibility_icon_item_unselected_151495)) + trackValueText.getText().toString();
        inputValuePanel.setContentDescription(description);

        Context context = getContext();
        // Only the selected state is spoken; the unselected description is set silently.
        if (isSelect && AccessibilityUtil.isSpokenFeedbackEnabled(context)) {
            AccessibilityUtil.announceForAccessibility(inputValuePanel, description);
        }
    }

    private void onEditClicked() {
        // Opens the dialog prefilled with the current custom value; Done then replaces it through
        // selectValue.
        showAddValueDialog(trackValueText.getText().toString());
    }

    private void onInputPanelClicked() {
        // A click on the panel while its value is already the selection does nothing; otherwise
        // the panel value becomes the selection and all list flags are cleared.
        if (!StringUtils.isEmptyOrNull(selectedValue)) {
            if (selectedValue.equals(trackValueText.getText().toString())) {
                return;
            }
        }
        selectedIcon.setVisibility(View.VISIBLE);
        selectedValue = trackValueText.getText().toString();
        for (TrackValueItem item : valueItems) {
            item.setmSelect(false);
        }
        adapter.setData(valueItems);
        updateAccessibilityDescription(true);
    }

    /**
     * 用户点击返回时回调，由子类实现
     * @param value 当前选中的值
     */
    protected abstract void onBack(@Nullable String value);

    @Override
    public void onClick(@NonNull View v) {
        // Dispatches by id the clicks from the four views that onViewCreated registers.
        int id = v.getId();
        if (id == R.id.btnBack) {
            onBack(selectedValue);
        } else if (id == R.id.btnEdit) {
            onEditClicked();
        } else if (id == R.id.zmInputValuePanel) {
            onInputPanelClicked();
        } else if (id == R.id.txtAddValue) {
            showAddValueDialog("");
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the XML root are not applied.
        return inflater.inflate(R.layout.zm_track_field_value_item_option, null);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions outside the list are ignored, and a click on the already-selected item returns
        // without any change.
        if (position < valueItems.size()) {
            TrackValueItem item = valueItems.get(position);
            if (item.ismSelect()) {
                return;
            }
            item.setmSelect(true);
            // INVISIBLE rather than GONE keeps the panel's layout while showing that the custom
            // value is no longer chosen; its description switches to unselected without being
            // spoken.
            selectedIcon.setVisibility(View.INVISIBLE);
            updateAccessibilityDescription(false);
            selectedValue = item.getmTrackValue();
            // Runs after setmSelect(true), so the announcement reads the item as selected.
            announceSelection(view, item);
            for (int i=0; i<valueItems.size(); i++) {
                if (i != position) {
                    valueItems.get(i).setmSelect(false);
                }
            }
            adapter.setData(valueItems);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments or a TrackingFieldInfo, the method returns before any view is bound or
        // any listener is set.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        TrackingFieldInfo bundle = args.getParcelable("ARG_SELECT_TRACK_FIELD_ITEM");
        if (bundle == null) {
            return;
        }
        // 初始化原生值和选中值
        addValueView = view.findViewById(R.id.txtAddValue);
        inputValuePanel = view.findViewById(R.id.zmInputValuePanel);
        selectedIcon = view.findViewById(R.id.imgSelected);
        trackValueText = view.findViewById(R.id.txtTrackValue);
        editButton = view.findViewById(R.id.btnEdit);
        // Views must be bound before loadValues, which toggles them through updateViewState; the
        // adapter is created further down and only then receives the filled list.
        loadValues(bundle.getTrackingValue(), bundle.getTrackingMtValue());
        // The field takes the raw selected value, whether it matched a list item or became the
        // custom value.
        selectedValue = bundle.getTrackingMtValue();

        RecyclerView listOptions = view.findViewById(R.id.recyclerView);
        ImageButton btnBack = view.findViewById(R.id.btnBack);
        TextView textTitle = view.findViewById(R.id.txtTitle);
        TextView textTrackDomain = view.findViewById(R.id.txtTrackField);
        String title = StringUtils.safeString(bundle.getTrackingField());
        // The title and the field label show the same text, and either view may be absent from the
        // layout.
        if (textTitle != null) {
            textTitle.setText(title);
        }
        if (textTrackDomain != null) {
            textTrackDomain.setText(title);
        }
        btnBack.setOnClickListener(this);
        editButton.setOnClickListener(this);
        inputValuePanel.setOnClickListener(this);
        addValueView.setOnClickListener(this);
        listOptions.setLayoutManager(new LinearLayoutManager(getContext()));
        // 创建 adapter
        // 开启无障碍时关闭条目动画并使用稳定id
        boolean isAccessibilityEnabled = AccessibilityUtil.isSpokenFeedbackEnabled(getContext());

        adapter = new TrackValueAdapter(isAccessibilityEnabled);
        // setHasStableIds is called before setAdapter, because RecyclerView rejects that call once
        // the adapter has observers.
        if (isAccessibilityEnabled) {
            listOptions.setItemAnimator(null);
            adapter.setHasStableIds(true);
        }
        listOptions.setAdapter(adapter);
        adapter.setmOnItemClickListener(this);
        adapter.setData(valueItems);
    }

    /**
     * Announce the selected item
     * @param view the selected view
     * @param item the selected item
     */
    private void announceSelection(@Nullable View view, @NonNull TrackValueItem item) {
        // Speaks the item value followed by its state word, but only when a view is given and
        // spoken feedback is on.
        Context context = getContext();
        if (view != null && AccessibilityUtil.isSpokenFeedbackEnabled(context)) {
            String stateDescription = item.ismSelect() ? context.getString(R.string.zm_accessibility_icon_item_selected_19247)
                    : context.getString(R.string.zm_accessibility_icon_item_unselected_151495);
            AccessibilityUtil.announceForAccessibility(view, item.getmTrackValue() + stateDescription);
        }
    }
}
