/*
 * Compound view that inflates a fixed layout holding three text buttons (neutral, negative,
 * positive), styles them from XML attributes and forwards their clicks to a single
 * ActionButtonCallback. Styling happens once, in initViews, which every constructor calls. Clicks
 * arrive in onClick because the layout registers itself as each button's listener, and nothing is
 * reported until setmMaterialActionButtonCallBack supplies a callback.
 */
package us.zoom.androidlib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import us.zoom.androidlib.widget.ZMTextButton;

public class ZMMaterialActionButtonLayout extends RelativeLayout implements
		View.OnClickListener {

	ZMTextButton neutralButton, negativeButton, positiveButton;

	public ZMMaterialActionButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public ZMMaterialActionButtonLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context, attrs);
	}

	public ZMMaterialActionButtonLayout(Context context) {
		super(context);
		initViews(context, null);
	}

	private void initViews(Context context, AttributeSet attrs) {
		// With no attributes, as from the one-argument constructor, nothing is inflated, so the
		// three button fields stay null and the view has no children.
		if (context == null || attrs == null) {
			return;
		}

		LayoutInflater mInflater = LayoutInflater.from(context);

		mInflater.inflate(
                R.layout.zm_material_action_button_layout, this, true);

		// The inflated layout must supply these ids as ZMTextButton views; otherwise the cast or
		// the setOnClickListener calls below throw.
		neutralButton = (ZMTextButton) findViewById(R.id.txtNeutral);
		negativeButton = (ZMTextButton) findViewById(R.id.txtNegative);
		positiveButton = (ZMTextButton) findViewById(R.id.txtPositive);

		neutralButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);

		TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ZMMaterialActionButtonLayout);
		if (a != null) {
			Resources res = getResources();

			// Each colour falls back to the zm_white resource when its attribute is absent.
			neutralButton.setTextColor(a.getColor(
                    R.styleable.ZMMaterialActionButtonLayout_zm_text_color_neutral,
					res.getColor(R.color.zm_white)));

			negativeButton
					.setTextColor(a
							.getColor(
                                    R.styleable.ZMMaterialActionButtonLayout_zm_text_color_negative,
									res.getColor(R.color.zm_white)));

			positiveButton
					.setTextColor(a
							.getColor(
                                    R.styleable.ZMMaterialActionButtonLayout_zm_text_color_positive,
									res.getColor(R.color.zm_white)));

			// Defaults when an attribute is missing: neutral hidden, negative and positive shown;
			// hidden buttons use GONE, so they take no space.
			neutralButton
					.setVisibility((a
							.getBoolean(
                                    R.styleable.ZMMaterialActionButtonLayout_zm_visible_neutral,
									false)) ? VISIBLE : GONE);
			negativeButton
					.setVisibility((a
							.getBoolean(
                                    R.styleable.ZMMaterialActionButtonLayout_zm_visible_negative,
									true)) ? VISIBLE : GONE);
			positiveButton
					.setVisibility((a
							.getBoolean(
                                    R.styleable.ZMMaterialActionButtonLayout_zm_visible_positive,
									true)) ? VISIBLE : GONE);

			String text = a
                    .getString(R.styleable.ZMMaterialActionButtonLayout_zm_text_neutral);
			// Text is replaced only when the attribute is set; otherwise the layout's own text
			// stays.
			if (text != null)
				neutralButton.setText(text);

			text = a
                    .getString(R.styleable.ZMMaterialActionButtonLayout_zm_text_negative);
			if (text != null)
				negativeButton.setText(text);

			text = a
                    .getString(R.styleable.ZMMaterialActionButtonLayout_zm_text_positive);
			if (text != null)
				positiveButton.setText(text);

			// The -1 default marks an absent size, and only a positive value is applied, in raw
			// pixels so it is not scaled again; for example, a 16dp attribute at density 2 arrives
			// as 32 and is set as 32px on all three buttons.
			float dimen = a
					.getDimensionPixelSize(
                            R.styleable.ZMMaterialActionButtonLayout_zm_text_size,
							-1);

			if (dimen > 0) {
				neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
				negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
				positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
			}

			a.recycle();
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		// Clicks are routed by view id; while no callback is set, they are dropped.
		if (id == R.id.txtNeutral) {

			if (callback != null) {
				callback.onNeutralClick();
			}

		} else if (id == R.id.txtNegative) {

			if (callback != null) {
				callback.onNegativeClick();
			}

		} else if (id == R.id.txtPositive) {

			if (callback != null) {
				callback.onPositiveClick();
			}

		}
	}

	private ActionButtonCallback callback;

	public void setmMaterialActionButtonCallBack(ActionButtonCallback callback) {
		this.callback = callback;
	}

	public interface ActionButtonCallback {

		/**
		 * On Neutral Button Click
		 */
		public void onNeutralClick();

		/**
		 * On Negative Button Click
		 */
		public void onNegativeClick();

		/**
		 * On Positive Button Click
		 */
		public void onPositiveClick();
	}

}
