/*
 * Declares an add-on layered onto a host render unit. It reports a layer index, a size and
 * accessibility text, reacts to changes in host size and to start, stop and update checks, and
 * receives render operations, while also taking conference messages through its parent interface.
 * The nested Comparator sorts extensions by layer index in ascending order.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperation;

import java.util.List;

public interface IZmRenderUnitExtension extends IZmRenderUnitMessageConsumer {

    /****
     * 0 bottom -> 64
     */
    public int getLayerIndex();

    public void appendAccText(@NonNull StringBuilder sb);

    public void setHostUnit(@NonNull IZmRenderUnit hostUnit);

    /****
     * 主视图大小改变
     */
    public void onHostUnitSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight);

    /****
     * 检查开start 扩展
     */
    public void checkStartExtension();
    public void checkStopExtension();
    public void checkUpdateExtension();

    /**
     * this position is about layout
     */
    public int getExtensionWidth();

    public int getExtensionHeight();


    /****
     * operation should is recyclable && to judge
     */
    public void doRenderOperations(@NonNull List<RenderOperation> renderOperations);

    public class Comparator implements java.util.Comparator<IZmRenderUnitExtension> {
        @Override
        public int compare(IZmRenderUnitExtension left, IZmRenderUnitExtension right) {
            // A null on either side compares as equal instead of throwing.
            if (left == null || right == null) {
                return 0;
            }
            if (left == right) {
                return 0;
            }
            // Subtraction gives ascending order; for example, layers 3 and 10 give -7, which puts
            // the layer-3 extension first.
            return left.getLayerIndex() - right.getLayerIndex();
        }
    }
}
