/*
 * Lists LanguageItem rows in a compact layout with a name, a flag and a background that marks the
 * selected one. Selection is kept as a flag on each item. A row click calls selectLanguage, which
 * sets that flag on items with a matching code and clears it on the rest, then reports the code to
 * the LanguageSelectListener and redraws all rows. bindView reads the flags back, so the rows
 * reflect the items only after a notify.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class CompactLanguageAdapter extends RecyclerView.Adapter<CompactLanguageAdapter.LocaleHolder> {

    /**
     * Raw list whose entries bindView and selectLanguage cast to LanguageItem; it is held by
     * reference, so the flag changes made here are visible to whoever passed it in.
     */
    private List items;
    private LanguageSelectListener listener;
    private Context context;

    public CompactLanguageAdapter(List<LanguageItem> list, LanguageSelectListener listener, Context context) {
        this.items = list;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public LocaleHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LocaleHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.itemLanguageCompact, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(LocaleHolder localeHolder, int i) {
        bindView(localeHolder, i);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound.
        List<LanguageItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void bindView(LocaleHolder holder, int position) {
        // The cast requires LanguageItem items; a null entry skips binding and keeps the row's
        // previous content.
        LanguageItem item = (LanguageItem) items.get(position);
        if (item == null) {
            return;
        }

        holder.nameView.setText(item.getName());
        // Both branches set the same text color; only the background drawable tells the selected
        // row apart.
        if (item.isSelected()) {
            holder.nameView.setTextColor(context.getColor(ColorIds2.languageText));
            holder.container.setBackgroundResource(app.resources.DrawableIds.bgLanguageSelectedCompact);
        } else {
            holder.nameView.setTextColor(context.getColor(ColorIds2.languageText));
            holder.container.setBackgroundResource(DrawableIds.bgLanguageUnselected);
        }

        // Only the seven codes below load a flag. For any other code nothing is loaded, so a
        // recycled row keeps the flag image it last showed.
        if (item.getLanguageCode().equals("fr")) {
            Glide.with(context).asDrawable().load(app.resources.DrawableIds.flagFrench).into(holder.flagView);
        } else if (item.getLanguageCode().equals("es")) {
            Glide.with(context).asDrawable().load(app.resources.DrawableIds.flagSpanish).into(holder.flagView);
        } else if (item.getLanguageCode().equals("de")) {
            Glide.with(context).asDrawable().load(app.resources.DrawableIds.flagGerman).into(holder.flagView);
        } else if (item.getLanguageCode().equals("pt")) {
            Glide.with(context).asDrawable().load(app.resources.DrawableIds.flagPortuguese).into(holder.flagView);
        } else if (item.getLanguageCode().equals("en")) {
            Glide.with(context).asDrawable().load(app.resources.DrawableIds.flagEnglish).into(holder.flagView);
        } else if (item.getLanguageCode().equals("hi")) {
            Glide.with(context).asDrawable().load(app.resources.DrawableIds.flagHindi).into(holder.flagView);
        } else if (item.getLanguageCode().equals("in")) {
            Glide.with(context).asDrawable().load(app.resources.DrawableIds.flagIndonesian).into(holder.flagView);
        }

        // The click rewrites the flags before calling the listener, so the listener sees the new
        // selection; the final notify repeats the one inside selectLanguage.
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
     * Compares each item's code with lang: every matching item is selected and every other is
     * cleared. Duplicate codes therefore all end up selected, and an unknown code clears them all.
     * For example, selectLanguage("de") on en, de, fr leaves only de selected. Item codes must be
     * non-null, since equals is called on them.
     */
    public void selectLanguage(String lang) {
        for (LanguageItem item : (List<LanguageItem>) this.items) {
            if (item.getLanguageCode().equals(lang)) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's flag, name and container views so binding skips the lookups.
     */
    public class LocaleHolder extends RecyclerView.ViewHolder {
        private ImageView flagView;
        private TextView nameView;
        private RelativeLayout container;

        public LocaleHolder(View view) {
            super(view);
            flagView = view.findViewById(ViewIds.ivFlag);
            nameView = view.findViewById(ViewIds.tvLanguageName);
            container = view.findViewById(ViewIds.layoutLanguage);
        }
    }
}
