package com.zenlavex.tiktokdownloader.downloader.view;

import android.view.View;
import android.view.ViewGroup;

import com.airbnb.epoxy.ah;
import com.airbnb.epoxy.aj;
import com.airbnb.epoxy.ak;
import com.airbnb.epoxy.al;
import com.airbnb.epoxy.n;
import com.airbnb.epoxy.s;
import com.airbnb.epoxy.u;
import com.airbnb.epoxy.v;

import java.util.BitSet;

/**
 * Has no attributes of its own, so the BitSet holds zero bits. Only the id and whether listeners
 * are set affect equality.
 */
public class EmptyItemModel extends s<EmptyView> implements v<EmptyView>, EmptyItemModelBuilder {

    private final   BitSet                assignedAttributes    = new BitSet(0);
    private         aj<EmptyItemModel, EmptyView> unboundListener;
    private         ak<EmptyItemModel, EmptyView> visibilityListener;
    private         ah<EmptyItemModel, EmptyView>                           boundListener;
    private         al<EmptyItemModel, EmptyView>                  visibilityStateListener;


    @Override
    protected View a(ViewGroup parent) {
        return createView(parent);
    }
    @Override
    protected int b() {
        return 0;
    }
    @Override
    public s a(long id) {
        return id(id);
    }
    @Override
    public s a(CharSequence key) {
        return stringId(key);
    }
    @Override
    public EmptyItemModelBuilder setStringId(CharSequence attr) {
        return stringId(attr);
    }
    @Override
    public void a(n modelCollector) {
        super.a(modelCollector);
        b(modelCollector);
    }
    protected EmptyView createView(ViewGroup parent) {
        EmptyView view = new EmptyView(parent.getContext());
        // Fills the parent in both directions, unlike the video row, which wraps its height.
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT));
        return view;
    }
    @Override
    public void a(u holder, EmptyView object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }
    @Override
    public void a(EmptyView object) {
        super.a(object);
    }
    @Override
    public void a(final EmptyView object, s previousModel) {
        // A previous model of another type gets a full bind. Otherwise there is nothing of its own
        // to diff, so only the superclass bind runs.
        if (!(previousModel instanceof EmptyItemModel)) {
            a(object);
            return;
        }
        EmptyItemModel that = (EmptyItemModel) previousModel;
        super.a(object);
    }
    @Override
    public void a(final EmptyView object, int position) {
        if (boundListener != null) {
            boundListener.a(this, object, position);
        }
        // The bound listener runs before the check that the model was not changed during binding.
        a("The model was changed during the bind call.", position);
    }
    @Override
    public void b(EmptyView object) {
        super.b(object);
        if (unboundListener != null) {
            unboundListener.a(this, object);
        }
    }


    public EmptyItemModel id(long id) {
        super.a(id);
        return this;
    }


    public EmptyItemModel stringId(CharSequence stringId) {
        super.a(stringId);
        return this;
    }
    @Override
    protected int d() {
        // Views are built in code, so there is no layout resource id to return.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }
    @Override

    public int a(int width, int widthPadding, int position) {
        // Always takes the full width given, whatever the padding or position.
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

        // Listeners are compared by presence only, so two models with different non-null listeners
        // are still equal.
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

        // Each listener adds 1 or 0, matching equals, so equal models hash alike.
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
