/*
 * Holds a copy of the view models given to setData and binds one per row through
 * ViewPersonCarouselHorizontalBinding; notifyItemsChanged rebinds only the listed positions.
 */
package com.pelnenix.bearing.client.eventguide.guide.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.eventguide.guide.viewmodel.PersonCarouselViewModel;
import com.pelnenix.bearing.client.util.BindableAdapter;
import com.pelnenix.bearing.databinding.ViewPersonCarouselHorizontalBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The rows of a person carousel, each bound to its view model through
 * ViewPersonCarouselHorizontalBinding.
 */
public class PersonCarouselAdapter extends RecyclerView.Adapter<PersonCarouselAdapter.ViewHolder>
        implements BindableAdapter<PersonCarouselViewModel> {
    private List<PersonCarouselViewModel> data = new ArrayList<>();

    @Override
    public void setData(List<PersonCarouselViewModel> data) {
        // A copy, so later changes to the caller's list do not reach the adapter until setData is
        // called again.
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @Override
    public void notifyItemsChanged(Set<Integer> positions) {
        // Each position is reported separately, so the set {0, 3} rebinds rows 0 and 3 only.
        for (int position : positions) {
            notifyItemChanged(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes a null binding component, since DataBindingComponent holds no adapters that need
        // one.
        return new ViewHolder(ViewPersonCarouselHorizontalBinding.bind(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_person_carousel_horizontal, parent, false), null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.binding.setViewModel(data.get(position));
        // Applies the new view model now rather than at the next frame, so the row is measured
        // with its new content.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewPersonCarouselHorizontalBinding binding;

        ViewHolder(ViewPersonCarouselHorizontalBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
