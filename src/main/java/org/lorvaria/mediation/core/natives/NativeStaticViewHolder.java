/*
 * Maps one native ad's layout onto typed view fields. fromViewBinder looks up each id in the root
 * view and keeps only views of the expected class. getViews returns the children it found, in a
 * fixed order, for calls such as NativeAdActivity's prepare.
 */
package org.lorvaria.mediation.core.natives;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.openapi.NativeViewBinder;

/**
 * The views of one native ad, found in its root view by the ids of a NativeViewBinder. A view the
 * binder names no id for, or that is not of the expected kind, stays null.
 */
public class NativeStaticViewHolder {
    @Nullable
    public ViewGroup mainView;
    @Nullable
    public TextView titleView;
    @Nullable
    public TextView descView;
    @Nullable
    public ImageView iconView;
    @Nullable
    public ViewGroup mediaContainer;
    @Nullable
    public TextView actionView;
    @Nullable
    public ViewGroup adChoiceContainer;
    /** The pause icon a draw video ad shows, and its size in dp; the app sets them. */
    @Nullable
    public Bitmap pauseIcon;
    /**
     * Stays 0 until the app sets it.
     */
    public int pauseIconSize;

    /**
     * Private, so holders can only be made through fromViewBinder.
     */
    private NativeStaticViewHolder() {
    }

    @NonNull
    public static NativeStaticViewHolder fromViewBinder(@Nullable ViewGroup mainView, @NonNull NativeViewBinder viewBinder) {
        NativeStaticViewHolder holder = new NativeStaticViewHolder();
        holder.mainView = mainView;
        // Without a root nothing can be looked up, so every child field stays null.
        if (mainView == null) {
            return holder;
        }
        holder.titleView = find(mainView, viewBinder.titleId, TextView.class);
        holder.descView = find(mainView, viewBinder.textId, TextView.class);
        holder.iconView = find(mainView, viewBinder.iconImageId, ImageView.class);
        // The media and ad-choice slots must be ViewGroups, so a plain View found under those ids
        // is dropped.
        holder.mediaContainer = find(mainView, viewBinder.mediaViewId, ViewGroup.class);
        holder.actionView = find(mainView, viewBinder.callToActionId, TextView.class);
        holder.adChoiceContainer = find(mainView, viewBinder.adChoiceViewGroupId, ViewGroup.class);
        return holder;
    }

    /**
     * The bound child views that are present: title, text, icon, media, call to action.
     */
    @NonNull
    public List<View> getViews() {
        List<View> views = new ArrayList<>();
        // mainView and adChoiceContainer are left out, and the order of this array is the order of
        // the returned list.
        View[] all = {titleView, descView, iconView, mediaContainer, actionView};
        for (View view : all) {
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    @Nullable
    private static <V extends View> V find(ViewGroup mainView, int id, Class<V> type) {
        // An id of 0 is treated as unset and skips the lookup.
        if (id == 0) {
            return null;
        }
        View view = mainView.findViewById(id);
        // isInstance is false for null, so a missing view and a view of the wrong class both give
        // null.
        return type.isInstance(view) ? type.cast(view) : null;
    }
}
