/*
 * Shows one PersonCarouselViewModel as a horizontal row with an image, a title, a subtext and a
 * click on the whole row. Setting a model or a change to one of its properties sets bits in
 * mDirtyFlags and schedules a rebind. executeBindings later takes and clears those bits under a
 * lock and pushes only the affected values to the views. A click on the root layout goes through
 * mCallback1 to _internalCallbackOnClick, which hands the model the root view's context. bind
 * checks the layout tag before building the binding.
 */
package com.pelnenix.bearing.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelnenix.bearing.BR;
import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.eventguide.guide.viewmodel.PersonCarouselViewModel;
import com.pelnenix.view.RoundedLoadableImageView;
import com.pelnenix.view.StyledTextView;

public class ViewPersonCarouselHorizontalBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    public final RoundedLoadableImageView personImage;

    @NonNull
    public final RelativeLayout personLayoutHorizontal;

    @NonNull
    public final StyledTextView personSubtext;

    @NonNull
    public final LinearLayout personTextLayout;

    @NonNull
    public final StyledTextView personTitle;

    private PersonCarouselViewModel mViewModel;

    @Nullable
    private final View.OnClickListener mCallback1;

    /**
     * Bits: 0x1 model replaced or all its properties changed, 0x2 imageUrl, 0x4 title, 0x8
     * subText, 0x10 full refresh. Starting at -1 makes hasPendingBindings report true until the
     * constructor's invalidateAll sets a real value.
     */
    private long mDirtyFlags = -1L;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.person_text_layout, 4);
    }

    public ViewPersonCarouselHorizontalBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed-object slot, local field id 0, which setViewModel registers
        // and onFieldChange handles.
        super(bindingComponent, root, 1);
        // Fills five slots: 0 root layout, 1 image, 2 title, 3 subtext, 4 text layout, matching
        // the indexes read below.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.personImage = (RoundedLoadableImageView) bindings[1];
        // Tags used to find these views are cleared once they are mapped.
        this.personImage.setTag(null);
        this.personLayoutHorizontal = (RelativeLayout) bindings[0];
        this.personLayoutHorizontal.setTag(null);
        this.personSubtext = (StyledTextView) bindings[3];
        this.personSubtext.setTag(null);
        this.personTextLayout = (LinearLayout) bindings[4];
        this.personTitle = (StyledTextView) bindings[2];
        this.personTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed; 0x10 alone still runs every branch of
                // executeBindings, because each mask there includes 0x10.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is accepted; any other id returns false.
        if (BR.viewModel == variableId) {
            setViewModel((PersonCarouselViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable PersonCarouselViewModel ViewModel) {
        // Moves observation in slot 0 from the old model to the new one, so the old model's
        // changes stop reaching onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every read mask, so all three properties are read again on the next
            // bind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((PersonCarouselViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(PersonCarouselViewModel ViewModel, int fieldId) {
        // BR._all means every property changed, so it is handled like a new model.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.imageUrl) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.title) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.subText) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Unknown property ids return false and cause no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change made during binding sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTitle = null;
        java.lang.String viewModelSubText = null;
        java.lang.String viewModelImageUrl = null;
        com.pelnenix.bearing.client.eventguide.guide.viewmodel.PersonCarouselViewModel viewModel = mViewModel;

        // 0x1f is the union of all five bits.
        if ((dirtyFlags & 0x1fL) != 0) {


                // Example: flags 0x8 match only 0x19, so only subText is read and set. With a null
                // model every value stays null and the views receive null.
                if ((dirtyFlags & 0x15L) != 0 && viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
                if ((dirtyFlags & 0x19L) != 0 && viewModel != null) {
                    // read viewModel.subText
                    viewModelSubText = viewModel.getSubText();
                }
                if ((dirtyFlags & 0x13L) != 0 && viewModel != null) {
                    // read viewModel.imageUrl
                    viewModelImageUrl = viewModel.getImageUrl();
                }
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // Runs even when the model is null, passing a null url.
            PersonCarouselViewModel.loadImage(this.personImage, viewModelImageUrl);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Only on a full refresh; the listener then stays on the layout.
            this.personLayoutHorizontal.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.personSubtext, viewModelSubText);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            TextViewBindingAdapter.setText(this.personTitle, viewModelTitle);
        }
    }
    // Listener Stub Implementations
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {

        // localize variables for thread safety
        // viewModel
        com.pelnenix.bearing.client.eventguide.guide.viewmodel.PersonCarouselViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // The model was copied into a local, so a setViewModel(null) on another thread cannot null
        // it between this check and the call. With no model the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onClick(getRoot().getContext());
        }
    }
    @NonNull
    public static ViewPersonCarouselHorizontalBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged as the root of this layout is accepted; any other tag throws.
        if (!"layout/view_person_carousel_horizontal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewPersonCarouselHorizontalBinding(bindingComponent, view);
    }
    
}
