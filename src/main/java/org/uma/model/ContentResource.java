/*
 * Holds one displayable content item as a mutable set of properties: text, image and link URIs,
 * timing, flags and a typed payload. It also carries optional untyped tags and a nested list of
 * child items, so one item can group others. Only the type is fixed at construction. Every other
 * field starts at its Java default or its initializer and changes through plain setters. Keyed tag
 * storage and the child list are created on first write, so their getters return null until then.
 */
package org.uma.model;

import android.util.SparseArray;

import androidx.annotation.IdRes;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class ContentResource<TContent> {
    /**
     * Final and set only by the constructor, so an item never changes type after creation.
     */
    private final int type;
    private String id;
    private CharSequence title;
    private String iconUri;
    private CharSequence description;
    private CharSequence summary;
    private CharSequence actionTitle;

    private String bannerUri;
    private String summaryUri;
    private long time;
    private TContent content;

    private String mark;
    private long expiredDuration;
    /**
     * Starts at 0 until setCategory is called.
     */
    private int category = 0;
    private int flags;

    private Object tag;

    /**
     * Stays null until the first keyed setTag, which keeps items that never use keyed tags from
     * allocating a map.
     */
    private SparseArray<Object> tags;

    private int uiType;

    private int subtype;

    private String deepLink;

    /**
     * Child items of any payload type, null until the first addResource call.
     */
    private List<ContentResource<?>> resources;

    private String footer;
    private String impressionUrl;
    private boolean nativeAdTypeFb;


    public ContentResource(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getBannerUri() {
        return bannerUri;
    }

    public void setBannerUri(String bannerUri) {
        this.bannerUri = bannerUri;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public TContent getContent() {
        return content;
    }

    public void setContent(TContent content) {
        this.content = content;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public long getExpiredDuration() {
        return expiredDuration;
    }

    public void setExpiredDuration(long expiredDuration) {
        this.expiredDuration = expiredDuration;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public CharSequence getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(CharSequence actionTitle) {
        this.actionTitle = actionTitle;
    }

    /**
     * The cast is unchecked, so the caller's target type is not verified here. A wrong type fails
     * with ClassCastException where the result is assigned.
     */
    public <TAny> TAny getTag() {
        return (TAny) tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Returns null both when no keyed tag was ever set and when this key has no value.
     */
    public <TAny> TAny getTag(@IdRes int key) {
        return tags == null ? null : (TAny) tags.get(key);
    }

    public void setTag(@IdRes int key, Object value) {
        if (tags == null)
            tags = new SparseArray<>(4);
        // SparseArray.put replaces any earlier value stored under the same key.
        tags.put(key, value);
    }

    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
    }

    public String getSummaryUri() {
        return summaryUri;
    }

    public void setSummaryUri(String summaryUri) {
        this.summaryUri = summaryUri;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    /**
     * Creates the list with capacity 32 on first use. Duplicates and nulls are appended as given.
     */
    public void addResource(ContentResource<?> resource) {
        if (resources == null) {
            resources = new ArrayList<>(32);
        }
        resources.add(resource);
    }

    /**
     * Returns the internal list itself, or null if nothing was added, so callers must check for
     * null and their changes affect this item.
     */
    public List<ContentResource<?>> getResources() {
        return resources;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public boolean isNativeAdTypeFb() {
        return nativeAdTypeFb;
    }

    public void setNativeAdTypeFb(boolean nativeAdTypeFb) {
        this.nativeAdTypeFb = nativeAdTypeFb;
    }
}
