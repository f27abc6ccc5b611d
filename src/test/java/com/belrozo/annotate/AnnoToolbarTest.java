/*
 * Tests the annotation toolbar's pickers. Each test clicks a toolbar button, idles the main looper
 * so the tip fragment is committed, finds it by tag and clicks an option in its view. The result
 * is checked on the annotation session that ConfInstMgr returns for the active conference type.
 * That session is shared state: tests set the tool, width or color first, and the picker must show
 * it. Pen and shape pickers are found by class name, but the line and color pickers by fixed tags.
 */
package com.belrozo.annotate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.fragment.app.FragmentManager;

import com.belrozo.annotate.tip.AnnoPenTip;
import com.belrozo.annotate.tip.AnnoShapeTip;
import com.belrozo.annotate.tip.AnnoWbColorTip;
import com.belrozo.annotate.tip.AnnoWbLineTip;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.videomeetings.R;

/** The annotation toolbar's pickers, opened from its buttons, changing the share's annotation session. */
@RunWith(RobolectricTestRunner.class)
public class AnnoToolbarTest {

    private ZMActivity activity;
    private AnnoToolbar toolbar;
    private AnnotationSession session;
    private FragmentManager fm;

    @Before
    public void setUp() {
        // setup drives the activity to resumed, so its fragment manager can commit the tip
        // transactions.
        activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        toolbar = new AnnoToolbar(activity);
        activity.setContentView(toolbar);
        fm = activity.getSupportFragmentManager();
        ConfInstMgr mgr = ConfInstMgr.getInstance();
        // The session is taken for the active conference type; the tests fail at once if there is
        // none.
        session = mgr.getAnnotationSession(mgr.getActiveConfinstType());
        assertNotNull(session);
    }

    /**
     * The click posts the fragment transaction, and idling commits it before the lookup. The tip's
     * view is returned so its options can be found.
     */
    private View open(int button, String tag) {
        toolbar.findViewById(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ZMTipFragment tip = (ZMTipFragment) fm.findFragmentByTag(tag);
        assertNotNull(tip);
        return tip.getTip();
    }

    /**
     * Idling after the click lets posted work, such as closing the picker, finish before the
     * assertions.
     */
    private void click(View tip, int id) {
        tip.findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void penPickerOpensOnPenAndChoosesHighlighter() {
        View tip = open(R.id.btnAnnoPen, AnnoPenTip.class.getName());
        // Opening the pen picker leaves the session on the flat pen, and the pen option is shown
        // as selected.
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_MULTI_FLAT_PEN, session.getTool());
        assertTrue(tip.findViewById(R.id.btnPen).isSelected());

        click(tip, R.id.btnHighlight);
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER, session.getTool());
        // Choosing an option closes the picker.
        assertFalse(AnnoPenTip.isShown(fm));
    }

    @Test
    public void shapePickerAnnouncesTheChosenShapeOnItsButton() {
        // Without an enabled accessibility manager no announcement is sent, and the check below
        // would see nothing.
        Shadows.shadowOf((AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        View tip = open(R.id.btnAnnoShape, AnnoShapeTip.class.getName());
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_AUTO_LINE, session.getTool());

        final View[] announcedOn = new View[1];
        ViewGroup row = (ViewGroup) tip.findViewById(R.id.btnRectangle).getParent();
        // A delegate on the row sees each event a child asks to send, so it can record which
        // button made the announcement.
        row.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                if (event.getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT) {
                    announcedOn[0] = child;
                }
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });
        click(tip, R.id.btnRectangle);
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_AUTO_RECTANGLE, session.getTool());
        assertSame(tip.findViewById(R.id.btnRectangle), announcedOn[0]);
    }

    @Test
    public void lineWidthPickerMarksCurrentWidthAndSetsTheChosenOne() {
        // The picker reads the width of the current tool, so both tool and width are set before it
        // opens.
        session.setTool(AnnoToolType.ANNO_TOOL_TYPE_MULTI_FLAT_PEN);
        session.setLineWidth(AnnoToolType.ANNO_TOOL_TYPE_MULTI_FLAT_PEN, 8);
        View tip = open(R.id.btnAnnoLineWidth, "AnnoWbLineTip");
        // With width 8, line8Btn is marked and the other widths, such as 2, are not.
        assertTrue(tip.findViewById(R.id.line8Btn).isSelected());
        assertFalse(tip.findViewById(R.id.line2Btn).isSelected());

        click(tip, R.id.line12Btn);
        assertEquals(12, session.getLineWidth(AnnoToolType.ANNO_TOOL_TYPE_MULTI_FLAT_PEN));
        assertFalse(AnnoWbLineTip.isShown(fm));
    }

    @Test
    public void colorPickerMarksCurrentColorAndPicksBySwatchOrder() {
        // Colors are set by index; index 3 must show on the green swatch and index 1 on the red,
        // so the swatch order follows getColorByIndex.
        session.setCurToolColor(session.getColorByIndex(3));
        View tip = open(R.id.btnAnnoColor, "AnnoWbColorTip");
        assertTrue(tip.findViewById(R.id.id_wb_green_color_tip).isSelected());

        click(tip, R.id.id_wb_red_color_tip);
        assertEquals(session.getColorByIndex(1), session.getCurToolColor());
        assertFalse(AnnoWbColorTip.isShown(fm));
    }
}
