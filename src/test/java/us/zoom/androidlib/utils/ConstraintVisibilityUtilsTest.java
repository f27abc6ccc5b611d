/*
 * Builds a ConstraintLayout holding one visible and one gone view, then hides and shows a Group or
 * Flow that references both, through ConstraintVisibilityUtils. After showing again, each member
 * must return to the visibility it had on its own. A Group only pushes its visibility during
 * layout, so the Group test measures, lays out and then idles the looper, while the Flow test only
 * idles.
 */
package us.zoom.androidlib.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A hidden and shown Group or Flow gives its members back their own visibility. */
@RunWith(RobolectricTestRunner.class)
public class ConstraintVisibilityUtilsTest {
    private ConstraintLayout layout;
    private View shownView;
    private View goneView;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        layout = new ConstraintLayout(activity);
        shownView = new View(activity);
        // The views need ids because Group and Flow reference their members by id.
        shownView.setId(View.generateViewId());
        goneView = new View(activity);
        goneView.setId(View.generateViewId());
        goneView.setVisibility(View.GONE);
        layout.addView(shownView);
        layout.addView(goneView);
        activity.setContentView(layout);
    }

    /** The layout pass in which a Group hands its own visibility to its members. */
    private void relayout() {
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    @Test
    public void groupShownAgainRestoresEachMembersVisibility() {
        Group group = new Group(layout.getContext());
        group.setId(View.generateViewId());
        group.setReferencedIds(new int[] {shownView.getId(), goneView.getId()});
        layout.addView(group);
        ShadowLooper.idleMainLooper();
        // This is set again after attaching and idling, so that goneView's own state is GONE when
        // the group is hidden. The final check expects that state back.
        goneView.setVisibility(View.GONE);

        ConstraintVisibilityUtils.setGroupVisibility(group, View.GONE, true);
        relayout();
        ShadowLooper.idleMainLooper();
        // While the group is hidden through the helper, even the member that was visible is gone.
        assertEquals(View.GONE, shownView.getVisibility());

        ConstraintVisibilityUtils.setGroupVisibility(group, View.VISIBLE, true);
        relayout();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, shownView.getVisibility());
        assertEquals(View.GONE, goneView.getVisibility());
    }

    @Test
    public void viewHiddenInsideAFlowStaysHiddenWhenTheFlowIsShown() {
        Flow flow = new Flow(layout.getContext());
        flow.setId(View.generateViewId());
        flow.setReferencedIds(new int[] {shownView.getId(), goneView.getId()});
        layout.addView(flow);
        ShadowLooper.idleMainLooper();
        goneView.setVisibility(View.GONE);

        ConstraintVisibilityUtils.setFlowVisibility(flow, View.GONE, true);
        ShadowLooper.idleMainLooper();
        // Changes made through the helper while the flow is hidden become the state restored on
        // show. goneView comes back VISIBLE and shownView stays GONE.
        ConstraintVisibilityUtils.setViewVisibilityInFlow(flow, goneView, View.VISIBLE);
        ConstraintVisibilityUtils.setViewVisibilityInFlow(flow, shownView, View.GONE);
        ConstraintVisibilityUtils.setFlowVisibility(flow, View.VISIBLE, true);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, shownView.getVisibility());
        assertEquals(View.VISIBLE, goneView.getVisibility());
    }
}
