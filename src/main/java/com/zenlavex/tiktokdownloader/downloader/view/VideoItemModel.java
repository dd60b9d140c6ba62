/*
 * Epoxy list model that binds a TiktokVideo and optional click and delete callbacks onto a
 * VideoItemView that matches its parent's width and wraps its height. Each setter marks its
 * attribute in a bit set and calls onMutation, and addTo then insists that the video was set. When
 * a diff supplies the previous model, bind pushes only the values that differ, comparing the video
 * with equals and the listeners by presence alone. handlePostBind ends with setupDeleteButton, and
 * unbind sets both listeners on the view to null.
 */
package com.zenlavex.tiktokdownloader.downloader.view;

import android.view.View;
import android.view.ViewGroup;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.zenlavex.tiktokdownloader.downloader.data.TiktokVideo;

import java.util.BitSet;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public class VideoItemModel extends EpoxyModel<VideoItemView> implements GeneratedModel<VideoItemView>, VideoItemModelBuilder {

    /**
     * Bit 0 marks the video as set, bit 1 the delete listener and bit 2 the click listener. Bit 1
     * lets bind tell a delete listener explicitly set to null apart from one never set.
     */
    private final   BitSet                assignedAttributes    = new BitSet(3);
    private         TiktokVideo       model;
    private         Function0<Unit>                               deleteListener;
    private         View.OnClickListener                                    clickListener;
    private         OnModelUnboundListener<VideoItemModel, VideoItemView> unboundListener;
    private         OnModelVisibilityChangedListener<VideoItemModel, VideoItemView> visibilityListener;
    private         OnModelBoundListener<VideoItemModel, VideoItemView>                           boundListener;
    private         OnModelVisibilityStateChangedListener<VideoItemModel, VideoItemView>                  visibilityStateListener;



    public VideoItemModel() {
        this.deleteListener = null;
        this.clickListener = null;

    }

    @Override
    protected View buildView(ViewGroup parent) {
        return createView(parent);
    }

    @Override
    protected int getViewType() {
        return 0;
    }


    @Override
    public EpoxyModel id(CharSequence key) {
        return stringId(key);
    }

    @Override
    public VideoItemModelBuilder setClickListener(View.OnClickListener onClickListener) {
        // These interface setters delegate to the fluent methods, so they also set the attribute
        // bits and call onMutation.
        return clickListener(onClickListener);
    }

    @Override
    public VideoItemModelBuilder setModel(TiktokVideo attr) {
        return model(attr);
    }

    @Override
    public VideoItemModelBuilder setDeleteListener(Function0<Unit> deleteListener) {
        return deleteListener(deleteListener);
    }

    @Override
    public VideoItemModelBuilder setStringId(CharSequence attr) {
        return stringId(attr);
    }

    @Override
    public void addTo(EpoxyController modelCollector) {
        super.addTo(modelCollector);
        addWithDebugValidation(modelCollector);
        // The video is the only required attribute. A model added without model() or setModel
        // fails here.
        if (!assignedAttributes.get(0)) {
            throw new IllegalStateException("A value is required for setModel");
        }
    }

    protected VideoItemView createView(ViewGroup parent) {
        VideoItemView view = new VideoItemView(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, VideoItemView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(VideoItemView object) {
        super.bind(object);
        // The click listener is applied even when it is null or was never set.
        object.setClickListener(clickListener);

        // A delete listener that was set, even to null, is applied. If it was never set, the
        // view's delete click handling is cleared instead.
        if (assignedAttributes.get(1)) {
            object.setDeleteBtnClickListener(deleteListener);
        } else {
            object.clearDeleteClickListener();
        }


        object.setModel(model);


    }

    @Override
    public void bind(final VideoItemView object, EpoxyModel previousModel) {
        if (!(previousModel instanceof VideoItemModel)) {
            bind(object);
            return;
        }
        VideoItemModel that = (VideoItemModel) previousModel;
        super.bind(object);

        // The click listener is re-applied only when its nullness differs from the previous
        // model's. Replacing one non-null listener with another leaves the view's current listener
        // in place, which matches equals.
        if ((clickListener == null) != (that.clickListener == null)) {
            object.setClickListener(clickListener);
        }
        // Worked cases: set now but unset before, or set in both with different nullness, means
        // apply. Set in both with the same nullness means keep. Unset now but set before means
        // clear. Unset in both means nothing is done.
        if (assignedAttributes.get(1)) {
            if (!that.assignedAttributes.get(1) || (deleteListener == null) != (that.deleteListener == null)) {
                object.setDeleteBtnClickListener(deleteListener);
            }
        } else if (that.assignedAttributes.get(1)) {
            object.clearDeleteClickListener();
        }


        // The video is compared with equals, so a new but equal TiktokVideo instance does not call
        // setModel again.
        if (model != null ? !model.equals(that.model) : that.model != null) {
            object.setModel(model);
        }


    }

    @Override
    public void handlePostBind(final VideoItemView object, int position) {
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        // setupDeleteButton runs after the bound listener and validation, when the delete listener
        // and video are already on the view.
        object.setupDeleteButton();
    }

    @Override
    public void unbind(VideoItemView object) {
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }

        // Both listeners are set to null on the view, so after unbinding it holds none of this
        // model's callbacks.
        object.setDeleteBtnClickListener(null);
        object.setClickListener(null);
    }


    public VideoItemModel model(TiktokVideo value) {
        // A null video is rejected before any bit or field changes, so a failed call leaves the
        // model as it was.
        if (value == null) {
            throw new IllegalArgumentException("model cannot be null");
        }

        assignedAttributes.set(0);
        // onMutation runs before the field is written. If Epoxy rejects changing an already added
        // model, the old value stays.
        onMutation();
        this.model = value;
        return this;
    }


    public VideoItemModel deleteListener(Function0<Unit> deleteListener) {
        // Unlike the video, null is accepted here. It still sets bit 1, which bind treats
        // differently from never calling this method.
        assignedAttributes.set(1);
        onMutation();
        this.deleteListener = deleteListener;
        return this;
    }


    public VideoItemModel clickListener(View.OnClickListener clickListener) {
        assignedAttributes.set(2);
        onMutation();
        this.clickListener = clickListener;
        return this;
    }


    public VideoItemModel id(long id) {
        super.id(id);
        return this;
    }

    public VideoItemModel stringId(CharSequence stringId) {
        super.id(stringId);
        return this;
    }

    @Override
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoItemModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        VideoItemModel that = (VideoItemModel) o;

        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        if ((visibilityListener == null) != (that.visibilityListener == null)) {
            return false;
        }
        // The video is compared by value, while the delete and click listeners below only count by
        // whether they are null.
        if (model != null ? !model.equals(that.model) : that.model != null) {
            return false;
        }

        if ((deleteListener == null) != (that.deleteListener == null)) {
            return false;
        }
        if ((clickListener == null) != (that.clickListener == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();

        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        // The video adds its own hashCode and each listener adds only 1 or 0, which keeps the hash
        // consistent with equals.
        result = 31 * result + (model != null ? model.hashCode() : 0);
        result = 31 * result + (deleteListener != null ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ItemVideoModel_{"
                + "model_TiktokVideo=" + model


                + ", clickListener_OnClickListener=" + clickListener
                + "}"
                + super.toString();
    }


}
