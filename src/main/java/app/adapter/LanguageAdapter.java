/*
 * Lists languages as full-size rows with a name, a flag and a background showing the selected
 * state, and reports a tapped language's code to a LanguageSelectListener. Binding reads each
 * LanguageItem's selected flag. A tap first rewrites the flags of all items through
 * selectLanguage, then calls the listener, then redraws every row so the backgrounds follow the
 * new flags.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.core.LanguageSelectListener;
import app.model.LanguageItem;
import app.resources.ColorIds2;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Each LanguageItem row stands for a language. The selection lives in each item's own flag, not in
 * the adapter.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {

    /**
     * Raw list expected to hold LanguageItem entries; it is held by reference, so flag changes
     * made here show up in the caller's list.
     */
    private List items;
    private LanguageSelectListener listener;
    private Context context;

    public LanguageAdapter(List<LanguageItem> languages, LanguageSelectListener listener, Context context) {
        this.items = languages;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public LanguageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LanguageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.itemLanguage, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(LanguageHolder languageHolder, int i) {
        bindView(languageHolder, i);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no row is bound.
        List<LanguageItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void bindView(LanguageHolder holder, int position) {
        LanguageItem item = (LanguageItem) items.get(position);
        // A null entry returns early, so the recycled row keeps whatever it showed before.
        if (item == null) {
            return;
        }
        holder.nameView.setText(item.getName());
        // The text color is the same in both branches; only the background marks selection.
        if (item.isSelected()) {
            holder.nameView.setTextColor(context.getColor(ColorIds2.languageText));
            holder.container.setBackgroundResource(DrawableIds.bgLanguageSelected);
        } else {
            holder.nameView.setTextColor(context.getColor(ColorIds2.languageText));
            holder.container.setBackgroundResource(DrawableIds.bgLanguageUnselected);
        }
        // Seven codes map to flag drawables. Any other code loads nothing, so the ImageView keeps
        // its previous image.
        if (item.getLanguageCode().equals("fr")) {
            Glide.with(context).asDrawable().load(DrawableIds.flagFrench).into(holder.flagView);
        } else if (item.getLanguageCode().equals("es")) {
            Glide.with(context).asDrawable().load(DrawableIds.flagSpanish).into(holder.flagView);
        } else if (item.getLanguageCode().equals("de")) {
            Glide.with(context).asDrawable().load(DrawableIds.flagGerman).into(holder.flagView);
        } else if (item.getLanguageCode().equals("pt")) {
            Glide.with(context).asDrawable().load(DrawableIds.flagPortuguese).into(holder.flagView);
        } else if (item.getLanguageCode().equals("en")) {
            Glide.with(context).asDrawable().load(DrawableIds.flagEnglish).into(holder.flagView);
        } else if (item.getLanguageCode().equals("hi")) {
            Glide.with(context).asDrawable().load(DrawableIds.flagHindi).into(holder.flagView);
        } else if (item.getLanguageCode().equals("in")) {
            Glide.with(context).asDrawable().load(DrawableIds.flagIndonesian).into(holder.flagView);
        }

        // Because selectLanguage runs first, the listener is called only after the flags already
        // reflect the tapped code.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLanguage(item.getLanguageCode());
                listener.onLanguageSelected(item.getLanguageCode());
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Every item whose code equals lang is selected and every other is cleared, and a lang
     * matching none clears all flags. For example, "hi" on en, hi, in selects only hi. Item codes
     * must be non-null, since equals is called on them.
     */
    public void selectLanguage(String lang) {
        for (LanguageItem language : (List<LanguageItem>) items) {
            if (language.getLanguageCode().equals(lang)) {
                language.setSelected(true);
            } else {
                language.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the container, flag and name views once per holder so binding only updates them.
     */
    public class LanguageHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ImageView flagView;
        private TextView nameView;

        public LanguageHolder(View view) {
            super(view);
            nameView = view.findViewById(ViewIds.tvLanguage);
            container = view.findViewById(ViewIds.layoutLanguage);
            flagView = view.findViewById(ViewIds.ivFlag);
        }
    }
}
