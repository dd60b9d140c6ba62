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
import com.zenlavex.tiktokdownloader.downloader.data.TiktokVideo;

import java.util.BitSet;

import kotlin.jvm.a.a_2;
import kotlin.z;

public class VideoItemModel extends s<VideoItemView> implements v<VideoItemView>, VideoItemModelBuilder {

    /**
     * Bit 0 records setModel, bit 1 the delete listener and bit 2 the click listener. A listener
     * set to null still counts as assigned.
     */
    private final   BitSet                assignedAttributes    = new BitSet(3);
    private         TiktokVideo       model;
    private         a_2< z>                               deleteListener;
    private         View.OnClickListener                                    clickListener;
    private         aj<VideoItemModel, VideoItemView> unboundListener;
    private         ak<VideoItemModel, VideoItemView> visibilityListener;
    private         ah<VideoItemModel, VideoItemView>                           boundListener;
    private         al<VideoItemModel, VideoItemView>                  visibilityStateListener;



    /**
     * Both listeners start null; only the model is mandatory.
     */
    public VideoItemModel() {
        this.deleteListener = null;
        this.clickListener = null;

    }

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
    public VideoItemModelBuilder setClickListener(View.OnClickListener onClickListener) {
        return clickListener(onClickListener);
    }

    @Override
    public VideoItemModelBuilder setModel(TiktokVideo attr) {
        return model(attr);
    }

    @Override
    public VideoItemModelBuilder setDeleteListener(a_2 deleteListener) {
        return deleteListener(deleteListener);
    }

    @Override
    public VideoItemModelBuilder setStringId(CharSequence attr) {
        return stringId(attr);
    }

    @Override
    public void a(n modelCollector) {
        super.a(modelCollector);
        b(modelCollector);
        // Checked after the superclass validation. A model given only listeners and no setModel
        // call is rejected here.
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
    public void a(u holder, VideoItemView object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(VideoItemView object) {
        super.a(object);
        object.setClickListener(clickListener);

        // An assigned delete listener, even a null one, is passed to the view. If it was never
        // assigned, the view's delete click is cleared instead.
        if (assignedAttributes.get(1)) {
            object.setDeleteBtnClickListener(deleteListener);
        } else {
            object.clearDeleteClickListener();
        }


        // Never null once validation has passed, because model(null) throws.
        object.setModel(model);


    }

    @Override
    public void a(final VideoItemView object, s previousModel) {
        if (!(previousModel instanceof VideoItemModel)) {
            a(object);
            return;
        }
        VideoItemModel that = (VideoItemModel) previousModel;
        super.a(object);

        // The click listener is reapplied only when it goes from set to unset or back. Swapping
        // one non-null listener for another leaves the old one on the view.
        if ((clickListener == null) != (that.clickListener == null)) {
            object.setClickListener(clickListener);
        }
        // Rebinds when the delete listener is newly assigned or its null-ness changed. Clears it
        // when it was assigned before and is not now.
        if (assignedAttributes.get(1)) {
            if (!that.assignedAttributes.get(1) || (deleteListener == null) != (that.deleteListener == null)) {
                object.setDeleteBtnClickListener(deleteListener);
            }
        } else if (that.assignedAttributes.get(1)) {
            object.clearDeleteClickListener();
        }


        // Compared with equals, so an equal video is not pushed to the view again.
        if (model != null ? !model.equals(that.model) : that.model != null) {
            object.setModel(model);
        }


    }

    @Override
    public void a(final VideoItemView object, int position) {
        if (boundListener != null) {
            boundListener.a(this, object, position);
        }
        a("The model was changed during the bind call.", position);
        object.setupDeleteButton();
    }

    @Override
    public void b(VideoItemView object) {
        super.b(object);
        if (unboundListener != null) {
            unboundListener.a(this, object);
        }

        // Both listeners are dropped on unbind, so the recycled view keeps no reference to them.
        object.setDeleteBtnClickListener(null);
        object.setClickListener(null);
    }


    public VideoItemModel model(TiktokVideo value) {
        // Rejects null here so that the required-model check and setModel in bind can rely on a
        // value.
        if (value == null) {
            throw new IllegalArgumentException("model cannot be null");
        }

        assignedAttributes.set(0);
        // g() is called before every field change, in each setter.
        g();
        this.model = value;
        return this;
    }


    public VideoItemModel deleteListener(a_2< z> deleteListener) {
        assignedAttributes.set(1);
        g();
        this.deleteListener = deleteListener;
        return this;
    }


    public VideoItemModel clickListener(View.OnClickListener clickListener) {
        assignedAttributes.set(2);
        g();
        this.clickListener = clickListener;
        return this;
    }


    public VideoItemModel id(long id) {
        super.a(id);
        return this;
    }

    public VideoItemModel stringId(CharSequence stringId) {
        super.a(stringId);
        return this;
    }

    @Override
    protected int d() {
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
        // Unlike the listeners, the model is compared by value.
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
        result = 31 * result + (model != null ? model.hashCode() : 0);
        result = 31 * result + (deleteListener != null ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The delete listener is left out of this output.
        return "ItemVideoModel_{"
                + "model_TiktokVideo=" + model


                + ", clickListener_OnClickListener=" + clickListener
                + "}"
                + super.toString();
    }


}
