/*
 * Epoxy list model for an EmptyView that fills its parent in both directions and takes the full
 * grid width. It has no data attributes, so its id and whether each of its four listeners is
 * present are all that set one instance apart in equals and hashCode. Epoxy builds the view
 * through buildView and createView, then calls handlePreBind, bind and handlePostBind, and later
 * unbind. The validation in the pre-bind and post-bind steps compares the model against the state
 * recorded in addTo, so the model must not be changed after it is added.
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

import java.util.BitSet;

public class EmptyItemModel extends EpoxyModel<EmptyView> implements GeneratedModel<EmptyView>, EmptyItemModelBuilder {

    private final   BitSet                assignedAttributes    = new BitSet(0);
    /**
     * These callbacks are optional. Only whether each one is null, not which object it is, affects
     * equals and hashCode.
     */
    private         OnModelUnboundListener<EmptyItemModel, EmptyView> unboundListener;
    private         OnModelVisibilityChangedListener<EmptyItemModel, EmptyView> visibilityListener;
    private         OnModelBoundListener<EmptyItemModel, EmptyView>                           boundListener;
    private         OnModelVisibilityStateChangedListener<EmptyItemModel, EmptyView>                  visibilityStateListener;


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
        // Routes the inherited id(CharSequence) through stringId, so both paths set the same
        // string id on the base model.
        return stringId(key);
    }
    @Override
    public EmptyItemModelBuilder setStringId(CharSequence attr) {
        return stringId(attr);
    }
    @Override
    public void addTo(EpoxyController modelCollector) {
        super.addTo(modelCollector);
        // Records the model's state when it is added. The validateStateHasNotChangedSinceAdded
        // checks in handlePreBind and handlePostBind compare against this record.
        addWithDebugValidation(modelCollector);
    }
    protected EmptyView createView(ViewGroup parent) {
        EmptyView view = new EmptyView(parent.getContext());
        // MATCH_PARENT on both axes makes the empty view take all of the space its parent gives
        // it.
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT));
        return view;
    }
    @Override
    public void handlePreBind(EpoxyViewHolder holder, EmptyView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }
    @Override
    public void bind(EmptyView object) {
        super.bind(object);
    }
    @Override
    public void bind(final EmptyView object, EpoxyModel previousModel) {
        // A previous model of another type cannot be compared, so a full bind runs. Because this
        // model binds no attributes, both branches end up doing only the parent bind.
        if (!(previousModel instanceof EmptyItemModel)) {
            bind(object);
            return;
        }
        EmptyItemModel that = (EmptyItemModel) previousModel;
        super.bind(object);
    }
    @Override
    public void handlePostBind(final EmptyView object, int position) {
        if (boundListener != null) {
            // The bound listener runs before the post-bind validation. A listener that changes
            // this model is therefore caught by that check.
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }
    @Override
    public void unbind(EmptyView object) {
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
    }


    public EmptyItemModel id(long id) {
        super.id(id);
        return this;
    }


    public EmptyItemModel stringId(CharSequence stringId) {
        super.id(stringId);
        return this;
    }
    @Override
    protected int getDefaultLayout() {
        // Views come only from createView, so asking for a layout resource always throws.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }
    @Override

    public int getSpanSize(int width, int widthPadding, int position) {
        // Returning the full span width makes the item take a whole row at any span count. For
        // example, a width of 3 gives a span of 3.
        return width;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EmptyItemModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        EmptyItemModel that = (EmptyItemModel) o;

        // Listeners count only by presence. Two models with different non-null bound listeners
        // still compare equal, so Epoxy's diffing sees no change when one listener is swapped for
        // another.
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

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();

        // Each listener adds 1 or 0, which mirrors the presence-only checks in equals so that
        // equal models hash equally.
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ItemEmptyModel_{"
                + "}"
                + super.toString();
    }
}
